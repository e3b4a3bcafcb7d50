/*
 * Shows toasts through two reused static instances, one for text and one for inflated layouts, so
 * a new message replaces the one on screen instead of queuing. Text overloads pick a short or long
 * duration and resolve resource ids before reaching the central showToast.
 */
package com.lanlevio.ujia.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Toast工具类
 */

public class ToastUtils {

	private static Toast mToast;
	public static Toast mNetToast;

	public static void show(final Context ctx, final String text) {
		showToast(ctx, Toast.LENGTH_SHORT, text);
	}

	/**
	 * Display Toast for a short period of time
	 * 
	 * @param ctx
	 *            Context
	 * @param resID
	 *            The text resource number that will be shown
	 */
	public static void showToast(final Context ctx, final int resID) {
		showToast(ctx, Toast.LENGTH_SHORT, resID);
	}

	/**
	 * MassageToast
	 * */
	public static void showMToast(final Toast toast, int cnt, Handler handler) {
		final Timer timer = new Timer();
		// Shows the toast at once and again every 3000 ms on the timer's thread until the
		// handler's task cancels toast and timer after cnt ms; with cnt 7000 it is shown at 0,
		// 3000 and 6000 ms.
		timer.schedule(new TimerTask() {
			public void run() {
				toast.show();
			}
		}, 0, 3000);
		handler.postDelayed(new Runnable() {
			public void run() {
				toast.cancel();
				timer.cancel();
			}
		}, cnt);
	}

	public static void showToast(final Context ctx, final String text) {
		showToast(ctx, Toast.LENGTH_SHORT, text);
	}

	public static void showLongToast(Context ctx, int resID) {
		showToast(ctx, Toast.LENGTH_LONG, resID);
	}

	public static void showLongToast(Context ctx, String text) {
		showToast(ctx, Toast.LENGTH_LONG, text);
	}

	public static void showToast(final Context ctx, final int duration,
			final int resID) {
		showToast(ctx, duration, ctx.getString(resID));
	}

	public void showToast(String msg) {
	}

	public static void showToast(final Context ctx, final int duration,
			final String text) {
		Log.e("yzx_xm", text);

		// Later calls reuse the toast, changing only text and duration before showing it again.
		if (mToast == null) {
			// The static toast keeps the application context, not the first caller's activity.
			mToast = Toast.makeText(ctx.getApplicationContext(), text, duration);
		} else {
			mToast.setText(text);
			mToast.setDuration(duration);

		}
		mToast.show();
	}

	public static void showToastOnUiThread(final Activity ctx, final String text) {

		// A null activity is silently skipped; otherwise the toast is posted to that activity's UI
		// thread.
		if (ctx != null) {
			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(ctx, text);
				}
			});
		}
	}

	/** 显示自定义 Toast */
	public static void showMyToast(Context mContext, int id) {
		View layout = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(id, null);

		Log.i("ToastUtil", "Toast start...");
		// Created once with the first caller's context and reused afterwards; each call still
		// inflates a fresh view and reapplies center gravity and short duration.
		if (mNetToast == null) {

			mNetToast = new Toast(mContext);
			Log.i("ToastUtil", "Toast create...");
		}
		mNetToast.setGravity(Gravity.CENTER, 0, 0);
		mNetToast.setDuration(Toast.LENGTH_SHORT);
		mNetToast.setView(layout);
		mNetToast.show();
	}

}
