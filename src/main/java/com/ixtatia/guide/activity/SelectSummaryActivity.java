/*
 * Passes the vehicle, variant, build year and optional-guide codes on to SelectSummaryFragment,
 * and decides where back leads. In the normal flow, back returns to the previous step. When opened
 * with backToMyGuides set, back instead starts My Guides with the flags below and closes this
 * screen.
 */
package com.ixtatia.guide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.ixtatia.guide.ProjectBaseActivity;
import com.ixtatia.guide.R;
import com.ixtatia.guide.fragment.SelectSummaryFragment;

/**
 * Choosing a guide, last step: the summary of the chosen optional guide.
 */
public class SelectSummaryActivity extends ProjectBaseActivity {

    /**
     * Keys for the four codes. onCreate reads all four and passes them on unchanged, as null where
     * the caller gave null.
     */
    private static final String EXTRA_VEHICLE_CODE = "vehicleCode";
    private static final String EXTRA_VARIANT_CODE = "variantCode";
    private static final String EXTRA_BUILD_YEAR_CODE = "buildYearCode";
    private static final String EXTRA_OPTIONAL_CODE = "optionalCode";
    /** Set when the summary is opened on its own (from a link): back then goes to My Guides. */
    private static final String EXTRA_BACK_TO_MY_GUIDES = "backToMyGuides";

    public static Intent createIntent(Context context, String vehicleCode, String variantCode,
                                      String buildYearCode, String optionalCode) {
        // The in-flow form: back keeps its default behavior.
        return createIntent(context, vehicleCode, variantCode, buildYearCode, optionalCode, false);
    }

    public static Intent createIntent(Context context, String vehicleCode, String variantCode,
                                      String buildYearCode, String optionalCode, boolean backToMyGuides) {
        Intent intent = new Intent(context, SelectSummaryActivity.class);
        intent.putExtra(EXTRA_VEHICLE_CODE, vehicleCode);
        intent.putExtra(EXTRA_VARIANT_CODE, variantCode);
        intent.putExtra(EXTRA_BUILD_YEAR_CODE, buildYearCode);
        intent.putExtra(EXTRA_OPTIONAL_CODE, optionalCode);
        // This factory always writes the flag, so onBackPressed reads an explicit value.
        intent.putExtra(EXTRA_BACK_TO_MY_GUIDES, backToMyGuides);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);
        initHistorizationSummaryToolBar(true);
        setLocalizedTitle("historization.modelSummary");

        // Runs only on first creation; after a restore, the fragment already holds its arguments.
        if (!hasFragment()) {
            Intent intent = getIntent();
            addFragment(SelectSummaryFragment.newInstance(intent.getStringExtra(EXTRA_VEHICLE_CODE),
                    intent.getStringExtra(EXTRA_VARIANT_CODE), intent.getStringExtra(EXTRA_BUILD_YEAR_CODE),
                    intent.getStringExtra(EXTRA_OPTIONAL_CODE)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Defaults to false, so an intent built without this flag behaves like the in-flow case.
        if (getIntent().getBooleanExtra(EXTRA_BACK_TO_MY_GUIDES, false)) {
            Intent intent = MyGuidesActivity.createIntent(this);
            // CLEAR_TOP finishes any screens above an existing My Guides in its task, and NEW_TASK
            // starts My Guides under the standard task rules.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // This screen is finished as well, so back from My Guides does not return to it.
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
