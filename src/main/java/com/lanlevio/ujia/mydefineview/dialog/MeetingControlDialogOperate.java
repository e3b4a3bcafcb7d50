package com.lanlevio.ujia.mydefineview.dialog;

/**
 * Callbacks of MeetingControlDialog: its first action, its second action and cancel.
 */
public interface MeetingControlDialogOperate {
    /**
     * Not documented beyond the interface comment; what sets each action apart is decided by the
     * dialog.
     */
    void executeSureOperate1();

    void executeSureOperate2();

    void executeCancelOperate();
}
