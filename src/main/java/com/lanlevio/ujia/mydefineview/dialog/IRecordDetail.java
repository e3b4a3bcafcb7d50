package com.lanlevio.ujia.mydefineview.dialog;

/**
 * Actions offered by the call-record card (RecordDetailDialog).
 */
public interface IRecordDetail {
    /**
     * One callback per action on the card; the implementer performs it.
     */
    void executeNetCallClick();

    void executeVideoClick();

    void executeMessageClick();

    void executeDistinctCallClick();

    void executeMeetingCallClick();
}
