/*
 * Lets the user pick the app language from a list whose first row means "follow the device". A tap
 * stores the choice, disables the list and runs CatalogLoader.load. When loading finishes, the
 * callback checks whether any saved guide is in another language and posts LanguageChangedEvent.
 * The event comes back in onLanguageChanged, which re-enables the list and rebuilds it with the
 * new language's texts. mLanguages is loaded once in onCreate, and its order fixes the row indices
 * that onItemClick relies on.
 */
package com.ixtatia.guide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.ixtatia.guide.ProjectBaseActivity;
import com.ixtatia.guide.R;
import com.ixtatia.guide.data.CatalogLoader;
import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.EventBusService;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.event.LanguageChangedEvent;
import com.ixtatia.guide.data.model.local.Language;
import com.ixtatia.guide.data.model.local.MyGuide;
import com.ixtatia.guide.util.SL;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists "use device language" and the languages of languages.json. Choosing one stores it, loads
 * its texts and catalog (fetched when online) and posts LanguageChangedEvent.
 */
public class LanguageActivity extends ProjectBaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.listView)
    ListView mListView;

    /**
     * Row i + 1 of the list is mLanguages.get(i); row 0 is the device-language row.
     */
    private List<Language> mLanguages;

    public static Intent createIntent(Context context) {
        return new Intent(context, LanguageActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language);
        initToolBar(true);
        setLocalizedTitle("settings.language.title");

        mLanguages = SL.get(LanguageManager.class).getLanguages();
        mListView.setOnItemClickListener(this);
        showLanguages();
    }

    /**
     * The first row is "use device language", then one row per language; the stored choice is
     * checked.
     */
    private void showLanguages() {
        UserPreferences preferences = SL.get(UserPreferences.class);
        List<String> names = new ArrayList<>();
        names.add(SL.get(LanguageManager.class).getUiLocalization("settings.language.useDeviceLanguage"));
        // Starts at row 0, so the device row stays checked when the device language is in use or
        // when the stored code matches no listed language.
        int checked = 0;
        for (Language language : mLanguages) {
            // names.size() before the add is this language's row, already shifted by one for the
            // device row; for example, the third language gets row 3.
            if (!preferences.isUsingSystemDefaultLanguage() && language.code.equals(preferences.getSelectedLanguage())) {
                checked = names.size();
            }
            names.add(language.name);
        }
        mListView.setAdapter(new ArrayAdapter<>(this, R.layout.item_language, R.id.txt_value, names));
        mListView.setItemChecked(checked, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean useDeviceLanguage = position == 0;
        // Row 0 is turned into a concrete listed code (or the default one) right away. Other rows
        // shift down by one, so row 2 maps to mLanguages.get(1).
        final String languageCode = useDeviceLanguage ? getDeviceLanguageCode() : mLanguages.get(position - 1).code;
        UserPreferences preferences = SL.get(UserPreferences.class);
        // Both preferences are written before loading starts, so showLanguages, which runs after
        // the event, checks the new row.
        preferences.setIsUsingSystemDefaultLanguage(useDeviceLanguage);
        preferences.setSelectedLanguage(languageCode);

        // The list stays disabled until onLanguageChanged, so a second choice cannot be made while
        // loading runs.
        mListView.setEnabled(false);
        showToolbarProgress(View.VISIBLE);
        // Fetches (when online) and loads the texts and catalog of the selected language.
        CatalogLoader.load(true, new Runnable() {
            @Override
            public void run() {
                // get() returns the first matching guide or null, so the flag is true as soon as
                // one saved guide has a language other than the new one.
                boolean differentLanguageGuides = SL.get(DataAccessProvider.class).getDatabase()
                        .query(MyGuide.class).withSelection("guideLanguageCode != ?", languageCode).get() != null;
                SL.get(EventBusService.class).post(new LanguageChangedEvent(differentLanguageGuides));
            }
        });
    }

    @Override
    public void onLanguageChanged(LanguageChangedEvent event) {
        super.onLanguageChanged(event);
        showToolbarProgress(View.GONE);
        mListView.setEnabled(true);
        showLanguages();
    }

    /**
     * The language of languages.json that the device's language matches, else the default one.
     */
    private String getDeviceLanguageCode() {
        // getLanguage gives a language-only code such as "de", so each listed code is reduced the
        // same way before comparing. The first match wins: if a language is listed under two
        // regional codes, the earlier one is chosen.
        String deviceLanguage = Locale.getDefault().getLanguage();
        for (Language language : mLanguages) {
            if (Language.getLanguageOnlyCode(language.code).equals(deviceLanguage)) {
                return language.code;
            }
        }
        return SL.get(UserPreferences.class).getDefaultLanguage();
    }
}
