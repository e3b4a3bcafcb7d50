/*
 * Binds seven views of a meeting room screen to fields of MeetingRoomActivityV2 and later clears
 * them. Each view is found by id under a root view and cast to the field's type.
 * Utils.findRequiredViewAsType throws if an id is missing. unbind() clears the binding's own
 * target first and then every bound field.
 */
package com.lanlevio.ujia.main.meeting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevio.ujia.R;

public class MeetingRoomActivityV2_ViewBinding implements Unbinder {
    private MeetingRoomActivityV2 target;

    @UiThread
    public MeetingRoomActivityV2_ViewBinding(MeetingRoomActivityV2 target) {
        // With no root given, lookups start at the window's decor view, so the activity's content
        // view must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MeetingRoomActivityV2_ViewBinding(MeetingRoomActivityV2 target, View source) {
        this.target = target;

        target.gridMeetingMember = Utils.findRequiredViewAsType(source, R.id.grid_meeting_member, "field 'gridMeetingMember'", GridView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvCloseVoice = Utils.findRequiredViewAsType(source, R.id.tv_close_voice, "field 'tvCloseVoice'", TextView.class);
        target.tvAllShutup = Utils.findRequiredViewAsType(source, R.id.tv_all_shutup, "field 'tvAllShutup'", TextView.class);
        target.tvHandsFree = Utils.findRequiredViewAsType(source, R.id.tv_hands_free, "field 'tvHandsFree'", TextView.class);
        target.imgHangup = Utils.findRequiredViewAsType(source, R.id.img_hangup, "field 'imgHangup'", ImageView.class);
        target.tvNoneNetwork = Utils.findRequiredViewAsType(source, R.id.tv_none_network, "field 'tvNoneNetwork'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MeetingRoomActivityV2 target = this.target;
        // A second unbind() finds target already null and throws, so each binding may be unbound
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be released after unbind; later use of these fields in
        // the activity will throw NullPointerException.
        target.gridMeetingMember = null;
        target.tvTime = null;
        target.tvCloseVoice = null;
        target.tvAllShutup = null;
        target.tvHandsFree = null;
        target.imgHangup = null;
        target.tvNoneNetwork = null;
    }
}
