package com.ixtatia.guide.data.model.local;

/**
 * An optional guide of one vehicle generation. It carries either a content guide (guideCode) or a
 * PDF guide (pdfUrl, relative to base_url).
 */
public class Optional {
    public Long _id;
    public String code;
    public String title;
    public String guideCode;
    public String pdfUrl;
    public String languageCode;
    public long guideDownloadSize;
    /** Version of the guide in the catalog; a downloaded guide with a lower one is outdated. */
    public int version;
    public String campaignIcon;
    public String vehicleCode;
    public String variantCode;
    public String buildYearCode;
    public int position;

    public boolean hasPdf() {
        return pdfUrl != null && !pdfUrl.isEmpty();
    }
}
