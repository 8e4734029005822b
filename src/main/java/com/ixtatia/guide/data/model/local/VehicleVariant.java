package com.ixtatia.guide.data.model.local;

/**
 * One generation of a vehicle: a variant with its build year. The same variant code comes once per
 * build year.
 */
public class VehicleVariant {
    public Long _id;
    public String code;
    public String title;
    public String vehicleCode;
    public String buildYearCode;
    public String languageCode;
    public int position;
}
