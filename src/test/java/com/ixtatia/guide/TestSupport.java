package com.ixtatia.guide;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixtatia.guide.activity.SplashActivity;
import com.ixtatia.guide.data.CatalogLoader;
import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.local.MyGuide;
import com.ixtatia.guide.util.SL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The steps the tests share: the content server, waiting for background work, and going from
 * screen to screen as the app does.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the content server (stubs/server/src, the default package: reached by name) on base_url's port. */
    public static void startContentServer() throws Exception {
        Class.forName("ContentServer").getMethod("start", int.class)
                .invoke(null, Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
    }

    public static void stopContentServer() throws Exception {
        Class.forName("ContentServer").getMethod("stop").invoke(null);
    }

    /** Runs the main looper, background work included, until the condition holds (a minute at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1200; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the screen that the activity starts next. */
    public static Intent next(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen that the intent names and runs what it posts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        T activity = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Launches SplashActivity, accepts the terms with its button and returns the screen it opens. */
    public static Intent acceptTerms() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.findViewById(R.id.button_accept).performClick());
        assertTrue("accept click ignored", SL.get(UserPreferences.class).didAcceptLicense());
        return next(splash);
    }

    /** Stores a My Guides entry for the guide, as a finished download does. */
    public static void putMyGuide(String languageCode, String guideCode) {
        MyGuide guide = new MyGuide();
        guide.guideLanguageCode = languageCode;
        guide.guideCode = guideCode;
        SL.get(DataAccessProvider.class).getDatabase().put(guide);
    }

    /** Loads the catalog as the start does and waits until it is done. */
    public static void loadCatalog(boolean forceUpdate) throws Exception {
        final boolean[] loaded = new boolean[1];
        CatalogLoader.load(forceUpdate, () -> loaded[0] = true);
        waitFor(() -> loaded[0]);
    }
}
