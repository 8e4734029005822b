/*
 * Contract for a categories screen: it reports the selected language and receives a loading state,
 * then the list of categories.
 */
package com.ixtatia.guide.viewmodel;

import com.ixtatia.guide.data.model.local.VehicleCategory;

import eu.inloop.viewmodel.IView;

import java.util.List;

public interface ICategoriesView extends IView {
    String getSelectedLanguage();

    void setLoading();

    void setCategories(List<VehicleCategory> categories);
}
