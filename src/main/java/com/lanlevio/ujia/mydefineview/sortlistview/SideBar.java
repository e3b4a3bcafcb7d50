/*
 * Draws the LETTERS array as rows of equal height down the view and maps each touch's y position
 * to one row. Down and move events tint the background. Only a change of row notifies the listener
 * and updates the overlay, so sliding within one letter reports it once. Up or cancel resets the
 * selection, clears the background and hides the overlay.
 */
package com.lanlevio.ujia.mydefineview.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanlevio.ujia.R;

/**
 * Letter index down the side of a contact list. Touching or sliding over a letter reports it and
 * shows it large in the overlay TextView; lifting the finger hides the overlay.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView overlay;
    /**
     * Index into LETTERS of the highlighted letter, or -1 while no finger is down; onDraw paints
     * that row bold in the accent color.
     */
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice of the height: 27 letters in a 540-pixel view give
        // 20-pixel cells.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? getResources().getColor(R.color.views_blue) : Color.GRAY);
            paint.setFakeBoldText(i == chosen);
            // Subtracting the mean of ascent and descent moves the baseline so the glyph is
            // centred vertically on the cell's midline.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same mapping as onDraw: y 45 of 540 gives 45 / 540 * 27 = 2.25, truncated to row 2, "C".
        // A drag far enough past either end gives an index outside LETTERS, which the check below
        // skips.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            setBackgroundColor(Color.TRANSPARENT);
            if (overlay != null) {
                overlay.setVisibility(View.INVISIBLE);
            }
        } else {
            setBackgroundColor(getResources().getColor(R.color.views_side_bar_touched));
            if (index != chosen && index >= 0 && index < LETTERS.length) {
                chosen = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(LETTERS[index]);
                }
                if (overlay != null) {
                    overlay.setText(LETTERS[index]);
                    overlay.setVisibility(View.VISIBLE);
                }
            }
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
