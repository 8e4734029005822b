package com.ixtatia.guide.data.model.local;

/**
 * A language of languages.json: its code ("en_GB") and its name in that language ("English").
 */
public class Language {
    public String code;
    public String name;

    /**
     * The language part of a code: "en_GB" gives "en", "de" stays "de".
     */
    public static String getLanguageOnlyCode(String languageCode) {
        int separator = languageCode.indexOf('_');
        return separator < 0 ? languageCode : languageCode.substring(0, separator);
    }
}
