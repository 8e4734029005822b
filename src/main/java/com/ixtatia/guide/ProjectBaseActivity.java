/*
 * Base activity that binds shared views, keeps the toolbar, menu titles and layout direction in
 * step with the selected UI language, and shows start-up dialogs based on user preferences.
 * onCreate registers a connectivity receiver and two event-bus handlers, which onDestroy releases.
 * Those handlers forward network and language events to onNetworkStateChanged and
 * onLanguageChanged. setContentView binds the views and applies the stored progress visibility and
 * the background. Subclasses pick a toolbar style through the initToolBar variants and tune it by
 * overriding the protected boolean hooks. The mDialog field links the dialog methods to
 * onSaveInstanceState, so a shown dialog is dismissed before saving and the focus check runs again
 * after recreation.
 */
package com.ixtatia.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtatia.guide.activity.DocumentActivity;
import com.ixtatia.guide.activity.NewsActivity;
import com.ixtatia.guide.activity.SettingsOperationsActivity;
import com.ixtatia.guide.activity.SplashActivity;
import com.ixtatia.guide.data.EventBusService;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.connection.ConnectionStateChangedReceiver;
import com.ixtatia.guide.data.event.ConnectionStateChangeEvent;
import com.ixtatia.guide.data.event.LanguageChangedEvent;
import com.ixtatia.guide.data.model.local.Language;
import com.ixtatia.guide.dialog.NotificationSettingsDialog;
import com.ixtatia.guide.dialog.SimpleAlertDialog;
import com.ixtatia.guide.util.PDFCreator;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.util.TextUtil;
import com.ixtatia.guide.util.UiUtil;
import com.ixtatia.guide.view.BDSBackgroundDrawable;
import com.ixtatia.guide.view.BDSProgressBar;
import com.squareup.otto.Subscribe;

import eu.inloop.viewmodel.base.ViewModelBaseEmptyActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Base class for all Activities
 */

public abstract class ProjectBaseActivity extends ViewModelBaseEmptyActivity {


    /**
     * Bundle key that marks that a dialog was shown when state was saved; onCreate reads it to run
     * the focus message check again after recreation.
     */
    private static final String SHOW_SETTINGS_DIALOG = "showSettingsDialog";

    /**
     * These four views are optional in the generated binding, so any of them can be null when a
     * layout lacks that id; the code below checks for null before using them.
     */
    @BindView(R.id.background_container)
    public View mBackgroundContainer;

    @BindView(R.id.container_root)
    public View mContainerRoot;

    @BindView(R.id.toolbar_progress)
    public BDSProgressBar mProgressBar;

    @BindView(R.id.tool_bar)
    public Toolbar mToolbar;

    /**
     * Localization key of the current title, kept so onLanguageChanged can resolve it again in the
     * new language.
     */
    private String mLocalizedTitleStringId;
    /**
     * Null until the first setLocalizedTitle call, which fixes its value; later calls do not
     * change it.
     */
    private Boolean mShowPrefix = null;
    /**
     * Maps each options-menu item to its original title, which is used as a localization key;
     * onDestroy clears it so it holds no stale items.
     */
    private HashMap<MenuItem, String> mMenuItemTitleStringIds = new HashMap<>();


    /**
     * Last dialog created by the focus, tracking or notification flows. It stays set after that
     * dialog is dismissed, so onSaveInstanceState sets the flag whenever one of these dialogs has
     * been created.
     */
    private SimpleAlertDialog mDialog;
    /**
     * True between onResume and onPause.
     */
    private boolean mIsVisible = false;
    /**
     * Remembered progress visibility, so a value set before the toolbar progress view exists is
     * applied once setContentView binds it.
     */
    private int mProgressVisilibity = View.GONE;

    private Object mConnectionManagerHandler;
    private Object mLanguageChangeHandler;
    private BroadcastReceiver mNetworkReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The receiver must exist before registerNetworkBroadcastForNougat passes it to
        // registerReceiver.
        mNetworkReceiver = new ConnectionStateChangedReceiver();
        registerNetworkBroadcastForNougat();

        checkLayoutDirection();

        // Anonymous objects carry the @Subscribe methods that the event bus scans for; they
        // forward to the activity's own overridable methods and are kept in fields so onDestroy
        // can unregister the same instances.
        mConnectionManagerHandler = new Object() {
            @Subscribe
            public void onNetworkStateChanged(ConnectionStateChangeEvent event) {
                ProjectBaseActivity.this.onNetworkStateChanged(event);
            }
        };

        mLanguageChangeHandler = new Object() {
            @Subscribe
            public void onLanguageChanged(LanguageChangedEvent event) {
                ProjectBaseActivity.this.onLanguageChanged(event);
            }
        };

        SL.get(EventBusService.class).register(mConnectionManagerHandler);
        SL.get(EventBusService.class).register(mLanguageChangeHandler);

        // The focus check runs on a fresh start, or on recreation when onSaveInstanceState
        // recorded an open dialog. showFocusMessageDialog tests all its conditions again, so the
        // message is not shown twice after the user dismissed it.
        if (savedInstanceState == null || savedInstanceState.getBoolean(SHOW_SETTINGS_DIALOG)) {
            if(SL.get(UserPreferences.class).didAcceptLicense() && !(this instanceof SplashActivity)) {
                showFocusMessageDialog();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Dismissing with state loss before super saves state keeps the fragment manager from
        // restoring the dialog itself; onCreate decides instead whether to show it again.
        if (mDialog != null) {
            outState.putBoolean(SHOW_SETTINGS_DIALOG, true);
            mDialog.dismissAllowingStateLoss();
        }
        super.onSaveInstanceState(outState);
    }


    /**
     * Shows the focus message only while the current time is strictly after the localized start
     * date and not after the end date, and while the preference still asks for it. For example,
     * with a start of yesterday and an end of tomorrow it shows; when the current time equals the
     * end it still shows; when it equals the start it does not. If any date is null, nothing is
     * shown.
     */
    public void showFocusMessageDialog() {

        Date currentDate = getCurrentDate();
        Date endDateProjectFocus = getEndDateProjectFocus();
        Date dateProjectFocus = getDateProjectFocus();

        if (currentDate != null &&
                dateProjectFocus != null &&
                endDateProjectFocus != null &&
                !currentDate.after(endDateProjectFocus) &&
                SL.get(UserPreferences.class).isFocusMessageDialog() &&
                dateProjectFocus.before(currentDate) &&
                SL.get(UserPreferences.class).isFocusMessageDialog())
        {
            focusMessagePopup();

        }



    }

    /**
     * Formats the current time and parses it back with the same ISO 8601 pattern, so the result
     * keeps only the precision that pattern holds, like the dates parsed from localized text.
     * Returns null if parsing fails.
     */
    public static Date getCurrentDate() {

        Date currentDate = new Date();
        String currentDateString = Const.TIMESTAMP_FORMAT_ISO_8601.format(currentDate);
        Date currentDateAfterFormating = null;

        try {

            currentDateAfterFormating = Const.TIMESTAMP_FORMAT_ISO_8601.parse(currentDateString);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return currentDateAfterFormating;
    }

    /**
     * Returns null when the localized value is missing, equals "general.error" or "N/A" (ignoring
     * case), or cannot be parsed with the ISO 8601 pattern.
     */
    public static  Date getDateProjectFocus() {
        Date projectFocusDate = null;
        try {

            String dateFocus = getLocalizedText("intro.projectFocusDate");

            if (dateFocus != null && !dateFocus.equalsIgnoreCase("general.error") && !dateFocus.equalsIgnoreCase("N/A")) {

                projectFocusDate = Const.TIMESTAMP_FORMAT_ISO_8601.parse(dateFocus);

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return  projectFocusDate;
    }

    /**
     * Uses the same rules as getDateProjectFocus, applied to the end-date key.
     */
    public static Date getEndDateProjectFocus() {
        Date endDateOfProjectFocus = null;

        try {
            String endDateFocus = getLocalizedText("intro.projectFocusEndDate");
            if(endDateFocus != null && !endDateFocus.equalsIgnoreCase("general.error") && !endDateFocus.equalsIgnoreCase("N/A")) {
                endDateOfProjectFocus = Const.TIMESTAMP_FORMAT_ISO_8601.parse(endDateFocus);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return endDateOfProjectFocus;
    }

    private static String getLocalizedText(String key) {
        return SL.get(LanguageManager.class).getUiLocalization(key);
    }

    /**
     * Shows nothing when the focus message text is missing or equals the localized error text.
     * Pressing OK clears the preference flag, so later calls to showFocusMessageDialog skip the
     * dialog.
     */
    private void focusMessagePopup() {

        if(getLocalizedText("intro.focusMessage") != null && !getLocalizedText("intro.focusMessage").equalsIgnoreCase(getLocalizedText("general.error"))) {

            mDialog = new SimpleAlertDialog.Builder()
                    .setTitleId("general.update")
                    .setMessageId("intro.focusMessage")
                    .setCancellable(false)
                    .addOkButton(new SimpleAlertDialog.OnActionListener() {
                        @Override
                        public void onAction(DialogFragment dialogFragment) {
                            SL.get(UserPreferences.class).setFocusMessageDialog(false);
                            dialogFragment.dismiss();
                        }
                    })
                    .create();

            mDialog.show(getSupportFragmentManager(), SimpleAlertDialog.TAG);

        }

    }

    private void showDataAnalysisPushDialog() {
        if(!SL.get(UserPreferences.class).hasAcceptedOmniture()) {
            checkAcceptedOmniture();
        }
    }

    /**
     * Asks only after the tracking question has been answered and while no notification type is
     * stored. Accept stores PUSH_AND_NEWS and deny stores NONE, so either answer stops the dialog
     * from appearing again.
     */
    public void checkPushNotificationSettings() {
        if(!SL.get(UserPreferences.class).hasNotificationTypeSet() && SL.get(UserPreferences.class).hasAcceptedOmniture()) {
            mDialog = new SimpleAlertDialog.Builder()
                    .setTitleId("intro.pushNotificationTitle")
                    .setMessageId("intro.pushNotificationMessage")
                    .setCancellable(false)
                    .addOkButton("intro.accept", new SimpleAlertDialog.OnActionListener() {
                        @Override
                        public void onAction(DialogFragment dialogFragment) {
                            SL.get(UserPreferences.class).setNotificationType(NotificationSettingsDialog.NotificationType.PUSH_AND_NEWS.code);
                            dialogFragment.dismiss();
                        }
                    })
                    .addCancelButton("intro.deny", new SimpleAlertDialog.OnActionListener() {
                        @Override
                        public void onAction(DialogFragment dialogFragment) {
                            SL.get(UserPreferences.class).setNotificationType(NotificationSettingsDialog.NotificationType.NONE.code);
                            dialogFragment.dismiss();
                        }
                    })
                    .create();

            mDialog.show(getSupportFragmentManager(), SimpleAlertDialog.TAG);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must answer. Both buttons call acceptOmniture,
     * which marks the question as answered, and they differ only in the tracking permission they
     * store.
     */
    private void checkAcceptedOmniture() {
        if(!SL.get(UserPreferences.class).hasAcceptedOmniture()) {
            mDialog = new SimpleAlertDialog.Builder()
                    .setTitleId("intro.trackingDialogTitle")
                    .setMessageId("intro.trackingDialogMessage")
                    .setCancellable(false)
                    .addOkButton("intro.accept", new SimpleAlertDialog.OnActionListener() {
                        @Override
                        public void onAction(DialogFragment dialogFragment) {
                            SL.get(UserPreferences.class).setUserTrackingAllowed(true);
                            SL.get(UserPreferences.class).acceptOmniture();
                            dialogFragment.dismiss();
                        }
                    })
                    .addCancelButton("intro.deny", new SimpleAlertDialog.OnActionListener() {
                        @Override
                        public void onAction(DialogFragment dialogFragment) {
                            SL.get(UserPreferences.class).setUserTrackingAllowed(false);
                            SL.get(UserPreferences.class).acceptOmniture();
                            dialogFragment.dismiss();
                        }
                    })
                    .create();

            mDialog.show(getSupportFragmentManager(), SimpleAlertDialog.TAG);
        }
    }

    /**
     * ButterKnife can bind only after the layout is inflated; the progress visibility stored by
     * earlier showToolbarProgress calls is then applied to the new view.
     */
    @Override
    public void setContentView(@LayoutRes final int layoutResID) {
        super.setContentView(layoutResID);

        ButterKnife.bind(this);

        if (mProgressBar != null) {
            mProgressBar.setVisibility(mProgressVisilibity);
        }

        if (shouldUseBDSBackground() && getBackgroundView() != null) {
            setBackgroundGradientToView(getBackgroundView());
        }
    }

    public void setBackgroundGradientToView(View view) {
        // Posting defers the work until after layout, when getHeight returns the measured size.
        // The gradient height is the smaller of the preferred and actual heights: with a preferred
        // 600 px and a 400 px view, it is 400 px.
        view.post(new Runnable() {
            @Override
            public void run() {
                int BDSPrefferedHeight = UiUtil.getBDSBackgroundPrefferedHeight(view.getContext());
                int actualHeight = view.getHeight();
                int backgroundHeight = Math.min(BDSPrefferedHeight, actualHeight);
                BDSBackgroundDrawable background = new BDSBackgroundDrawable(backgroundHeight);
                view.setBackground(background);
            }
        });
    }

    /**
     * Uses the dedicated background container when the layout has one, otherwise the root
     * container; the result is null if neither exists.
     */
    protected View getBackgroundView() {
        if (mBackgroundContainer != null) {
            return mBackgroundContainer;
        } else {
            return mContainerRoot;
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver and bus handlers are released before super.onDestroy so no events reach a
        // destroyed activity.
        mMenuItemTitleStringIds.clear();
        unregisterNetworkChanges();
        SL.get(EventBusService.class).unregister(mConnectionManagerHandler);
        SL.get(EventBusService.class).unregister(mLanguageChangeHandler);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mIsVisible = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsVisible = true;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * Also applies the title font to the action bar, so plain setTitle calls get the same styling
     * as localized titles.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setStyledTitle(title, Font.getTitleFont());
    }

    public void setLocalizedTitle(String titleLocalizationStringKey) {
        setLocalizedTitle(titleLocalizationStringKey, false);
    }

    /**
     * Stores the key so a language change can resolve the title again. String concatenation turns
     * the lookup result into a String before it is passed to setTitle.
     */
    public void setLocalizedTitle(String titleLocalizationStringKey, boolean prefixBrandName) {
        if (mShowPrefix == null) {
            mShowPrefix = prefixBrandName;
        }
        if (mShowPrefix) {
        }
        mLocalizedTitleStringId = titleLocalizationStringKey;
        setTitle("" + SL.get(LanguageManager.class).getUiLocalization(mLocalizedTitleStringId));
    }

    public void setDaimlerCACRegTitle(final String title) {
        setStyledTitle(title, Font.getTitleFont());
    }

    /**
     * Does nothing when no support action bar is set, for example before initToolBarWithColor has
     * run.
     */
    private void setStyledTitle(CharSequence title, String titleFont) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(TextUtil.getSpannableString(this, title, titleFont));
        }
    }

    /**
     * Initialize default toolbar theme
     */
    protected void initToolBar(boolean alwaysOffsetHomeIcon) {
        initToolBarWithColor(
                R.color.toolbar_background,
                R.style.ToolBarSingleLineTitle,
                R.style.ToolBarDoubleLineSubtitle,
                alwaysOffsetHomeIcon);
    }

    /**
     * Intialize toolbar theme with two lines for title and subtitle
     */
    protected void initDoubleLineBar(boolean alwaysOffsetHomeIcon) {
        initToolBarWithColor(R.color.toolbar_background, R.style.ToolBarDoubleLineTitle, R.style.ToolBarDoubleLineSubtitle, alwaysOffsetHomeIcon);
    }

    /**
     * Initialize toolbar theme for historization
     */
    protected void initHistorizationToolBar(boolean alwaysOffsetHomeIcon) {
        initToolBarWithColor(R.color.toolbar_background_semi, R.style.ToolBarSingleLineTitle, R.style.ToolBarDoubleLineSubtitle, alwaysOffsetHomeIcon);
    }

    /**
     * Initialize toolbar theme for the historization summary (last) item
     */
    protected void initHistorizationSummaryToolBar(boolean alwaysOffsetHomeIcon) {
        initToolBarWithColor(R.color.toolbar_background_semi, R.style.ToolBarHistorizationSummaryTitle, R.style.ToolBarHistorizationSummarySubTitle, alwaysOffsetHomeIcon);
    }

    /**
     * Intialize toolbar theme
     */
    private void initToolBarWithColor(Integer backgroundColorRes, int titleStyleRes, int subTitleStyleRes, boolean alwaysOffsetHomeIcon) {
        // Reads the toolbar and progress views from the current layout, so the method works even
        // if they were not bound yet.
        mToolbar = findViewById(R.id.tool_bar);
        mProgressBar = findViewById(R.id.toolbar_progress);
        if (mToolbar != null) {
            // The toolbar must be the support action bar before setStyledTitle, which styles the
            // title through getSupportActionBar.
            setSupportActionBar(mToolbar);

            setStyledTitle(getTitle(), Font.getTitleFont());
            if(backgroundColorRes != null) {
                mToolbar.setBackgroundColor(getResources().getColor(backgroundColorRes));
            }
            mToolbar.setTitleTextAppearance(this, titleStyleRes);
            mToolbar.setSubtitleTextAppearance(this, subTitleStyleRes);

            if (alwaysOffsetHomeIcon) {
                mToolbar.setNavigationIcon(R.drawable.ic_navigation_back);
            }

            // The title is inset by the list text padding when a back icon is forced or the
            // subclass asks for it, but only if canOffsetToolbarTitle allows it.
            if ((alwaysOffsetHomeIcon || shouldAlwaysInsetToolbarTitle()) && canOffsetToolbarTitle()) {
                int contentInset = getResources().getDimensionPixelOffset(R.dimen.list_item_text_padding_left);
                mToolbar.setContentInsetsAbsolute(contentInset, contentInset);
                mToolbar.setContentInsetsRelative(contentInset, contentInset);
            }
        }
    }


    /**
     * Has an effect only when a navigation icon is already set, for example by initToolBar with
     * alwaysOffsetHomeIcon true; the badge drawable is built around that icon and replaces it.
     */
    protected void setToolbarHomeBadge(String badgeText) {

        if (mToolbar != null) {

            Drawable navigationIcon = mToolbar.getNavigationIcon();

            if (navigationIcon != null) {

                Drawable badgeIcon  = UiUtil.createBadgeDrawable(this, navigationIcon, badgeText);
                mToolbar.setNavigationIcon(badgeIcon);

            }

        }

    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Accepts View visibility constants; the value is stored even when the progress view is
     * absent.
     */
    public void showToolbarProgress(int progressVisibility) {
        mProgressVisilibity = progressVisibility;
        if (mProgressBar != null) {
            mProgressBar.setVisibility(progressVisibility);
        }
    }

    public boolean hasFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null;
    }

    public void addFragment(Fragment fragment) {
        addFragment(fragment, R.id.fragment_container);
    }

    /**
     * commit schedules the transaction, so the fragment is not yet in the container when this
     * method returns.
     */
    public void addFragment(Fragment fragment, int containerId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(containerId, fragment);
        ft.commit();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation through ViewPump, which must happen
        // before any view is created.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button acts as back and the share item starts PDF creation; unknown ids go to
        // super.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.share_icon:
                initiatePdfCreation();
                return true;
            case R.id.news:
                startActivity(NewsActivity.createIntent(ProjectBaseActivity.this));
                return true;

            case R.id.imprint:
                startActivity(DocumentActivity.createImprintIntent(ProjectBaseActivity.this));
                return true;
            case R.id.settings:
                startActivity(SettingsOperationsActivity.createIntent(ProjectBaseActivity.this));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the toolbar progress, then hands PDFCreator a new WebView with no URL loaded.
     */
    private void initiatePdfCreation() {
        showToolbarProgress(View.VISIBLE);
        WebView noUrlWebView = new WebView(this);
        PDFCreator pdfCreator = new PDFCreator(this, noUrlWebView);
        pdfCreator.createAndShareLegalDoc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Each item's title from the menu resource is stored as its localization key, then
        // updateMenuItemTitles replaces the titles with localized text. Clearing first drops items
        // from an earlier menu.
        mMenuItemTitleStringIds.clear();
        for (MenuItem menuItem : UiUtil.getAllMenuItems(menu)) {
            mMenuItemTitleStringIds.put(menuItem, menuItem.getTitle().toString());
        }
        updateMenuItemTitles();

        return super.onCreateOptionsMenu(menu);
    }

    private void updateMenuItemTitles() {
        for (MenuItem menuItem : mMenuItemTitleStringIds.keySet()) {
            String titleStringId = mMenuItemTitleStringIds.get(menuItem);
            menuItem.setTitle(SL.get(LanguageManager.class).getUiLocalization(titleStringId));
        }
    }

    /**
     * Applies the layout direction of the selected language to the content view.
     */
    protected void checkLayoutDirection() {
        // View.setLayoutDirection exists only from API 17. The language-only code of the selected
        // language decides the direction: if it yields a right-to-left language such as Arabic
        // ("ar"), the content view is laid out right to left.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String settingsLanguage = SL.get(UserPreferences.class).getSelectedLanguage();
            String language = Language.getLanguageOnlyCode(settingsLanguage);
            int layoutDirection = TextUtils.getLayoutDirectionFromLocale(new Locale(language));
            getWindow().getDecorView().findViewById(android.R.id.content).setLayoutDirection(layoutDirection);
        }
    }

    /**
     * Called on the main activity for each registered instance. It refreshes the title, layout
     * direction and menu titles, and shows the redownload dialog only from a resumed activity, so
     * background activities do not stack copies of it.
     */
    public void onLanguageChanged(LanguageChangedEvent event) {
        if (mLocalizedTitleStringId != null) {
            setLocalizedTitle(mLocalizedTitleStringId);
        }

        checkLayoutDirection();

        updateMenuItemTitles();

        if (event.hasDifferentLanguageGuides() && isVisible()) {
            showGuidesNeedRedownloadDialog();
        }
    }

    protected void onNetworkStateChanged(ConnectionStateChangeEvent event) {
        // Only the activity with window focus reports the change, so activities that are still
        // registered in the background stay silent.
        if(hasWindowFocus()) {
            if(event.isConnected()) {
                UiUtil.showDeviceIsOnline(this);
            } else {
                UiUtil.showDeviceIsOffline(this);
            }
        }
    }



    /**
     * On a tablet in landscape, the content view is made as wide as the window is tall: a 1280×800
     * window gives a width of 800, which matches the portrait width.
     */
    public void requestTabletPortraitWidth(@NonNull View contentView) {
        if (UiUtil.isTablet(this) && UiUtil.isLandscape(this)) {
            Point windowSize = UiUtil.getWindowSize(this);
            contentView.getLayoutParams().width = windowSize.y; // use the height as width.
        }
    }

    public void requestTabletDialogHeight(@NonNull View contentView) {
        if (UiUtil.isTablet(this) && UiUtil.isLandscape(this)) {
            // Stretches the view to 75 percent of the window height, on tablets in landscape only.
            UiUtil.stretchViewToWindowHeightRatio(contentView, 0.75f);
        }
    }

    /**
     * Subclasses return false to keep the toolbar's default title inset.
     */
    protected boolean canOffsetToolbarTitle() {
        return true;
    }

    /**
     * Subclasses return true to inset the title even without a back icon.
     */
    protected boolean shouldAlwaysInsetToolbarTitle() {
        return false;
    }

    /**
     * Subclasses return false to keep their own background; it is checked in setContentView.
     */
    protected boolean shouldUseBDSBackground() {
        return true;
    }

    /**
     * This dialog is not stored in mDialog, so onSaveInstanceState does not flag it and it is not
     * shown again after recreation.
     */
    private void showGuidesNeedRedownloadDialog() {
        SimpleAlertDialog dialog = new SimpleAlertDialog.Builder()
                .setTitleId("settings.language.downloadGuidesAgainTitle")
                .setMessageId("settings.language.downloadGuidesAgainMessage")
                .setCancellable(false)
                .addOkButton(new SimpleAlertDialog.OnActionListener() {
                    @Override
                    public void onAction(DialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                    }
                }).create();
        dialog.show(getSupportFragmentManager(), SimpleAlertDialog.TAG);
    }

    private void registerNetworkBroadcastForNougat() {
        // Registers only on API 23 and above; on older versions nothing is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected void unregisterNetworkChanges() {

        try {

            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which happens below API 23; the catch absorbs it.
            unregisterReceiver(mNetworkReceiver);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        }

    }
}
