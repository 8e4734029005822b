/*
 * Serves two steps of choosing a guide, and the extras of the intent decide which one is shown. An
 * intent with only the vehicle lists that vehicle's generations, read from the local database in
 * the selected language. Tapping a generation starts this same activity again with the variant and
 * build year added, and that second screen hosts OptionalGuideSelectFragment instead of the list.
 * The vehicle title travels in both intents, so both screens show the same title.
 */
package com.ixtatia.guide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtatia.guide.ProjectBaseActivity;
import com.ixtatia.guide.R;
import com.ixtatia.guide.adapter.HistorizationVariantsAdapter;
import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.SimpleDataRequest;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.local.Vehicle;
import com.ixtatia.guide.data.model.local.VehicleVariant;
import com.ixtatia.guide.fragment.OptionalGuideSelectFragment;
import com.ixtatia.guide.util.SL;

import nl.qbusict.cupboard.DatabaseCompartment;

import java.util.List;

/**
 * Choosing a guide, steps two and three: the generations (variant and build year) of a vehicle,
 * then the optional guides of the chosen generation.
 */
public class HistorizationActivity extends ProjectBaseActivity {

    /**
     * Keys shared by both createIntent forms and onCreate. Only the second form sets the variant
     * and build-year keys, so a missing variant code is what selects the generation list.
     */
    private static final String EXTRA_VEHICLE_CODE = "vehicleCode";
    private static final String EXTRA_VEHICLE_TITLE = "vehicleTitle";
    private static final String EXTRA_VARIANT_CODE = "variantCode";
    private static final String EXTRA_BUILD_YEAR_CODE = "buildYearCode";

    /**
     * @return Intent that lists the generations of the vehicle.
     */
    public static Intent createIntent(Context context, Vehicle vehicle) {
        Intent intent = new Intent(context, HistorizationActivity.class);
        intent.putExtra(EXTRA_VEHICLE_CODE, vehicle.code);
        intent.putExtra(EXTRA_VEHICLE_TITLE, vehicle.title);
        return intent;
    }

    /**
     * @return Intent that lists the optional guides of one generation of the vehicle.
     */
    public static Intent createIntent(Context context, String vehicleCode, String vehicleTitle, VehicleVariant variant) {
        Intent intent = new Intent(context, HistorizationActivity.class);
        intent.putExtra(EXTRA_VEHICLE_CODE, vehicleCode);
        intent.putExtra(EXTRA_VEHICLE_TITLE, vehicleTitle);
        // onCreate treats a non-null variant code as the optional-guide step; if variant.code were
        // null, the new screen would list the generations again.
        intent.putExtra(EXTRA_VARIANT_CODE, variant.code);
        intent.putExtra(EXTRA_BUILD_YEAR_CODE, variant.buildYearCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);
        // The title comes straight from the intent, so both steps show the vehicle's name rather
        // than a localized key.
        setTitle(getIntent().getStringExtra(EXTRA_VEHICLE_TITLE));
        initHistorizationToolBar(true);

        String vehicleCode = getIntent().getStringExtra(EXTRA_VEHICLE_CODE);
        String variantCode = getIntent().getStringExtra(EXTRA_VARIANT_CODE);
        // The generation list is plain inflated views, not a fragment, so it is rebuilt and
        // queried again on every onCreate, including after the activity is recreated.
        if (variantCode == null) {
            showVariants(vehicleCode);
        } else if (!hasFragment()) {
            addFragment(OptionalGuideSelectFragment.newInstance(vehicleCode, variantCode,
                    getIntent().getStringExtra(EXTRA_BUILD_YEAR_CODE), true));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void showVariants(final String vehicleCode) {
        ViewGroup container = findViewById(R.id.fragment_container);
        // With attachToRoot true, the layout is added straight into the container, and the
        // container itself is returned; the list is then found inside it.
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_historization_select, container, true);
        // This step does not use the message line of the shared select layout.
        view.findViewById(R.id.radio_message_txt).setVisibility(View.GONE);
        ListView listView = view.findViewById(R.id.listView);
        final HistorizationVariantsAdapter adapter = new HistorizationVariantsAdapter(this, R.layout.item_historization_select);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap opens a new instance of this activity for the chosen generation, so
                // this list stays on the back stack.
                startActivity(createIntent(HistorizationActivity.this, vehicleCode,
                        getIntent().getStringExtra(EXTRA_VEHICLE_TITLE), adapter.getItem(position)));
            }
        });

        // The progress indicator stays visible until the query's listener runs.
        showToolbarProgress(View.VISIBLE);
        // The language is read once, before dispatch, and captured by queryDatabase, so the query
        // uses the language selected when the list opened.
        final String languageCode = SL.get(UserPreferences.class).getSelectedLanguage();
        new SimpleDataRequest<List<VehicleVariant>>(SL.get(DataAccessProvider.class),
                new SimpleDataRequest.Listener<List<VehicleVariant>>() {
                    @Override
                    public void onResult(List<VehicleVariant> variants) {
                        showToolbarProgress(View.GONE);
                        // If the vehicle has no generations in the selected language, the screen
                        // closes instead of showing an empty list.
                        if (variants.isEmpty()) {
                            finish();
                        } else {
                            adapter.updateGenerations(variants);
                        }
                    }
                }) {
            @Override
            public List<VehicleVariant> queryDatabase(DatabaseCompartment db) {
                // Rows must match both the language and the vehicle. Ordering by position gives
                // the display order; for example, stored positions 2, 0, 1 are listed as 0, 1, 2.
                return db.query(VehicleVariant.class)
                        .withSelection("languageCode = ? AND vehicleCode = ?", languageCode, vehicleCode)
                        .orderBy("position").list();
            }
        }.dispatch();
    }
}
