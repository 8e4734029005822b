/*
 * Connects SplashActivity's terms views and accept button to the view tree, sends button clicks to
 * onAccept, and undoes all of this in unbind.
 */
package com.ixtatia.guide.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatia.guide.ProjectBaseActivity_ViewBinding;
import com.ixtatia.guide.R;

public class SplashActivity_ViewBinding extends ProjectBaseActivity_ViewBinding {
  private SplashActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View acceptView;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTermsView = Utils.findRequiredView(source, R.id.terms, "field 'mTermsView'");
    target.mTermsTitleView = Utils.findRequiredViewAsType(source, R.id.terms_title, "field 'mTermsTitleView'", TextView.class);
    target.mTermsTextView = Utils.findRequiredViewAsType(source, R.id.terms_text, "field 'mTermsTextView'", TextView.class);
    // One lookup serves both the field and the click handler. The description names both, so the
    // error says which uses fail if the view is missing.
    View view = Utils.findRequiredView(source, R.id.button_accept, "field 'mAcceptButton' and method 'onAccept'");
    target.mAcceptButton = Utils.castView(view, R.id.button_accept, "field 'mAcceptButton'", Button.class);
    acceptView = view;
    // The debouncing listener drops a click that comes too soon after another, so a double tap
    // does not run onAccept twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccept();
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTermsView = null;
    target.mTermsTitleView = null;
    target.mTermsTextView = null;
    target.mAcceptButton = null;

    // Removing the listener cuts the link from the view back to the activity.
    acceptView.setOnClickListener(null);
    acceptView = null;

    super.unbind();
  }
}
