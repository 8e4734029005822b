package com.ixtatia.guide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixtatia.guide.ProjectBaseActivity;
import com.ixtatia.guide.R;
import com.ixtatia.guide.data.CatalogLoader;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.util.SL;

/**
 * The launcher. Shows the terms of use until they are accepted for this version, then loads the
 * data and opens the given intent, else the selected guide, else My Guides.
 */
public class SplashActivity extends ProjectBaseActivity {

    private static final String EXTRA_NEXT_INTENT = "nextIntent";

    @BindView(R.id.terms)
    View mTermsView;

    @BindView(R.id.terms_title)
    TextView mTermsTitleView;

    @BindView(R.id.terms_text)
    TextView mTermsTextView;

    @BindView(R.id.button_accept)
    Button mAcceptButton;

    /**
     * The next intent is started once the terms are accepted and the data is loaded.
     */
    public static Intent createIntent(Context context, Intent next) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(EXTRA_NEXT_INTENT, next);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (SL.get(UserPreferences.class).didAcceptLicense()) {
            loadData();
        } else {
            showTermsOfUse();
        }
    }

    private void showTermsOfUse() {
        LanguageManager languageManager = SL.get(LanguageManager.class);
        mTermsTitleView.setText(languageManager.getUiLocalization("intro.termsOfUse"));
        mTermsTextView.setText(languageManager.getUiLocalization("intro.termsOfUseText"));
        mAcceptButton.setText(languageManager.getUiLocalization("intro.accept"));
        mTermsView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.button_accept)
    void onAccept() {
        SL.get(UserPreferences.class).setAcceptedLicense();
        mTermsView.setVisibility(View.GONE);
        loadData();
    }

    /**
     * Loads the data (the online update when due, the catalog, the UI texts of the selected
     * language), then opens the next screen.
     */
    private void loadData() {
        CatalogLoader.load(false, this::openNextScreen);
    }

    private void openNextScreen() {
        Intent next = getIntent().getParcelableExtra(EXTRA_NEXT_INTENT);
        if (next == null) {
            UserPreferences userPreferences = SL.get(UserPreferences.class);
            if (userPreferences.hasSelectedGuide()) {
                next = GuideHomeActivity.createIntent(this, userPreferences.getSelectedGuideLanguageCode(),
                        userPreferences.getSelectedGuideCode(), userPreferences.getSelectedGuideOnline());
            } else {
                next = MyGuidesActivity.createIntent(this);
            }
        }
        startActivity(next);
        finish();
    }
}
