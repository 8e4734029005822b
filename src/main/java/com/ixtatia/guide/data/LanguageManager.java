package com.ixtatia.guide.data;

import com.google.gson.reflect.TypeToken;
import com.ixtatia.guide.data.event.LanguageTranslationsLoadedEvent;
import com.ixtatia.guide.data.model.local.Language;
import com.ixtatia.guide.util.SL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The UI texts of the selected language (language/<code>/ui.json, a flat object key -> text) and
 * the list of languages (languages.json). Both are read from the API storage copy when there is
 * one, else from the bundled copy.
 */
public class LanguageManager implements SL.IService {

    private static final String NOT_AVAILABLE = "N/A";

    private Map<String, String> mUiLocalizations = new HashMap<>();

    /**
     * "N/A" while the key has no text, for example before the texts are loaded.
     */
    public String getUiLocalization(String key) {
        String text = mUiLocalizations.get(key);
        return text == null || text.isEmpty() ? NOT_AVAILABLE : text;
    }

    /**
     * Replaces the texts with those of the given language and posts
     * LanguageTranslationsLoadedEvent. When the file cannot be read the texts stay as they were.
     */
    public void loadLanguage(String languageCode) {
        Map<String, String> texts = SL.get(Assets.class).readApiFile("language/" + languageCode + "/ui.json",
                new TypeToken<Map<String, String>>() {}.getType());
        if (texts != null) {
            mUiLocalizations = texts;
            SL.get(EventBusService.class).post(new LanguageTranslationsLoadedEvent());
        }
    }

    /**
     * The languages of languages.json; empty when it cannot be read.
     */
    public List<Language> getLanguages() {
        List<Language> languages = SL.get(Assets.class).readApiFile("languages.json", new TypeToken<List<Language>>() {}.getType());
        return languages != null ? languages : new ArrayList<Language>();
    }
}
