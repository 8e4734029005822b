/*
 * Runs the splash screen's start-up data update through loadCatalog, then reads back the
 * categories written to the database and the files kept in API storage. The first test runs
 * offline and then online with no server, to show that bundled data is used and that a failed
 * update is counted. The second runs the local content server to check fresh downloads and that a
 * newer local copy is kept. categories() and apiFile() do the reading back.
 */
package com.ixtatia.guide.data;

import static com.ixtatia.guide.TestSupport.loadCatalog;
import static com.ixtatia.guide.TestSupport.startContentServer;
import static com.ixtatia.guide.TestSupport.stopContentServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
        // The active network is saved before being cleared, so the second half can restore it.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        loadCatalog(false);
        // Offline, the categories come from bundled data in position order, Cars then Vans. No
        // catalog.json is written, but the bundled van image is.
        assertEquals("Cars", categories().get(0).title);
        assertEquals("Vans", categories().get(1).title);
        assertFalse(apiFile("language/en_GB/catalog.json").exists());
        assertTrue(apiFile("img/vehicles/van.png").isFile());
        // Being offline does not count as a failed update.
        assertEquals(0, SL.get(UserPreferences.class).getFailedUpdatesCount());

        // online, but the server does not answer: the update counts as failed and is due again
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Online with no server started, the request fails: the two bundled categories stay, the
        // failed count goes from 0 to 1, and a fresh update is still due.
        loadCatalog(false);
        assertEquals(2, categories().size());
        assertEquals(1, SL.get(UserPreferences.class).getFailedUpdatesCount());
        assertTrue(SL.get(UserPreferences.class).needsFreshUpdate());
    }

    @Test
    public void onlineUpdateFetchesFreshCopiesUnlessUnmodified() throws Exception {
        startContentServer();
        try {
            loadCatalog(false);
            File catalog = apiFile("language/en_GB/catalog.json");
            assertTrue(catalog.isFile());
            assertTrue(apiFile("language/en_GB/ui.json").isFile());
            assertTrue(apiFile("languages.json").isFile());
            assertEquals(2, categories().size());
            assertFalse(SL.get(UserPreferences.class).needsFreshUpdate());

            // a copy newer than the server's is kept (304)
            long newer = System.currentTimeMillis() + 60000;
            // The copy is dated 60 s ahead, so the server is expected to answer 304 and the file
            // must keep that time.
            assertTrue(catalog.setLastModified(newer));
            loadCatalog(true);
            // Compared in whole seconds, because a file system may store modification times with
            // less than millisecond precision.
            assertEquals(newer / 1000, catalog.lastModified() / 1000);
            assertEquals(2, categories().size());
        } finally {
            stopContentServer();
        }
    }

    /**
     * Only en_GB categories, in their stored position order.
     */
    private static List<VehicleCategory> categories() {
        return SL.get(DataAccessProvider.class).getDatabase().query(VehicleCategory.class)
                .withSelection("languageCode = ?", "en_GB").orderBy("position").list();
    }

    private static File apiFile(String path) {
        return SL.get(Assets.class).getApiStorage().getPath(path);
    }
}
