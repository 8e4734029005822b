/*
 * Exercises the first screens. SplashActivity holds the app on its terms view until Accept is
 * pressed, then forwards to a screen chosen from its target intent or the stored selected guide.
 * TestSupport helpers accept the terms and build whichever activity the returned intent names. The
 * tests then inspect My Guides: its empty state, its add button, and menu and title texts that
 * follow a language change. Preferences, language data and the event bus are reached through
 * SL.get, so state set in one step is what the app reads in the next.
 */
package com.ixtatia.guide;

import static com.ixtatia.guide.TestSupport.acceptTerms;
import static com.ixtatia.guide.TestSupport.next;
import static com.ixtatia.guide.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtatia.guide.activity.GuideHomeActivity;
import com.ixtatia.guide.activity.MyGuidesActivity;
import com.ixtatia.guide.activity.NewsActivity;
import com.ixtatia.guide.activity.SplashActivity;
import com.ixtatia.guide.activity.VehicleSelectActivity;
import com.ixtatia.guide.data.EventBusService;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.event.LanguageChangedEvent;
import com.ixtatia.guide.util.SL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the terms-of-use gate of SplashActivity, then My Guides.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Accepts the terms from a fresh state with no selected guide, checks that this lands on My
     * Guides, and builds that screen from the returned intent.
     */
    private static MyGuidesActivity startMyGuides() throws Exception {
        Intent next = acceptTerms();
        assertEquals(MyGuidesActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    /**
     * Reads a TextView's text as a plain String so it compares with assertEquals.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void termsOfUseHoldTheAppUntilAccepted() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.findViewById(R.id.terms).isShown());
        assertEquals("Terms of use", text(splash, R.id.terms_title));
        assertEquals("Accept", text(splash, R.id.button_accept));
        // Sleeps briefly and drains the main looper so any delayed forward would already have been
        // queued. None may be, since the terms are still pending and the license flag is still
        // false.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(SL.get(UserPreferences.class).didAcceptLicense());

        // One accept click stores the acceptance, queues My Guides and finishes the splash; the
        // assertions below check all three.
        assertTrue(splash.findViewById(R.id.button_accept).performClick());
        Intent next = next(splash);
        assertEquals(MyGuidesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SL.get(UserPreferences.class).didAcceptLicense());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void acceptedTermsOpenTheGivenScreenElseTheSelectedGuide() throws Exception {
        acceptTerms();
        Context context = RuntimeEnvironment.getApplication();

        Intent news = NewsActivity.createIntent(context);
        // With the terms already accepted, a splash built with a target intent keeps its terms
        // view hidden and forwards straight to that target, here News.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                SplashActivity.createIntent(context, news)).setup().get();
        assertFalse(splash.findViewById(R.id.terms).isShown());
        assertEquals(NewsActivity.class.getName(), next(splash).getComponent().getClassName());

        // With a stored selected model and no target given, the splash opens that guide's home
        // instead of My Guides.
        SL.get(UserPreferences.class).setSelectedModel("en_GB", "sedan-2021", false);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = next(splash);
        assertEquals(GuideHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void myGuidesWithoutGuidesShowsItsEmptyText() throws Exception {
        MyGuidesActivity activity = startMyGuides();
        assertEquals("My Guides", activity.getSupportActionBar().getTitle().toString());
        RecyclerView guides = activity.findViewById(R.id.guides);
        // Either no adapter yet or an adapter with zero items counts as an empty list.
        assertTrue(guides.getAdapter() == null || guides.getAdapter().getItemCount() == 0);
        assertTrue(activity.findViewById(R.id.no_results).isShown());
        assertTrue(text(activity, R.id.no_results).startsWith("You have not added any guides yet."));

        // The add button must lead to vehicle selection; the intent is read from the shadow after
        // idling.
        assertTrue(activity.findViewById(R.id.button_add).performClick());
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        assertEquals(VehicleSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuTitlesAreLocalizedAndFollowTheLanguage() throws Exception {
        MyGuidesActivity activity = startMyGuides();
        Menu menu = activity.getToolbar().getMenu();
        assertEquals("Share legal documents", menu.findItem(R.id.share_icon).getTitle().toString());
        assertEquals("News", menu.findItem(R.id.news).getTitle().toString());
        assertEquals("Imprint", menu.findItem(R.id.imprint).getTitle().toString());
        assertEquals("Settings", menu.findItem(R.id.settings).getTitle().toString());

        // Stores the new language, loads its texts and posts the change event. The already built
        // screen must then show German menu and action bar titles without being rebuilt.
        SL.get(UserPreferences.class).setSelectedLanguage("de_DE");
        SL.get(LanguageManager.class).loadLanguage("de_DE");
        SL.get(EventBusService.class).post(new LanguageChangedEvent(false));
        assertEquals("Neuigkeiten", menu.findItem(R.id.news).getTitle().toString());
        assertEquals("Einstellungen", menu.findItem(R.id.settings).getTitle().toString());
        assertEquals("Meine Anleitungen", activity.getSupportActionBar().getTitle().toString());
    }
}
