/*
 * Starts the local content server and the app's guides screen, then drives the settings screen and
 * the language chooser through Robolectric activity controllers. Each screen is opened by reading
 * the intent that the calling activity just started and building that activity from it, so a click
 * must come before open(). choose() pauses and stops the settings screen before opening the
 * languages screen, and backToSettings() restarts it, as a back stack would. Tests keep the same
 * settings and guides instances, so they can check that a language change reaches screens that are
 * already open. stopServer shuts the server after each test.
 */
package com.ixtatia.guide.activity;

import static android.os.Looper.getMainLooper;
import static com.ixtatia.guide.TestSupport.acceptTerms;
import static com.ixtatia.guide.TestSupport.putMyGuide;
import static com.ixtatia.guide.TestSupport.start;
import static com.ixtatia.guide.TestSupport.startContentServer;
import static com.ixtatia.guide.TestSupport.stopContentServer;
import static com.ixtatia.guide.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixtatia.guide.ProjectApplication;
import com.ixtatia.guide.R;
import com.ixtatia.guide.data.Assets;
import com.ixtatia.guide.data.EventBusService;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.event.LanguageChangedEvent;
import com.ixtatia.guide.data.event.SettingAutoUpdateChangeEvent;
import com.ixtatia.guide.dialog.NotificationSettingsDialog;
import com.ixtatia.guide.dialog.SimpleAlertDialog;
import com.ixtatia.guide.fragment.SettingsFragment;
import com.ixtatia.guide.util.SL;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Settings and language, from the app's start with the content server running. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The guides screen reached after accepting the terms; the settings menu item is clicked on
     * it, and its toolbar menu is read for translated titles.
     */
    private MyGuidesActivity mGuides;
    /**
     * Set by openSettings(); choose() and backToSettings() move this controller through its
     * lifecycle.
     */
    private ActivityController<SettingsOperationsActivity> mSettings;

    @Before
    public void startApp() throws Exception {
        startContentServer();
        mGuides = start(acceptTerms());
    }

    @After
    public void stopServer() throws Exception {
        stopContentServer();
    }

    /**
     * Asserts that the last click started the expected screen and builds that screen from the same
     * intent, so its extras arrive; if nothing was started, the intent is null and the call
     * throws.
     */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private SettingsOperationsActivity openSettings() {
        // Clicking the menu item fires its handler, and idling afterwards runs work that the newly
        // set-up screen posted.
        shadowOf(mGuides).clickMenuItem(R.id.settings);
        mSettings = open(mGuides, SettingsOperationsActivity.class);
        shadowOf(getMainLooper()).idle();
        return mSettings.get();
    }

    /** Opens the languages from the settings and chooses the row with that text. */
    private LanguageActivity choose(String row) throws Exception {
        mSettings.get().findViewById(R.id.settings_language).performClick();
        // The settings screen is paused and stopped as if covered, but it is not destroyed, so
        // later asserts can still read its views.
        mSettings.pause().stop();
        LanguageActivity languages = open(mSettings.get(), LanguageActivity.class).get();
        ListView list = languages.findViewById(R.id.listView);
        int position = 0;
        // Walks the adapter until an item equals the row text; nothing bounds the loop, so the
        // text must be in the list.
        while (!row.equals(list.getItemAtPosition(position))) {
            position++;
        }
        // Clicks with a null view, then polls until the list is enabled again, which marks the end
        // of the language switch for these tests.
        list.performItemClick(null, position, 0);
        waitFor(list::isEnabled);
        return languages;
    }

    private void backToSettings() {
        // Restarts and resumes the stopped settings screen, then idles so that its resume work
        // refreshes the shown language.
        mSettings.restart().resume();
        shadowOf(getMainLooper()).idle();
    }

    private static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.tool_bar)).getTitle().toString();
    }

    private String settingsMenuTitle() {
        return ((Toolbar) mGuides.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.settings).getTitle().toString();
    }

    private static String languageValue(Activity settings) {
        return ((TextView) settings.findViewById(R.id.settings_language_value)).getText().toString();
    }

    /**
     * Idles first so that a dialog committed by posted work is added; returns null when no
     * fragment has SimpleAlertDialog.TAG.
     */
    private static SimpleAlertDialog dialog(FragmentActivity activity) {
        shadowOf(getMainLooper()).idle();
        return (SimpleAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(SimpleAlertDialog.TAG);
    }

    private static UserPreferences prefs() {
        return SL.get(UserPreferences.class);
    }

    @Test
    public void settingsOpenFromTheMenuAndChangeTheLanguageOfOpenScreens() throws Exception {
        SettingsOperationsActivity settings = openSettings();
        assertEquals("Settings", title(settings));
        assertEquals("Use device language", languageValue(settings));
        assertEquals("Settings", settingsMenuTitle());

        LanguageActivity languages = choose("Deutsch");
        assertEquals("de_DE", prefs().getSelectedLanguage());
        assertFalse(prefs().isUsingSystemDefaultLanguage());
        // Choosing German stores its UI texts in API storage and stops using the device default.
        // The languages screen, the settings screen and the guides menu, all still open, show
        // German titles without being rebuilt.
        assertTrue(SL.get(Assets.class).getApiStorage().getPath("language/de_DE/ui.json").isFile());
        assertEquals("Sprache", title(languages));
        assertEquals("Einstellungen", title(settings));
        assertEquals("Einstellungen", settingsMenuTitle());
        assertNull(dialog(languages));
        backToSettings();
        assertEquals("Deutsch", languageValue(settings));

        // Offline, the device language's bundled texts are used.
        shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the German-labelled device-language row switches back to en_GB,
        // the test device's language, and the titles return to English.
        languages = choose("Gerätesprache verwenden");
        assertEquals("en_GB", prefs().getSelectedLanguage());
        assertTrue(prefs().isUsingSystemDefaultLanguage());
        assertEquals("Language", title(languages));
        assertEquals("Settings", settingsMenuTitle());
        backToSettings();
        assertEquals("Use device language", languageValue(settings));
    }

    @Test
    public void aGuideInTheOldLanguageAsksForItsRedownload() throws Exception {
        // A downloaded en_GB guide exists here, so switching to German brings up the redownload
        // dialog. The first test had no guide and expected no dialog.
        putMyGuide("en_GB", "sedan-2021");
        openSettings();

        SimpleAlertDialog dialog = dialog(choose("Deutsch"));
        assertNotNull(dialog);
        assertEquals("Einige heruntergeladene Anleitungen sind in einer anderen Sprache. Laden Sie sie erneut herunter, um sie in der neuen Sprache zu lesen.",
                ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aRightToLeftLanguageLaysOutRightToLeft() {
        SettingsOperationsActivity settings = openSettings();
        // The language is set directly and the change event is posted by hand, bypassing the
        // chooser; the open screen must react to the event alone.
        prefs().setSelectedLanguage("ar_SA");
        SL.get(EventBusService.class).post(new LanguageChangedEvent(false));
        assertEquals(View.LAYOUT_DIRECTION_RTL, settings.findViewById(android.R.id.content).getLayoutDirection());
    }

    @Test
    public void autoUpdateSwitchStoresAndAnnouncesItsValue() {
        SettingsOperationsActivity settings = openSettings();
        SwitchCompat autoUpdate = settings.findViewById(R.id.switch_settings_auto_update);
        final List<Boolean> announced = new ArrayList<>();
        // The subscriber reads the stored cellular-update value when the event arrives, which
        // shows the value is saved before the event is posted.
        SL.get(EventBusService.class).register(new Object() {
            @Subscribe
            public void onChange(SettingAutoUpdateChangeEvent event) {
                announced.add(prefs().getShouldUpdateOverCellular());
            }
        });
        assertFalse(autoUpdate.isChecked());

        // One click on the row, not on the switch, turns it from off to on, stores true and posts
        // exactly one event.
        settings.findViewById(R.id.settings_auto_update).performClick();
        assertTrue(autoUpdate.isChecked());
        assertTrue(prefs().getShouldUpdateOverCellular());
        assertEquals(1, announced.size());
        assertTrue(announced.get(0));
    }

    @Test
    public void trackingSwitchedOnAsksAndDenyLeavesItOff() {
        SettingsOperationsActivity settings = openSettings();
        SwitchCompat tracking = settings.findViewById(R.id.switch_settings_track_user);
        View row = settings.findViewById(R.id.settings_track_user);
        assertTrue(tracking.isChecked());

        // Switching tracking off asks nothing: after 300 ms of looper time it is off and stored
        // off, and no dialog is shown.
        row.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(tracking.isChecked());
        assertFalse(prefs().isUserTrackingAllowed());
        assertNull(dialog(settings));

        // Switching it on stores true at once and shows a dialog. Its negative button turns
        // tracking off again and closes the dialog.
        row.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(prefs().isUserTrackingAllowed());
        DialogFragment dialog = dialog(settings);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(tracking.isChecked());
        assertFalse(prefs().isUserTrackingAllowed());
        assertNull(dialog(settings));
    }

    @Test
    public void notificationDialogStoresTheChosenType() {
        SettingsOperationsActivity settings = openSettings();
        settings.findViewById(R.id.settings_notifications).performClick();
        shadowOf(getMainLooper()).idle();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The notification dialog is a child of SettingsFragment, so it is found in that
        // fragment's child manager; it is a platform AlertDialog, not an AndroidX one.
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(NotificationSettingsDialog.TAG);
        // List item 1 is stored as notification type 1 and shown as "News only".
        shadowOf(((android.app.AlertDialog) dialog.getDialog()).getListView()).performItemClick(1);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, prefs().getNotificationType());
        assertEquals("News only", ((TextView) settings.findViewById(R.id.settings_notifications_value)).getText().toString());
    }

    @Test
    public void settingsSurviveARestart() throws Exception {
        SettingsOperationsActivity settings = openSettings();
        settings.findViewById(R.id.settings_auto_update).performClick();
        shadowOf(getMainLooper()).idle();
        settings.findViewById(R.id.settings_track_user).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        choose("Deutsch");

        ((ProjectApplication) RuntimeEnvironment.getApplication()).onCreate();
        settings = Robolectric.buildActivity(SettingsOperationsActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Einstellungen", title(settings));
        assertEquals("Deutsch", languageValue(settings));
        assertTrue(((SwitchCompat) settings.findViewById(R.id.switch_settings_auto_update)).isChecked());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.switch_settings_track_user)).isChecked());
    }
}
