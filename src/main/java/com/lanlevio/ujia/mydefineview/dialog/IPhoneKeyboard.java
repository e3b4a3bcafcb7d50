package com.lanlevio.ujia.mydefineview.dialog;

/**
 * Callbacks of the dial pad (KeyboardDialogView).
 */
public interface IPhoneKeyboard {
    /** A key was pressed; text is the key's character. */
    void executeKeyboardClick(String text);

    /**
     * The hide key was pressed.
     */
    void executeKeyboardHide();

    /** The delete key was pressed. */
    void executeKeyboardCancel();

    /**
     * The dial key was pressed.
     */
    void executeKeyboardDial();
}
