/*
 * Builds a tab bar from a TabBarConfig: a vertical layout holding a one-pixel divider and a
 * horizontal row of TabItemView buttons. Each button gets an equal share of the screen width.
 * Position "top" puts the divider below the row, and otherwise above it; the same flag decides
 * whether tab buttons carry icons. Clicks report page path, index and text to an
 * OnTabClickListener, and selectTab recolours tabs and swaps icons by page path. The badge methods
 * attach or remove a BadgeView next to a tab's icon or text, and updateTabWidths redistributes
 * widths when the display width changes.
 */
package com.huawei.fastapp.webapp.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.fastapp.webapp.module.tabbar.BadgeView;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TabBarView extends LinearLayout {
    // default to `bottom`
    public boolean dividerAtTop = true;
    public LinearLayout tabsView;

    /**
     * Display width used for the last split. updateTabWidths compares against it to skip work when
     * the width is unchanged.
     */
    public int screenWidth = 0;

    public TabBarConfig data;


    public TabBarView(Context context, String appRoot, OnTabClickListener listener, TabBarConfig cfg) {
        super(context);
        data = cfg;
        // Any other position, including null, keeps the divider at the top.
        if ("top".equals(cfg.getPosition())) {
            dividerAtTop = false;
        }
        // Vertical Layout
        setOrientation(LinearLayout.VERTICAL);

        // Background color of the Tab
        String backgroundColor = cfg.getBackgroundColor();
        if (!TextUtils.isEmpty(backgroundColor)) {
            setBackgroundColor(QAResourceUtils.getColor(backgroundColor));
        }

        // Divider on top
        View divider = new View(context);
        String borderColor = "#000000";
        // Border style "white" gives a white divider. Any other value, including the default
        // "black", gives black.
        if ("white".equals(cfg.getBorderStyle())) {
            borderColor = "#FFFFFF";
        }
        divider.setBackgroundColor(QAResourceUtils.getColor(borderColor));
        if (dividerAtTop) {
            // Divider on Top
            addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }

        // Parse the data
        List<TabItemConfig> items = cfg.getList();
        // tabsView is created only here. With a null list it stays null, and getTabItem and
        // selectTab, which use it directly, require a configured list.
        if (items != null) {
            int tabCount = items.size();
            // Horizontal layout of the container
            tabsView = new LinearLayout(context);
            tabsView.setOrientation(LinearLayout.HORIZONTAL);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            // Uses integer division, and zero tabs give width 0 instead of dividing by zero.
            // Example: 1080 px over 4 tabs gives 270 each; with 1081 px the leftover pixel is left
            // unused.
            int itemWidth = tabCount > 0 ? screenWidth / tabCount : 0;

            addView(tabsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


            // loop the items to build each tab-button(with icon and text)

            for (int i = 0; i < tabCount; i++) {
                // Mutates the items in cfg itself: each item's color and selectedColor are
                // overwritten by the bar-level colours before its view is built.
                TabItemConfig item = items.get(i);
                // Inherit the configuration from the Tab container
                item.setColor(cfg.getColor());
                item.setSelectedColor(cfg.getSelectedColor());

                String iconPrefix = appRoot;
                // The last argument is dividerAtTop, so tabs get an icon view only when the bar is
                // not at the top. appRoot is passed as the prefix that icon paths are joined to.
                TabItemView tabView = new TabItemView(context, i, iconPrefix, item, dividerAtTop);
                // Set the click listener
                tabView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof TabItemView) {
                            TabItemView tabItem = (TabItemView)v;
                            String pagePath = tabItem.getPagePath();
                            // The text is read from the tab's TextView, so it is whatever
                            // setSelected last wrote, and empty before any selection.
                            String text = tabItem.getText();
                            int index = tabItem.getIndex();
                            if (listener != null) {
                                listener.onTabClick(pagePath, index, text);
                            }
                        }
                    }
                });
                // Spread out averagely
                tabsView.addView(tabView, new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT));
            }
        }

        // Adding the divider last places it below the tabs when the bar is at the top.
        if (!dividerAtTop) {
            // divider on bottom
            addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Always returns true. The target is the icon view, or the text view when the tab has no icon.
     * Any BadgeView already in the target's FrameLayout parent is removed first, so an empty or
     * null content just clears the badge.
     */
    public boolean addBadge(Context context, TabItemView tabItem, String content) {
        View targetView = tabItem.getIconView();
        if (targetView == null) {
            targetView = tabItem.getTextView();
        }
        // remove a BadgeView that is already attached
        if (targetView.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) targetView.getParent();
            BadgeView checkBadgeView = findBadgeView(parent);
            if (!(checkBadgeView == null)) {
                parent.removeView(checkBadgeView);
            }
        }
        if (TextUtils.isEmpty(content)) {
            return true;
        }

        BadgeView badge = new BadgeView(context);
        badge.setTargetView(targetView);
        badge.setBadgeText(content);
        badge.setRedViewGravity(Gravity.END);
        // set horizonal edge
        badge.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The right margin is minus three fifths of the measured width, in integer arithmetic. A
        // badge 50 px wide gets -150/5 = -30, so it extends past the target's end edge. Turning
        // off clip children on the tab lets that overhang be drawn.
        badge.setBadgeRightMargin(-3 * badge.getMeasuredWidth()/5);
        // targetView's parent to clip children
        tabItem.setClipChildren(false);
        return true;
    }

    /**
     * Always returns true and uses the same icon-or-text target as addBadge. A visible BadgeView
     * already attached is kept, and nothing new is added. A hidden one is removed and replaced by
     * a new badge with no text, END gravity and setBadgeView(View.GONE).
     */
    public boolean addBadgeDot(Context context, TabItemView tabItem) {
        View targetView = tabItem.getIconView();
        if (targetView == null) {
            targetView = tabItem.getTextView();
        }

        if (targetView.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) targetView.getParent();
            // check whether a BadgeView is already attached
            BadgeView checkBadgeView = findBadgeView(parent);
            if (!(checkBadgeView == null)) {
                if (checkBadgeView.getBadgeVisible()) {
                    return true;
                } else {
                    parent.removeView(checkBadgeView);
                }
            }
        }
        BadgeView badgent = new BadgeView(context);
        badgent.setTargetView(targetView);
        badgent.setRedViewGravity(Gravity.END);
        badgent.setBadgeView(View.GONE);
        return true;
    }

    /**
     * Returns the first BadgeView among the direct children of parent. Returns null when parent is
     * null or holds none; nested views are not searched.
     */
    public final BadgeView findBadgeView(FrameLayout parent) {
        if (parent == null) {
            return null;
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            if (parent.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) parent.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns null when the child at index is not a TabItemView. An index outside the row also
     * gives null, because ViewGroup.getChildAt returns null there.
     */
    public TabItemView getTabItem(int index) {
        if (tabsView.getChildAt(index) instanceof TabItemView) {
            return (TabItemView) tabsView.getChildAt(index);
        } else {
            return null;
        }
    }

    public boolean isDividerAtTop() {
        return dividerAtTop;
    }

    /**
     * Remove the badge from a tab-button
     */
    public void removeBadge(TabItemView tabItem) {
        // Uses the same target choice as addBadge. It does nothing when the target is not inside a
        // FrameLayout or no badge is attached.
        View targetView = tabItem.getIconView();
        if (targetView == null) {
            targetView = tabItem.getTextView();
        }
        if (targetView.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) targetView.getParent();
            BadgeView checkBadgeView = findBadgeView(parent);
            if (!(checkBadgeView == null)) {
                parent.removeView(checkBadgeView);
            }
        }
    }

    /**
     * Update the width of each tab as the screen resizes
     */
    public void updateTabWidths() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // This local shadows the field. The field is updated only after the comparison, so
        // repeated calls at an unchanged width return early.
        int screenWidth = displayMetrics.widthPixels;
        if (screenWidth == this.screenWidth) {
            return;
        }
        this.screenWidth = screenWidth;

        if (tabsView != null) {
            int childCount = tabsView.getChildCount();
            // Splits by the current child count rather than the config list, using the same
            // integer division and zero guard as the constructor.
            int childWeight = childCount > 0 ? screenWidth / childCount : 0;
            for (int i = 0; i < childCount; i++) {
                View child = tabsView.getChildAt(i);
                tabsView.updateViewLayout(child, new LayoutParams(childWeight, LayoutParams.MATCH_PARENT));
            }
        }
    }

    public TabBarConfig getData() {
        return data;
    }

    public LinearLayout getTabsView() {
        return tabsView;
    }

    /**
     * Mark the tab with the given page path as selected
     *
     */
    public void selectTab(String pagePath) {
        // Every TabItemView goes through setSelected, which redraws its colour, text and icon.
        // Matching uses TextUtils.equals, so a null path matches a tab with a null path. If paths
        // repeat, all matching tabs end up selected.
        int childCount = tabsView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (tabsView.getChildAt(i) instanceof TabItemView) {
                TabItemView tabItem = (TabItemView) tabsView.getChildAt(i);
                if (TextUtils.equals(pagePath, tabItem.getPagePath())) {
                    tabItem.setSelected(true);
                } else {
                    tabItem.setSelected(false);
                }
            }
        }

    }

    public void setData(TabBarConfig data) {
        this.data = data;
    }

    public interface OnTabClickListener {
        void onTabClick(String pagePath, int pageIndex, String text);
    }

    /**
     * Data config for the TabBar control
     *
     */
    public static final class TabBarConfig {
        // Color
        public String color;
        // Selected Color
        public String selectedColor;
        // Background Color
        public String backgroundColor;
        // Border Style
        public String borderStyle = "black";
        // Position
        public String position = "bottom";
        // Custom Tab Bar
        public boolean custom = false;
        // tabs configuration
        public List<TabItemConfig> list = new ArrayList<>();

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getBorderStyle() {
            return borderStyle;
        }

        public String getColor() {
            return color;
        }

        /**
         * Returns the stored list itself, so the colour overwrite in the TabBarView constructor
         * changes the items held here.
         */
        public List<TabItemConfig> getList() {
            return list;
        }

        public String getPosition() {
            return position;
        }

        public String getSelectedColor() {
            return selectedColor;
        }

        public boolean isCustom() {
            return custom;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setBorderStyle(String borderStyle) {
            this.borderStyle = borderStyle;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setCustom(boolean custom) {
            this.custom = custom;
        }

        public void setList(List<TabItemConfig> list) {
            this.list = list;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setSelectedColor(String selectedColor) {
            this.selectedColor = selectedColor;
        }

    }

    /**
     * Data for a single tab-button
     *
     */
    public static final class TabItemConfig {
        public String pagePath; // page path
        public String text; // button text
        public String iconPath; // icon path
        public String selectedIconPath; // selected icon path
        /**
         * color and selectedColor are filled by TabBarView from the bar config rather than by
         * AppConfigParser.
         */
        public String color; // text color
        public String selectedColor; // selected text color

        public String getColor() {
            return color;
        }

        public String getIconPath() {
            return iconPath;
        }

        /**
         * Read by TabItemView.getPagePath, which feeds click reports and selectTab matching.
         */
        public String getPagePath4() {
            return pagePath;
        }

        public String getSelectedColor() {
            return selectedColor;
        }

        public String getSelectedIconPath() {
            return selectedIconPath;
        }

        /**
         * Read by setSelected, which copies it into the tab's text view on each call.
         */
        public String getText3() {
            return text;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public void setPagePath(String pagePath) {
            this.pagePath = pagePath;
        }

        public void setSelectedColor(String selectedColor) {
            this.selectedColor = selectedColor;
        }

        public void setSelectedIconPath(String selectedIconPath) {
            this.selectedIconPath = selectedIconPath;
        }

        public void setText(String text) {
            this.text = text;
        }

    }

    /**
     * Component view for a single tab-button
     *
     */
    public static final class TabItemView extends LinearLayout {
        public ImageView iconView;

        public TextView textView;
        /**
         * When false, iconView stays null and setSelected skips icon loading.
         */
        public boolean showIcon;
        public int index;
        public TabItemConfig config;
        /**
         * Holds the prefix passed to the constructor, which TabBarView sets to appRoot.
         * setSelected joins icon paths to it, while getPagePath reads config instead.
         */
        public String pagePath;

        public ImageView getIconView() {
            return iconView;
        }

        public int getIndex() {
            return index;
        }

        public String getPagePath() {
            return this.config.getPagePath4();
        }

        /**
         * Returns "" rather than null when the text view holds no text.
         */
        public String getText() {
            CharSequence text = textView.getText();
            if (text != null) {
                return text.toString();
            }
            return "";
        }

        public TextView getTextView() {
            return textView;
        }

        public void setIconView(ImageView iconView) {
            this.iconView = iconView;
        }

        @Override
        public void setSelected(boolean selected) {
            // Rebuilds the whole tab from config on each call. Colour and icon are chosen by
            // state, the text is set again, and the text view is hidden when the text is empty.
            super.setSelected(selected);

            // Color and text
            String color = config.getColor();
            String iconPath = "";
            if (selected) {
                color = config.getSelectedColor();
                iconPath = config.getSelectedIconPath();
            } else {
                iconPath = config.getIconPath();
            }

            textView.setTextColor(QAResourceUtils.getColor(color));
            textView.setText(config.getText3());
            if (TextUtils.isEmpty(config.getText3())) {
                textView.setVisibility(GONE);
            } else {
                textView.setVisibility(VISIBLE);
            }

            // icons
            if (!TextUtils.isEmpty(iconPath) && showIcon) {
                // relative or absolute paths
                String divideChar = "";
                // Both forms end up joined by one separator. Example: prefix "root" with
                // "img/a.png" gives "root/img/a.png", and with "/img/a.png" gives "root/img/a.png"
                // as well.
                if (!iconPath.startsWith("/")) {
                    divideChar = File.separator;
                }

                // concatenate the application root path
                iconPath = pagePath + divideChar + iconPath;
                try {
                    // getCanonicalPath resolves "." and ".." segments before decoding. decodeFile
                    // returns null for a file it cannot read or decode, which clears the icon. An
                    // IOException or OutOfMemoryError leaves the previous image in place.
                    String filePath = new File(iconPath).getCanonicalPath();
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    iconView.setImageBitmap(bitmap);
                } catch (IOException | OutOfMemoryError ex) {
                    // the icon is left unchanged
                }
            }

        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        /**
         * @param context context
         * @param index index of the tab
         * @param pagePath root path the icon paths are resolved against
         * @param item data of the tab
         * @param showIcon whether to show icon
         */
        public TabItemView(Context context, int index, String pagePath, TabItemConfig item, boolean showIcon) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            this.index = index;
            this.pagePath = pagePath;
            this.config = item;
            this.showIcon = showIcon;

            // Add the icon view
            int iconSize = getResources().getDimensionPixelSize(R.dimen.qb_dp_24);
            if (showIcon) {
                iconView = new ImageView(context);
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                addView(iconView, new LayoutParams(iconSize, iconSize));
            }
            // Text view
            textView = new TextView(context);
            int textSize = getResources().getDimensionPixelSize(R.dimen.qb_sp_12);
            // The size is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
            // second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (!showIcon) {
                int padding = iconSize/2;
                setPadding(0, padding, 0, padding);
            }
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
