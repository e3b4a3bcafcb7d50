/*
 * Connects ForgetPasswordConfirmActivity's seven view fields to views found by id under a root
 * view, and clears them again on unbind. A binding holds its target until unbind, which may run
 * only once.
 */
package com.lanlevio.ujia.main.otherpage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevio.ujia.R;

public class ForgetPasswordConfirmActivity_ViewBinding implements Unbinder {
  private ForgetPasswordConfirmActivity target;

  @UiThread
  public ForgetPasswordConfirmActivity_ViewBinding(ForgetPasswordConfirmActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordConfirmActivity_ViewBinding(ForgetPasswordConfirmActivity target,
      View source) {
    this.target = target;

    // Each lookup raises an error naming the quoted field if the id is absent or the view has
    // another type; line1 and line2 are kept as plain View.
    target.loginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'loginPassword'", EditText.class);
    target.imgClearPwd = Utils.findRequiredViewAsType(source, R.id.img_clear_pwd, "field 'imgClearPwd'", ImageView.class);
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.loginPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.login_password_confirm, "field 'loginPasswordConfirm'", EditText.class);
    target.imgClearPwdConfirm = Utils.findRequiredViewAsType(source, R.id.img_clear_pwd_confirm, "field 'imgClearPwdConfirm'", ImageView.class);
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordConfirmActivity target = this.target;
    // A second unbind finds target null and throws, so each binding can be released only once.
    // Because of @CallSuper, overrides must call super.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginPassword = null;
    target.imgClearPwd = null;
    target.line1 = null;
    target.loginPasswordConfirm = null;
    target.imgClearPwdConfirm = null;
    target.line2 = null;
    target.tvConfirm = null;
  }
}
