/*
 * Collects the string attributes of one tracked action in insertion order, starting with the
 * action name. The other methods add app state, the previous action from TrackingManager and
 * details of a guide. The overridden put caps every value at MAX_STRING_LENGTH, so all of these
 * additions are limited too.
 */
package com.ixtatia.guide.tracking;

import android.content.Context;

import com.ixtatia.guide.ConnectionManager;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.local.view.GuideView;
import com.ixtatia.guide.util.FileUtil;
import com.ixtatia.guide.util.SL;

import java.util.LinkedHashMap;

/**
 * The attributes of one tracked app action, keyed by OmnitureConst's names.
 */
public class TrackingBundle extends LinkedHashMap<String, String> {

    /**
     * The constructor stores only the action; context is not read.
     */
    public TrackingBundle(String action, Context context) {
        put(OmnitureConst.a.action, action);
    }

    @Override
    public String put(String key, String value) {
        // Longer values keep their first MAX_STRING_LENGTH characters; null values are stored as
        // null.
        if (value != null && value.length() > OmnitureConst.MAX_STRING_LENGTH) {
            value = value.substring(0, OmnitureConst.MAX_STRING_LENGTH);
        }
        return super.put(key, value);
    }

    public void setAppInfo() {
        put(OmnitureConst.app.language, SL.get(UserPreferences.class).getSelectedLanguage());
        // The connection status is one of two constants, chosen by whether the device is online
        // now.
        put(OmnitureConst.app.connectionstatus, SL.get(ConnectionManager.class).isOnline()
                ? OmnitureConst.CONNECTION_ONLINE : OmnitureConst.CONNECTION_OFFLINE);
    }

    /**
     * The previous state is the last action tracked in this run of the app.
     */
    public void autofigurePreviousAppState() {
        // Call this before the bundle is passed to trackAppAction, or the last tracked action will
        // be this bundle's own. With nothing tracked, for example when tracking is off, the value
        // is PREVIOUS_STATE_NONE.
        put(OmnitureConst.page.previousstate, SL.get(TrackingManager.class).getPreviousState());
    }

    public void setGuideInformation(GuideView guide) {
        setGuideInformation(guide, guide.optionalWithGuide.guideCode);
    }

    public void setPDFGuideInformation(GuideView guide) {
        // For PDF guides the model code is the file name taken from the PDF URL.
        setGuideInformation(guide, FileUtil.extractFileNameFromURL(guide.optional.pdfUrl));
    }

    private void setGuideInformation(GuideView guide, String modelCode) {
        String languageCode = guide.optionalWithGuide.languageCode;
        put(OmnitureConst.guide.modelcode, modelCode);
        // A guide counts as offline when it has a MyGuide row, and as online otherwise.
        put(OmnitureConst.guide.type, guide.myGuide != null ? OmnitureConst.OFFLINE_GUIDE : OmnitureConst.ONLINE_GUIDE);
        // The market is the text after the first underscore: "en_GB" gives "GB". Without an
        // underscore, indexOf returns -1, so the whole code is used.
        put(OmnitureConst.guide.market, languageCode.substring(languageCode.indexOf('_') + 1));
        put(OmnitureConst.guide.version, String.valueOf(guide.optionalWithGuide.version));
        put(OmnitureConst.guide.language, languageCode);
        put(OmnitureConst.guide.vehicle.category, guide.vehicle.categoryCode);
        put(OmnitureConst.guide.vehicle.year, guide.buildYear.title);
    }
}
