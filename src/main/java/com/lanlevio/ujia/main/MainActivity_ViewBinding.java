/*
 * Fills MainActivity's tab bar fields, the four tab buttons, their radio group and the bar's
 * layout, by id from a root view, and clears them again in unbind. Each lookup is required, so a
 * missing id or a view of another type fails the binding.
 */
package com.lanlevio.ujia.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevio.ujia.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.rbTabPhone = Utils.findRequiredViewAsType(source, R.id.rb_tab_phone, "field 'rbTabPhone'", RadioButton.class);
    target.rbTabContacts = Utils.findRequiredViewAsType(source, R.id.rb_tab_contacts, "field 'rbTabContacts'", RadioButton.class);
    target.rbTabMessage = Utils.findRequiredViewAsType(source, R.id.rb_tab_message, "field 'rbTabMessage'", RadioButton.class);
    target.rbTabMe = Utils.findRequiredViewAsType(source, R.id.rb_tab_me, "field 'rbTabMe'", RadioButton.class);
    target.rgMain = Utils.findRequiredViewAsType(source, R.id.rg_main, "field 'rgMain'", RadioGroup.class);
    target.rlTeb = Utils.findRequiredViewAsType(source, R.id.rl_teb, "field 'rlTeb'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even while the activity object lives on.
    target.rbTabPhone = null;
    target.rbTabContacts = null;
    target.rbTabMessage = null;
    target.rbTabMe = null;
    target.rgMain = null;
    target.rlTeb = null;
  }
}
