/*
 * Cupboard entity of a build year, which GuideView looks up by languageCode and code.
 */
package com.ixtatia.guide.data.model.local;

public class BuildYear {
    public Long _id;
    public String code;
    public String title;
    public String languageCode;
}
