package com.lanlevio.ujia.mydefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button whose placeholder art is a plain shape: it writes its content description across
 * the middle in white, so the button carries a word. The text shrinks to fit the button's width.
 */
public class WordImageButton extends ImageButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        // With no content description, only the image is drawn.
        if (word == null || word.length() == 0) return;
        float max = 16 * getResources().getDisplayMetrics().scaledDensity;
        // Smallest of 16sp, three quarters of the width split per character, and half the height:
        // 120 px wide with 4 characters gives 22.5 px.
        paint.setTextSize(Math.min(max, Math.min(getWidth() * 0.75f / word.length(), getHeight() * 0.5f)));
        // Ascent is negative, so this baseline centers the glyphs vertically.
        canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
