/*
 * Binds seven meeting room views to fields of MeetingRoomActivity and unbinds them again. The
 * constructor finds each id under a root view, the decor view by default, and casts it to the
 * field's type. Butter Knife's required lookup throws when an id is absent. Unbinding clears this
 * object's target and every bound field, and it may happen only once.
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

public class MeetingRoomActivity_ViewBinding implements Unbinder {
    private MeetingRoomActivity target;

    @UiThread
    public MeetingRoomActivity_ViewBinding(MeetingRoomActivity target) {
        // The decor view covers the whole window, so ids anywhere in the activity's layout are
        // found, provided setContentView ran before.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MeetingRoomActivity_ViewBinding(MeetingRoomActivity target, View source) {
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
        MeetingRoomActivity target = this.target;
        // target is cleared before the fields, so a repeated call stops here with
        // IllegalStateException instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these lines the activity must not touch the view fields, since each is null.
        target.gridMeetingMember = null;
        target.tvTime = null;
        target.tvCloseVoice = null;
        target.tvAllShutup = null;
        target.tvHandsFree = null;
        target.imgHangup = null;
        target.tvNoneNetwork = null;
    }
}
