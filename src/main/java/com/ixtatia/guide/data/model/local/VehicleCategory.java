package com.ixtatia.guide.data.model.local;

/**
 * A category of the catalog (one tab of the vehicle selection), in the language it came with.
 */
public class VehicleCategory {
    public Long _id;
    public String code;
    public String title;
    public String languageCode;
    /** Place in the catalog; categories are shown in this order. */
    public int position;
}
