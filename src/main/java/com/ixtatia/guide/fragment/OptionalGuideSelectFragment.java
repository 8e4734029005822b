/*
 * Lists the optional guides for a vehicle, variant and build year, and a tap on an entry opens
 * SelectSummaryActivity for it. The three codes live in the fragment arguments, and
 * OptionalGuidesModel reads them back through the getters once setModelView registers this
 * fragment as its view. The results arrive through setOptionalGuides into the DataAdapter. An
 * optional localized radio message can be shown above the list.
 */
package com.ixtatia.guide.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtatia.guide.R;
import com.ixtatia.guide.activity.SelectSummaryActivity;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.local.Optional;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.util.UiUtil;
import com.ixtatia.guide.viewmodel.IOptionalGuidesView;
import com.ixtatia.guide.viewmodel.OptionalGuidesModel;

import eu.inloop.viewmodel.base.ViewModelBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OptionalGuideSelectFragment extends ViewModelBaseFragment<IOptionalGuidesView, OptionalGuidesModel>
        implements IOptionalGuidesView {

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.radio_message_txt)
    TextView radio_messageText;

    private static final String ARG_VEHICLE_CODE = "arg_vehicle_code";
    private static final String ARG_VEHICLE_VARIANT_CODE = "arg_vehicle_variant_code";
    private static final String ARG_BUILD_YEAR_CODE = "arg_build_year_code";

    private Unbinder mUnbinder;

    /**
     * Defaults to false and only newInstance sets it. It is not saved in the arguments.
     */
    private Boolean showRadioMessage = false;
    public static OptionalGuideSelectFragment newInstance(String vehicleCode, String vehicleVariantCode, String buildYearCode,Boolean showRadioMessage) {
        OptionalGuideSelectFragment fragment = new OptionalGuideSelectFragment();
        fragment.setArguments(getBundle(vehicleCode, vehicleVariantCode, buildYearCode));
        fragment.showRadioMessage = showRadioMessage;
        return fragment;
    }

    public static Bundle getBundle(String vehicleCode, String vehicleVariantCode, String buildYearCode) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_VEHICLE_CODE, vehicleCode);
        bundle.putString(ARG_VEHICLE_VARIANT_CODE, vehicleVariantCode);
        bundle.putString(ARG_BUILD_YEAR_CODE, buildYearCode);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_historization_select, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Retaining the instance keeps showRadioMessage, a field outside the arguments, across
        // configuration changes. The views are still inflated and rebound each time onCreateView
        // runs.
        setRetainInstance(true);
        // A new adapter starts empty: getCount returns 0 until setOptionalGuides supplies data.
        final DataAdapter adapter = new DataAdapter(getActivity(), R.layout.item_historization_select);
        boolean showMessage = false;
        if(showRadioMessage){
            String radioMessage;
            // The localization key depends on the static tab position in VehicleSelectFragment: 1
            // picks the vans message, and any other value picks the general one.
            if(VehicleSelectFragment.mTabPosition==1){
                radioMessage = SL.get(LanguageManager.class).getUiLocalization("historization.radioMessageVans").trim();
            }else{
                radioMessage = SL.get(LanguageManager.class).getUiLocalization("historization.radioMessage").trim();
            }
            // Shown only when the text is non-empty and not "N/A" in any case. For example, a
            // localization of "  n/a " trims to "n/a", so the text view stays GONE.
            if((radioMessage!=null && !radioMessage.isEmpty() && !radioMessage.equalsIgnoreCase("N/A"))) {
                radio_messageText.setText(radioMessage);
                showMessage = true;
            }
        }
        radio_messageText.setVisibility(showMessage?View.VISIBLE:View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes to the adapter's getItem, which returns the Optional at
                // that index in listData.
                Optional optional = (Optional) parent.getItemAtPosition(position);
                openSelectSummaryActivity(optional);
            }
        });
        listView.setAdapter(adapter);

        setModelView(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void setOptionalGuides(List<Optional> optionalGuides) {
        // The cast holds because onCreateView always installs a DataAdapter. Call this only while
        // the view exists, since listView is null before binding and after unbind.
        DataAdapter adapter = (DataAdapter) listView.getAdapter();
        adapter.updateData(optionalGuides);
    }

    @Override
    public String getSelectedVehicleCode() {
        return getArguments().getString(ARG_VEHICLE_CODE);
    }

    @Override
    public String getSelectedVehicleVariantCode() {
        return getArguments().getString(ARG_VEHICLE_VARIANT_CODE);
    }

    @Override
    public String getSelectedBuildYearCode() {
        return getArguments().getString(ARG_BUILD_YEAR_CODE);
    }

    @Override
    public String getSelectedLanguage() {
        return SL.get(UserPreferences.class).getSelectedLanguage();
    }

    @Override
    public void setInvalid() {
        getActivity().finish();
    }

    @Override
    public Class<OptionalGuidesModel> getViewModelClass() {
        return OptionalGuidesModel.class;
    }

    private void openSelectSummaryActivity(Optional optional) {
        Intent intent = SelectSummaryActivity.createIntent(
                getActivity(),
                getSelectedVehicleCode(),
                getSelectedVehicleVariantCode(),
                getSelectedBuildYearCode(),
                optional.code
        );
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
    }

    /**
     * Keeps its own copy in listData instead of ArrayAdapter's internal list, so getCount and
     * getItem are overridden to read that copy. The rows shown follow only updateData.
     */
    static class DataAdapter extends ArrayAdapter<Optional> {

        private List<Optional> listData;
        private final int mLayoutResourceId;

        public DataAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
            mLayoutResourceId = layoutResourceId;
        }

        public void updateData(List<Optional> optionalGuides) {
            // Copying means later changes to the caller's list leave the rows alone until the next
            // update. A null argument throws in the ArrayList constructor.
            listData = new ArrayList<>(optionalGuides);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ItemHolder holder;
            View row = convertView;

            // Rows are recycled: a row is inflated and its ItemHolder stored as the tag only when
            // convertView is null. Otherwise the holder is read back from the tag.
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(mLayoutResourceId, parent, false);
                holder = new ItemHolder(row);
                row.setTag(holder);
            } else {
                holder = (ItemHolder) row.getTag();
            }
            Optional item = listData.get(position);
            // A null title is set as empty text so that a recycled row never keeps the previous
            // item's title.
            if (item.title != null) {
                holder.txtName.setText(item.title);
            } else {
                holder.txtName.setText("");
            }
            UiUtil.figureTextViewArrowAlignment(holder.txtName,holder.arrowView);
            return row;
        }

        @Override
        public int getCount() {
            // Null listData means no data has arrived yet, and it counts as an empty list.
            return listData != null ? listData.size() : 0;
        }

        @Override
        public Optional getItem(int position) {
            return listData != null ? listData.get(position) : null;
        }

        static class ItemHolder {
            @BindView(R.id.txt_value)
            TextView txtName;
            @BindView(R.id.arrow)
            ImageView arrowView;


            public ItemHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

}
