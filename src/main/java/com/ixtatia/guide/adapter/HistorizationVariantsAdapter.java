/*
 * Lists vehicle variants, one row per variant showing its title next to an arrow.
 * updateGenerations copies the given list and redraws. getCount and getItem read that copy, not
 * the base ArrayAdapter's own item list. Rows are reused through an ItemHolder stored in each
 * view's tag.
 */
package com.ixtatia.guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtatia.guide.R;
import com.ixtatia.guide.data.model.local.VehicleVariant;
import com.ixtatia.guide.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class HistorizationVariantsAdapter extends ArrayAdapter<VehicleVariant> {
    private final int mLayoutResourceId;
    /**
     * Null until updateGenerations is first called; until then getCount reports zero.
     */
    private List<VehicleVariant> variants;


    public HistorizationVariantsAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.mLayoutResourceId = layoutResourceId;
    }


    public void updateGenerations(List<VehicleVariant> variants) {
        this.variants = new ArrayList<>(variants);
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemHolder holder;

        // Only new rows are inflated and bound. Recycled rows carry their holder in the tag set
        // below.
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            convertView = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ItemHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        VehicleVariant variant = variants.get(position);

        // A null title clears the text explicitly, so a recycled row doesn't keep the previous
        // variant's name.
        if (variant.title != null) {
            holder.txtName.setText(variant.title);
        } else {
            holder.txtName.setText("");
        }
        // Called on every bind, after the text is set, for new and recycled rows alike.
        UiUtil.figureTextViewArrowAlignment(holder.txtName, holder.arrowView);


        return convertView;
    }

    @Override
    public int getCount() {
        if(variants != null) {
            return variants.size();
        }
        return 0;
    }


    @Override
    public VehicleVariant getItem(int position) {
        // Returns null while no variants have been set.
        if(variants != null) {
            return variants.get(position);
        }
        return null;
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
