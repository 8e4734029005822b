package com.ixtatia.guide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixtatia.guide.R;
import com.ixtatia.guide.activity.VehicleSelectActivity;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.util.SL;

/**
 * The downloaded guides; the add button opens the vehicle selection.
 */
public class MyGuidesFragment extends Fragment {

    @BindView(R.id.guides)
    RecyclerView mGuidesView;

    @BindView(R.id.no_results)
    View mNoResultsView;

    @BindView(R.id.button_add)
    FloatingActionButton mAddButton;

    private Unbinder mUnbinder;

    public static MyGuidesFragment newInstance() {
        return new MyGuidesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_guides, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mGuidesView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((TextView) mNoResultsView).setText(SL.get(LanguageManager.class).getUiLocalization("myGuides.noGuides"));
        return view;
    }

    @Override
    public void onDestroyView() {
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.button_add)
    void onAdd() {
        startActivity(VehicleSelectActivity.createIntent(getActivity()));
    }
}
