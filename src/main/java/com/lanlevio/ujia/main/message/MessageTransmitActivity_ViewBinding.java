/*
 * Generated ButterKnife binder that fills the four @BindView fields of MessageTransmitActivity
 * with views from its layout. The one-argument constructor searches the window's decor view, and
 * the two-argument form takes any root view. Each lookup is required, so a missing id or wrong
 * view type fails at bind time. unbind nulls the fields and can run only once.
 */
package com.lanlevio.ujia.main.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevio.ujia.R;

public class MessageTransmitActivity_ViewBinding implements Unbinder {
  private MessageTransmitActivity target;

  @UiThread
  public MessageTransmitActivity_ViewBinding(MessageTransmitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageTransmitActivity_ViewBinding(MessageTransmitActivity target, View source) {
    this.target = target;

    target.listConversion = Utils.findRequiredViewAsType(source, R.id.list_conversion, "field 'listConversion'", ListView.class);
    target.llCheckedContact = Utils.findRequiredViewAsType(source, R.id.ll_checked_contact, "field 'llCheckedContact'", LinearLayout.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.hsCheckedContact = Utils.findRequiredViewAsType(source, R.id.hs_checked_contact, "field 'hsCheckedContact'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageTransmitActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listConversion = null;
    target.llCheckedContact = null;
    target.llSearch = null;
    target.hsCheckedContact = null;
  }
}
