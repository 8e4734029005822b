package com.ixtatia.guide;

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
     * Launches the app's SplashActivity, accepts the terms with its button and returns the intent of
     * the screen it opens.
     */
    static Intent acceptTerms() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.findViewById(R.id.button_accept).performClick());
        assertTrue("accept click ignored", SL.get(UserPreferences.class).didAcceptLicense());
        return awaitNextActivity(splash);
    }

    /** Splash loads its data in the background; waits up to a minute for the screen it opens. */
    static Intent awaitNextActivity(Activity activity) {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no screen opened");
    }

    static MyGuidesActivity startMyGuides() {
        Intent next = acceptTerms();
        assertEquals(MyGuidesActivity.class.getName(), next.getComponent().getClassName());
        MyGuidesActivity activity = Robolectric.buildActivity(MyGuidesActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void termsOfUseHoldTheAppUntilAccepted() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.findViewById(R.id.terms).isShown());
        assertEquals("Terms of use", text(splash, R.id.terms_title));
        assertEquals("Accept", text(splash, R.id.button_accept));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(SL.get(UserPreferences.class).didAcceptLicense());

        assertTrue(splash.findViewById(R.id.button_accept).performClick());
        Intent next = awaitNextActivity(splash);
        assertEquals(MyGuidesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SL.get(UserPreferences.class).didAcceptLicense());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void acceptedTermsOpenTheGivenScreenElseTheSelectedGuide() {
        acceptTerms();
        Context context = RuntimeEnvironment.getApplication();

        Intent news = NewsActivity.createIntent(context);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                SplashActivity.createIntent(context, news)).setup().get();
        assertFalse(splash.findViewById(R.id.terms).isShown());
        assertEquals(NewsActivity.class.getName(), awaitNextActivity(splash).getComponent().getClassName());

        SL.get(UserPreferences.class).setSelectedModel("en_GB", "sedan-2021", false);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = awaitNextActivity(splash);
        assertEquals(GuideHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void myGuidesWithoutGuidesShowsItsEmptyText() {
        MyGuidesActivity activity = startMyGuides();
        assertEquals("My Guides", activity.getSupportActionBar().getTitle().toString());
        RecyclerView guides = activity.findViewById(R.id.guides);
        assertTrue(guides.getAdapter() == null || guides.getAdapter().getItemCount() == 0);
        assertTrue(activity.findViewById(R.id.no_results).isShown());
        assertTrue(text(activity, R.id.no_results).startsWith("You have not added any guides yet."));

        assertTrue(activity.findViewById(R.id.button_add).performClick());
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        assertEquals(VehicleSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuTitlesAreLocalizedAndFollowTheLanguage() {
        MyGuidesActivity activity = startMyGuides();
        Menu menu = activity.getToolbar().getMenu();
        assertEquals("Share legal documents", menu.findItem(R.id.share_icon).getTitle().toString());
        assertEquals("News", menu.findItem(R.id.news).getTitle().toString());
        assertEquals("Imprint", menu.findItem(R.id.imprint).getTitle().toString());
        assertEquals("Settings", menu.findItem(R.id.settings).getTitle().toString());

        SL.get(UserPreferences.class).setSelectedLanguage("de_DE");
        SL.get(LanguageManager.class).loadLanguage("de_DE");
        SL.get(EventBusService.class).post(new LanguageChangedEvent(false));
        assertEquals("Neuigkeiten", menu.findItem(R.id.news).getTitle().toString());
        assertEquals("Einstellungen", menu.findItem(R.id.settings).getTitle().toString());
        assertEquals("Meine Anleitungen", activity.getSupportActionBar().getTitle().toString());
    }
}
