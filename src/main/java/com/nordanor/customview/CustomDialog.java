/*
 * Builds full-screen item-list dialogs. createItemsDialog creates the dialog, registers it under
 * its activity, and fills it with one row per item from layout resources looked up by name. Each
 * row carries its index as a tag, and a click reports that index to the caller's listener and
 * dismisses the dialog. closeDialog dismisses the registered dialog for an activity from
 * elsewhere.
 */
package com.nordanor.customview;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordanor.listener.CustomAlertDialogItemListener;
import com.ralvitia.ResourceTools;

import java.util.HashMap;

public class CustomDialog {

	/**
	 * Dialogs are keyed by activity.toString(), so each activity keeps only its newest dialog, until
	 * closeDialog removes it.
	 */
	public static HashMap dialogModel = new HashMap();
	
	private static View createDialogItemView(Activity activity, String[] items, final CustomDialogModel dialog,
			final CustomAlertDialogItemListener alertDialogItem) {
		View layout = ResourceTools.getViewWithLayout(activity, "alertdialog_layout");
		// With null or empty items, the dialog shows the bare layout with no rows.
		if (items != null && items.length > 0) {
			LinearLayout alertLayout = (LinearLayout) ResourceTools.getViewWithId(activity, "alert_layout", layout);
			for (int i = 0; i < items.length; i ++) {
				View view = ResourceTools.getViewWithLayout(activity, "alertdialog_button");
				TextView textView = (TextView) ResourceTools.getViewWithId(activity, "alert_button", view);
				LinearLayout lineLayout = (LinearLayout) ResourceTools.getViewWithId(activity, "alert_button_line", view);
				LinearLayout buttonLayout = (LinearLayout) ResourceTools.getViewWithId(activity, "alert_button_layout", view);
				textView.setTextColor(Color.parseColor("#262626"));
				textView.setTextSize(16);
				textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				textView.setText(Html.fromHtml(items[i]));
				// Backgrounds give the list rounded ends. A single item gets the full message
				// background and no divider. The first row gets the top piece, the last gets the
				// bottom piece with its divider hidden, and middle rows get the plain item
				// background.
				if (items.length == 1) {
					buttonLayout.setBackgroundResource(ResourceTools.getDrawableResourceId(activity, "message_bg"));
					lineLayout.setVisibility(View.GONE);
				} else if (i == 0) {
					buttonLayout.setBackgroundResource(ResourceTools.getDrawableResourceId(activity, "top_bg"));
				} else if (i == items.length - 1) {
					lineLayout.setVisibility(View.GONE);
					buttonLayout.setBackgroundResource(ResourceTools.getDrawableResourceId(activity, "botton_bg"));
				} else {
					buttonLayout.setBackgroundResource(ResourceTools.getDrawableResourceId(activity, "contact_item_button_bg"));
				}
				// The index is stored as a string tag, and DialogItemClickListener parses it back
				// to report which row was chosen.
				buttonLayout.setTag(String.valueOf(i));
				buttonLayout.setOnClickListener(new DialogItemClickListener(alertDialogItem, dialog));
				alertLayout.addView(view);
			}
		}
		return layout;
	}
	
	public static CustomDialogModel createItemsDialog(Activity activity, String[] items, CustomAlertDialogItemListener alertDialogItem) {
		// The style is found by name at run time; the dialog is not shown here, so the caller must
		// call show.
		final CustomDialogModel dialog = new CustomDialogModel(activity, 
				ResourceTools.getStyleResourceId(activity, "FullScreenDialog"));
		dialogModel.put(activity.toString(), dialog);
		dialog.setContentView(createDialogItemView(activity, items, dialog, alertDialogItem));
		return dialog;
	}
	
	public static void closeDialog(Activity activity) {
		// Only the latest dialog registered for this activity is dismissed, and the entry is dropped.
		if (dialogModel.keySet().contains(activity.toString())) {
			((CustomDialogModel)dialogModel.remove(activity.toString())).dismiss();
		}
	}
}
