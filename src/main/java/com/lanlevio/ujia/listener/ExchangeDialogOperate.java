/*
 * Callback with one hook that takes no arguments, fired when a progress step completes.
 */
package com.lanlevio.ujia.listener;

public abstract interface ExchangeDialogOperate {
    public abstract void executeProgressDone();
}
