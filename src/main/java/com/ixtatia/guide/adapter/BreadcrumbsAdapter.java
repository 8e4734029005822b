/*
 * Drives a toolbar spinner from two pieces of state. The title is what the closed spinner shows,
 * whichever item is selected, and the breadcrumb array supplies one dropdown row per entry. Both
 * setters call notifyDataSetChanged so the spinner redraws. The adapter is also its own selection
 * listener and passes on only entries before the last one, so choosing the current page does
 * nothing.
 */
package com.ixtatia.guide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ixtatia.guide.Font;
import com.ixtatia.guide.data.parcelable.Breadcrumb;
import com.ixtatia.guide.util.TextUtil;

/**
 * The toolbar spinner of a guide page: closed it shows the page's title, open it lists the page's
 * path from the top, the current page last. Choosing a page other than the last one reports it.
 */
public class BreadcrumbsAdapter extends BaseAdapter implements SpinnerAdapter, AdapterView.OnItemSelectedListener {

    public interface BreadcrumbSelectedListener {
        void onBreadcrumbSelected(Breadcrumb breadcrumb);
    }

    private CharSequence mTitle;
    /**
     * Starts empty rather than null, so getCount returns 0 before setBreadcrumbs is called.
     */
    private Breadcrumb[] mBreadcrumbs = new Breadcrumb[0];
    private BreadcrumbSelectedListener mListener;

    public void setTitle(CharSequence title) {
        mTitle = title;
        notifyDataSetChanged();
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setBreadcrumbs(Breadcrumb[] breadcrumbs) {
        mBreadcrumbs = breadcrumbs;
        notifyDataSetChanged();
    }

    public void setBreadcrumbSelectedListener(BreadcrumbSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mBreadcrumbs.length;
    }

    @Override
    public Breadcrumb getItem(int position) {
        return mBreadcrumbs[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever setBreadcrumbs changes the array.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = getTextView(convertView, parent, android.R.layout.simple_spinner_item, Font.getBreadcrumbsAdapterFont());
        // Every closed-spinner view shows the same title, whatever the position.
        view.setText(mTitle);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = getTextView(convertView, parent, android.R.layout.simple_spinner_dropdown_item, Font.getBreadcrumbsAdapterDropdownFont());
        view.setText(getItem(position).title);
        return view;
    }

    private TextView getTextView(View convertView, ViewGroup parent, int layout, String font) {
        // The typeface is set only on a newly inflated view; a recycled view is reused as it is.
        // Either way the view is cast straight to TextView, so each layout's root must be a
        // TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            ((TextView) convertView).setTypeface(TextUtil.getTypeface(parent.getContext(), font));
        }
        return (TextView) convertView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The last entry is the current page, so it is skipped. For example, with three
        // breadcrumbs only positions 0 and 1 are reported, and with none nothing is reported.
        if (position < mBreadcrumbs.length - 1 && mListener != null) {
            mListener.onBreadcrumbSelected(mBreadcrumbs[position]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
