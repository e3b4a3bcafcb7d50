/*
 * Builds a 4×3 key grid in code inside an inflated layout and routes every click through one
 * onClick. Keys are recognised by their tag; the bar and the three bottom buttons by their id.
 * Only a bar tap acts locally, by reopening the grid. Every other tap just calls IPhoneKeyboard,
 * which decides what to hide, dial or delete.
 */
package com.lanlevio.ujia.mydefineview.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevio.ujia.R;

/**
 * Dial pad for the caller to place in its own panel (getView). The twelve keys report their
 * character; the bottom row hides the pad, dials and deletes. hideGridKeyboard folds the keys away
 * behind a bar showing the search text; tapping the bar opens them again.
 */
public class KeyboardDialogView implements View.OnClickListener {

    /**
     * Keys are in row-major order: the key at row r, column c is KEYS[r*3+c], e.g. row 3, column 0
     * is index 9, "*".
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};

    private IPhoneKeyboard iPhoneKeyboard;
    private LinearLayout view;
    private LinearLayout llGrid;
    private TextView tvText;

    public KeyboardDialogView(Activity activity, IPhoneKeyboard iPhoneKeyboard) {
        this.iPhoneKeyboard = iPhoneKeyboard;
        view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.views_keypad, null);
        llGrid = (LinearLayout) view.findViewById(R.id.ll_keypad_grid);
        tvText = (TextView) view.findViewById(R.id.tv_keypad_text);
        // 52 dp converted to pixels; at density 2.0 each key is 104 px tall.
        int keyHeight = (int) (52 * activity.getResources().getDisplayMetrics().density);
        for (int row = 0; row < 4; row++) {
            LinearLayout llRow = new LinearLayout(activity);
            for (int col = 0; col < 3; col++) {
                TextView key = new TextView(activity);
                key.setText(KEYS[row * 3 + col]);
                // The tag carries the character to onClick, because the keys have no id.
                key.setTag(KEYS[row * 3 + col]);
                key.setGravity(Gravity.CENTER);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                key.setTextColor(activity.getResources().getColor(R.color.views_text));
                key.setBackgroundResource(R.drawable.views_key_bg);
                key.setOnClickListener(this);
                // Zero width with weight 1 splits each row into three equal keys.
                llRow.addView(key, new LinearLayout.LayoutParams(0, keyHeight, 1));
            }
            llGrid.addView(llRow);
        }
        // An empty text shows the open prompt, so the bar is never blank.
        setSearchText("");
        tvText.setOnClickListener(this);
        view.findViewById(R.id.tv_keypad_hide).setOnClickListener(this);
        view.findViewById(R.id.tv_keypad_dial).setOnClickListener(this);
        view.findViewById(R.id.tv_keypad_delete).setOnClickListener(this);
    }

    public LinearLayout getView() {
        return view;
    }

    public void showKeyboard() {
        llGrid.setVisibility(View.VISIBLE);
        tvText.setVisibility(View.GONE);
    }

    public void hideGridKeyboard() {
        llGrid.setVisibility(View.GONE);
        tvText.setVisibility(View.VISIBLE);
    }

    /**
     * Back to the opened pad.
     */
    public void clearKeyboardView() {
        // Only reopens the grid; the bar's text stays as it was.
        showKeyboard();
    }

    public void setSearchText(String searchText) {
        // Null or empty input shows the prompt string; anything else is shown as given.
        tvText.setText(TextUtils.isEmpty(searchText) ? view.getContext().getString(R.string.views_keypad_open) : searchText);
    }

    public void setIsShowDialBtn(boolean isShow) {
        view.findViewById(R.id.tv_keypad_dial).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_keypad_text:
                showKeyboard();
                break;
            case R.id.tv_keypad_hide:
                // Only reports the tap; the pad itself does not change, and the listener decides
                // what to do.
                iPhoneKeyboard.executeKeyboardHide();
                break;
            case R.id.tv_keypad_dial:
                iPhoneKeyboard.executeKeyboardDial();
                break;
            case R.id.tv_keypad_delete:
                iPhoneKeyboard.executeKeyboardCancel();
                break;
            // Any view without one of the ids above is a key, and its tag is its character.
            default:
                iPhoneKeyboard.executeKeyboardClick((String) v.getTag());
                break;
        }
    }
}
