/*
 * Screen contract for the selection summary: it supplies the selected language, vehicle, variant,
 * build year and optional guide codes, then receives loading, the guide, or the invalid state.
 */
package com.ixtatia.guide.viewmodel;

import com.ixtatia.guide.data.model.local.view.GuideView;

import eu.inloop.viewmodel.IView;

public interface ISelectSummaryView extends IView {
    void setLoading();

    void setGuide(GuideView guide);

    /**
     * Nothing in the catalog matches the selection.
     */
    void setInvalid();

    String getSelectedVehicleCode();

    String getSelectedVehicleVariantCode();

    String getSelectedBuildYearCode();

    String getSelectedOptionalGuideCode();

    String getSelectedLanguage();
}
