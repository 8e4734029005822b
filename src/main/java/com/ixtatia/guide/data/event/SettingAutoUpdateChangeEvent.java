package com.ixtatia.guide.data.event;

/**
 * The "update guides over cellular" setting changed; read the new value from UserPreferences.
 */
public class SettingAutoUpdateChangeEvent {
}
