/*
 * Callback contract with two actions: starting a meeting and starting a group chat.
 */
package com.lanlevio.ujia.mydefineview;

public interface IStartMore {
    void startMeeting();
    void startGroupChat();
}
