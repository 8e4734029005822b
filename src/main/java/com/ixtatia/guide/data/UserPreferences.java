/*
 * Keeps the app's persistent user and update state in one private SharedPreferences file: chosen
 * languages, the selected guide and its online mode, consent and license flags, first-run markers,
 * a session cookie and per-resource version timestamps. Each setter opens its own editor and calls
 * apply, which updates memory at once and writes to disk in the background. Update scheduling
 * forms a cycle: markUpdateStarted stamps the time that needsFreshUpdate checks, invalidateUpdate
 * clears that stamp and bumps a failure count, markUpdateFinished resets the count, and
 * getUpdateBackoffTime turns the count into a delay.
 */
package com.ixtatia.guide.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.ixtatia.guide.Const;
import com.ixtatia.guide.ProjectApplication;
import com.ixtatia.guide.util.FlavorConfig;
import com.ixtatia.guide.util.SL;

public class UserPreferences implements SL.IService {

    /**
     * Key names in the stored file; renaming one leaves values stored under the old name unread,
     * so existing installs would see defaults.
     */
    private static final String PREF_LANGUAGE = "language";
    private static final String PREF_LANGUAGE_CHANGED = "languageChanged";
    private static final String PREF_ACCEPTED_OMNITURE = "accepted_omniture";
    private static final String PREF_NOTIFICATION_UPDATE_TYPE = "notification_updates";
    private static final String USER_PREFERENCES = "userPreferences";
    private static final String PREF_GUIDE_LANGAUGE_CODE = "guideLanguageCode";
    private static final String PREF_GUIDE_CODE = "guideCode";
    private static final String PREF_GUIDE_ONLINE = "guideOnline";
    private static final String PREF_DB_VERSION = "dbVersion";
    private SharedPreferences mUserPreferences;
    private static final String PREF_ALLOW_USER_TRACKING = "userTracking";
    private static final String PREF_GUIDE_AUTO_UPDATE_OVER_CELLULAR = "guideAutoUpdate";
    private static final String PREF_FAILED_UPDATES_COUNT = "failedUpdatesCount";
    private static final String PREF_LAST_UPDATE_TIME = "lastUpdateTime";
    private static final String PREF_SESSION = "session";
    private static final String PREF_GUIDE_REFRESH_REQUIRED = "guideRefresh";
    private static final String PREF_LICENSE_ACCEPTED = "licenseAccepted";
    private static final String PREF_LICENSE_ACCEPTED_VERSION = "licenseAcceptedVersion";
    private static final String PREF_FIRST_START = "firstStart";
    private static final String PREF_UPDATE_ASSETS_WHEN_INITIALIZED = "updateAssetsWhenInitialized";
    private static final String PREF_ASSETS_INITIALIZED = "assetsInitialized";
    private static final String PREF_FIRST_DOCUMENTS_UPDATE = "firstDocumentsUpdate";
    private static final String PREF_FIRST_ASSETS_UPDATE = "firstAssetsUpdate";
    private static final String PREF_DEFAULT_LANGUAGE = "defaultLanguage";
    private static final String PREF_FOCUS_MESSAGE_DIALOG = "focusDialogmessage";
    private static final String PREF_MBUX_LOW_MID_DIALOG = "mbux_low_mid_message";
    private static final String PREF_ACCEPTED_LEGAL_UPDATE_DIALOG = "acceptedLegalUpdateDialog";
    private static final String PREF_IS_USING_SYSTEM_DEFAULT_LANGUAGE = "isUsingSystemDefaultLanguage";

    /**
     * Builds keys for getVersionTimestamp and setVersionTimestamp, which share the file with the
     * fixed keys; the prefix per kind keeps, say, catalog.de and document.de apart.
     */
    public static String versionTimestampNameOfCatalog(String catalogId) {
        return "catalog." + catalogId;
    }

    public static String versionTimestampNameOfDocuments(String languageCode) {
        return "document." + languageCode;
    }

    public static String versionTimestampNameOfLanguage(String languageCode) {
        return "language." + languageCode;
    }

    public static String versionTimestampNameOfAsset(String assetCode) {
        return "asset." + assetCode;
    }

    public UserPreferences(Context context) {
        mUserPreferences = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Removes every key, including version timestamps, license acceptance and the cookie, so
     * afterwards every getter returns its default.
     */
    public void clear() {
        mUserPreferences.edit().clear().apply();
    }

    /**
     * Tests only whether the key is present; getSelectedLanguage still returns en_GB when this is
     * false.
     */
    public boolean hasSelectedLanguage() {
        return mUserPreferences.contains(PREF_LANGUAGE);
    }

    public boolean isUsingSystemDefaultLanguage() {
        return mUserPreferences.getBoolean(PREF_IS_USING_SYSTEM_DEFAULT_LANGUAGE, true);
    }

    public void setIsUsingSystemDefaultLanguage(boolean isUsingSystemDefaultLanguage) {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putBoolean(PREF_IS_USING_SYSTEM_DEFAULT_LANGUAGE, isUsingSystemDefaultLanguage);
        edit.apply();
    }

    public String getSelectedLanguage() {
        return mUserPreferences.getString(PREF_LANGUAGE, "en_GB");
    }

    public void setSelectedLanguage(String language) {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putString(PREF_LANGUAGE, language);
        edit.apply();
    }

    public void setDefaultLanguage(String language) {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putString(PREF_DEFAULT_LANGUAGE, language);
        edit.apply();
    }

    public String getDefaultLanguage() {
        return mUserPreferences.getString(PREF_DEFAULT_LANGUAGE, "en_GB");
    }

    public void setNotificationType(int type){
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putInt(PREF_NOTIFICATION_UPDATE_TYPE, type);
        edit.apply();
    }
    /**
     * Acceptance is recorded by the key's presence, not its value, and only clear removes it
     * again.
     */
    public boolean hasAcceptedOmniture() {
        return mUserPreferences.contains(PREF_ACCEPTED_OMNITURE);
    }

    public void acceptOmniture() {
        mUserPreferences.edit().putBoolean(PREF_ACCEPTED_OMNITURE, true).apply();
    }

    public boolean hasAcceptedLegalUpdate() {
        return mUserPreferences.contains(PREF_ACCEPTED_LEGAL_UPDATE_DIALOG);
    }

    public void acceptLegalUpdate() {
        mUserPreferences.edit().putBoolean(PREF_ACCEPTED_LEGAL_UPDATE_DIALOG, true).apply();
    }

    public boolean hasNotificationTypeSet() {
        return mUserPreferences.contains(PREF_NOTIFICATION_UPDATE_TYPE);
    }

    /**
     * Falls back to FlavorConfig.DEFAULT_PUSH; hasNotificationTypeSet tells that default apart
     * from a stored choice.
     */
    public int getNotificationType() {
        return mUserPreferences.getInt(PREF_NOTIFICATION_UPDATE_TYPE, FlavorConfig.DEFAULT_PUSH);
    }

    public void setUserTrackingAllowed(boolean trackingAllowed) {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putBoolean(PREF_ALLOW_USER_TRACKING, trackingAllowed);
        edit.apply();
    }

    public boolean isUserTrackingAllowed() {
        return mUserPreferences.getBoolean(PREF_ALLOW_USER_TRACKING, true);
    }

    /**
     * The three guide values are written in one editor, so they are applied together.
     */
    public void setSelectedModel(String languageCode, String guideCode, boolean online) {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putString(PREF_GUIDE_LANGAUGE_CODE, languageCode);
        edit.putString(PREF_GUIDE_CODE, guideCode);
        edit.putBoolean(PREF_GUIDE_ONLINE, online);
        edit.apply();
    }

    public void resetSelectedModel() {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.remove(PREF_GUIDE_LANGAUGE_CODE);
        edit.remove(PREF_GUIDE_CODE);
        edit.remove(PREF_GUIDE_ONLINE);
        edit.apply();
    }

    /**
     * Only the guide code key is checked; setSelectedModel and resetSelectedModel write or remove
     * all three keys together, so they stay in step.
     */
    public boolean hasSelectedGuide() {
        return mUserPreferences.contains(PREF_GUIDE_CODE);
    }

    public String getSelectedGuideLanguageCode() {
        return mUserPreferences.getString(PREF_GUIDE_LANGAUGE_CODE, "");
    }

    public String getSelectedGuideCode() {
        return mUserPreferences.getString(PREF_GUIDE_CODE, "");
    }

    public boolean getSelectedGuideOnline() {
        return mUserPreferences.getBoolean(PREF_GUIDE_ONLINE, false);
    }

    /**
     * Acceptance is tied to the app's versionName: once an update changes it, this returns false
     * until setAcceptedLicense stores the new one.
     */
    public boolean didAcceptLicense() {
        return getApplicationVersion().equals(getAcceptedLicenseVersion());
    }

    public void setAcceptedLicense() {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putString(PREF_LICENSE_ACCEPTED_VERSION, getApplicationVersion());
        edit.apply();
    }

    private String getAcceptedLicenseVersion() {
        return mUserPreferences.getString(PREF_LICENSE_ACCEPTED_VERSION, "");
    }

    /**
     * Keys with no stored value read as the Const.BEGINNING_OF_TIME_ISO_8601 string.
     */
    public String getVersionTimestamp(String key) {
        return mUserPreferences.getString(key, Const.BEGINNING_OF_TIME_ISO_8601);
    }

    /**
     * True when more than 1,800,000 ms (30 min) have passed since the stored start; with no stamp,
     * or after invalidateUpdate, the time falls back to Const.BEGINNING_OF_TIME. A stamp 10 min
     * old gives 600,000 ms and false.
     */
    public boolean needsFreshUpdate() {
        long lastUpdate = mUserPreferences.getLong(PREF_LAST_UPDATE_TIME, Const.BEGINNING_OF_TIME.getTime());
        return System.currentTimeMillis() - lastUpdate > 1800000L;
    }

    public int getUpdateBackoffTime() {
         /* Backoff base 3, capped at 30 min:
            0 failures -> 1000 ms (1 s)
            3 failures -> 27,000 ms (27 s)
            6 failures -> 729,000 ms (12 min)*/
        int backoffDelay = (int) (1000 * Math.pow(3, getFailedUpdatesCount()));
        // Past the cap, Math.min holds the result: 7 failures give 2,187,000 ms, returned as
        // 1,800,000; very large counts make the double-to-int cast saturate at Integer.MAX_VALUE,
        // which is still capped.
        return Math.min(backoffDelay, 1800000);
    }

    /**
     * Stamps the start, not the end, so needsFreshUpdate stays false for 30 min after a start even
     * if that update never finishes, unless invalidateUpdate runs.
     */
    public void markUpdateStarted() {
        long time = System.currentTimeMillis();
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putLong(PREF_LAST_UPDATE_TIME, time);
        edit.apply();
    }

    /**
     * Resets only the failure count; the time stamp from markUpdateStarted is kept.
     */
    public void markUpdateFinished() {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putInt(PREF_FAILED_UPDATES_COUNT, 0);
        edit.apply();
    }

    /**
     * Clearing the stamp makes the next needsFreshUpdate true, and the higher count lengthens the
     * next backoff, e.g. from 3,000 ms after one failure to 9,000 ms after two.
     */
    public void invalidateUpdate() {
        int failedUpdatesCount = getFailedUpdatesCount();
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putLong(PREF_LAST_UPDATE_TIME, Const.BEGINNING_OF_TIME.getTime());
        edit.putInt(PREF_FAILED_UPDATES_COUNT, failedUpdatesCount + 1);
        edit.apply();
    }

    public int getFailedUpdatesCount() {
        return mUserPreferences.getInt(PREF_FAILED_UPDATES_COUNT, 0);
    }

    public void setVersionTimestamp(String key, String ts) {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putString(key, ts);
        edit.apply();
    }

    public void setGuideAutoUpdateOverCellular(boolean val) {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putBoolean(PREF_GUIDE_AUTO_UPDATE_OVER_CELLULAR, val);
        edit.apply();
    }

    public boolean getShouldUpdateOverCellular() {
        return mUserPreferences.getBoolean(PREF_GUIDE_AUTO_UPDATE_OVER_CELLULAR, false);
    }

    /**
     * True until setNotFirstStartOfApplication stores false; clear makes it true again.
     */
    public boolean isFirstStartOfApplication() {
        return mUserPreferences.getBoolean(PREF_FIRST_START, true);
    }

    public void setNotFirstStartOfApplication() {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putBoolean(PREF_FIRST_START, false);
        edit.apply();
    }

    public boolean areAssetsInitialized() {
        return mUserPreferences.getBoolean(PREF_ASSETS_INITIALIZED, false);
    }

    public void setAssetsInitialized() {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putBoolean(PREF_ASSETS_INITIALIZED, true);
        edit.apply();
    }

    /**
     * Stays true until both the documents and the assets first-update flags have been set to
     * false, since each defaults to true.
     */
    public boolean isFirstUpdate() {
        return mUserPreferences.getBoolean(PREF_FIRST_DOCUMENTS_UPDATE, true) || mUserPreferences.getBoolean(PREF_FIRST_ASSETS_UPDATE, true);
    }

    public void setFirstDocumentsUpdateComplete() {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putBoolean(PREF_FIRST_DOCUMENTS_UPDATE, false);
        edit.apply();
    }

    public void setFirstAssetsUpdateComplete() {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putBoolean(PREF_FIRST_ASSETS_UPDATE, false);
        edit.apply();
    }

    public boolean isFirstAssetsUpdate() {
        return mUserPreferences.getBoolean(PREF_FIRST_ASSETS_UPDATE, true);
    }

    public boolean isFirstDocumentsUpdate() {
        return mUserPreferences.getBoolean(PREF_FIRST_DOCUMENTS_UPDATE, true);
    }

    public void setUpdateAssetsWhenInitialized(boolean val) {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putBoolean(PREF_UPDATE_ASSETS_WHEN_INITIALIZED, val);
        edit.apply();
    }

    public boolean isUpdateAssetsWhenInitialized() {
        return mUserPreferences.getBoolean(PREF_UPDATE_ASSETS_WHEN_INITIALIZED, false);
    }

    /**
     * Zero when no version has been stored.
     */
    public int getDBVersion() {
        return mUserPreferences.getInt(PREF_DB_VERSION, 0);
    }

    public void setDBVersion(int version) {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putInt(PREF_DB_VERSION, version);
        edit.apply();
    }

    /**
     * Null when no session value is stored.
     */
    public String getCookie() {
        return mUserPreferences.getString(PREF_SESSION, null);
    }

    public void setCookie(String value) {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putString(PREF_SESSION, value);
        edit.apply();
    }

    /**
     * Passing null to putString removes the key, so getCookie returns null afterwards.
     */
    public void clearCookie() {
        setCookie(null);
    }

    public void setGuidesUpdated(boolean updated) {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putBoolean(PREF_GUIDE_REFRESH_REQUIRED, updated);
        edit.apply();
    }

    /**
     * Reads the value setGuidesUpdated writes; false when it was never set.
     */
    public boolean isGuideRefreshed() {
        return mUserPreferences.getBoolean(PREF_GUIDE_REFRESH_REQUIRED, false);
    }

    /**
     * Reads the versionName of the running package through the application context; on
     * NameNotFoundException it prints the stack trace and returns an empty string.
     */
    private String getApplicationVersion() {
        String version = "";
        try {
            version = ProjectApplication.getAppContext().getPackageManager()
                    .getPackageInfo(ProjectApplication.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Both dialog flags default to true until their setters store false.
     */
    public boolean isFocusMessageDialog() {
        return mUserPreferences.getBoolean(PREF_FOCUS_MESSAGE_DIALOG, true);
    }

    public void setFocusMessageDialog(boolean val) {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putBoolean(PREF_FOCUS_MESSAGE_DIALOG, val);
        edit.apply();
    }

    public boolean isMbux_Low_Mid_MessageDialog() {
        return mUserPreferences.getBoolean(PREF_MBUX_LOW_MID_DIALOG, true);
    }

    public void setMbux_Low_Mid_MessageDialog(boolean val) {
        SharedPreferences.Editor edit = mUserPreferences.edit();
        edit.putBoolean(PREF_MBUX_LOW_MID_DIALOG, val);
        edit.apply();
    }

}
