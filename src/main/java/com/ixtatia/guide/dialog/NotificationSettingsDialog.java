package com.ixtatia.guide.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.fragment.SettingsFragment;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.viewmodel.ISettingsView;

/**
 * Lets the user choose which notifications to receive: none, news only, or push and news. The
 * choice is stored as the type's code and shown by the settings screen that opened the dialog.
 */
public class NotificationSettingsDialog extends DialogFragment {
    public static final String TAG = NotificationSettingsDialog.class.toString();

    /**
     * The code is the stored preference value and the index into
     * SettingsFragment.NOTIFICATION_STRING_IDS.
     */
    public enum NotificationType {
        NONE(0), NEWS_ONLY(1), PUSH_AND_NEWS(2);

        public final int code;

        NotificationType(int code) {
            this.code = code;
        }
    }

    public static NotificationSettingsDialog newInstance() {
        return new NotificationSettingsDialog();
    }

    /**
     * A value that is no type's code gives PUSH_AND_NEWS, the preference's default.
     */
    public static NotificationType getNotificationTypeForValue(int value) {
        for (NotificationType type : NotificationType.values()) {
            if (type.code == value) {
                return type;
            }
        }
        return NotificationType.PUSH_AND_NEWS;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LanguageManager languageManager = SL.get(LanguageManager.class);
        String[] items = new String[SettingsFragment.NOTIFICATION_STRING_IDS.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = languageManager.getUiLocalization(SettingsFragment.NOTIFICATION_STRING_IDS[i]);
        }
        int checked = getNotificationTypeForValue(SL.get(UserPreferences.class).getNotificationType()).code;

        return new AlertDialog.Builder(getActivity())
                .setTitle(languageManager.getUiLocalization("settings.newsUpdates"))
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int code = NotificationType.values()[which].code;
                        SL.get(UserPreferences.class).setNotificationType(code);
                        ((ISettingsView) getParentFragment()).setSelectedNotificationType(code);
                        dismiss();
                    }
                })
                .create();
    }
}
