/*
 * Sets up process-wide state: a static application context for code that has no Context of its
 * own, and one instance of each service, registered in SL under its own class so the rest of the
 * app reaches it through SL.get.
 */
package com.ixtatia.guide;

import android.app.Application;
import android.content.Context;

import com.ixtatia.guide.data.AssetDownloader;
import com.ixtatia.guide.data.Assets;
import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.EventBusService;
import com.ixtatia.guide.data.ImageService;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.URLTranslator;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.api.GsonService;
import com.ixtatia.guide.tracking.TrackingManager;
import com.ixtatia.guide.util.SL;

/**
 * Creates and registers the app's services, then loads the UI texts of the selected language.
 */
public class ProjectApplication extends Application {

    /**
     * Null until onCreate has run, so getAppContext must not be used before the Application is
     * created.
     */
    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();

        // services (one line each)
        SL.register(UserPreferences.class, new UserPreferences(this));
        SL.register(EventBusService.class, new EventBusService());
        SL.register(GsonService.class, new GsonService());
        SL.register(Assets.class, new Assets(this));
        SL.register(LanguageManager.class, new LanguageManager());
        SL.register(ConnectionManager.class, new ConnectionManager(this));
        SL.register(DataAccessProvider.class, new DataAccessProvider(this));
        SL.register(URLTranslator.class, new URLTranslator(this));
        SL.register(ImageService.class, new ImageService(this));
        SL.register(TrackingManager.class, new TrackingManager());
        SL.register(AssetDownloader.class, new AssetDownloader());

        // Runs after every registration above, because it reads both LanguageManager and
        // UserPreferences back through SL.get.
        SL.get(LanguageManager.class).loadLanguage(SL.get(UserPreferences.class).getSelectedLanguage());
    }
}
