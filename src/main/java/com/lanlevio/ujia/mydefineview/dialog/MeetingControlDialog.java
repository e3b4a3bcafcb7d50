/*
 * Shows a full-width sheet at the bottom with two caller-given action texts and a cancel button.
 * Each tap calls one MeetingControlDialogOperate method. The dialog stays open until the caller
 * dismisses it.
 */
package com.lanlevio.ujia.mydefineview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevio.ujia.R;

/**
 * Action sheet at the bottom of the screen with two member actions and cancel. The buttons only
 * report through MeetingControlDialogOperate; the caller dismisses.
 */
public class MeetingControlDialog extends Dialog implements View.OnClickListener {

    /**
     * Must be set before the user taps, because onClick calls it without a check.
     */
    private MeetingControlDialogOperate operate;

    public MeetingControlDialog(Context context, String action1, String action2) {
        super(context, R.style.message_dialog);
        setContentView(R.layout.views_meeting_control);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv1 = (TextView) findViewById(R.id.tv_action1);
        TextView tv2 = (TextView) findViewById(R.id.tv_action2);
        tv1.setText(action1);
        tv2.setText(action2);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        findViewById(R.id.tv_action_cancel).setOnClickListener(this);
    }

    public void setAbstractDialogOperate(MeetingControlDialogOperate operate) {
        this.operate = operate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action1:
                operate.executeSureOperate1();
                break;
            case R.id.tv_action2:
                operate.executeSureOperate2();
                break;
            // Only cancel reaches this branch, since the two action views and cancel are the only
            // views given this listener.
            default:
                operate.executeCancelOperate();
                break;
        }
    }
}
