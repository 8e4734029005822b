package com.ixtatia.guide.data.event;

/**
 * LanguageManager has loaded the UI texts of the selected language.
 */
public class LanguageTranslationsLoadedEvent {
}
