/*
 * Binds four views of CheckSearchContactActivity to its fields and later clears them: the
 * one-argument constructor searches the activity window's decor view, the two-argument one
 * searches any given root view, and unbind sets the fields back to null.
 */
package com.lanlevio.ujia.main.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevio.ujia.R;

public class CheckSearchContactActivity_ViewBinding implements Unbinder {
  private CheckSearchContactActivity target;

  @UiThread
  public CheckSearchContactActivity_ViewBinding(CheckSearchContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckSearchContactActivity_ViewBinding(CheckSearchContactActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found or the view is not of the given class; the quoted
    // field name only serves that error message.
    target.llCheckedContact = Utils.findRequiredViewAsType(source, R.id.ll_checked_contact, "field 'llCheckedContact'", LinearLayout.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.hsCheckedContact = Utils.findRequiredViewAsType(source, R.id.hs_checked_contact, "field 'hsCheckedContact'", HorizontalScrollView.class);
    target.editContactSearch = Utils.findRequiredViewAsType(source, R.id.edit_contact_search, "field 'editContactSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckSearchContactActivity target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCheckedContact = null;
    target.llSearch = null;
    target.hsCheckedContact = null;
    target.editContactSearch = null;
  }
}
