package com.ixtatia.guide.viewmodel;

import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.local.Language;
import com.ixtatia.guide.util.SL;

import eu.inloop.viewmodel.AbstractViewModel;

/**
 * Shows the stored settings and stores the switches' new values. A switch's row toggles it.
 */
public class SettingsModel extends AbstractViewModel<ISettingsView> {

    /**
     * Shows the stored values again on every start, so a language chosen in LanguageActivity is
     * shown on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        ISettingsView view = getView();
        if (view != null) {
            UserPreferences preferences = SL.get(UserPreferences.class);
            view.setSelectedLanguage(getLanguage(preferences.getSelectedLanguage()));
            view.setSelectedNotificationType(preferences.getNotificationType());
            view.setGuideAutoUpdate(preferences.getShouldUpdateOverCellular());
            view.setTrackUser(preferences.isUserTrackingAllowed());
        }
    }

    public void updateAutoUpdateValue() {
        boolean autoUpdate = !getView().getAutoUpdateValue();
        SL.get(UserPreferences.class).setGuideAutoUpdateOverCellular(autoUpdate);
        getView().setGuideAutoUpdate(autoUpdate);
    }

    public void updateTrackUserValue() {
        boolean trackUser = !getView().getTrackUserValue();
        SL.get(UserPreferences.class).setUserTrackingAllowed(trackUser);
        getView().setTrackUser(trackUser);
    }

    /**
     * The language of languages.json with that code; one named by its code when there is none.
     */
    private Language getLanguage(String code) {
        for (Language language : SL.get(LanguageManager.class).getLanguages()) {
            if (language.code.equals(code)) {
                return language;
            }
        }
        Language language = new Language();
        language.code = code;
        language.name = code;
        return language;
    }
}
