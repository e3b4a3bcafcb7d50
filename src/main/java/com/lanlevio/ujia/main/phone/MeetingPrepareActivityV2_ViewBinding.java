/*
 * ButterKnife view binding for MeetingPrepareActivityV2: the constructor finds the grid and commit
 * views by id in the given root view and assigns them to the activity's package-visible fields,
 * and unbind sets them back to null.
 */
package com.lanlevio.ujia.main.phone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevio.ujia.R;

public class MeetingPrepareActivityV2_ViewBinding implements Unbinder {
    private MeetingPrepareActivityV2 target;

    @UiThread
    public MeetingPrepareActivityV2_ViewBinding(MeetingPrepareActivityV2 target) {
        // Uses the activity's window decor view as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MeetingPrepareActivityV2_ViewBinding(MeetingPrepareActivityV2 target, View source) {
        this.target = target;

        target.gridMeetingMember = Utils.findRequiredViewAsType(source, R.id.grid_meeting_member, "field 'gridMeetingMember'", GridView.class);
        target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MeetingPrepareActivityV2 target = this.target;
        // A second unbind throws because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gridMeetingMember = null;
        target.tvCommit = null;
    }
}
