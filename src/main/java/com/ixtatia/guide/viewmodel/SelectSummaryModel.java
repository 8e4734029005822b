/*
 * Listens on the app's event bus for the model's lifetime, registering in onCreate and
 * unregistering in onModelRemoved. Each bind shows loading, reads the five selection codes from
 * the view and looks up the matching guide, then reports either the guide or the invalid state.
 * Each download event reruns that bind against the bound view, so the summary reflects changes in
 * download state.
 */
package com.ixtatia.guide.viewmodel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.EventBusService;
import com.ixtatia.guide.data.SimpleDataRequest;
import com.ixtatia.guide.data.model.local.DownloadRequest;
import com.ixtatia.guide.data.model.local.view.GuideView;
import com.ixtatia.guide.util.SL;
import com.squareup.otto.Subscribe;

import eu.inloop.viewmodel.AbstractViewModel;
import nl.qbusict.cupboard.DatabaseCompartment;

/**
 * Loads the selected guide for the selection summary.
 */
public class SelectSummaryModel extends AbstractViewModel<ISelectSummaryView> {

    @Override
    public void onCreate(@Nullable Bundle arguments, @Nullable Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        SL.get(EventBusService.class).register(this);
    }

    /**
     * Unregisters before the superclass cleanup; while registered, the bus keeps a reference to
     * this model and keeps delivering events to it.
     */
    @Override
    public void onModelRemoved() {
        SL.get(EventBusService.class).unregister(this);
        super.onModelRemoved();
    }

    /** A download started or ended: shows the guide again. */
    @Subscribe
    public void onDownloadChanged(DownloadRequest request) {
        // Rerunning onBindView repeats super.onBindView and starts a fresh lookup. With no view
        // bound the event is ignored; the next bind loads anyway.
        if (getView() != null) {
            onBindView(getView());
        }
    }

    @Override
    public void onBindView(@NonNull ISelectSummaryView view) {
        super.onBindView(view);
        // Shown before the query, so every bind passes through loading before it shows the guide
        // or the invalid state.
        view.setLoading();
        // Copied to final locals at bind time; each later bind starts its own request with its own
        // codes.
        final String languageCode = view.getSelectedLanguage();
        final String vehicleCode = view.getSelectedVehicleCode();
        final String variantCode = view.getSelectedVehicleVariantCode();
        final String buildYearCode = view.getSelectedBuildYearCode();
        final String optionalCode = view.getSelectedOptionalGuideCode();
        new SimpleDataRequest<GuideView>(SL.get(DataAccessProvider.class),
                new SimpleDataRequest.Listener<GuideView>() {
                    @Override
                    public void onResult(GuideView guide) {
                        ISelectSummaryView view = getView();
                        if (view == null) {
                            return;
                        }
                        // No matching guide means the selection is invalid.
                        if (guide == null) {
                            view.setInvalid();
                        } else {
                            view.setGuide(guide);
                        }
                    }
                }) {
            @Override
            public GuideView queryDatabase(DatabaseCompartment db) {
                return GuideView.find(db, languageCode, vehicleCode, variantCode, buildYearCode, optionalCode);
            }
        }.dispatch();
    }
}
