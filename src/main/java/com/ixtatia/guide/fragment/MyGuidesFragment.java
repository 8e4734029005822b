/*
 * Shows the user's guides in a drag-sortable RecyclerView and handles the adapter's callbacks for
 * opening, removing, updating and reordering guides. load runs a SimpleDataRequest: queryDatabase
 * builds the list, and onResult hands it to MyGuidesAdapter and can start automatic updates. The
 * fragment is registered on the event bus from onCreateView until onDestroyView, and download,
 * auto-update-setting and connection events each reload the list. mGuides mirrors the adapter's
 * order, so drag moves can be written back as stored positions.
 */
package com.ixtatia.guide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.ixtatia.guide.ConnectionManager;
import com.ixtatia.guide.R;
import com.ixtatia.guide.activity.GuideHomeActivity;
import com.ixtatia.guide.activity.GuidePDFActivity;
import com.ixtatia.guide.activity.VehicleSelectActivity;
import com.ixtatia.guide.adapter.MyGuidesAdapter;
import com.ixtatia.guide.data.AssetDownloader;
import com.ixtatia.guide.data.Assets;
import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.EventBusService;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.SimpleDataRequest;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.event.ConnectionStateChangeEvent;
import com.ixtatia.guide.data.event.SettingAutoUpdateChangeEvent;
import com.ixtatia.guide.data.model.local.DownloadRequest;
import com.ixtatia.guide.data.model.local.MyGuide;
import com.ixtatia.guide.data.model.local.search.SearchIndexRecord;
import com.ixtatia.guide.data.model.local.view.GuideView;
import com.ixtatia.guide.dialog.SimpleAlertDialog;
import com.ixtatia.guide.util.FileUtil;
import com.ixtatia.guide.util.SL;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.DatabaseCompartment;

/**
 * The downloaded guides (running downloads first, then in the user's order); the add button opens
 * the vehicle selection.
 */
public class MyGuidesFragment extends Fragment implements MyGuidesAdapter.OnClickListener {

    /**
     * ButterKnife fills these views in onCreateView and mUnbinder sets them to null in
     * onDestroyView, so they are null outside that span.
     */
    @BindView(R.id.guides)
    RecyclerView mGuidesView;

    @BindView(R.id.no_results)
    View mNoResultsView;

    @BindView(R.id.button_add)
    FloatingActionButton mAddButton;

    private Unbinder mUnbinder;
    private RecyclerViewDragDropManager mDragDropManager;
    private MyGuidesAdapter mAdapter;
    /**
     * Holds the last loaded list in adapter order; onGuideMoved edits it and persists positions
     * from it.
     */
    private List<GuideView> mGuides = new ArrayList<>();

    public static MyGuidesFragment newInstance() {
        return new MyGuidesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_guides, container, false);
        // Binding must run before any bound field is touched below.
        mUnbinder = ButterKnife.bind(this, view);
        mGuidesView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((TextView) mNoResultsView).setText(SL.get(LanguageManager.class).getUiLocalization("myGuides.noGuides"));
        mDragDropManager = new RecyclerViewDragDropManager();
        // Dragging starts only after a long press, not on a plain touch move.
        mDragDropManager.setInitiateOnLongPress(true);
        mDragDropManager.setInitiateOnMove(false);
        mAdapter = new MyGuidesAdapter(this);
        // The RecyclerView gets the wrapped adapter, not mAdapter, so the drag manager can handle
        // moves; attaching follows once the adapter is set.
        mGuidesView.setAdapter(mDragDropManager.createWrappedAdapter(mAdapter));
        mDragDropManager.attachRecyclerView(mGuidesView);
        // Registration lets the @Subscribe methods receive events and is undone in onDestroyView.
        SL.get(EventBusService.class).register(this);
        load(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops new events from starting loads after the views are gone.
        SL.get(EventBusService.class).unregister(this);
        mDragDropManager.release();
        // After unbinding, mNoResultsView is null, and load's onResult uses that to drop late
        // results.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.button_add)
    void onAdd() {
        startActivity(VehicleSelectActivity.createIntent(getActivity()));
    }

    @Subscribe
    public void onDownloadChanged(DownloadRequest request) {
        // A download change reloads the list with auto-update off, so the reload alone starts no
        // further download.
        load(false);
    }

    @Subscribe
    public void onAutoUpdateChanged(SettingAutoUpdateChangeEvent event) {
        // A changed setting may now allow updates, so the reload may auto-update.
        load(true);
    }

    @Subscribe
    public void onConnectionChanged(ConnectionStateChangeEvent event) {
        // A new connection state may enable wifi or cellular updates, so this reload also
        // auto-updates.
        load(true);
    }

    /** Lists running new downloads, then the downloaded guides; autoUpdate updates outdated ones on wifi or when cellular is allowed. */
    private void load(final boolean autoUpdate) {
        new SimpleDataRequest<List<GuideView>>(SL.get(DataAccessProvider.class), new SimpleDataRequest.Listener<List<GuideView>>() {
            @Override
            public void onResult(List<GuideView> guides) {
                // A null view means onDestroyView already ran, so the result is discarded.
                if (mNoResultsView == null) {
                    return;
                }
                mGuides = guides;
                mAdapter.setDataset(guides, true);
                mNoResultsView.setVisibility(guides.isEmpty() ? View.VISIBLE : View.GONE);
                ConnectionManager connection = SL.get(ConnectionManager.class);
                // && binds tighter than ||, so this reads as wifi || (online && cellular allowed):
                // online on cellular with the preference off gives false.
                boolean update = connection.isOnlineOnWifi() || connection.isOnline() && SL.get(UserPreferences.class).getShouldUpdateOverCellular();
                for (GuideView guide : guides) {
                    // Guides that already have a download request are skipped, so no second
                    // download starts for them.
                    if (autoUpdate && update && guide.shouldBeUpdated() && guide.mDownloadRequest == null) {
                        onGuideUpdateClicked(guide);
                    }
                }
            }
        }) {
            @Override
            public List<GuideView> queryDatabase(DatabaseCompartment db) {
                List<GuideView> guides = new ArrayList<>();
                // First pass: running downloads whose guide has no MyGuide row yet. A running
                // update of a stored guide is left out here and shows up in the second pass at its
                // stored position.
                for (DownloadRequest request : SL.get(AssetDownloader.class).getGuideRequests()) {
                    GuideView guide = GuideView.findByGuideCode(db, request.languageCode, request.guideCode);
                    if (guide != null && guide.myGuide == null) {
                        guides.add(guide);
                    }
                }
                // Second pass: stored guides in their saved order; rows with no matching GuideView
                // are skipped.
                for (MyGuide myGuide : db.query(MyGuide.class).orderBy("position").list()) {
                    GuideView guide = GuideView.findByGuideCode(db, myGuide.guideLanguageCode, myGuide.guideCode);
                    if (guide != null) {
                        guides.add(guide);
                    }
                }
                return guides;
            }
        }.dispatch();
    }

    @Override
    public void showDisclaimerClicked(final GuideView guide) {
        // The dialog appears only for stored guides; for others the click does nothing.
        if (guide.myGuide != null) {
            new SimpleAlertDialog.Builder()
                    .setTitleId("disclaimer.countrySpecific.dialogTitle")
                    .setMessageId("disclaimer.countrySpecific.dialogMessage")
                    .addOkButton("general.confirm", dialog -> {
                        dialog.dismiss();
                        // Confirming opens the guide exactly as a direct click would.
                        onGuideClicked(guide);
                    })
                    .addCancelButton(DialogFragment::dismiss)
                    .create().show(getChildFragmentManager(), SimpleAlertDialog.TAG);
        }
    }

    /** Opens the downloaded guide offline; it becomes the default guide when none is selected. */
    @Override
    public void onGuideClicked(GuideView guide) {
        // The codes are read from the MyGuide row, so the guide must already be stored.
        String languageCode = guide.myGuide.guideLanguageCode, guideCode = guide.myGuide.guideCode;
        // The first guide the user opens becomes the selection only while none exists.
        if (!SL.get(UserPreferences.class).hasSelectedGuide()) {
            SL.get(UserPreferences.class).setSelectedModel(languageCode, guideCode, false);
        }
        // PDF guides open in the PDF viewer titled with the vehicle name; all others open the
        // guide home.
        startActivity(guide.optional.hasPdf()
                ? GuidePDFActivity.createIntentForPDFContent(requireActivity(), languageCode, false, guideCode, guide.vehicle.title)
                : GuideHomeActivity.createIntent(requireActivity(), languageCode, guideCode, false));
    }

    @Override
    public void onGuideRemoveClicked(final GuideView guide) {
        new SimpleAlertDialog.Builder()
                .setMessageId("myGuides.removeGuideMessage")
                .addOkButton("general.delete", dialog -> {
                    dialog.dismiss();
                    remove(guide);
                })
                .addCancelButton(DialogFragment::dismiss)
                .create().show(getChildFragmentManager(), SimpleAlertDialog.TAG);
    }

    /** Stops its download; its files, MyGuide row and search records go. */
    private void remove(GuideView guide) {
        // The download is cancelled even for a guide without a MyGuide row, which then needs
        // nothing else removed.
        guide.cancelDownload(getContext());
        if (guide.myGuide == null) {
            return;
        }
        final String languageCode = guide.myGuide.guideLanguageCode, guideCode = guide.myGuide.guideCode;
        // Only the guide code is compared, so a selected guide with the same code in another
        // language is reset too.
        if (guideCode.equals(SL.get(UserPreferences.class).getSelectedGuideCode())) {
            SL.get(UserPreferences.class).resetSelectedModel();
        }
        // Once the deletes finish, the list reloads without auto-update.
        new SimpleDataRequest<Void>(SL.get(DataAccessProvider.class), result -> load(false)) {
            @Override
            public Void queryDatabase(DatabaseCompartment db) {
                // The files, the MyGuide row and the guide's search records are removed in one
                // request.
                FileUtil.deleteRecursive(SL.get(Assets.class).getGuideStorage(languageCode, guideCode).getPath(""));
                db.delete(MyGuide.class, "guideLanguageCode = ? AND guideCode = ?", languageCode, guideCode);
                db.delete(SearchIndexRecord.class, SearchIndexRecord.selectionByGuide(), languageCode, guideCode, "0");
                return null;
            }
        }.dispatch();
    }

    /** The MBUX low/mid note; its OK turns it off. */
    @Override
    public void onGuideShowPopUp(GuideView guide) {
        new SimpleAlertDialog.Builder()
                .setMessageId("myGuides.mbuxLowMidMessage")
                .addOkButton(dialog -> {
                    // Only OK clears the preference; the dialog offers no other button.
                    SL.get(UserPreferences.class).setMbux_Low_Mid_MessageDialog(false);
                    dialog.dismiss();
                })
                .create().show(getChildFragmentManager(), SimpleAlertDialog.TAG);
    }

    @Override
    public void onGuideUpdateClicked(GuideView guide) {
        // PDF guides go to the PDF download, all others to the regular one, both with true.
        if (guide.optional.hasPdf()) {
            guide.triggerPDFDownload(getActivity(), true);
        } else {
            guide.triggerDownload(getActivity(), true);
        }
    }

    /** Keeps the new order: each downloaded guide's position is its place in the list. */
    @Override
    public void onGuideMoved(GuideView guideView, int from, int to) {
        // Mirrors the drag in mGuides: moving from 0 to 2 turns [A, B, C] into [B, C, A].
        mGuides.add(to, mGuides.remove(from));
        // The request works on a copy, so later moves or reloads cannot change the list while it
        // is being saved.
        final List<GuideView> guides = new ArrayList<>(mGuides);
        new SimpleDataRequest<Void>(SL.get(DataAccessProvider.class), null) {
            @Override
            public Void queryDatabase(DatabaseCompartment db) {
                // Indexes count all list entries, including downloads without a MyGuide row. With
                // one such entry first, the first stored guide gets position 1. The gaps keep the
                // order intact because loading sorts by position.
                for (int i = 0; i < guides.size(); i++) {
                    if (guides.get(i).myGuide != null) {
                        guides.get(i).myGuide.position = i;
                        db.put(guides.get(i).myGuide);
                    }
                }
                return null;
            }
        }.dispatch();
    }
}
