/*
 * Drives a search screen that sits on the activity's toolbar search field. Typing waits for a
 * pause in input, then asks SearchModel to search once at least three characters are entered. The
 * model reports back through the ISearchView methods, which switch the body between exactly one of
 * four views: history, loading, results or no results. Tapping a result opens the guide node and
 * records the query in history. Tapping a history entry re-runs that query without recording it
 * again. The field's text is saved with the instance state and restored when the options menu is
 * rebuilt.
 */
package com.ixtatia.guide.fragment;

import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtatia.guide.Font;
import com.ixtatia.guide.GuideBaseFragment;
import com.ixtatia.guide.R;
import com.ixtatia.guide.adapter.SearchHistoryAdapter;
import com.ixtatia.guide.adapter.SearchResultAdapter;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.model.api.structure.SearchIndexStructure;
import com.ixtatia.guide.data.model.local.search.SearchHistory;
import com.ixtatia.guide.data.model.local.view.GuideView;
import com.ixtatia.guide.data.parcelable.Breadcrumb;
import com.ixtatia.guide.dialog.SimpleAlertDialog;
import com.ixtatia.guide.util.DelayedQueryTextListener;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.util.SearchViewStyle;
import com.ixtatia.guide.util.TextUtil;
import com.ixtatia.guide.view.BDSProgressBar;
import com.ixtatia.guide.viewmodel.ISearchView;
import com.ixtatia.guide.viewmodel.SearchModel;

import java.util.List;
import java.util.Objects;

public class SearchFragment extends GuideBaseFragment<ISearchView, SearchModel> implements ISearchView {
    /**
     * Bundle key under which onSaveInstanceState stores the search field's text and onCreateView
     * reads it back.
     */
    private static final String SEARCH_QUERY = "search_query";
    private Unbinder mUnbinder;
    /**
     * Set by the model through setGuide. While null, the hint is generic; once set, the hint names
     * the guide's vehicle.
     */
    private GuideView mGuide = null;
    /**
     * Text restored from saved state, or null on first creation. onCreateOptionsMenu writes it
     * back into the search field.
     */
    private String mSearchQuery;
    /**
     * True after a history entry was tapped and false after any typed search of three or more
     * characters. When true, opening a result does not save history, so a history entry is not
     * recorded twice.
     */
    private boolean mLastSearchFromHistory = false;

    @BindView(R.id.action_search)
    SearchView mSearchView;
    @BindView(R.id.progress_bar)
    BDSProgressBar mProgressView;
    @BindView(R.id.searched_items)
    RecyclerView mResultView;
    private SearchResultAdapter mResultAdapter;
    @BindView(R.id.no_results)
    TextView mNoResultsView;
    @BindView(R.id.history_items)
    RecyclerView mHistoryView;
    private SearchHistoryAdapter mHistoryAdapter;

    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same argument layout as the base fragment, so callers can build arguments here and pass them
     * to newInstance.
     */
    public static Bundle createBundle(String nodeTitle, String nodeShortTitle, boolean isTop, Breadcrumb[] breadcrumbData, String nodeId, String targetId) {
        return GuideBaseFragment.createBundle(nodeTitle, nodeShortTitle, isTop, breadcrumbData, nodeId, targetId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewToReturn = inflater.inflate(R.layout.fragment_search, container, false);
        mUnbinder = ButterKnife.bind(this, viewToReturn);
        // Replaces the bound field with the activity's own view that has this id, so the query,
        // the listener and the hint all go to the toolbar field. If the fragment is detached,
        // requireNonNull throws.
        this.mSearchView = Objects.requireNonNull(getActivity()).findViewById(R.id.action_search);
        setHasOptionsMenu(true);
        initActivityTitle();
        // The history state is shown before any search has run, so the screen first shows the
        // history list.
        showHistory();
        setUpResultsView();
        setUpHistoryView();
        if (savedInstanceState != null) {
            mSearchQuery = savedInstanceState.getString(SEARCH_QUERY);
        }
        setModelView(this);
        return viewToReturn;
    }

    @Override
    public void onResume() {
        super.onResume();
        getViewModel().refreshResultsDisplayTimer();
    }

    /**
     * Tells the model about a pending configuration change only while the activity is being
     * recreated, and does so before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        if (getActivity().isChangingConfigurations()){
            getViewModel().setConfigurationChanging();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mSearchView != null) {
            outState.putString(SEARCH_QUERY, String.valueOf(mSearchView.getQuery()));
        }
    }

    /**
     * States: results, history, loading, no results
     */

    private void showResults() {
        // Each state helper sets one of the four body views to VISIBLE and the other three to
        // GONE, so exactly one state is visible at a time.
        mProgressView.setVisibility(View.GONE);
        mHistoryView.setVisibility(View.GONE);
        mResultView.setVisibility(View.VISIBLE);
        mNoResultsView.setVisibility(View.GONE);
    }

    private void showHistory() {
        mProgressView.setVisibility(View.GONE);
        mHistoryView.setVisibility(View.VISIBLE);
        mResultView.setVisibility(View.GONE);
        mNoResultsView.setVisibility(View.GONE);
    }

    private void showLoading() {
        mProgressView.setVisibility(View.VISIBLE);
        mHistoryView.setVisibility(View.GONE);
        mResultView.setVisibility(View.GONE);
        mNoResultsView.setVisibility(View.GONE);
    }

    private void showNoResults() {
        mProgressView.setVisibility(View.GONE);
        mHistoryView.setVisibility(View.GONE);
        mResultView.setVisibility(View.GONE);
        mNoResultsView.setVisibility(View.VISIBLE);
    }

    private void setUpResultsView() {
        // Any change in scroll state, such as a drag starting or settling, takes focus away from
        // the search field.
        mResultView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mSearchView != null) {
                    mSearchView.clearFocus();
                }
            }
        });
        mResultAdapter = new SearchResultAdapter(getResources().getColor(R.color.search_text), Font.getSearchFont(), new SearchResultAdapter.Listener() {
            @Override
            public void onPrimaryClick(SearchIndexStructure.Primary primary) {
                // A primary hit uses its own text as the title of the opened node.
                openSearchResult(primary.targetId, primary.targetType, primary.text);
                getViewModel().searchResultClicked(primary.text);
            }
            @Override
            public void onSecondaryClick(SearchIndexStructure.Secondary secondary) {
                // A secondary hit opens its own target but takes the title from its parent
                // primary. Its own text is what the model records as clicked.
                openSearchResult(secondary.targetId, secondary.targetType, secondary.getPrimary().text);
                getViewModel().searchResultClicked(secondary.text);
            }
        });
        mResultView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mResultView.setAdapter(mResultAdapter);
    }

    private void setUpHistoryView() {
        mHistoryAdapter = new SearchHistoryAdapter(new SearchHistoryAdapter.Listener() {
            @Override
            public void onClicked(SearchHistory item) {
                // The flag is set before searching, so the results produced by this query are not
                // saved to history again when opened.
                mLastSearchFromHistory = true;
                getViewModel().search(item.query);
            }

            @Override
            public void onClickedSearchDelete(final SearchHistory historyEntry) {
                new SimpleAlertDialog.Builder()
                        .setTitleId("general.delete")
                        .setMessageId("search.clearHistory.dialogMessage")
                        .addOkButton(new SimpleAlertDialog.OnActionListener() {
                            @Override
                            public void onAction(final DialogFragment simpleAlertDialog) {
                                // The entry is deleted first and the list reloaded second, so the
                                // reloaded list no longer contains it. The dialog is dismissed
                                // last.
                                getViewModel().delete(historyEntry);
                                getViewModel().loadHistory();
                                simpleAlertDialog.dismiss();
                            }
                        })
                        .addCancelButton(new SimpleAlertDialog.OnActionListener() {
                            @Override
                            public void onAction(final DialogFragment simpleAlertDialog) {
                                simpleAlertDialog.dismiss();
                            }
                        })
                        .create()
                        .show(getChildFragmentManager(), SimpleAlertDialog.TAG);
            }
        });
        mHistoryView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mHistoryView.setAdapter(mHistoryAdapter);
    }

    private void openSearchResult(String targetId, String targetType, String text) {
        // History is saved only for typed searches. The model is called before the navigation
        // starts.
        if(!mLastSearchFromHistory) {
            getViewModel().saveHistory();
        }
        openGuideNodeWithTitle(targetId, targetType, text);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        // The field comes from the activity and can be absent. In that case the menu is still
        // inflated, but none of the setup below runs.
        if (this.mSearchView != null) {
            this.mSearchView.setQuery(mSearchQuery, false);
            this.mSearchView.setIconified(false);
            this.mSearchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            SearchViewStyle.on(this.mSearchView)
                    .setCursorColor(getResources().getColor(R.color.search_cursor))
                    .hideHintImage()
                    .hideCloseButton()
                    .hideSearchPlateBackground();

            // onDelayedQueryTextChange fires once the text has stopped changing for the given
            // delay. For example, "ab" brings back the history list, while "abc" shows loading and
            // starts a search.
            this.mSearchView.setOnQueryTextListener(new DelayedQueryTextListener(500) {
                @Override
                public void onDelayedQueryTextChange(String newText) {
                    if (newText.length() >= 3) {
                        // The callback can arrive after the fragment's view is gone. The state
                        // switch is skipped then, but the search still goes to the model.
                        if(getView() != null){
                            showLoading();
                        }
                        getViewModel().search(newText);
                        mLastSearchFromHistory = false;
                    } else if(getView() != null) {
                        showHistory();
                    }
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to the SearchView's default
                    // behaviour. Searches are started only by the delayed text listener.
                    return false;
                }
            });

            TextUtil.setCorrectTypefaceToSearchView(this.mSearchView);

            setSearchQueryHint();
            // setTextDirection exists only from API level 17. On older devices the field keeps its
            // default direction.
            if (Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1) {
                this.mSearchView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            }

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setSearchQueryHint() {
        if(mSearchView == null) {
            return;
        }
        //showing generic query text when no guide is opened
        if (mGuide == null) {
            mSearchView.setQueryHint(SL.get(LanguageManager.class).getUiLocalization("guideMenu.search"));
        } else { //showing guide specific query text
            // The localized pattern is filled with the vehicle's title, so it needs a format
            // specifier to show the name.
            String title = mGuide.vehicle.title;
            mSearchView.setQueryHint(String.format(SL.get(LanguageManager.class).getUiLocalization("search.searchGuide"), title));
        }
        SearchViewStyle.on(this.mSearchView).hideHintImage();
    }

    @Override
    public Class<SearchModel> getViewModelClass() {
        return SearchModel.class;
    }

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * This can arrive before the menu exists. In that case only the guide is stored, and
     * onCreateOptionsMenu applies the hint later through setSearchQueryHint.
     */
    @Override
    public void setGuide(GuideView guide) {
        mGuide = guide;
        if(mSearchView != null) {
            setSearchQueryHint();
        }
    }

    /**
     * When loading ends, the history state is shown. Results appear only through setSearched.
     */
    @Override
    public void setLoading(boolean loading) {
        if(loading){
            showLoading();
        }else{
            showHistory();
        }
    }

    /**
     * The adapter gets the data even when it is empty.
     */
    @Override
    public void setSearched(String query, SearchIndexStructure result) {
        mResultAdapter.setData(query, result);
        // The view is chosen only from the primaries count. For example, zero primaries shows the
        // no-results text.
        if(result.primaries.size() > 0){
            showResults();
        } else{
            showNoResults();
        }
    }

    @Override
    public void setHistory(List<SearchHistory> searchHistory) {
        mHistoryAdapter.setHistory(searchHistory);
    }
}
