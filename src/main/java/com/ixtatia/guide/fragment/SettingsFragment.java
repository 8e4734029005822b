/*
 * Shows the settings screen: the display language, the notification type, and switches for guide
 * auto-update and user tracking. SettingsModel pushes stored values in through the ISettingsView
 * setters, and clicks are handed back to the model, which reads the switch states through the
 * getters. Turning tracking on triggers a confirmation dialog shortly afterwards. Denying it
 * stores false and runs the toggle again, so the switch and the model agree. The notification row
 * is always hidden when the view is created, but its text is still kept current.
 */
package com.ixtatia.guide.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixtatia.guide.ProjectBaseFragment;
import com.ixtatia.guide.R;
import com.ixtatia.guide.activity.LanguageActivity;
import com.ixtatia.guide.data.EventBusService;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.event.SettingAutoUpdateChangeEvent;
import com.ixtatia.guide.data.model.local.Language;
import com.ixtatia.guide.dialog.NotificationSettingsDialog;
import com.ixtatia.guide.dialog.SimpleAlertDialog;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.viewmodel.ISettingsView;
import com.ixtatia.guide.viewmodel.SettingsModel;

public class SettingsFragment extends ProjectBaseFragment<ISettingsView, SettingsModel> implements ISettingsView {

    private Unbinder mUnbinder;

    @BindView(R.id.settings_language_value)
    TextView mLangValueView;

    @BindView(R.id.settings_notifications)
    RelativeLayout mNotification;

    @BindView(R.id.settings_notifications_separator)
    View mNotificationSeparator;

    @BindView(R.id.settings_notifications_value)
    TextView mNotificationValue;

    @BindView(R.id.switch_settings_auto_update)
    SwitchCompat mAutoUpdateValueView;

    @BindView(R.id.switch_settings_track_user)
    SwitchCompat mTrackUserValueView;

    /**
     * Indexed by the notification type's code, so each code must lie between 0 and 2. For example,
     * code 1 gives "settings.newsUpdates.newsOnly".
     */
    public static final String[] NOTIFICATION_STRING_IDS = new String[]{
            "settings.newsUpdates.notAtAll",
            "settings.newsUpdates.newsOnly",
            "settings.newsUpdates.PushAndNews"
    };


    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewToReturn = inflater.inflate(R.layout.fragment_settings, container, false);
        mUnbinder = ButterKnife.bind(this, viewToReturn);
        setModelView(this);
        // The notification row and its separator are hidden on every creation, whatever the stored
        // type.
        mNotification.setVisibility(View.GONE);
        mNotificationSeparator.setVisibility(View.GONE);
        return viewToReturn;
    }

    @Override
    public void onDestroyView() {
        // No null check is made here, so onCreateView must have run first.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public Class<SettingsModel> getViewModelClass() {
        return SettingsModel.class;
    }

    @OnClick(R.id.settings_language)
    protected void onLanguageClick() {
        startLanguageActivity();
    }

    @OnClick(R.id.settings_notifications)
    protected void onNotificationsClick() {
        showNotificationSettingsDialog();
    }

    /**
     * The model updates the value first, then an event is posted on the bus so other subscribers
     * see the new auto-update setting.
     */
    @OnClick(R.id.settings_auto_update)
    protected void onAutoUpdateClick(){
        getViewModel().updateAutoUpdateValue();
        SL.get(EventBusService.class).post(new SettingAutoUpdateChangeEvent());
    }

    @OnClick(R.id.settings_track_user)
    protected void onTrackUserClick(){
        getViewModel().updateTrackUserValue();

        // Runs 200 ms later on this thread's looper, unless the screen was left by then. It reads
        // the stored preference, not the switch, so it sees whatever updateTrackUserValue has
        // written by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    checkAcceptedDataOmniture();
                }
            }
        }, 200);

    }

    /**
     * A dialog appears only when the stored preference now allows tracking, so turning tracking
     * off never asks. It is shown on the activity's fragment manager.
     */
    private void checkAcceptedDataOmniture(){
        if(SL.get(UserPreferences.class).isUserTrackingAllowed()){
            new SimpleAlertDialog.Builder()
                    .setTitleId("intro.trackingDialogTitle")
                    .setMessageId("intro.trackingDialogMessage")
                    .addCancelButton("intro.deny", new SimpleAlertDialog.OnActionListener(){
                        @Override
                        public void onAction(final DialogFragment simpleAlertDialog) {
                            SL.get(UserPreferences.class).setUserTrackingAllowed(false);
                            // After storing false, the same toggle runs again, so the model
                            // updates and the switch reflects the denial. Its delayed check then
                            // finds tracking off and shows no second dialog.
                            onTrackUserClick(); //to update the view
                            simpleAlertDialog.dismiss();
                        }
                    })
                    .addOkButton("intro.accept", new SimpleAlertDialog.OnActionListener() {
                        @Override
                        public void onAction(final DialogFragment simpleAlertDialog) {
                            SL.get(UserPreferences.class).setUserTrackingAllowed(true);
                            simpleAlertDialog.dismiss();
                        }
                    })
                    .create()
                    .show(getActivity().getSupportFragmentManager(), SimpleAlertDialog.TAG);
        }
    }

    private void startLanguageActivity() {
        startActivity(LanguageActivity.createIntent(getActivity()));
    }

    private void showNotificationSettingsDialog() {
        NotificationSettingsDialog notificationSettingsDialog = NotificationSettingsDialog.newInstance();
        notificationSettingsDialog.show(getChildFragmentManager(), NotificationSettingsDialog.TAG);
    }

    /**
     * If the device language is in use, a localized label is shown instead of the language name.
     * The notification text is refreshed in both cases.
     */
    private void renderView(Language language) {
        //check if using system default language
        if (SL.get(UserPreferences.class).isUsingSystemDefaultLanguage()) {
            //using device default
            String localizationDeviceLang = SL.get(LanguageManager.class).getUiLocalization("settings.language.useDeviceLanguage");
            mLangValueView.setText(localizationDeviceLang);
        } else {
            mLangValueView.setText(language.name);
        }
        setNotificationTypeValueView();
    }

    @Override
    public void setSelectedLanguage(Language language) {
        renderView(language);
    }

    /**
     * The passed value is not used. The text is re-read from stored preferences.
     */
    @Override
    public void setSelectedNotificationType(int notificationType) {
        setNotificationTypeValueView();
    }

    @Override
    public void setGuideAutoUpdate(boolean autoUpdate) {
        mAutoUpdateValueView.setChecked(autoUpdate);
    }

    @Override
    public void setTrackUser(boolean userTracking){
        mTrackUserValueView.setChecked(userTracking);
    }

    @Override
    public boolean getAutoUpdateValue(){
        return mAutoUpdateValueView.isChecked();
    }

    @Override
    public boolean getTrackUserValue() {
        return mTrackUserValueView.isChecked();
    }

    private void setNotificationTypeValueView() {
        String notificationTxt = getNotificationTypeString();
        mNotificationValue.setText(notificationTxt);
    }

    /**
     * The stored preference is mapped to a type, and that type's code selects the localization key
     * from NOTIFICATION_STRING_IDS.
     */
    private String getNotificationTypeString() {
        UserPreferences userPrefs = SL.get(UserPreferences.class);
        int notificationTypeCode = NotificationSettingsDialog.getNotificationTypeForValue(userPrefs.getNotificationType()).code;
        return SL.get(LanguageManager.class).getUiLocalization(NOTIFICATION_STRING_IDS[notificationTypeCode]);
    }
}
