/*
 * Shows news items in a list backed by NewsAdapter, with a separate empty view, and passes item
 * taps and deletions to NewsModel. The adapter is created in onAttach, so it exists before
 * onCreateView binds the views and attaches it. setModelView then lets the model push lists
 * through setNews and scroll requests through scrollToElement. An optional push notification id
 * travels in the fragment arguments that createBundle builds.
 */
package com.ixtatia.guide.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtatia.guide.ProjectBaseFragment;
import com.ixtatia.guide.R;
import com.ixtatia.guide.adapter.NewsAdapter;
import com.ixtatia.guide.data.EventBusService;
import com.ixtatia.guide.data.event.NewsReadEvent;
import com.ixtatia.guide.data.model.local.NewsItem;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.viewmodel.INewsView;
import com.ixtatia.guide.viewmodel.NewsModel;

import java.util.List;

public class NewsFragment extends ProjectBaseFragment<INewsView, NewsModel>
		implements INewsView, NewsAdapter.CallbackListener {

	public static final String ARG_NOTIFICATION_ID = "notificationId";

	@BindView(android.R.id.list)
	ListView mListView;
	@BindView(android.R.id.empty)
	View mEmpty;

	private NewsAdapter mAdapter;
	private Unbinder mUnbinder;

	public static NewsFragment newInstance(Bundle args) {
		NewsFragment fragment = new NewsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A null id leaves the key out entirely, and getNotificationId then reads it back as null.
	 */
	public static Bundle createBundle(Long pushNotificationId) {
		Bundle bundle = new Bundle();
		if (pushNotificationId != null) {
			bundle.putLong(ARG_NOTIFICATION_ID, pushNotificationId);
		}
		return bundle;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAdapter = new NewsAdapter(activity, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		mUnbinder = ButterKnife.bind(this, view);

		if (isTablet() && isLandscape()) {
			mListView.setDividerHeight(0);
		}
		mEmpty.setVisibility(View.GONE);

		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(mEmpty);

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
	public Class<NewsModel> getViewModelClass() {
		return NewsModel.class;
	}

	@Override
	public Long getNotificationId() {
		// The key is checked first because getLong returns 0 for a missing key, which would look
		// the same as a real id of 0.
		if (getArguments().containsKey(ARG_NOTIFICATION_ID)) {
			return getArguments().getLong(ARG_NOTIFICATION_ID);
		}
		return null;
	}

	@Override
	public void setNews(List<NewsItem> news, List<NewsItem> leaseplanNews) {
		mAdapter.swapItems(news, leaseplanNews);
	}

	@Override
	public void scrollToElement(int position) {
		mListView.smoothScrollToPosition(position);
	}

	@Override
	public void onNewsItemDelete(NewsItem item) {
		getViewModel().removeNewsItem(item);
	}

	/**
	 * Passes the item to newsItemPositionToogle and then setItemRead on the model, and afterwards
	 * posts a NewsReadEvent on the shared event bus so other subscribers learn the item was read.
	 */
	@Override
	public void onNewsItemClick(NewsItem item) {
		getViewModel().newsItemPositionToogle(item);
		getViewModel().setItemRead(item);

		SL.get(EventBusService.class).post(new NewsReadEvent(item));
	}

}
