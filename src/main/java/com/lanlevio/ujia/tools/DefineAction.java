package com.lanlevio.ujia.tools;

/**
 * Broadcast action names, prefixed with the app's package.
 */
public class DefineAction {
    /** A call record was saved; extra phoneRecordEntity. */
    public static final String ACTION_CALL_RECORD_UPDATE = "com.lanlevio.ujia.ACTION_CALL_RECORD_UPDATE";
}
