/*
 * Dialog callbacks: confirm passes a content string, and cancel passes nothing.
 */
package com.lanlevio.ujia.mydefineview.dialog;

public interface AbstractDialogOperate {

    public abstract void executeSureOperate(String content);

    public abstract void executeCancelOperate();
}
