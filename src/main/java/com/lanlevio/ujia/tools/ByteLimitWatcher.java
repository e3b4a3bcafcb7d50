package com.lanlevio.ujia.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Cuts the text of an EditText to maxBytes (a Chinese character counts 2, ASCII 1) and passes
 * the changes on to another watcher.
 */
public class ByteLimitWatcher implements TextWatcher {
    private EditText editText;
    private TextWatcher watcher;
    private int maxBytes;

    public ByteLimitWatcher(EditText editText, TextWatcher watcher, int maxBytes) {
        this.editText = editText;
        this.watcher = watcher;
        this.maxBytes = maxBytes;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        watcher.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        watcher.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        int bytes = 0;
        for (int i = 0; i < s.length(); i++) {
            // Counts UTF-16 chars: below 128 counts 1, any other 2, so "ab中" is 4.
            bytes += s.charAt(i) < 128 ? 1 : 2;
            if (bytes > maxBytes) {
                // setText runs the watchers again with the cut text.
                editText.setText(s.subSequence(0, i));
                // Cuts before the char that overflowed: max 3 with "ab中" keeps "ab", caret at its
                // end. The long text is never passed to the wrapped watcher's afterTextChanged.
                editText.setSelection(i);
                return;
            }
        }
        // Passed on only when the text is within the limit.
        watcher.afterTextChanged(s);
    }
}
