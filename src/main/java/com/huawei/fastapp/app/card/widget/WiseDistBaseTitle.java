/*
 * Builds the title bar shared by its subclasses. onCreateTitleView inflates a custom bar holding
 * back, search and menu views plus a content area. It either returns that bar for inline use or,
 * when the system action bar is shown, installs it in the action bar and returns null. Subclasses
 * pick which parts appear through four abstract switches and can replace the content through
 * createContentView. The views looked up in onCreateTitleView are reused by later calls, so it
 * must run first. Search and menu clicks go to the listener inherited from AbsTitle.
 */
package com.huawei.fastapp.app.card.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.huawei.android.app.ActionBarEx;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.title.AbsTitle;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ButtonTipHelper;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.DebouncedMenuItemClickListener;
import com.huawei.fastapp.DetailActionListener;
import com.huawei.fastapp.MenuHost;
import com.huawei.fastapp.MenuPopulator;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.utils.ThemeUtils;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

public abstract class WiseDistBaseTitle extends AbsTitle {
    public static final String TAG = "WiseDistBaseTitle";

    /**
     * This stays null when a subclass supplies a content view of its own. onCreateTitleView and
     * onRefresh use that null check to tell the default text content from custom content.
     */
    public HwTextView titleTextView;

    public LinearLayout titleView;

    public LinearLayout contentContainer;

    /**
     * Recomputed by updateActionBarVisibility on every create and refresh. True means the custom
     * bar is shown in place of the system action bar.
     */
    public boolean actionBarHidden = false;

    public View searchButton;

    public View actionView;
    public View backButton;
    public View menuContainer;

    public WiseDistBaseTitle(Activity activity, BaseTitleBean titleBean) {
        super(activity, titleBean);
    }

    public abstract boolean isHomeAsUpEnabled();

    public abstract boolean isMenuEnabled();

    public abstract boolean isSearchEnabled();

    public abstract boolean showTitleText();

    /**
     * Does nothing until onCreateTitleView has found searchButton. The null check and the call go
     * through two getters that return the same inherited listener, so the check does guard the
     * call.
     */
    public final void initSearchButton() {
        if (searchButton != null) {
            searchButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (getClickListenerForSearch(WiseDistBaseTitle.this) == null) {
                        AppLogger.warn(TAG, "iTitleDataChangedListener is null, illegal");
                    } else {
                        getClickListenerForBack(WiseDistBaseTitle.this).onClickSearchBtn();
                    }
                }
            });

            ButtonTipHelper tip = new ButtonTipHelper(
                    searchButton,
                    ResourcesCompat.getDrawable(activity.getResources(), R.drawable.arrowdown, null),
                    activity.getResources().getString(R.string.firstpage_title_more));
            tip.attach();
        }
    }

    public final boolean initMenu(boolean actionBarHidden) {
        // Returns true only when menus are enabled, the custom bar is not in use, and the activity
        // is a MenuHost.
        if (!isMenuEnabled() || actionBarHidden) {
            return false;
        }
        if (!(activity instanceof MenuHost)) {
            return false;
        }
        MenuHost menuHost = (MenuHost) activity;
        final Menu menu = menuHost.getMenu();
        // If the host already has a menu, the search item is added now. Otherwise a populator is
        // registered with the host so the item can be added later.
        if (menu != null) {
            addSearchMenuItem(menu);
        } else {
            menuHost.registerMenuListener(new MenuPopulator() {
                @Override
                public void populateMenu(@NonNull Menu menu) {
                    addSearchMenuItem(menu);
                }
            });
        }
        return true;
    }

    public final void applyLayoutPadding(View view) {
        ScreenUiHelper.setViewLayoutPadding(view);
    }

    /**
     * An existing item with the refresh id is reused, so repeated calls add no duplicates. Only a
     * newly added item gets the icon and description, but the show-always flag, visibility and
     * click listener are reset on every call. A click always returns true, and a missing listener
     * is only logged.
     */
    public MenuItem addSearchMenuItem(Menu menu) {
        MenuItem refreshMenuItem = menu.findItem(R.id.menu_item_my_refresh);
        if (refreshMenuItem == null) {
            refreshMenuItem = menu.add(0, R.id.menu_item_my_refresh, 0, null);
            refreshMenuItem.setIcon(R.drawable.search);
            refreshMenuItem.setContentDescription(activity.getString(R.string.appgallery_search_view_tips));
        }
        refreshMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        refreshMenuItem.setVisible(true);
        refreshMenuItem.setOnMenuItemClickListener(new DebouncedMenuItemClickListener() {
            @Override
            public boolean onItemClicked(MenuItem item) {
                if (getClickListenerForMenu(WiseDistBaseTitle.this) != null) {
                    getClickListenerForRefresh(WiseDistBaseTitle.this).onClickSearchBtn();
                } else {
                    AppLogger.warn(TAG, "listener:" + getClickListenerForMenuItem(WiseDistBaseTitle.this));
                }
                return true;
            }
        });
        return refreshMenuItem;
    }

    public static Activity getActivity(WiseDistBaseTitle distImpl) {
        return distImpl.activity;
    }

    /**
     * Get the title data changed listener.
     *
     * @param baseTitle baseTitle
     * @return DetailActionListener
     */
    public static DetailActionListener getClickListenerForSearch(WiseDistBaseTitle baseTitle) {
        // All five getters return the same iTitleDataChangedListener field and differ only in
        // name.
        return baseTitle.iTitleDataChangedListener;
    }

    /**
     * Get the title data changed listener.
     *
     * @param baseTitle baseTitle
     * @return DetailActionListener
     */
    public static DetailActionListener getClickListenerForBack(WiseDistBaseTitle baseTitle) {
        return baseTitle.iTitleDataChangedListener;
    }

    /**
     * Get the title data changed listener.
     *
     * @param baseTitle baseTitle
     * @return DetailActionListener
     */
    public static DetailActionListener getClickListenerForMenu(WiseDistBaseTitle baseTitle) {
        return baseTitle.iTitleDataChangedListener;
    }

    /**
     * Get the title data changed listener.
     *
     * @param baseTitle baseTitle
     * @return DetailActionListener
     */
    public static DetailActionListener getClickListenerForRefresh(WiseDistBaseTitle baseTitle) {
        return baseTitle.iTitleDataChangedListener;
    }

    /**
     * Get the title data changed listener.
     *
     * @param baseTitle baseTitle
     * @return DetailActionListener
     */
    public static DetailActionListener getClickListenerForMenuItem(WiseDistBaseTitle baseTitle) {
        return baseTitle.iTitleDataChangedListener;
    }

    /**
     * Returns whether the title should be hidden.
     *
     * @return whether the title should be hidden.
     */
    public final boolean isTitleHidden() {
        // Always false and final. As a result, getTitleLayoutRes takes its second branch and
        // updateActionBarVisibility depends on the version check alone.
        return false;
    }

    /**
     * Returns the skin background resource of the title.
     *
     * @return the background resource of the title.
     */
    public int getTitleLayoutRes() {
        if (isTitleHidden()) {
            return 1896219840;
        } else {
            return 1896219245;
        }
    }

    public View createContentView() {
        // This is reset first so that a failed cast below leaves the field null instead of keeping
        // an earlier view.
        titleTextView = null;
        View view = LayoutInflater.from(activity).inflate(R.layout.wisedist_base_title_textview, null);

        if (view instanceof HwTextView) {
            titleTextView = (HwTextView) view;
        } else {
            return titleTextView;
        }

        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Margins depend on the back button and the menu or search switches. With no visible back
        // button and no actions, both margins are set. With no visible back button but some
        // action, only the start margin is set. With a visible back button and no actions, only
        // the end margin is set. With both, neither margin is set. backButton is looked up before
        // this is called from onCreateTitleView.
        if ((backButton == null || backButton.getVisibility() == View.GONE) && !(isMenuEnabled() || isSearchEnabled())) {
            params.setMarginStart(activity.getResources().getDimensionPixelSize(
                    R.dimen.appgallery_default_margin_horizontal_ring_margin));
            params.setMarginEnd(activity.getResources().getDimensionPixelSize(
                    R.dimen.appgallery_default_margin_horizontal_ring_margin));
        } else if ((backButton == null || backButton.getVisibility() == View.GONE) && (isMenuEnabled() || isSearchEnabled())) {
            params.setMarginStart(activity.getResources().getDimensionPixelSize(
                    R.dimen.appgallery_default_margin_horizontal_ring_margin));
        } else if ((backButton != null && backButton.getVisibility() != View.GONE) && (!isMenuEnabled() && !isSearchEnabled())) {
            params.setMarginEnd(activity.getResources().getDimensionPixelSize(
                    R.dimen.appgallery_default_margin_horizontal_ring_margin));
        }

        titleTextView.setLayoutParams(params);

        String titleText = titleBean.getName_();

        // A null or empty name becomes an empty string.
        if (!TextUtils.isEmpty(titleText)) {
            titleTextView.setText(titleText);
        } else {
            titleTextView.setText("");
        }

        return titleTextView;
    }

    /**
     * {@inheritDoc}<br>
     * <Create the Title Layout>
     * <Add the logic to control the title search button>
     * */
    @Override
    public View onCreateTitleView() {
        ActionBar actionBar = activity.getActionBar();
        // Visibility is computed first because the flag decides which of the back, search and
        // action views appear and whether the menu is added.
        actionBarHidden = updateActionBarVisibility(actionBar);

        titleView = null;
        View view = inflater.inflate(R.layout.wisedist_base_title_layout, null);

        if (view instanceof LinearLayout) {
            titleView = (LinearLayout) view;
        } else {
            // Returns null before any child view is looked up if the layout root is not a
            // LinearLayout.
            return titleView;
        }

        int backRes = getTitleLayoutRes();

        // A resource id that is zero or negative skips the background.
        if (backRes > 0) {
            ThemeUtils.applyBackground(titleView, backRes);
        }

        backButton = titleView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                getActivity(WiseDistBaseTitle.this).onBackPressed();
            }
        });
        backButton.setContentDescription(activity.getResources().getString(R.string.appgallery_close));
        contentContainer = (LinearLayout) titleView.findViewById(R.id.content_container);
        actionView = titleView.findViewById(R.id.action_view);
        searchButton = titleView.findViewById(R.id.search_btn);
        String refresh = activity.getString(R.string.appgallery_search_view_tips);
        searchButton.setContentDescription(refresh);
        menuContainer = (View) titleView.findViewById(R.id.menu_container);
        initSearchButton();
        // Each view is shown only while the custom bar is in use and its switch is on. The search
        // button follows isMenuEnabled and the action view follows isSearchEnabled.
        setViewVisibility(backButton, actionBarHidden, !isTitleHidden() && isHomeAsUpEnabled());
        setViewVisibility(searchButton, actionBarHidden, isMenuEnabled());
        setViewVisibility(actionView, actionBarHidden, isSearchEnabled());

        boolean addMenu = initMenu(actionBarHidden);

        hideTitleIfNeeded(actionBar);

        // The action bar end icon is cleared only when initMenu set up the menu.
        if (addMenu) {
            menuContainer.setVisibility(View.VISIBLE);
            ActionBarEx.setEndIcon(actionBar, false, null, null);
        } else {
            menuContainer.setVisibility(View.GONE);
        }

        // Either switch makes the container visible even when initMenu returned false, for example
        // when the custom bar is in use with menus enabled.
        if (isMenuEnabled() || isSearchEnabled()) {
            menuContainer.setVisibility(View.VISIBLE);
        }

        // A failure while building the content view is logged, and the bar is still returned
        // without content.
        try {
            View contentView = createContentView();
            applyLayoutPadding(contentView);
            contentContainer.addView(contentView);
        } catch (Exception e) {
            AppLogger.error(TAG, "can not create content view", e);
        }

        refresh(getTitleBean());

        // Here actionBar is non-null, because updateActionBarVisibility reports hidden when no
        // action bar exists. The custom back button is hidden in favour of the action bar's
        // home-as-up, and null is returned because nothing is placed inline.
        if (!actionBarHidden) {
            actionBar.show();
            backButton.setVisibility(View.GONE);

            if (isHomeAsUpEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }

            // Default text content is shown through the action bar's own title, so the content
            // area is hidden. Any other content instead makes the whole custom bar the action
            // bar's custom view.
            if (titleTextView != null) { // content view
                actionBar.setDisplayShowTitleEnabled(true);
                contentContainer.setVisibility(View.GONE);
            } else {
                actionBar.setDisplayShowTitleEnabled(false);
                contentContainer.setVisibility(View.VISIBLE);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(titleView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return null;
        }

        return titleView;
    }

    /**
     * Refresh the Title.
     */
    @Override
    public void onRefresh() {
        ActionBar actionBar = activity.getActionBar();
        // The flag is recomputed here, so the bar can switch between custom and system modes
        // between refreshes.
        actionBarHidden = updateActionBarVisibility(actionBar);
        String titleText = titleBean.getName_();

        // The text view is updated only while the custom bar is in use. The action bar title below
        // is set whenever an action bar exists, and is left empty when showTitleText is false.
        if (actionBarHidden) {
            if (actionBar != null) {
                actionBar.hide();
            }

            if (titleTextView != null) { // content view
                if (showTitleText() && !TextUtils.isEmpty(titleText)) {
                    titleTextView.setText(titleText);
                } else {
                    titleTextView.setText("");
                }
            }
        }

        if (actionBar != null) {
            if (showTitleText()) {
                actionBar.setTitle(titleText);
            } else {
                actionBar.setTitle("");
            }
        }
    }

    public final void hideTitleIfNeeded(ActionBar actionBar) {
        // When title text is off, this clears any action bar title and hides the text view if one
        // exists.
        if (!showTitleText()) {
            if (actionBar != null) {
                actionBar.setTitle("");
            }

            if (titleTextView != null) {
                titleTextView.setVisibility(View.GONE);
            }
        }
    }

    public final boolean updateActionBarVisibility(ActionBar actionBar) {
        // The bar counts as hidden when the title is hidden or the version from EMUISupportUtil is
        // below 17. For example, 16 gives true and hides any action bar.
        boolean actionBarHidden = isTitleHidden()
                || (EMUISupportUtil.getInstance().getEmuiVersion() < 17);

        if (actionBarHidden) {
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            if (actionBar != null) {
                actionBar.show();
            } else {
                // When the bar should be shown but no action bar exists, this reports hidden so
                // that the custom bar is used instead.
                return true;
            }
        }

        return actionBarHidden;
    }

    public final void setViewVisibility(View view, boolean actionBarHidden, boolean value) {
        // The view is shown only when both flags are true. For example, actionBarHidden false with
        // value true gives GONE. The view must not be null.
        boolean showView = value;

        if (showView) { // only when actionBarHidden do we enable this feature.
            showView = (actionBarHidden && value);
        }

        if (showView) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
