/*
 * Connects each view field of ModifyUserPswActivity1 to the view with the matching id, and sets
 * all of them back to null on unbind.
 */
package com.lanlevio.ujia.main.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevio.ujia.R;

public class ModifyUserPswActivity1_ViewBinding implements Unbinder {
  private ModifyUserPswActivity1 target;

  /**
   * The one-argument form looks up views under the window's decor view, so the activity's content
   * view must already be set.
   */
  @UiThread
  public ModifyUserPswActivity1_ViewBinding(ModifyUserPswActivity1 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyUserPswActivity1_ViewBinding(ModifyUserPswActivity1 target, View source) {
    this.target = target;

    // The required lookups throw when an id is missing or the view has the wrong type. The quoted
    // field name appears in that error message.
    target.titleholderview = Utils.findRequiredView(source, R.id.titleholderview, "field 'titleholderview'");
    target.titleImLeft = Utils.findRequiredViewAsType(source, R.id.title_im_left, "field 'titleImLeft'", ImageView.class);
    target.titleTvLeft = Utils.findRequiredViewAsType(source, R.id.title_tv_left, "field 'titleTvLeft'", TextView.class);
    target.titleTvMiddle = Utils.findRequiredViewAsType(source, R.id.title_tv_middle, "field 'titleTvMiddle'", TextView.class);
    target.titleTvRight = Utils.findRequiredViewAsType(source, R.id.title_tv_right, "field 'titleTvRight'", TextView.class);
    target.titleImRight = Utils.findRequiredViewAsType(source, R.id.title_im_right, "field 'titleImRight'", ImageView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.editLastPassword = Utils.findRequiredViewAsType(source, R.id.edit_last_password, "field 'editLastPassword'", EditText.class);
    target.editNewPassword = Utils.findRequiredViewAsType(source, R.id.edit_new_password, "field 'editNewPassword'", EditText.class);
    target.editConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edit_confirm_password, "field 'editConfirmPassword'", EditText.class);
    target.tvDone = Utils.findRequiredViewAsType(source, R.id.tv_done, "field 'tvDone'", TextView.class);
  }

  /**
   * The target is cleared before the fields are, so a second unbind throws IllegalStateException.
   * After unbind, every bound field of the activity is null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ModifyUserPswActivity1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleholderview = null;
    target.titleImLeft = null;
    target.titleTvLeft = null;
    target.titleTvMiddle = null;
    target.titleTvRight = null;
    target.titleImRight = null;
    target.titleLayout = null;
    target.editLastPassword = null;
    target.editNewPassword = null;
    target.editConfirmPassword = null;
    target.tvDone = null;
  }
}
