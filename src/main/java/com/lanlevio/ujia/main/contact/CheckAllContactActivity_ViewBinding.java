/*
 * Binds views from CheckAllContactActivity's layout to its fields with ButterKnife and clears them
 * again. Each lookup throws if the id is absent or the view has a different type. unbind nulls
 * every bound field and throws IllegalStateException on a second call.
 */
package com.lanlevio.ujia.main.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevio.ujia.R;

public class CheckAllContactActivity_ViewBinding implements Unbinder {
  private CheckAllContactActivity target;

  @UiThread
  public CheckAllContactActivity_ViewBinding(CheckAllContactActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckAllContactActivity_ViewBinding(CheckAllContactActivity target, View source) {
    this.target = target;

    target.llCheckedContact = Utils.findRequiredViewAsType(source, R.id.ll_checked_contact, "field 'llCheckedContact'", LinearLayout.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.hsCheckedContact = Utils.findRequiredViewAsType(source, R.id.hs_checked_contact, "field 'hsCheckedContact'", HorizontalScrollView.class);
    target.llCheckLocalContact = Utils.findRequiredViewAsType(source, R.id.ll_check_local_contact, "field 'llCheckLocalContact'", LinearLayout.class);
    target.llMeetingSearch = Utils.findRequiredViewAsType(source, R.id.ll_meeting_search, "field 'llMeetingSearch'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckAllContactActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared before the fields, so a repeated unbind finds null and throws.
    this.target = null;

    target.llCheckedContact = null;
    target.llSearch = null;
    target.hsCheckedContact = null;
    target.llCheckLocalContact = null;
    target.llMeetingSearch = null;
  }
}
