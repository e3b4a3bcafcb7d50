package com.lanlevio.ujia.mydefineview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanlevio.ujia.R;

/**
 * Drop-down menu under the "more" button: start a meeting or a group chat. A tap outside closes
 * it; the items only report through IStartMore.
 */
public class StartMorePopWindow extends PopupWindow implements View.OnClickListener {

    private IStartMore iStartMore;

    public StartMorePopWindow(Activity activity) {
        // The last argument makes the window focusable, so the back key closes it too.
        super(LayoutInflater.from(activity).inflate(R.layout.views_start_more, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is needed for the outside tap to close the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // The items do not dismiss the window; the listener must.
        getContentView().findViewById(R.id.tv_start_meeting).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_start_group_chat).setOnClickListener(this);
    }

    public void setiStartMore(IStartMore iStartMore) {
        this.iStartMore = iStartMore;
    }

    public void showPopupWindow(View parent) {
        // Anchored below the parent view's bottom-left corner.
        showAsDropDown(parent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_start_meeting) {
            // iStartMore must be set before a tap, or this throws NullPointerException.
            iStartMore.startMeeting();
        } else {
            iStartMore.startGroupChat();
        }
    }
}
