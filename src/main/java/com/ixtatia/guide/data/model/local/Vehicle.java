package com.ixtatia.guide.data.model.local;

/**
 * A vehicle of a category. The icon is a path relative to the API storage (and to base_url).
 */
public class Vehicle {
    public Long _id;
    public String code;
    public String title;
    public String icon;
    public String categoryCode;
    public String languageCode;
    public int position;
}
