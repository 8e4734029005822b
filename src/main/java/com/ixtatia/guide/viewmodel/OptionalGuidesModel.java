/*
 * On each bind, reads the current selection from the view and queries the stored optional guides
 * that match language, vehicle, variant and build year, ordered by position. The result of
 * queryDatabase reaches the listener's onResult, which shows the guides or, for an empty list, the
 * invalid state.
 */
package com.ixtatia.guide.viewmodel;

import androidx.annotation.NonNull;

import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.SimpleDataRequest;
import com.ixtatia.guide.data.model.local.Optional;
import com.ixtatia.guide.util.SL;

import eu.inloop.viewmodel.AbstractViewModel;
import nl.qbusict.cupboard.DatabaseCompartment;

import java.util.List;

/**
 * Loads the optional guides of the selected vehicle generation; none makes the selection invalid.
 */
public class OptionalGuidesModel extends AbstractViewModel<IOptionalGuidesView> {

    @Override
    public void onBindView(@NonNull IOptionalGuidesView view) {
        super.onBindView(view);
        // Copied into an array at bind time for use in the query. The order must match the four
        // placeholders of the selection.
        final String[] args = {view.getSelectedLanguage(), view.getSelectedVehicleCode(),
                view.getSelectedVehicleVariantCode(), view.getSelectedBuildYearCode()};
        new SimpleDataRequest<List<Optional>>(SL.get(DataAccessProvider.class),
                new SimpleDataRequest.Listener<List<Optional>>() {
                    @Override
                    public void onResult(List<Optional> optionals) {
                        // Uses the view bound now, not the bind argument, and returns without
                        // output when no view is bound.
                        IOptionalGuidesView view = getView();
                        if (view == null) {
                            return;
                        }
                        // An empty list means that no stored optional matches the selection.
                        if (optionals.isEmpty()) {
                            view.setInvalid();
                        } else {
                            view.setOptionalGuides(optionals);
                        }
                    }
                }) {
            @Override
            public List<Optional> queryDatabase(DatabaseCompartment db) {
                return db.query(Optional.class)
                        .withSelection("languageCode = ? AND vehicleCode = ? AND variantCode = ? AND buildYearCode = ?", args)
                        .orderBy("position").list();
            }
        }.dispatch();
    }
}
