/*
 * Shows, fills and hides the parts of a shared title bar by fixed view ids, each helper working
 * either on an Activity's content or on a given View. Every helper looks up one view, changes its
 * text, image, visibility or click handling, and returns it so the caller can customize it
 * further. The show helpers only ever make views visible; hiding is done through showTittleLayout
 * with false or through hideTittleLine. If the searched layout lacks the id, findViewById returns
 * null and the following call throws NullPointerException.
 */
package com.lanlevio.ujia.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevio.ujia.R;

public class TittleBarUtil {
	/**
	 * 左侧文本
	 **/
	public static TextView showLeftTextView(Activity ctx, int resId) {
		TextView tv_title = (TextView) ctx.findViewById(R.id.title_tv_left);
		tv_title.setText(resId);
		tv_title.setVisibility(View.VISIBLE);
		return tv_title;
	}

	/**
	 * 只显示左侧图片
	 * */
	public static ImageView showLeftImageView(Activity ctx, int resID) {
		// The same title_im_left view also serves showBack, so setting an image here and calling
		// showBack afterwards combines the icon with the back behavior on one view.
		ImageView title_im_left = (ImageView) ctx.findViewById(R.id.title_im_left);
		title_im_left.setImageResource(resID);
		title_im_left.setVisibility(View.VISIBLE);
		return title_im_left;
	}

	/**return back*/
	public static ImageView showBack(final Activity ctx) {
		ImageView title_im_left = (ImageView) ctx.findViewById(R.id.title_im_left);
		title_im_left.setVisibility(View.VISIBLE);
		// A click finishes the passed activity, so the icon acts as a back button.
		title_im_left.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ctx.finish();
			}
		});
		return title_im_left;
	}
	/**return back*/
	public static ImageView showBack(final Activity ctx,boolean finish) {
		ImageView title_im_left = (ImageView) ctx.findViewById(R.id.title_im_left);
		title_im_left.setVisibility(View.VISIBLE);
		// With finish false the view is shown without a listener being set, leaving any listener
		// already on it in place so the caller can attach its own.
		if(finish){
			title_im_left.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					ctx.finish();
				}
			});
		}
		
		return title_im_left;
	}
	/**return back*/
	public static ImageView showBack(View layout) {
		// Searches the given layout instead of an activity and sets no click listener; the caller
		// must add the back behavior itself.
		ImageView title_im_left = (ImageView) layout.findViewById(R.id.title_im_left);
		title_im_left.setVisibility(View.VISIBLE);
		return title_im_left;
	}

	/**return back*/
	public static ImageView showBack(View layout,final Activity ctx) {
		// The view is searched in the given layout, while the click finishes the separate activity
		// passed in, so the layout need not be that activity's content view.
		ImageView title_im_left = (ImageView) layout.findViewById(R.id.title_im_left);
		title_im_left.setVisibility(View.VISIBLE);
		title_im_left.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ctx.finish();
			}
		});
		return title_im_left;
	}
	/** 中间文本 */
	public static TextView showTittle(Activity ctx, int resId) {
		TextView title_tv_middle = (TextView) ctx.findViewById(R.id.title_tv_middle);
	
		title_tv_middle.setText(resId);
		title_tv_middle.setVisibility(View.VISIBLE);
		return title_tv_middle;
	}
	/** 中间文本 */
	public static TextView showTittle(Activity ctx, String text) {
		// Takes a ready string instead of a resource id; the showTittle overloads differ only in
		// which of these two they take and in where the view is searched.
		TextView title_tv_middle = (TextView) ctx.findViewById(R.id.title_tv_middle);
	
		title_tv_middle.setText(text);
		title_tv_middle.setVisibility(View.VISIBLE);
		return title_tv_middle;
	}
	/** 中间文本 */
	public static TextView showTittle(View lay, String text) {
		TextView title_tv_middle = (TextView) lay.findViewById(R.id.title_tv_middle);
	
		title_tv_middle.setText(text);
		title_tv_middle.setVisibility(View.VISIBLE);
		return title_tv_middle;
	}
	/**
	 * 只右侧显示图片
	 * */
	public static ImageView showRightImageView(Activity ctx, int resID) {
		ImageView title_im_right = (ImageView) ctx.findViewById(R.id.title_im_right);
		title_im_right.setImageResource(resID);
		title_im_right.setVisibility(View.VISIBLE);
		return title_im_right;
	}

	/** 右侧文本 */
	public static TextView showRightTextView(Activity ctx, int resId) {
		TextView title_tv_right = (TextView) ctx.findViewById(R.id.title_tv_right);
		title_tv_right.setText(resId);
		title_tv_right.setVisibility(View.VISIBLE);
		return title_tv_right;
	}
	/**
	 * 左侧文本
	 **/

	public static TextView showLeftTextView(View lay, int resId) {
		TextView tv_title = (TextView) lay.findViewById(R.id.title_tv_left);
		tv_title.setText(resId);
		tv_title.setVisibility(View.VISIBLE);
		return tv_title;
	}

	/**
	 * 只显示左侧图片
	 * */
	public static ImageView showLeftImageView(View lay, int resID) {
		ImageView title_im_left = (ImageView) lay.findViewById(R.id.title_im_left);
		title_im_left.setImageResource(resID);
		title_im_left.setVisibility(View.VISIBLE);
		return title_im_left;
	}
	
	/** 中间文本 */
	public static TextView showTittle(View lay, int resId) {
		TextView title_tv_middle = (TextView) lay.findViewById(R.id.title_tv_middle);
	
		title_tv_middle.setText(resId);
		title_tv_middle.setVisibility(View.VISIBLE);
		return title_tv_middle;
	}
	/**
	 * title
	 * */
	public static RelativeLayout showTittleLayout(View lay, boolean isShow) {
		RelativeLayout title_layout = (RelativeLayout) lay.findViewById(R.id.title_layout);
		// False uses GONE, so the whole bar gives up its space and the content below moves up,
		// unlike the line hidden with INVISIBLE.
		title_layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		return title_layout;
	}
	/**
	 * title
	 * */
	public static RelativeLayout showTittleLayout(Activity lay, boolean isShow) {
		RelativeLayout title_layout = (RelativeLayout) lay.findViewById(R.id.title_layout);
		title_layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		return title_layout;
	}
	/**只右侧显示图片 */
	public static ImageView showRightImageView(View lay, int resID) {
		ImageView title_im_right = (ImageView) lay.findViewById(R.id.title_im_right);
		title_im_right.setImageResource(resID);
		title_im_right.setVisibility(View.VISIBLE);
		return title_im_right;
	}

	/** 右侧文本 */
	public static TextView showRightTextView(View lay, int resId) {
		TextView title_tv_right = (TextView) lay.findViewById(R.id.title_tv_right);
		title_tv_right.setText(resId);
		title_tv_right.setVisibility(View.VISIBLE);
		return title_tv_right;
	}
	/** 显示titleBar底部线条 */
	public static View showTittleLine(View lay) {
		View tittleLine = lay.findViewById(R.id.tittle_line);
		tittleLine.setVisibility(View.VISIBLE);
		return tittleLine;
	}
	/** 显示titleBar底部线条 */
	public static View showTittleLine(Activity lay) {
		View tittleLine = lay.findViewById(R.id.tittle_line);
		tittleLine.setVisibility(View.VISIBLE);
		return tittleLine;
	}
	/** 隐藏titleBar底部线条 */
	public static View hideTittleLine(View lay) {
		View tittleLine = lay.findViewById(R.id.tittle_line);
		// INVISIBLE keeps the line's height in the layout, so hiding it does not shift the views
		// around it.
		tittleLine.setVisibility(View.INVISIBLE);
		return tittleLine;
	}
	/** 隐藏titleBar底部线条 */
	public static View hideTittleLine(Activity lay) {
		View tittleLine = lay.findViewById(R.id.tittle_line);
		tittleLine.setVisibility(View.INVISIBLE);
		return tittleLine;
	}

}
