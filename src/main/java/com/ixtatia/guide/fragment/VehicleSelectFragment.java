/*
 * Shows vehicle categories as swipeable pages, one grid fragment per category, with a tab strip
 * above them and a no-results panel when the list is empty. onCreateView binds the views, gives
 * the pager an adapter with an empty list, links the tab strip, and registers this fragment
 * through setModelView. The ICategoriesView callbacks setLoading and setCategories then drive the
 * display, and setCategories swaps the adapter's list and refreshes the tabs. The selected page
 * index is stored in the static mTabPosition, and onDestroyView releases the bindings made in
 * onCreateView.
 */
package com.ixtatia.guide.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.astuetz.PagerSlidingTabStrip;
import com.ixtatia.guide.ProjectBaseActivity;
import com.ixtatia.guide.ProjectBaseFragment;
import com.ixtatia.guide.R;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.local.VehicleCategory;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.util.TextUtil;
import com.ixtatia.guide.viewmodel.CategoriesModel;
import com.ixtatia.guide.viewmodel.ICategoriesView;

import java.util.ArrayList;
import java.util.List;

public class VehicleSelectFragment extends ProjectBaseFragment<ICategoriesView, CategoriesModel>
    implements ICategoriesView {
  @BindView(R.id.model_select_tabs) PagerSlidingTabStrip mPageIndicator;
  @BindView(R.id.model_select_tabs_container) ViewGroup mPageIndicatorContainer;
  @BindView(R.id.model_select_page) ViewPager mPager;
  @BindView(R.id.no_results) ViewGroup mNoResultsView;

  /**
   * Static, so every instance shares one value and it outlives this fragment's views; it is
   * written only on page selection.
   */
  public static int mTabPosition;
  private Unbinder mUnbinder;

  public static VehicleSelectFragment newInstance() {
    return new VehicleSelectFragment();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_vehicle_select, container, false);
    // This must run before any bound field below is used; the returned Unbinder is released in
    // onDestroyView.
    mUnbinder = ButterKnife.bind(this, v);

    // Pages are nested under this fragment through the child fragment manager, and the empty list
    // gives a count of 0 until setCategories supplies data.
    CategoryFragmentAdapter adapter = new CategoryFragmentAdapter(getChildFragmentManager(),
        new ArrayList<VehicleCategory>(0));
    mPager.setAdapter(adapter);
    mPageIndicator.setViewPager(mPager);
    TextUtil.setCorrectTypefaceToTabStrip(mPageIndicator);

    mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        mTabPosition = position;
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });
    setBackgroundGradients();
    // setCategories relies on the pager already having its CategoryFragmentAdapter, which is
    // installed above.
    setModelView(this);
    return v;
  }

  @Override public void onDestroyView() {
    // After this the bound view fields are null, so a later setCategories would find no views.
    mUnbinder.unbind();
    super.onDestroyView();
  }

  @Override public String getSelectedLanguage() {
    return SL.get(UserPreferences.class).getSelectedLanguage();
  }

  @Override public Class<CategoriesModel> getViewModelClass() {
    return CategoriesModel.class;
  }

  @Override public void setLoading() {
    showProgressBar();
  }

  @Override public void setCategories(List<VehicleCategory> categories) {
    hideProgressBar();

    // For an empty list the tabs and pager are hidden and the no-results panel is shown, but the
    // adapter is still updated below, so old pages are removed.
    if (categories.isEmpty()) {
      mPageIndicatorContainer.setVisibility(View.GONE);
      mPager.setVisibility(View.GONE);
      mNoResultsView.setVisibility(View.VISIBLE);
      setBackgroundGradients();
    } else {
      // Sizes 2 and above give the same result; for three categories the final else also shows the
      // tab container.
      if (categories.size() == 1) {
        mPageIndicatorContainer.setVisibility(View.GONE);  // single category => hide category control
      } else if (categories.size() == 2) {
        mPageIndicatorContainer.setVisibility(View.VISIBLE); // two categories => show category control
      } else
        mPageIndicatorContainer.setVisibility(View.VISIBLE);
      mPager.setVisibility(View.VISIBLE);
      mNoResultsView.setVisibility(View.GONE);
      // Gradients are reapplied in both branches after the visibility changes.
      setBackgroundGradients();
    }

    // This cast holds because onCreateView installs a CategoryFragmentAdapter. The list is
    // replaced before the tab strip refresh, so the titles come from the new list.
    CategoryFragmentAdapter adapter = (CategoryFragmentAdapter) mPager.getAdapter();
    adapter.updateCategories(categories);
    mPageIndicator.notifyDataSetChanged();
  }

  private void setBackgroundGradients() {
    // The callback runs with the host activity, and the cast requires that host to be a
    // ProjectBaseActivity.
    executeWithActivity(new ProjectBaseFragment.ActivityRunnable() {
      @Override public void run(Activity activity) {
        ProjectBaseActivity projectActivity = (ProjectBaseActivity) activity;

        projectActivity.setBackgroundGradientToView(mPager);
        projectActivity.setBackgroundGradientToView(mNoResultsView);
      }
    });
  }

  /**
   * Static nested class, so it holds no reference to the fragment. It keeps the given list
   * reference, and getItem builds page fragments only when the pager needs them.
   */
  private static class CategoryFragmentAdapter extends FragmentPagerAdapter {
    private List<VehicleCategory> categories;

    public CategoryFragmentAdapter(FragmentManager fm, List<VehicleCategory> categories) {
      super(fm);
      this.categories = categories;
    }

    /**
     * This takes the caller's list reference as-is, so later changes to that list reach the
     * adapter without another notify.
     */
    public void updateCategories(List<VehicleCategory> categories) {
      this.categories = categories;
      notifyDataSetChanged();
    }

    @Override public Fragment getItem(int position) {
      // FragmentPagerAdapter calls this only when no fragment exists yet for this position's item
      // id.
      return VehicleSelectGridFragment.newInstance(categories.get(position));
    }

    /** A page is kept by its category, so pages of categories no longer listed are dropped. */
    @Override public long getItemId(int position) {
      // Ids must differ between categories, because two categories sharing an _id would share one
      // page fragment.
      return categories.get(position)._id;
    }

    /**
     * Returning POSITION_NONE makes the pager drop every current page on notifyDataSetChanged and
     * request them again. FragmentPagerAdapter then reattaches any fragment whose item id still
     * exists instead of calling getItem.
     */
    @Override public int getItemPosition(Object object) {
      return POSITION_NONE;
    }

    @Override public CharSequence getPageTitle(int position) {
      return categories.get(position).title;
    }

    /**
     * Returns 0 for an empty list, so the pager shows no pages.
     */
    @Override public int getCount() {
      return categories.size();
    }
  }
}
