/*
 * Binds SettingsFragment's view fields and click handlers to views found under a given root view,
 * and clears them again. The constructor looks up each required view by id, fills six fields on
 * the fragment, and attaches debounced click listeners to four rows that forward to the fragment's
 * click methods. The four clicked views are kept so that unbind can detach their listeners. unbind
 * works once: it nulls the fragment's fields, removes the listeners, and throws on any later call.
 */
package com.ixtatia.guide.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatia.guide.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, and that null is how a repeated unbind is detected.
   */
  private SettingsFragment target;

  /**
   * This and the next three fields hold the views that get click listeners, only so unbind can
   * remove those listeners later.
   */
  private View notificationsView;

  private View languageView;

  private View autoUpdateView;

  private View trackUserView;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    target.mLangValueView = Utils.findRequiredViewAsType(source, R.id.settings_language_value, "field 'mLangValueView'", TextView.class);
    // The notifications row is both a field and a click target, so one lookup serves both, and the
    // description names both uses for the error message.
    View view = Utils.findRequiredView(source, R.id.settings_notifications, "field 'mNotification' and method 'onNotificationsClick'");
    target.mNotification = Utils.castView(view, R.id.settings_notifications, "field 'mNotification'", RelativeLayout.class);
    notificationsView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession and forwards
    // one click to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNotificationsClick();
      }
    });
    target.mNotificationSeparator = Utils.findRequiredView(source, R.id.settings_notifications_separator, "field 'mNotificationSeparator'");
    target.mNotificationValue = Utils.findRequiredViewAsType(source, R.id.settings_notifications_value, "field 'mNotificationValue'", TextView.class);
    target.mAutoUpdateValueView = Utils.findRequiredViewAsType(source, R.id.switch_settings_auto_update, "field 'mAutoUpdateValueView'", SwitchCompat.class);
    target.mTrackUserValueView = Utils.findRequiredViewAsType(source, R.id.switch_settings_track_user, "field 'mTrackUserValueView'", SwitchCompat.class);
    // The language row is bound only as a click target; the text showing the chosen language is
    // the separate mLangValueView field.
    view = Utils.findRequiredView(source, R.id.settings_language, "method 'onLanguageClick'");
    languageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLanguageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_auto_update, "method 'onAutoUpdateClick'");
    autoUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAutoUpdateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_track_user, "method 'onTrackUserClick'");
    trackUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTrackUserClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is read into a local first so its fields can still be cleared after this.target
    // is nulled.
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLangValueView = null;
    target.mNotification = null;
    target.mNotificationSeparator = null;
    target.mNotificationValue = null;
    target.mAutoUpdateValueView = null;
    target.mTrackUserValueView = null;

    // Each listener is removed before its view reference is dropped, so the views no longer hold
    // anonymous listeners that reach the fragment.
    notificationsView.setOnClickListener(null);
    notificationsView = null;
    languageView.setOnClickListener(null);
    languageView = null;
    autoUpdateView.setOnClickListener(null);
    autoUpdateView = null;
    trackUserView.setOnClickListener(null);
    trackUserView = null;
  }
}
