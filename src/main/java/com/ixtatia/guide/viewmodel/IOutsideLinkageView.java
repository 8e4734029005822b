/*
 * Screen contract for an incoming link: it receives its model, then one outcome: a downloaded
 * guide, the codes of a guide not yet downloaded, or a broken-link error.
 */
package com.ixtatia.guide.viewmodel;

import com.ixtatia.guide.data.model.local.view.GuideView;

import eu.inloop.viewmodel.IView;

public interface IOutsideLinkageView extends IView {

    void setModel(OutsideLinkageModel model);

    void setDownloadedGuide(GuideView guide);

    void setNotDownloadedGuide(String vehicleCode, String variantCode, String buildYearCode, String optionalCode);

    void showBrokenLinkError();
}
