/*
 * Builds the app-bar header for a title bean and wires its search and shortcut controls.
 * onCreateTitleView first sets hasSubTabs and isLargeColumn, and the helpers it calls afterwards
 * read them, so that order must hold. It inflates one of four layouts, chosen by whether the
 * activity stack is reverted and whether the device reports 12 columns. It then sets up the sub
 * tabs, and either wires an icon-only search container or embeds a FixedSearchView whose icons are
 * wired afterwards. Search clicks lead to startSearchActivity, which opens BaseSearchActivity and
 * may pass a keyword hint. Shortcut clicks start an asynchronous home-shortcut creation, report a
 * "menuClick" event, and hide the shortcut container when the creation callback runs.
 */
package com.huawei.fastapp.app.card.widget.title;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.title.AbsTitle;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.ActivityStackChecker;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.ButtonTipHelper;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.app.card.widget.FixedSearchView;
import com.huawei.fastapp.app.management.ShortcutHelper;
import com.huawei.fastapp.app.search.BaseSearchActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

/**
 * Big title style with search box
 */
public class BigTitleSearchBox extends AbsTitle {
    public static final String TAG = "BigTitleSearchBox";

    /**
     * COLUMN_COUNT of hwColumnConfig
     */
    public static final int COLUMN_COUNT = 12;

    // max alpha
    public static final int MAX_ALPHA = 255;
    /**
     * isLargeColumn
     * page with 12 column
     */
    public boolean isLargeColumn = false;
    /**
     * search box
     */
    public FixedSearchView searchView;

    /**
     * Multi-tab widget looked up in setupSubTab; it is null when the inflated layout has no such
     * view, and updateSearchBoxWidth and onResume then do nothing.
     */
    public HwSubTabWidget subTabWidget;

    /**
     * True when the title bean carries tab items; it decides which of the two sub-tab widgets is
     * shown and whether width and relayout work happens.
     */
    public boolean hasSubTabs = false;

    public BigTitleSearchBox(Activity activity, BaseTitleBean titleBean) {
        super(activity, titleBean);
    }

    @Override
    public String getTitleType() {
        return "searchboxbelow";
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onRefresh() {
    }


    @Override
    public View onCreateTitleView() {
        // Without a bean or an activity no header can be built, and the caller receives null
        // instead of a view.
        if (titleBean == null || activity == null) {
            return null;
        }
        // This must be set before setupSubTab runs, because setupSubTab and updateSearchBoxWidth
        // branch on it.
        hasSubTabs = !ListUtils.isNullOrEmpty(titleBean.getTabItems());
        // For example, a column count of 12 selects the "12" layout variants below, while any
        // other count, such as 4 or 8, selects the regular ones.
        isLargeColumn = HwColumnSystemUtils.getColumnCount(activity) == COLUMN_COUNT;

        final boolean isReverted = ActivityStackChecker.getInstance().isReverted(activity);
        // Four cases: not reverted with 12 columns gives searchbox12; not reverted otherwise gives
        // searchbox; reverted with 12 columns gives searchbox_reverted12; reverted otherwise gives
        // searchbox_reverted.
        int layout = !isReverted
                ? isLargeColumn ? R.layout.fastapp_big_title_searchbox12 : R.layout.fastapp_big_title_searchbox
                : isLargeColumn ? R.layout.fastapp_big_title_searchbox_reverted12
                : R.layout.fastapp_big_title_searchbox_reverted;
        View headerView = inflater.inflate(layout, null);

        // All later setup finds children through findViewById on the root as a ViewGroup, so any
        // other root type aborts with null.
        if (!(headerView instanceof ViewGroup)) {
            FastLogUtils.eF(TAG, "view is not instanceof ViewGroup");
            return null;
        }

        ViewGroup rootView = (ViewGroup) headerView;
        ScreenUiHelper.setViewLayoutPadding(rootView);
        // 处理支持向下展开布局的搜索框展示
        setupSubTab(rootView);

        // Only the reverted, non-12-column layout gets the icon-only container (reverse = true).
        // Every other combination embeds the search box, and addSearchView then wires the icons
        // itself.
        if (isReverted) {
            if (!isLargeColumn) {
                configSearchIconContainer(rootView, true);
            } else {
                addSearchView(rootView);
            }
        } else {
            addSearchView(rootView);
        }
        return rootView;
    }

    /**
     * Width is the screen width minus the border dimension; for example, a 1080 px screen with a
     * 48 px border gives 1032. The existing layout params are changed in place without a
     * setLayoutParams call.
     */
    public final void updateSearchBoxWidth() {
        if (!hasSubTabs) {
            return;
        }
        if (subTabWidget == null) {
            return;
        }

        int screenWidth = ScreenUiHelper.getScreenWidth(activity);
        int marginStart = activity.getResources().getDimensionPixelSize(R.dimen.fastapp_middle_land_border);
        int width = screenWidth - marginStart;
        subTabWidget.getLayoutParams().width = width;
    }

    /**
     * 单列和小列数模式下，appbar只显示有展示搜索和收藏图标
     *
     * @param rootView AppBar 视图
     * @param reverse 是否只显示搜索图标容器
     */
    public final void configSearchIconContainer(ViewGroup rootView, boolean reverse) {
        // Only the search container is required here; the inner search view and the shortcut
        // container are checked later, and only on the paths that use them.
        final LinearLayout searchIconContainer = rootView.findViewById(R.id.search_icon_container);
        final LinearLayout shortcutIconContainer = rootView.findViewById(R.id.shortcut_icon_container);
        LinearLayout searchIconView = rootView.findViewById(R.id.search_icon_view);

        if (null == searchIconContainer) {
            FastLogUtils.eF(TAG, "configSearchIconContainer| searchIconContainer is null");
            return;
        }

        // 大字体模式顶部搜索框向下移动
        if (!isLargeColumn) {
            // The bottom margin is adjusted only for layouts that are not 12 columns and whose
            // params support margins; a large font scale selects the larger dimension.
            ViewGroup.LayoutParams lp = searchIconContainer.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) lp;
                if (TextViewUtils.isFontScaleLarge(activity)) {
                    marginLP.bottomMargin = (int) activity.getResources().getDimension(
                            R.dimen.fastapp_actionbar_icon_margin_bottom_large);
                } else {
                    marginLP.bottomMargin = (int) activity.getResources().getDimension(
                            R.dimen.fastapp_actionbar_icon_margin_bottom);
                }
                searchIconContainer.setLayoutParams(marginLP);
            }
        }

        // Icon-only mode: the container is narrowed to the 24dp width and itself becomes the click
        // target for opening search.
        if (reverse) {
            ViewGroup.LayoutParams layoutParams = searchIconContainer.getLayoutParams();
            layoutParams.width = activity.getResources().getDimensionPixelSize(R.dimen.fastapp_24_dp);
            searchIconContainer.setLayoutParams(layoutParams);

            final String searchInfo = activity.getResources().getString(R.string.fastapp_search_description);
            searchIconContainer.setContentDescription(searchInfo);
            searchIconContainer.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    openSearch(BigTitleSearchBox.this);
                }
            });
            // 添加无障碍信息
            AccessibilityHelper.setAccessibilityInfo(searchIconContainer,
                    activity.getResources().getString(R.string.fastapp_kits_search),
                    Button.class.getName(),
                    true,
                    false);
        } else {
            // Non-reverse mode: the container gets only the description, while clicks go to the
            // inner search view and the shortcut container. If either is missing, wiring stops
            // here, and the tip helpers below are skipped too.
            final String searchInfo = activity.getResources().getString(R.string.fastapp_search_description);
            searchIconContainer.setContentDescription(searchInfo);
            if (searchIconView == null || shortcutIconContainer == null) {
                FastLogUtils.iF(TAG, "searchIconView or shortcutIconView is null");
                return;
            }

            searchIconView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    openSearch(BigTitleSearchBox.this);
                }
            });
            // 添加无障碍信息
            AccessibilityHelper.setAccessibilityInfo(searchIconView,
                    activity.getResources().getString(R.string.fastapp_kits_search),
                    Button.class.getName(),
                    true,
                    false);

            // 添加快捷方式跳转首页按钮
            shortcutIconContainer.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Shortcut creation runs asynchronously; hideAndToggleWidth runs only through
                    // the completion callback, while the menu-click event is reported right away.
                    ShortcutHelper shortcutHelper = new ShortcutHelper();
                    shortcutHelper.createShortcutAsync(getActivityForHomeNav(BigTitleSearchBox.this),
                            false, "home_page_button", () -> hideAndToggleWidth(shortcutIconContainer, searchIconContainer));
                    BiReporter.reportEvent(getActivityForMenuTrack2(BigTitleSearchBox.this), "menuClick");
                }

                // Hides the shortcut container, then toggles the search container width. If the
                // width equals the fastapp_24_sp size it becomes 0; otherwise it becomes the
                // fastapp_24_dp size, so a width of 0, for example, becomes 24dp.
                public final void hideAndToggleWidth(LinearLayout shortcutIconContainer, LinearLayout searchIconContainer) {
                    shortcutIconContainer.setVisibility(View.GONE);
                    ViewGroup.LayoutParams lp = searchIconContainer.getLayoutParams();
                    if (lp.width == getActivityForWidth(BigTitleSearchBox.this).getResources().getDimensionPixelSize(R.dimen.fastapp_24_sp)) {
                        lp.width = 0;
                    } else {
                        lp.width = getActivityForWidth2(BigTitleSearchBox.this).getResources().getDimensionPixelSize(R.dimen.fastapp_24_dp);
                    }
                    searchIconContainer.setLayoutParams(lp);
                }
            });

            // 添加无障碍信息
            AccessibilityHelper.setAccessibilityInfo(shortcutIconContainer,
                    activity.getResources().getString(R.string.fastapp_more_option),
                    Button.class.getName(),
                    true,
                    false);
        }

        // The search tooltip attaches to the inner search view when the layout has one, and falls
        // back to the container, as in icon-only layouts.
        if (searchIconView != null) {
            ButtonTipHelper buttonTipHelper = new ButtonTipHelper(searchIconView,
                    ResourcesCompat.getDrawable(activity.getResources(),
                            R.drawable.aguikit_ic_public_search, null),
                    activity.getResources().getString(R.string.fastapp_kits_search));
            buttonTipHelper.attach();
        } else {
            ButtonTipHelper buttonTipHelper = new ButtonTipHelper(searchIconContainer,
                    ResourcesCompat.getDrawable(activity.getResources(),
                            R.drawable.aguikit_ic_public_search, null),
                    activity.getResources().getString(R.string.fastapp_kits_search));
            buttonTipHelper.attach();
        }
        final ButtonTipHelper shortcutTipHelper = new ButtonTipHelper(shortcutIconContainer,
                ResourcesCompat.getDrawable(activity.getResources(),
                        R.drawable.aguikit_ic_common_fmall, null),
                activity.getString(R.string.fastapp_menu));
        shortcutTipHelper.attach();
    }

    /**
     * 收藏图标点击监听
     *
     * @param rootView AppBar 视图
     */
    public final void bindShortcutIconClick(ViewGroup rootView) {
        // Used only for 12-column layouts with an embedded search box. Unlike the small-column
        // variant, the callback here only hides the shortcut container and leaves the search width
        // unchanged.
        LinearLayout shortcutIconContainer = rootView.findViewById(R.id.shortcut_icon_container);
        if (shortcutIconContainer == null) {
            return;
        }
        // 添加快捷方式跳转首页按钮
        shortcutIconContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {

                ShortcutHelper shortcutHelper = new ShortcutHelper();
                shortcutHelper.createShortcutAsync(getActivityForHomeMenu(BigTitleSearchBox.this), false, "home_page_button", () -> hideView(shortcutIconContainer));
                BiReporter.reportEvent(getActivityForMenuTrack(BigTitleSearchBox.this), "menuClick");
            }

            public void hideView(LinearLayout shortcutIconContainer) {
                shortcutIconContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 打开搜索页
     */
    public static void openSearch(BigTitleSearchBox bigTitleSearchBox) {
        // Static bridge that lets the anonymous click listeners start the search on the outer
        // instance.
        bigTitleSearchBox.startSearchActivity();
    }

    public final void startSearchActivity() {
        Intent intent = new Intent();
        intent.setClass(activity, BaseSearchActivity.class);
        // searchView is set only by addSearchView, so in icon-only mode no hint is attached. The
        // hint travels as the KeywordInfo stored on the inner view's tag, and is skipped when its
        // type is -1.
        if (searchView != null) {
            Object tag = searchView.getSearchView().getTag();
            if (tag instanceof KeywordInfo) {
                KeywordInfo keywordInfo = (KeywordInfo) tag;
                if (keywordInfo.getType_() != -1) {
                    intent.putExtra("intent_query_hint", keywordInfo);
                }
            }
        }
        ActivityNavigator.startActivity(activity, intent);
        // Zero enter and exit animation resources remove the transition animation when the search
        // page opens.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * This and the following getActivityFor* helpers all return the same activity field for use
     * inside the listeners.
     */
    public static Activity getActivityForHomeNav(BigTitleSearchBox bigTitleSearchBox) {
        return bigTitleSearchBox.activity;
    }

    public static Activity getActivityForMenuTrack(BigTitleSearchBox bigTitleSearchBox) {
        return bigTitleSearchBox.activity;
    }

    public static Activity getActivityForMenuTrack2(BigTitleSearchBox bigTitleSearchBox) {
        return bigTitleSearchBox.activity;
    }

    public static Activity getActivityForHomeMenu(BigTitleSearchBox bigTitleSearchBox) {
        return bigTitleSearchBox.activity;
    }

    public static Activity getActivityForWidth(BigTitleSearchBox bigTitleSearchBox) {
        return bigTitleSearchBox.activity;
    }

    public static Activity getActivityForWidth2(BigTitleSearchBox bigTitleSearchBox) {
        return bigTitleSearchBox.activity;
    }
    /**
     * 添加搜索视图
     *
     * @param rootView AppBar 根视图
     */
    public final void addSearchView(ViewGroup rootView) {
        LinearLayout searchViewContainer = rootView.findViewById(R.id.search_view_container);

        if (searchViewContainer == null) {
            return;
        }
        FixedSearchView fixedSearchView = new FixedSearchView(activity);
        fixedSearchView.setTitleBean(titleBean);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the box fills the container width and
        // wraps its own height.
        searchViewContainer.addView(fixedSearchView, new LinearLayout.LayoutParams(-1, -2));

        // Kept so that startSearchActivity can read the keyword tag from the embedded box.
        searchView = fixedSearchView;

        if (isLargeColumn) {
            float gutter = HwColumnSystemUtils.getGutterWidth(activity);
            float width = HwColumnSystemUtils.getSingleColumnWidth(activity);
            ViewGroup.LayoutParams lp = searchViewContainer.getLayoutParams();
            // Spans four columns plus the three gutters between them; for example, a 60 px column
            // and a 24 px gutter give round(240 + 72) = 312 px.
            lp.width = Math.round(4 * width + 3 * gutter);
            bindShortcutIconClick(rootView);
        } else {
            configSearchIconContainer(rootView, false);
        }
    }

    /**
     * With tabs, only the multi-tab widget is shown. Without tabs, one non-clickable tab showing
     * the bean name is added to the single widget. Either way updateSearchBoxWidth runs last, and
     * it acts only when tabs exist.
     */
    public final void setupSubTab(ViewGroup rootView) {
        subTabWidget = rootView.findViewById(R.id.fastapp_title_sub_tab_widget);
        final HwSubTabWidget singleTitleSubTabWidget = rootView.findViewById(R.id.fastapp_single_sub_tab_widget);
        // 处理支持向下展开布局的搜索框展示
        if (hasSubTabs) {
            setVisibilityIfChanged(singleTitleSubTabWidget, View.GONE);
            setVisibilityIfChanged(subTabWidget, View.VISIBLE);
        } else {
            HwSubTab singleSubTab = new HwSubTab(singleTitleSubTabWidget, titleBean.getName_(), null);
            singleTitleSubTabWidget.addSubTab(singleSubTab, true);
            View subTabView = singleTitleSubTabWidget.getSubTabViewAt(0);
            if (subTabView != null) {
                subTabView.setClickable(false);
            }
            setVisibilityIfChanged(singleTitleSubTabWidget, View.VISIBLE);
            setVisibilityIfChanged(subTabWidget, View.GONE);
        }
        updateSearchBoxWidth();
    }

    /**
     * 设置widget显示状态，避免重复赋值
     *
     * @param widget          widget
     * @param newVisibleValue view可视行值
     */
    public final void setVisibilityIfChanged(View widget, int newVisibleValue) {
        // Tolerates a null widget and calls setVisibility only when the value actually changes.
        if (widget == null) {
            return;
        }
        if (widget.getVisibility() != newVisibleValue) {
            widget.setVisibility(newVisibleValue);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only headers with the multi-tab widget are laid out again on resume.
        if (!hasSubTabs) {
            return;
        }
        if (subTabWidget == null) {
            return;
        }
        String title = "";
        if (titleBean != null) {
            title = titleBean.getName_();
        }
        new StringBuilder().append("onResume refresh title:").append(title);
        subTabWidget.requestLayout();
    }
}
