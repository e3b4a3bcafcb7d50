/*
 * Callback that reports a video playback error as a text message.
 */
package com.lanlevio.ujia.listener;

public interface VideoStateOperate {

    void videoPlayError(String error);
}
