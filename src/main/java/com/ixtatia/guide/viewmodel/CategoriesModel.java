package com.ixtatia.guide.viewmodel;

import androidx.annotation.NonNull;

import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.SimpleDataRequest;
import com.ixtatia.guide.data.model.local.VehicleCategory;
import com.ixtatia.guide.util.SL;

import eu.inloop.viewmodel.AbstractViewModel;
import nl.qbusict.cupboard.DatabaseCompartment;

import java.util.List;

/**
 * Loads the vehicle categories of the selected language for the vehicle selection.
 */
public class CategoriesModel extends AbstractViewModel<ICategoriesView> {

    @Override
    public void onBindView(@NonNull ICategoriesView view) {
        super.onBindView(view);
        view.setLoading();
        final String languageCode = view.getSelectedLanguage();
        new SimpleDataRequest<List<VehicleCategory>>(SL.get(DataAccessProvider.class),
                new SimpleDataRequest.Listener<List<VehicleCategory>>() {
                    @Override
                    public void onResult(List<VehicleCategory> categories) {
                        if (getView() != null) {
                            getView().setCategories(categories);
                        }
                    }
                }) {
            @Override
            public List<VehicleCategory> queryDatabase(DatabaseCompartment db) {
                return db.query(VehicleCategory.class).withSelection("languageCode = ?", languageCode)
                        .orderBy("position").list();
            }
        }.dispatch();
    }
}
