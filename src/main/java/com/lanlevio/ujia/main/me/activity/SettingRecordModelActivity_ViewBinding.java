/*
 * Binds the views of SettingRecordModelActivity's layout into that activity's fields, and unbind()
 * later releases them, in the Butterknife Unbinder style. The constructor looks up each id under a
 * root view and assigns the view it finds to the matching field, casting it to the given class
 * where one is named. The lookups run at once, so the binding must be created after the activity's
 * content view is set.
 */
package com.lanlevio.ujia.main.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevio.ujia.R;

public class SettingRecordModelActivity_ViewBinding implements Unbinder {
  private SettingRecordModelActivity target;

  @UiThread
  public SettingRecordModelActivity_ViewBinding(SettingRecordModelActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingRecordModelActivity_ViewBinding(SettingRecordModelActivity target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException naming the field when the id is absent; the
    // AsType variant below also fails when the view is not of the given class.
    target.titleholderview = Utils.findRequiredView(source, R.id.titleholderview, "field 'titleholderview'");
    target.titleImLeft = Utils.findRequiredViewAsType(source, R.id.title_im_left, "field 'titleImLeft'", ImageView.class);
    target.titleTvLeft = Utils.findRequiredViewAsType(source, R.id.title_tv_left, "field 'titleTvLeft'", TextView.class);
    target.titleTvMiddle = Utils.findRequiredViewAsType(source, R.id.title_tv_middle, "field 'titleTvMiddle'", TextView.class);
    target.titleTvRight = Utils.findRequiredViewAsType(source, R.id.title_tv_right, "field 'titleTvRight'", TextView.class);
    target.titleImRight = Utils.findRequiredViewAsType(source, R.id.title_im_right, "field 'titleImRight'", ImageView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.imgCard = Utils.findRequiredViewAsType(source, R.id.img_card, "field 'imgCard'", ImageView.class);
    target.llToastCard = Utils.findRequiredViewAsType(source, R.id.ll_toast_card, "field 'llToastCard'", LinearLayout.class);
    target.imgCall = Utils.findRequiredViewAsType(source, R.id.img_call, "field 'imgCall'", ImageView.class);
    target.llCall = Utils.findRequiredViewAsType(source, R.id.ll_call, "field 'llCall'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingRecordModelActivity target = this.target;
    // A second unbind() call fails fast here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so the binding no longer holds the
    // activity.
    this.target = null;

    target.titleholderview = null;
    target.titleImLeft = null;
    target.titleTvLeft = null;
    target.titleTvMiddle = null;
    target.titleTvRight = null;
    target.titleImRight = null;
    target.titleLayout = null;
    target.imgCard = null;
    target.llToastCard = null;
    target.imgCall = null;
    target.llCall = null;
  }
}
