/*
 * Binds llCheckedContact, llSearch and hsCheckedContact of CheckContactActivity with ButterKnife,
 * searching the window's decor view unless another root view is passed. A missing id or a view of
 * the wrong type makes the lookup throw. unbind nulls the three fields and throws
 * IllegalStateException if called again.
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

public class CheckContactActivity_ViewBinding implements Unbinder {
  private CheckContactActivity target;

  @UiThread
  public CheckContactActivity_ViewBinding(CheckContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckContactActivity_ViewBinding(CheckContactActivity target, View source) {
    this.target = target;

    target.llCheckedContact = Utils.findRequiredViewAsType(source, R.id.ll_checked_contact, "field 'llCheckedContact'", LinearLayout.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.hsCheckedContact = Utils.findRequiredViewAsType(source, R.id.hs_checked_contact, "field 'hsCheckedContact'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckContactActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first is what makes a repeated unbind throw instead of nulling the fields
    // twice.
    this.target = null;

    target.llCheckedContact = null;
    target.llSearch = null;
    target.hsCheckedContact = null;
  }
}
