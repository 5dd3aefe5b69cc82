/*
 * Builds a tab bar from the app config: a vertical layout holding an optional one-pixel border
 * line and a horizontal row of TabItemView children, one per configured tab item. Clicks on a
 * child go to the TabBarListener with the tab's index and info. Later calls restyle all items,
 * edit one item, set a dot or badge, or select the item whose page path matches. Each of these
 * edits the item's shared TabItemInfo and rebinds the view. Every method that touches items
 * returns early when no tabs were built, because tabContainer stays null when the item list is
 * null or empty.
 */
package com.syvonix.lib.applet.page.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.config.AppConfig;
import com.syvonix.lib.applet.model.TabItemInfo;
import com.syvonix.lib.applet.modules.imageloader.ImageLoader;
import com.syvonix.lib.applet.utils.ColorUtil;
import com.syvonix.lib.applet.utils.LocalFileUtils;

import java.util.List;

@SuppressLint("ViewConstructor")
public class TabBar extends LinearLayout {

    private final AppConfig config;

    public interface TabBarListener {
        void onTabItemClick(int position, TabItemInfo info);
    }

    /**
     * Created only when the item list has entries, so when it is non-null it holds at least one
     * child.
     */
    private LinearLayout tabContainer;

    private TabBarListener listener;

    /**
     * Set by selectPage when a path matches; stays null until then and keeps its old value when a
     * later path matches nothing.
     */
    private TabItemView currentItemView;

    public TabBar(Context context, AppConfig config) {
        super(context);
        this.config = config;
        setup(context);
    }

    /**
     * Only relative icon paths are evicted, using the absolute path the config resolves them to;
     * network URLs and absolute paths are left in the cache. This stops the rebind from showing a
     * cached bitmap saved under the same absolute path.
     */
    private void evictImageCache(String imagePath) {
        if (URLUtil.isNetworkUrl(imagePath)) {
            return;
        }
        if (LocalFileUtils.isAbsolutePath(imagePath)) {
            return;
        }
        String localFileAbsolutePath = config.getLocalFileAbsolutePath(getContext(), imagePath);
        if (localFileAbsolutePath != null && !localFileAbsolutePath.isEmpty()) {
            ImageLoader.Companion.get(getContext()).removeMemoryCache(localFileAbsolutePath);
        }
    }

    public TabItemView getCurrentTabItemView() {
        return currentItemView;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && tabContainer != null) {
            int childCount = tabContainer.getChildCount();
            // r, the right edge, is treated as the bar's width and split evenly, and the remainder
            // becomes padding shared between both sides. For example, r=1083 with 4 tabs gives
            // itemWidth 270 and rest 3, so the padding is 1 on each side. childCount is at least 1
            // here, so the division is safe.
            int itemWidth = r / childCount;
            int rest = r % childCount;
            tabContainer.setPadding(rest / 2, 0, rest / 2, 0);
            for (int i = 0; i < childCount; i++) {
                TabItemView itemView = (TabItemView) tabContainer.getChildAt(i);
                LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
                // These fixed widths replace the weight-based widths that buildTabs set.
                layoutParams.width = itemWidth;
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    public void setTabBarListener(TabBarListener listener) {
        this.listener = listener;
    }

    private void setup(Context context) {
        // The bar is built even when a custom tab bar is configured; it is then only hidden.
        buildTabs(context, config.isTopTabBar(), config.getTabBarBorderStyle(),
                config.getTabBarBackgroundColor(), config.getTabItemList());
        if (config.isCustomTabBar()) {
            setVisibility(GONE);
        }
    }

    private void buildTabs(Context context, boolean topTab, String borderStyle, String backgroundColor, List<TabItemInfo> itemInfoList) {
        setOrientation(LinearLayout.VERTICAL);
        // Maps "black" and "white" to hex, keeps values that start with '#', and turns anything
        // else, or a null value, into #f8f8f8. An empty list returns before the colour is applied.
        String bgColor = "#f8f8f8";
        if (backgroundColor != null) {
            if ("black".equals(backgroundColor)) {
                bgColor = "#000000";
            } else if ("white".equals(backgroundColor)) {
                bgColor = "#ffffff";
            } else if (!backgroundColor.startsWith("#")) {
                bgColor = "#f8f8f8";
            } else {
                bgColor = backgroundColor;
            }
        }
        if (itemInfoList == null || itemInfoList.isEmpty()) {
            return;
        }
        setBackgroundColor(ColorUtil.parseRGBA(bgColor));
        // The border line is added only for a bottom bar, above the items. It gets the tab_border
        // id so that updateStyle can find it later.
        if (!topTab) {
            View borderView = new View(context);
            borderView.setBackgroundColor(Color.parseColor(borderStyle));
            borderView.setId(R.id.tab_border);
            LayoutParams borderLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            addView(borderView, borderLayoutParams);
        }
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        int size = itemInfoList.size();
        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(tabContainer, containerLayoutParams);

        for (int i = 0, n = size; i < n; i++) {
            final TabItemInfo info = itemInfoList.get(i);
            final TabItemView itemView = new TabItemView(context, config);
            itemView.bind(topTab, info);
            // The index is copied into a final variable so each click listener reports its own
            // position.
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTabItemClick(index, info);
                    }
                }
            });
            // Each item starts with equal weight 1; onLayout later sets exact pixel widths.
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            itemLayoutParams.weight = 1.0f;
            tabContainer.addView(itemView, itemLayoutParams);
        }
    }

    /**
     * Null or empty arguments leave that part of the style unchanged. New colours are written into
     * each item's info, so they also apply to later selection changes.
     */
    public void updateStyle(String color, String selectedColor, String backgroundColor, String borderStyle) {
        if (backgroundColor != null && !backgroundColor.isEmpty()) {
            setBackgroundColor(ColorUtil.parseRGBA(backgroundColor));
        }
        if (borderStyle != null && !borderStyle.isEmpty()) {
            View borderView = findViewById(R.id.tab_border);
            if (borderView != null) {
                // Unlike buildTabs, the border value is first passed through
                // AppConfig.getTabBarBorderStyle before being parsed.
                borderView.setBackgroundColor(ColorUtil.parseColor(AppConfig.getTabBarBorderStyle(borderStyle)));
            }
        }
        if (tabContainer == null) {
            return;
        }
        for (int i = 0, n = tabContainer.getChildCount(); i < n; i++) {
            TabItemView itemView = (TabItemView) tabContainer.getChildAt(i);
            if (itemView == null) continue;
            TabItemInfo info = itemView.getInfo();
            if (info == null) continue;
            if (color != null && !color.isEmpty()) {
                info.color = color;
            }
            if (selectedColor != null && !selectedColor.isEmpty()) {
                info.selectedColor = selectedColor;
            }
            // Rebinding keeps the item's top or bottom placement and reapplies its current
            // selection with the new colours.
            itemView.bind(itemView.isTopTab(), info);
        }
    }

    /**
     * A null text keeps the old label, but an empty string is accepted and clears it. Icon paths
     * must be non-empty to replace the current ones. An index out of range makes getChildAt return
     * null, so the call does nothing.
     */
    public void updateItem(int index, String text, String iconPath, String selectedIconPath) {
        if (tabContainer == null) {
            return;
        }
        TabItemView itemView = (TabItemView) tabContainer.getChildAt(index);
        if (itemView == null) {
            return;
        }
        TabItemInfo info = itemView.getInfo();
        if (info == null) {
            return;
        }
        if (text != null) {
            info.text = text;
        }
        if (iconPath != null && !iconPath.isEmpty()) {
            info.iconPath = iconPath;
            evictImageCache(info.iconPath);
        }
        if (selectedIconPath != null && !selectedIconPath.isEmpty()) {
            info.selectedIconPath = selectedIconPath;
            evictImageCache(info.selectedIconPath);
        }
        itemView.bind(itemView.isTopTab(), info);
    }

    /**
     * Showing or hiding the dot also hides any badge on that item.
     */
    public void setItemDot(int index, boolean showDot) {
        if (tabContainer == null) {
            return;
        }
        TabItemView itemView = (TabItemView) tabContainer.getChildAt(index);
        if (itemView == null) {
            return;
        }
        itemView.setDot(showDot);
    }

    /**
     * A null text hides the badge; any other text shows it and hides the dot.
     */
    public void setItemBadge(int index, String text) {
        if (tabContainer == null) {
            return;
        }
        TabItemView itemView = (TabItemView) tabContainer.getChildAt(index);
        if (itemView == null) {
            return;
        }
        itemView.setBadge(text);
    }

    /**
     * Selects every item whose page path equals pagePath, matching null to null, and deselects all
     * others. If several items match, currentItemView ends on the last one.
     */
    public void selectPage(String pagePath) {
        if (tabContainer == null) {
            return;
        }
        for (int i = 0, n = tabContainer.getChildCount(); i < n; i++) {
            TabItemView itemView = (TabItemView) tabContainer.getChildAt(i);
            if (TextUtils.equals(pagePath, itemView.getPagePath())) {
                itemView.setSelected(true);
                currentItemView = itemView;
            } else {
                itemView.setSelected(false);
            }
        }
    }

    public void refreshSelection() {
        if (tabContainer == null) {
            return;
        }
        for (int i = 0, n = tabContainer.getChildCount(); i < n; i++) {
            TabItemView itemView = (TabItemView) tabContainer.getChildAt(i);
            // Passing each item its own state makes it reapply its colours and icon.
            itemView.setSelected(itemView.isSelected());
        }
    }
}
