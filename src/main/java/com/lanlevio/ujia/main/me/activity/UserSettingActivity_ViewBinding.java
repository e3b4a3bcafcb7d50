/*
 * Wires the @BindView fields of UserSettingActivity to views found by id under a root view, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as that root. The two-argument constructor looks up each field with ButterKnife's required-view
 * helpers. unbind nulls the same fields and can be called only once per binding.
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

public class UserSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live, and unbind sets it to null to mark them cleared.
   */
  private UserSettingActivity target;

  @UiThread
  public UserSettingActivity_ViewBinding(UserSettingActivity target) {
    // The decor view is the window's top view, so every id in the activity's content layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSettingActivity_ViewBinding(UserSettingActivity target, View source) {
    this.target = target;

    // The required-view helpers throw if the id is absent under source, and the AsType form also
    // throws if the view is not of the given class. The quoted text names the field in that error.
    target.titleholderview = Utils.findRequiredView(source, R.id.titleholderview, "field 'titleholderview'");
    target.titleImLeft = Utils.findRequiredViewAsType(source, R.id.title_im_left, "field 'titleImLeft'", ImageView.class);
    target.titleTvLeft = Utils.findRequiredViewAsType(source, R.id.title_tv_left, "field 'titleTvLeft'", TextView.class);
    target.titleTvMiddle = Utils.findRequiredViewAsType(source, R.id.title_tv_middle, "field 'titleTvMiddle'", TextView.class);
    target.titleTvRight = Utils.findRequiredViewAsType(source, R.id.title_tv_right, "field 'titleTvRight'", TextView.class);
    target.titleImRight = Utils.findRequiredViewAsType(source, R.id.title_im_right, "field 'titleImRight'", ImageView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.llRecordSetting = Utils.findRequiredViewAsType(source, R.id.ll_record_setting, "field 'llRecordSetting'", LinearLayout.class);
    target.imgOnOff = Utils.findRequiredViewAsType(source, R.id.img_on_off, "field 'imgOnOff'", ImageView.class);
    target.imgShowMsgDetailOnOff = Utils.findRequiredViewAsType(source, R.id.img_show_msg_detail_on_off, "field 'imgShowMsgDetailOnOff'", ImageView.class);
    target.llHookModel = Utils.findRequiredViewAsType(source, R.id.ll_hook_model, "field 'llHookModel'", LinearLayout.class);
    target.llCheckUpdate = Utils.findRequiredViewAsType(source, R.id.ll_check_update, "field 'llCheckUpdate'", LinearLayout.class);
    target.tvExitLogin = Utils.findRequiredViewAsType(source, R.id.tv_exit_login, "field 'tvExitLogin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSettingActivity target = this.target;
    // A second unbind on the same binding fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding keeps no reference to the activity
    // afterward.
    this.target = null;

    // Nulling each field drops the activity's references to its views after unbinding.
    target.titleholderview = null;
    target.titleImLeft = null;
    target.titleTvLeft = null;
    target.titleTvMiddle = null;
    target.titleTvRight = null;
    target.titleImRight = null;
    target.titleLayout = null;
    target.llRecordSetting = null;
    target.imgOnOff = null;
    target.imgShowMsgDetailOnOff = null;
    target.llHookModel = null;
    target.llCheckUpdate = null;
    target.tvExitLogin = null;
  }
}
