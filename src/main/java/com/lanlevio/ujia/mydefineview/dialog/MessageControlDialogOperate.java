/*
 * Declares callbacks for deleting, withdrawing, copying text and forwarding a message.
 */
package com.lanlevio.ujia.mydefineview.dialog;

public interface MessageControlDialogOperate {
    //执行消息的删除操作

    void executeDeleteMessage() ;

    //执行消息的撤回操作

    void executeMessageWithdraw();

    //执行复制文本到剪贴板上

    void executeCopyMessage(String message) ;

    void executeMessageTransmit();
}
