/*
 * A load reads the language on the calling thread, then in the background runs update when one is
 * due and always runs importCatalog, and back on the main thread loads the UI texts before the
 * callback. The update step records its start and end in UserPreferences and, on failure,
 * schedules a new load on the main looper. The import compares the catalog file's modification
 * time with a timestamp stored per language to decide whether to rebuild the five catalog tables.
 */
package com.ixtatia.guide.data;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixtatia.guide.ConnectionManager;
import com.ixtatia.guide.Const;
import com.ixtatia.guide.data.model.local.BuildYear;
import com.ixtatia.guide.data.model.local.Optional;
import com.ixtatia.guide.data.model.local.Vehicle;
import com.ixtatia.guide.data.model.local.VehicleCategory;
import com.ixtatia.guide.data.model.local.VehicleVariant;
import com.ixtatia.guide.util.FileUtil;
import com.ixtatia.guide.util.SL;

import nl.qbusict.cupboard.DatabaseCompartment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the start-up data. When online and an update is due, fresh copies of languages.json and
 * the selected language's ui.json and catalog.json are fetched into the API storage (a failed
 * update is retried after the backoff time); then the catalog (the API storage copy, else the
 * bundled one) is stored in the database when it is not there yet.
 */
public class CatalogLoader {
    private static final String TAG = "CatalogLoader";

    /**
     * Loads in the background, then loads the UI texts and runs onFinished on the main thread.
     *
     * @param forceUpdate Fetches the files even when no update is due (e.g. for a new language).
     */
    public static void load(final boolean forceUpdate, final Runnable onFinished) {
        // Read before the task starts, so the whole load, including the language loaded at the
        // end, uses one language.
        final String languageCode = SL.get(UserPreferences.class).getSelectedLanguage();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                boolean online = SL.get(ConnectionManager.class).isOnline();
                if (online && (forceUpdate || SL.get(UserPreferences.class).needsFreshUpdate())) {
                    update(languageCode);
                }
                // Runs even offline or after a failed update, so the bundled or earlier stored
                // catalog is still imported.
                importCatalog(languageCode, online);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                SL.get(LanguageManager.class).loadLanguage(languageCode);
                onFinished.run();
            }
        }.execute();
    }

    /**
     * Fetches the start-up files of the language; on failure retries after the backoff time.
     */
    private static void update(final String languageCode) {
        UserPreferences preferences = SL.get(UserPreferences.class);
        URLTranslator urls = SL.get(URLTranslator.class);
        Assets assets = SL.get(Assets.class);
        preferences.markUpdateStarted();
        try {
            // Fetched in this order; the first failure skips the rest, and files fetched before it
            // stay in the API storage.
            assets.fetchApiFile(urls.languages(), "languages.json");
            assets.fetchApiFile(urls.uiLocalization(languageCode), "language/" + languageCode + "/ui.json");
            assets.fetchApiFile(urls.catalog(languageCode), catalogPath(languageCode));
            preferences.markUpdateFinished();
        } catch (IOException e) {
            Log.w(TAG, "Update failed", e);
            preferences.invalidateUpdate();
            // Posted on the main looper so the retried load starts its AsyncTask from the main
            // thread; it passes no forceUpdate and an empty callback, so it fetches only when
            // preferences report an update due and notifies no caller.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    load(false, new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }, preferences.getUpdateBackoffTime());
        }
    }

    private static String catalogPath(String languageCode) {
        return "language/" + languageCode + "/catalog.json";
    }

    /**
     * Stores the catalog in the database unless the stored one came from the same file, and makes
     * sure its vehicle icons are in the API storage.
     */
    private static void importCatalog(String languageCode, boolean online) {
        UserPreferences preferences = SL.get(UserPreferences.class);
        Assets assets = SL.get(Assets.class);
        DatabaseCompartment db = SL.get(DataAccessProvider.class).getDatabase();
        File file = assets.getApiStorage().getPath(catalogPath(languageCode));
        String key = UserPreferences.versionTimestampNameOfCatalog(languageCode);
        // The clone keeps the shared format from being used by two threads at once; without a
        // stored file the fixed beginning-of-time value is compared instead.
        String timestamp = file.isFile()
                ? ((SimpleDateFormat) Const.TIMESTAMP_FORMAT_ISO_8601.clone()).format(new Date(file.lastModified()))
                : Const.BEGINNING_OF_TIME_ISO_8601;
        // Skipped only when the file is unchanged and the language has at least one category row,
        // so an emptied database is refilled even with a matching timestamp.
        if (timestamp.equals(preferences.getVersionTimestamp(key))
                && db.query(VehicleCategory.class).withSelection("languageCode = ?", languageCode).get() != null) {
            return;
        }

        Catalog catalog = assets.readApiFile(catalogPath(languageCode), Catalog.class);
        // An unreadable catalog leaves the tables and stored timestamp as they are, so the next
        // load tries again.
        if (catalog == null) {
            return;
        }

        List<Object> rows = new ArrayList<>();
        Set<String> buildYearCodes = new HashSet<>();
        for (Category categoryItem : catalog.categories) {
            VehicleCategory category = new VehicleCategory();
            category.code = categoryItem.code;
            category.title = categoryItem.title;
            category.languageCode = languageCode;
            // Positions come from one counter across all rows in catalog order: a first category
            // gets 0, its first vehicle 1, that vehicle's first variant 2; a new build year takes
            // index 3 without a position, so the variant's first optional gets 4.
            category.position = rows.size();
            rows.add(category);
            for (CatalogVehicle vehicleItem : categoryItem.vehicles) {
                Vehicle vehicle = new Vehicle();
                vehicle.code = vehicleItem.code;
                vehicle.title = vehicleItem.title;
                vehicle.icon = vehicleItem.icon;
                vehicle.categoryCode = category.code;
                vehicle.languageCode = languageCode;
                vehicle.position = rows.size();
                rows.add(vehicle);
                // Icons are fetched while the rows are built, before any table is touched.
                storeIcon(vehicle.icon, online);
                for (Variant variantItem : vehicleItem.variants) {
                    VehicleVariant variant = new VehicleVariant();
                    variant.code = variantItem.code;
                    variant.title = variantItem.title;
                    variant.vehicleCode = vehicle.code;
                    variant.buildYearCode = variantItem.buildYear.code;
                    variant.languageCode = languageCode;
                    variant.position = rows.size();
                    rows.add(variant);
                    // A build year is added only the first time its code appears in this catalog;
                    // later variants refer to it by code.
                    if (buildYearCodes.add(variantItem.buildYear.code)) {
                        variantItem.buildYear.languageCode = languageCode;
                        rows.add(variantItem.buildYear);
                    }
                    // The parsed Optional objects are stored as they are, after being given their
                    // language, vehicle, variant and build year codes.
                    for (Optional optional : variantItem.optionals) {
                        optional.languageCode = languageCode;
                        optional.vehicleCode = vehicle.code;
                        optional.variantCode = variant.code;
                        optional.buildYearCode = variant.buildYearCode;
                        optional.position = rows.size();
                        rows.add(optional);
                    }
                }
            }
        }

        // The language's old rows are deleted from all five tables before the new ones are put, so
        // codes dropped from the catalog disappear.
        for (Class<?> table : new Class<?>[]{VehicleCategory.class, Vehicle.class, VehicleVariant.class, BuildYear.class, Optional.class}) {
            db.delete(table, "languageCode = ?", languageCode);
        }
        db.put(rows);
        // Saved last, so an import that stops earlier is repeated on the next load.
        preferences.setVersionTimestamp(key, timestamp);
    }

    /**
     * Fetches the icon when online, else (or when that fails) copies the bundled one when the API
     * storage has none.
     */
    private static void storeIcon(String icon, boolean online) {
        try {
            if (online) {
                // Stored at the storage path named by the icon value itself.
                SL.get(Assets.class).fetchApiFile(SL.get(URLTranslator.class).catalogImage(icon), icon);
                return;
            }
        } catch (IOException e) {
            Log.w(TAG, "Cannot fetch icon " + icon, e);
        }
        File file = SL.get(Assets.class).getApiStorage().getPath(icon);
        if (!file.isFile()) {
            // The storage copy was just found missing, so openApiFile reaches the bundled asset
            // here.
            try (InputStream in = SL.get(Assets.class).openApiFile(icon)) {
                FileUtil.copy(in, file);
            } catch (IOException e) {
                Log.w(TAG, "Cannot store icon " + icon, e);
            }
        }
    }

    /** catalog.json */
    private static class Catalog {
        /**
         * Gson fills these classes from catalog.json; a key absent from the JSON leaves the empty
         * list, so the loops above see no items.
         */
        List<Category> categories = new ArrayList<>();
    }

    private static class Category {
        String code;
        String title;
        List<CatalogVehicle> vehicles = new ArrayList<>();
    }

    private static class CatalogVehicle {
        String code;
        String title;
        String icon;
        List<Variant> variants = new ArrayList<>();
    }

    private static class Variant {
        String code;
        String title;
        BuildYear buildYear;
        List<Optional> optionals = new ArrayList<>();
    }
}
