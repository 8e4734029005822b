/*
 * Opens the app's SQLite database through a helper and hands out cupboard compartments on it. The
 * static block registers the ten entity classes when the class is first loaded, so the
 * registrations come before onCreate builds their tables and before getDatabase hands out any
 * compartment.
 */
package com.ixtatia.guide.data;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtatia.guide.util.SL;

import nl.qbusict.cupboard.DatabaseCompartment;

/**
 * The local database: cupboard over SQLite. Each entity is registered once below.
 */
public class DataAccessProvider implements SL.IService {

    private static final String DATABASE_NAME = "guide.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open of an existing database,
     * which is how a newly registered entity gets its table on an installed app.
     */
    private static final int DATABASE_VERSION = 1;

    static {
        // entities (one line each)
        cupboard().register(com.ixtatia.guide.data.model.local.VehicleCategory.class);
        cupboard().register(com.ixtatia.guide.data.model.local.Vehicle.class);
        cupboard().register(com.ixtatia.guide.data.model.local.VehicleVariant.class);
        cupboard().register(com.ixtatia.guide.data.model.local.BuildYear.class);
        cupboard().register(com.ixtatia.guide.data.model.local.Optional.class);
        cupboard().register(com.ixtatia.guide.data.model.local.MyGuide.class);
        cupboard().register(com.ixtatia.guide.data.model.local.search.SearchHistory.class);
        cupboard().register(com.ixtatia.guide.data.model.local.search.SearchIndexRecord.class);
        cupboard().register(com.ixtatia.guide.data.model.local.Bookmark.class);
        cupboard().register(com.ixtatia.guide.data.model.local.NewsItem.class);
    }

    private final SQLiteOpenHelper mHelper;

    public DataAccessProvider(Context context) {
        mHelper = new DatabaseHelper(context);
    }

    public DatabaseCompartment getDatabase() {
        // getWritableDatabase opens or creates the file on disk, so this call belongs off the main
        // thread, as in SimpleDataRequest.
        return cupboard().withDatabase(mHelper.getWritableDatabase());
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            cupboard().withDatabase(db).createTables();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Adds the tables and columns of new entities; existing rows stay.
            cupboard().withDatabase(db).upgradeTables();
        }
    }
}
