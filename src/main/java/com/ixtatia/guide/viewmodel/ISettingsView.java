/*
 * Settings screen contract: it shows the language, the notification type and two switches, and
 * reports each switch's current value so that the model can store the opposite value.
 */
package com.ixtatia.guide.viewmodel;

import com.ixtatia.guide.data.model.local.Language;

import eu.inloop.viewmodel.IView;

/**
 * The settings screen as SettingsModel drives it.
 */
public interface ISettingsView extends IView {

    void setSelectedLanguage(Language language);

    void setSelectedNotificationType(int notificationType);

    void setGuideAutoUpdate(boolean autoUpdate);

    void setTrackUser(boolean userTracking);

    boolean getAutoUpdateValue();

    boolean getTrackUserValue();
}
