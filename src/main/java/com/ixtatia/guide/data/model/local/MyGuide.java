package com.ixtatia.guide.data.model.local;

/**
 * A downloaded guide: the catalog codes it was chosen with, the version it was downloaded in and
 * its place in the My Guides list.
 */
public class MyGuide {
    public Long _id;
    public String guideLanguageCode;
    /** The optional's guideCode, or its pdfUrl for a PDF guide without one. */
    public String guideCode;
    public String vehicleCode;
    public String variantCode;
    public String buildYearCode;
    public String optionalCode;
    public int version;
    public int position;
}
