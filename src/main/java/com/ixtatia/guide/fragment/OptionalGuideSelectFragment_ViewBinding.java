/*
 * Looks up the list view and the radio message text view in an inflated layout and stores them in
 * an OptionalGuideSelectFragment's fields. Both are required, so a layout missing either id throws
 * at bind time. unbind sets the fields to null and throws on a second call.
 */
package com.ixtatia.guide.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtatia.guide.R;

public class OptionalGuideSelectFragment_ViewBinding implements Unbinder {
  private OptionalGuideSelectFragment target;

  public OptionalGuideSelectFragment_ViewBinding(OptionalGuideSelectFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.radio_messageText = Utils.findRequiredViewAsType(source, R.id.radio_message_txt, "field 'radio_messageText'", TextView.class);
  }

  @Override
  public void unbind() {
    OptionalGuideSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.radio_messageText = null;
  }
}
