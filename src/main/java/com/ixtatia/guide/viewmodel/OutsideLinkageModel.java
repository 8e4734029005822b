/*
 * On bind, the model hands itself to the view; the view then calls loadGuide with the codes taken
 * from the link. The guide is looked up in the user's selected language. The view then gets one of
 * three outcomes, depending on whether a guide exists and whether it has a downloaded copy.
 */
package com.ixtatia.guide.viewmodel;

import androidx.annotation.NonNull;

import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.SimpleDataRequest;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.local.view.GuideView;
import com.ixtatia.guide.util.SL;

import eu.inloop.viewmodel.AbstractViewModel;
import nl.qbusict.cupboard.DatabaseCompartment;

/**
 * Finds the guide that an incoming link names: a downloaded one, one not downloaded yet, or none
 * (a broken link).
 */
public class OutsideLinkageModel extends AbstractViewModel<IOutsideLinkageView> {

    @Override
    public void onBindView(@NonNull IOutsideLinkageView view) {
        super.onBindView(view);
        view.setModel(this);
    }

    public void loadGuide(final String vehicleCode, final String variantCode, final String buildYearCode,
                          final String optionalCode) {
        // The language comes from the stored preferences, not from the link, and is read once per
        // call, before dispatch.
        final String languageCode = SL.get(UserPreferences.class).getSelectedLanguage();
        new SimpleDataRequest<GuideView>(SL.get(DataAccessProvider.class), new SimpleDataRequest.Listener<GuideView>() {
            @Override
            public void onResult(GuideView guide) {
                // Returns without any outcome when no view is bound at the time the result
                // arrives.
                IOutsideLinkageView view = getView();
                if (view == null) {
                    return;
                }
                // No guide for these codes in this language counts as a broken link. A guide with
                // a myGuide entry is treated as downloaded; any other guide is passed back only as
                // its four codes.
                if (guide == null) {
                    view.showBrokenLinkError();
                } else if (guide.myGuide != null) {
                    view.setDownloadedGuide(guide);
                } else {
                    view.setNotDownloadedGuide(vehicleCode, variantCode, buildYearCode, optionalCode);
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
