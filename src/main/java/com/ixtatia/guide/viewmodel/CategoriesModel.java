package com.ixtatia.guide.viewmodel;

import androidx.annotation.NonNull;

import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.model.local.VehicleCategory;
import com.ixtatia.guide.util.SL;

import eu.inloop.viewmodel.AbstractViewModel;

/**
 * Loads the vehicle categories of the selected language for the vehicle selection, each time a
 * view is bound.
 */
public class CategoriesModel extends AbstractViewModel<ICategoriesView> {

    @Override
    public void onBindView(@NonNull ICategoriesView view) {
        super.onBindView(view);
        view.setLoading();
        view.setCategories(SL.get(DataAccessProvider.class).getDatabase().query(VehicleCategory.class)
                .withSelection("languageCode = ?", view.getSelectedLanguage()).orderBy("position").list());
    }
}
