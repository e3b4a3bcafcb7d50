/*
 * Image view that fills a circle with a configurable background colour before drawing its image.
 * The circular path is built once, on the first draw, from the measured size less three pixels. It
 * clips a colour fill, and the superclass then draws the image.
 */
package com.nordanor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomCircleImageView extends ImageView {

	Path path;
	Paint paint;
	PaintFlagsDrawFilter mPaintFlagsDrawFilter;
	private String backgroundColor = "#000000";
	
	
	public CustomCircleImageView(Context context) {
		super(context);
		init();
	}

	public CustomCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public void init() {
		mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, 
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float height = getMeasuredHeight() - 3;
		float width = getMeasuredWidth() - 3;
		if (path == null) {
			path = new Path();
			// For a 103 by 83 view, width is 100 and height 80, giving centre (50, 40) and radius
			// 40.
			path.addCircle(width/2, height/2, (float) Math.min(width/2, height/2.0),Path.Direction.CCW);
			path.close();
		}
		canvas.drawCircle(width/2, height/2, Math.min(width/2, height/2), paint);
		int sc = canvas.getSaveCount();
		canvas.save();
		canvas.setDrawFilter(mPaintFlagsDrawFilter);
		// INTERSECT clips to the circle within the parent's clip, so the background colour fills the
		// circle and nothing outside it, nor over the views around a row scrolled half out of its list.
		canvas.clipPath(path, Region.Op.INTERSECT);
		canvas.setDrawFilter(mPaintFlagsDrawFilter);
		canvas.drawColor(Color.parseColor(backgroundColor));
		// Restoring to the saved count removes the clip before super.onDraw, so the image itself
		// is not cut to the circle.
		canvas.restoreToCount(sc);
		super.onDraw(canvas);
	}
	
	/**
	 * Takes a colour string such as #RRGGBB, parsed again on each draw.
	 */
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
