package com.ixtatia.guide.data.model.local.view;

import android.app.Activity;
import android.content.Context;

import com.ixtatia.guide.data.AssetDownloader;
import com.ixtatia.guide.data.model.local.BuildYear;
import com.ixtatia.guide.data.model.local.DownloadRequest;
import com.ixtatia.guide.data.model.local.MyGuide;
import com.ixtatia.guide.data.model.local.Optional;
import com.ixtatia.guide.data.model.local.Vehicle;
import com.ixtatia.guide.data.model.local.VehicleVariant;
import com.ixtatia.guide.util.SL;

import nl.qbusict.cupboard.DatabaseCompartment;

/**
 * The rows of one optional guide joined: its vehicle, generation and build year, the optional that
 * carries the guide, the downloaded guide's row (or null) and a running download (or null).
 */
public class GuideView {
    public Vehicle vehicle;
    public VehicleVariant vehicleVariant;
    public BuildYear buildYear;
    public Optional optional;
    /** The optional that carries guideCode / pdfUrl: the optional itself in this catalog. */
    public Optional optionalWithGuide;
    public MyGuide myGuide;
    public DownloadRequest mDownloadRequest;

    /**
     * @return The guide of these catalog codes in the given language, or null when one of them is
     * not in the catalog.
     */
    public static GuideView find(DatabaseCompartment db, String languageCode, String vehicleCode,
                                 String variantCode, String buildYearCode, String optionalCode) {
        Optional optional = db.query(Optional.class)
                .withSelection("languageCode = ? AND vehicleCode = ? AND variantCode = ? AND buildYearCode = ? AND code = ?",
                        languageCode, vehicleCode, variantCode, buildYearCode, optionalCode)
                .get();
        return optional == null ? null : of(db, optional);
    }

    /**
     * @return The guide with this guide code (or PDF url) in the given language, or null.
     */
    public static GuideView findByGuideCode(DatabaseCompartment db, String languageCode, String guideCode) {
        Optional optional = db.query(Optional.class)
                .withSelection("languageCode = ? AND (guideCode = ? OR pdfUrl = ?)", languageCode, guideCode, guideCode)
                .get();
        return optional == null ? null : of(db, optional);
    }

    private static GuideView of(DatabaseCompartment db, Optional optional) {
        GuideView guide = new GuideView();
        guide.optional = optional;
        guide.optionalWithGuide = optional;
        guide.vehicle = db.query(Vehicle.class)
                .withSelection("languageCode = ? AND code = ?", optional.languageCode, optional.vehicleCode).get();
        guide.vehicleVariant = db.query(VehicleVariant.class)
                .withSelection("languageCode = ? AND vehicleCode = ? AND code = ? AND buildYearCode = ?",
                        optional.languageCode, optional.vehicleCode, optional.variantCode, optional.buildYearCode)
                .get();
        guide.buildYear = db.query(BuildYear.class)
                .withSelection("languageCode = ? AND code = ?", optional.languageCode, optional.buildYearCode).get();
        if (guide.vehicle == null || guide.vehicleVariant == null || guide.buildYear == null) {
            return null;
        }
        String guideCode = optional.guideCode != null ? optional.guideCode : optional.pdfUrl;
        guide.myGuide = db.query(MyGuide.class)
                .withSelection("guideLanguageCode = ? AND guideCode = ?", optional.languageCode, guideCode).get();
        guide.mDownloadRequest = SL.get(AssetDownloader.class).getGuideRequest(optional.languageCode, guideCode);
        return guide;
    }

    /**
     * @return The campaign icon's path in the API storage, or null when the guide has none.
     */
    public String getCampaignIcon() {
        String icon = optionalWithGuide.campaignIcon;
        return icon == null || icon.isEmpty() ? null : icon;
    }

    /**
     * @return Variant, build year and guide title, those that are set, joined by the separator.
     */
    public String getSeparatedIdentifiers(String separator) {
        StringBuilder builder = new StringBuilder();
        for (String identifier : new String[]{vehicleVariant.title, buildYear.title, optional.title}) {
            if (identifier != null && !identifier.isEmpty()) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(identifier);
            }
        }
        return builder.toString();
    }

    /**
     * @return True when the catalog holds a newer version of the downloaded guide.
     */
    public boolean shouldBeUpdated() {
        return myGuide != null && optionalWithGuide.version > myGuide.version;
    }

    /**
     * Downloads the guide (again, for an update); it waits for the connection unless startNow and online.
     */
    public void triggerDownload(Activity activity, boolean startNow) {
        mDownloadRequest = SL.get(AssetDownloader.class).downloadGuide(new DownloadRequest(optionalWithGuide, false, myGuide != null), startNow);
    }

    /**
     * Downloads the PDF guide's pdfUrl file, as triggerDownload.
     */
    public void triggerPDFDownload(Activity activity, boolean startNow) {
        mDownloadRequest = SL.get(AssetDownloader.class).downloadGuide(new DownloadRequest(optionalWithGuide, true, myGuide != null), startNow);
    }

    /**
     * Stops the running download; a new guide leaves no row and no files.
     */
    public void cancelDownload(Context context) {
        if (mDownloadRequest != null) {
            SL.get(AssetDownloader.class).cancel(mDownloadRequest);
            mDownloadRequest = null;
        }
    }
}
