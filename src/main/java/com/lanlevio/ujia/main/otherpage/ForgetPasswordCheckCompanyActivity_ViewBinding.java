/*
 * ButterKnife binding for the activity: the constructor finds R.id.list_company and stores it in
 * target.listCompany, and unbind clears that field and the target reference.
 */
package com.lanlevio.ujia.main.otherpage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevio.ujia.R;

public class ForgetPasswordCheckCompanyActivity_ViewBinding implements Unbinder {
  private ForgetPasswordCheckCompanyActivity target;

  @UiThread
  public ForgetPasswordCheckCompanyActivity_ViewBinding(
      ForgetPasswordCheckCompanyActivity target) {
    // With no root given, the search starts at the window's decor view, which contains the whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordCheckCompanyActivity_ViewBinding(ForgetPasswordCheckCompanyActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a ListView, naming the
    // field in the message.
    target.listCompany = Utils.findRequiredViewAsType(source, R.id.list_company, "field 'listCompany'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordCheckCompanyActivity target = this.target;
    // A second unbind call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listCompany = null;
  }
}
