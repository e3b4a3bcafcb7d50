/*
 * ButterKnife view binding for MeetingPrepareActivity: the constructor finds the grid and commit
 * views by id inside the given root view and stores them in that activity's gridMeetingMember and
 * tvCommit fields, and unbind clears them.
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

public class MeetingPrepareActivity_ViewBinding implements Unbinder {
    private MeetingPrepareActivity target;

    @UiThread
    public MeetingPrepareActivity_ViewBinding(MeetingPrepareActivity target) {
        // The decor view of the activity's window serves as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MeetingPrepareActivity_ViewBinding(MeetingPrepareActivity target, View source) {
        this.target = target;

        target.gridMeetingMember = Utils.findRequiredViewAsType(source, R.id.grid_meeting_member, "field 'gridMeetingMember'", GridView.class);
        target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MeetingPrepareActivity target = this.target;
        // Calling unbind twice throws, since the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gridMeetingMember = null;
        target.tvCommit = null;
    }
}
