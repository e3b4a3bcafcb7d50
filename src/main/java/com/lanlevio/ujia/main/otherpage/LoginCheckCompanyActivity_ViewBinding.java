/*
 * Binds the company ListView of LoginCheckCompanyActivity by id and clears it again on unbind.
 */
package com.lanlevio.ujia.main.otherpage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevio.ujia.R;

public class LoginCheckCompanyActivity_ViewBinding implements Unbinder {
  private LoginCheckCompanyActivity target;

  @UiThread
  public LoginCheckCompanyActivity_ViewBinding(LoginCheckCompanyActivity target) {
    // When only the activity is given, views are looked up from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginCheckCompanyActivity_ViewBinding(LoginCheckCompanyActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id, so a missing list fails at bind time.
    target.listCompany = Utils.findRequiredViewAsType(source, R.id.list_company, "field 'listCompany'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginCheckCompanyActivity target = this.target;
    // A second unbind throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listCompany = null;
  }
}
