/*
 * Fills a GridView with the vehicles of one category in one language. newInstance stores only the
 * category code and language code as arguments. onCreateView reads them back and queries the
 * matching Vehicle rows by position through a SimpleDataRequest, then puts the result into an
 * ArrayAdapter. Tapping a cell starts HistorizationActivity for that vehicle.
 */
package com.ixtatia.guide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixtatia.guide.R;
import com.ixtatia.guide.activity.HistorizationActivity;
import com.ixtatia.guide.data.Assets;
import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.ImageService;
import com.ixtatia.guide.data.SimpleDataRequest;
import com.ixtatia.guide.data.model.local.Vehicle;
import com.ixtatia.guide.data.model.local.VehicleCategory;
import com.ixtatia.guide.util.SL;

import nl.qbusict.cupboard.DatabaseCompartment;

import java.util.List;

/**
 * One page of the vehicle selection: the vehicles of a category with their icons. A vehicle opens
 * its generations.
 */
public class VehicleSelectGridFragment extends Fragment {
    /**
     * Argument keys shared by newInstance and onCreateView.
     */
    private static final String ARG_CATEGORY_CODE = "arg_category_code";
    private static final String ARG_LANGUAGE_CODE = "arg_language_code";

    /**
     * Only the two codes go into the bundle, not the category object, so the fragment can be
     * recreated from its arguments.
     */
    public static VehicleSelectGridFragment newInstance(VehicleCategory category) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_CATEGORY_CODE, category.code);
        arguments.putString(ARG_LANGUAGE_CODE, category.languageCode);
        VehicleSelectGridFragment fragment = new VehicleSelectGridFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is the GridView itself and is returned as the fragment's view.
        GridView gridView = (GridView) inflater.inflate(R.layout.fragment_vehicle_select_grid, container, false);
        // The adapter stays empty until the query result arrives.
        final VehicleAdapter adapter = new VehicleAdapter(gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click takes the vehicle at the tapped position from the adapter's current
                // contents.
                startActivity(HistorizationActivity.createIntent(getActivity(), adapter.getItem(position)));
            }
        });

        // getArguments is non-null only when newInstance created the fragment.
        final String categoryCode = getArguments().getString(ARG_CATEGORY_CODE);
        final String languageCode = getArguments().getString(ARG_LANGUAGE_CODE);
        new SimpleDataRequest<List<Vehicle>>(SL.get(DataAccessProvider.class),
                new SimpleDataRequest.Listener<List<Vehicle>>() {
                    @Override
                    public void onResult(List<Vehicle> vehicles) {
                        // Clearing before addAll makes a result replace the contents rather than
                        // add to them.
                        adapter.clear();
                        adapter.addAll(vehicles);
                    }
                }) {
            @Override
            public List<Vehicle> queryDatabase(DatabaseCompartment db) {
                // The vehicles are filtered by both language and category, and ordered by their
                // stored position.
                return db.query(Vehicle.class)
                        .withSelection("languageCode = ? AND categoryCode = ?", languageCode, categoryCode)
                        .orderBy("position").list();
            }
        }.dispatch();
        return gridView;
    }

    private static class VehicleAdapter extends ArrayAdapter<Vehicle> {

        /**
         * The row layout id is given to the super class, but getView below inflates rows itself.
         */
        VehicleAdapter(View parent) {
            super(parent.getContext(), R.layout.item_vehicle);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused as-is, and its text and image are overwritten below.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_vehicle, parent, false);
            Vehicle vehicle = getItem(position);
            ((TextView) row.findViewById(R.id.vehicle_name)).setText(vehicle.title);
            // The icon path is resolved under the API storage. fit and centerInside scale the
            // image to lie wholly inside the ImageView.
            SL.get(ImageService.class).getPicasso().load(SL.get(Assets.class).getApiStorage().getPath(vehicle.icon))
                    .fit().centerInside().into((ImageView) row.findViewById(R.id.vehicle_icon));
            return row;
        }
    }
}
