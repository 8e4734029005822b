package com.ixtatia.guide.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.ixtatia.guide.R;
import com.ixtatia.guide.data.model.local.VehicleCategory;
import com.ixtatia.guide.util.SL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * The start-up data update of the splash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogLoaderTest {

    @Test
    public void withoutServerTheBundledCatalogIsUsed() throws Exception {
        // offline: nothing is fetched
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        load(false);
        assertEquals("Cars", categories().get(0).title);
        assertEquals("Vans", categories().get(1).title);
        assertFalse(apiFile("language/en_GB/catalog.json").exists());
        assertTrue(apiFile("img/vehicles/van.png").isFile());
        assertEquals(0, SL.get(UserPreferences.class).getFailedUpdatesCount());

        // online, but the server does not answer: the update counts as failed and is due again
        shadowOf(connectivity).setActiveNetworkInfo(network);
        load(false);
        assertEquals(2, categories().size());
        assertEquals(1, SL.get(UserPreferences.class).getFailedUpdatesCount());
        assertTrue(SL.get(UserPreferences.class).needsFreshUpdate());
    }

    @Test
    public void onlineUpdateFetchesFreshCopiesUnlessUnmodified() throws Exception {
        Class.forName("ContentServer").getMethod("start", int.class)
                .invoke(null, Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
        try {
            load(false);
            File catalog = apiFile("language/en_GB/catalog.json");
            assertTrue(catalog.isFile());
            assertTrue(apiFile("language/en_GB/ui.json").isFile());
            assertTrue(apiFile("languages.json").isFile());
            assertEquals(2, categories().size());
            assertFalse(SL.get(UserPreferences.class).needsFreshUpdate());

            // a copy newer than the server's is kept (304)
            long newer = System.currentTimeMillis() + 60000;
            assertTrue(catalog.setLastModified(newer));
            load(true);
            assertEquals(newer / 1000, catalog.lastModified() / 1000);
            assertEquals(2, categories().size());
        } finally {
            Class.forName("ContentServer").getMethod("stop").invoke(null);
        }
    }

    private static List<VehicleCategory> categories() {
        return SL.get(DataAccessProvider.class).getDatabase().query(VehicleCategory.class)
                .withSelection("languageCode = ?", "en_GB").orderBy("position").list();
    }

    private static File apiFile(String path) {
        return SL.get(Assets.class).getApiStorage().getPath(path);
    }

    private static void load(boolean forceUpdate) throws InterruptedException {
        final boolean[] finished = new boolean[1];
        CatalogLoader.load(forceUpdate, () -> finished[0] = true);
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(finished[0]);
    }
}
