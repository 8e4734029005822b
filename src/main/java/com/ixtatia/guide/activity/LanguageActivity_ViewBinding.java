/*
 * Sets LanguageActivity's list field from the view tree and clears it again on unbind, on top of
 * the base activity's own bindings.
 */
package com.ixtatia.guide.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.ixtatia.guide.ProjectBaseActivity_ViewBinding;
import com.ixtatia.guide.R;

public class LanguageActivity_ViewBinding extends ProjectBaseActivity_ViewBinding {
  private LanguageActivity target;

  public LanguageActivity_ViewBinding(LanguageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LanguageActivity_ViewBinding(LanguageActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no R.id.listView or if that view is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    LanguageActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    super.unbind();
  }
}
