/*
 * Screen contract for picking an optional guide: it supplies the language, vehicle, variant and
 * build year codes for the query, then receives the matching guides or the invalid state.
 */
package com.ixtatia.guide.viewmodel;

import com.ixtatia.guide.data.model.local.Optional;

import eu.inloop.viewmodel.IView;

import java.util.List;

public interface IOptionalGuidesView extends IView {
    void setOptionalGuides(List<Optional> optionalGuides);

    String getSelectedVehicleCode();

    String getSelectedVehicleVariantCode();

    String getSelectedBuildYearCode();

    String getSelectedLanguage();

    /**
     * Nothing in the catalog matches the selection.
     */
    void setInvalid();
}
