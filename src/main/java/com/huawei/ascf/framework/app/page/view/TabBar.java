/*
 * Builds a horizontal row of equally wide tab items from the app config, keeps at most one of them
 * checked, and draws a one-pixel border along the edge that faces the page. The constructor reads
 * colours and items from AppConfig, then checks the tab of the entry page. selectTab and setStyle
 * change state held by the bar and then have each item refresh, which rereads the bar's colour
 * strings and reloads the item's icon from the package directory. A tap on an unchecked item only
 * notifies the OnSwitchTabListener; the selection moves only when selectTab is called.
 */
package com.huawei.ascf.framework.app.page.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.common.utils.PathUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.pkg.config.TabItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The native tab bar of a tab page, built from the tabBar section of the app config: one item per
 * tab (icon, text, badge and red dot), the selected one in the selected colour, and a thin border on
 * the side that faces the page.
 */
public class TabBar extends LinearLayout {
    /** The border styles that setTabBarStyle accepts, with the colour each one draws. */
    public static final Map<String, String> BORDER_STYLES;

    static {
        // The keys are the only border style names setStyle accepts, and the wrapped map cannot be
        // changed through BORDER_STYLES.
        Map<String, String> styles = new HashMap<>();
        styles.put("black", "#33000000");
        styles.put("white", "#33FFFFFF");
        BORDER_STYLES = Collections.unmodifiableMap(styles);
    }

    private static final String TAG = "TabBar";

    private final AppConfig appConfig;

    private final List<TabItem> items = new ArrayList<>();

    private final Paint borderPaint = new Paint();

    /**
     * Kept as colour strings and parsed in TabItem.refresh, so a change shows only after the items
     * refresh.
     */
    private String textColor;

    private String selectedColor;

    /**
     * Null until set, and while it is null a tap on a tab does nothing.
     */
    private OnSwitchTabListener onSwitchTabListener;

    /**
     * Told when the user taps a tab other than the selected one. The page answers under the name
     * switchTab and the layout under onSwitchTab; each implementer overrides one of the two.
     */
    public interface OnSwitchTabListener {
        /**
         * The two defaults forward to each other, so overriding either name serves callers of
         * both.
         */
        default void onSwitchTab(String pagePath) {
            switchTab(pagePath);
        }

        default void switchTab(String url) {
            onSwitchTab(url);
        }
    }

    public TabBar(Context context, AppConfig appConfig) {
        super(context);
        this.appConfig = appConfig;
        setOrientation(HORIZONTAL);
        // A ViewGroup skips onDraw by default, and without this call the border line would never
        // be drawn.
        setWillNotDraw(false);
        textColor = appConfig.getTabBarTextColor();
        selectedColor = appConfig.getTabBarSelectedColor();
        setBackgroundColor(ColorUtil.parseColor(appConfig.getTabBarBackgroundColor(), 0xFFFFFFFF));
        borderPaint.setColor(ColorUtil.parseColor(appConfig.getTabBarBorderColor(), 0x33000000));
        borderPaint.setStrokeWidth(1f);
        List<TabItemInfo> infos = appConfig.getTabItemList();
        if (infos != null) {
            for (TabItemInfo info : infos) {
                TabItem item = new TabItem(context, info);
                items.add(item);
                // A width of 0 with weight 1 splits the bar evenly, so four tabs across 1080 px
                // get 270 px each.
                addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
        }
        // If the entry path matches no tab, every item stays unchecked.
        if (!items.isEmpty()) {
            selectTab(appConfig.getEntryPath());
        }
    }

    public void setOnSwitchTabListener(OnSwitchTabListener listener) {
        this.onSwitchTabListener = listener;
    }

    /**
     * Marks the tab whose page is pagePath as selected; a path that is no tab leaves the selection.
     */
    public void selectTab(String pagePath) {
        // Both sides are normalized so that two forms of the same path match. With no break, the
        // last matching item wins when two tabs share a page.
        String path = PathUtil.normalizePath(pagePath);
        TabItem target = null;
        for (TabItem item : items) {
            if (TextUtils.equals(PathUtil.normalizePath(item.info.getPagePath()), path)) {
                target = item;
            }
        }
        if (target == null) {
            return;
        }
        // Setting every item against the one target keeps at most one item checked.
        for (TabItem item : items) {
            item.setChecked(item == target);
        }
    }

    /**
     * The item at index, or the error code's exception when there is none.
     */
    public TabItem getItem(int index, ErrorCode errorCode) {
        // Covers both a negative index and index == size.
        if (index < 0 || index >= items.size()) {
            throw errorCode.createException("tabbar item not found: index " + index);
        }
        return items.get(index);
    }

    /**
     * Applies the colours that are given (already hex); an empty one leaves its colour as it was.
     */
    public void setStyle(String color, String selected, String backgroundColor, String borderStyle) {
        if (!TextUtils.isEmpty(color)) {
            textColor = color;
        }
        if (!TextUtils.isEmpty(selected)) {
            selectedColor = selected;
        }
        if (!TextUtils.isEmpty(backgroundColor)) {
            setBackgroundColor(ColorUtil.parseColor(backgroundColor, 0xFFFFFFFF));
        }
        // An unknown style name is ignored and the current border colour stays.
        if (!TextUtils.isEmpty(borderStyle) && BORDER_STYLES.containsKey(borderStyle)) {
            borderPaint.setColor(ColorUtil.parseColor(BORDER_STYLES.get(borderStyle), 0x33000000));
        }
        // Each item rereads textColor and selectedColor here, and each refresh decodes its icon
        // file again.
        for (TabItem item : items) {
            item.refresh();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // the border faces the page: below a top tab bar, above a bottom one
        float y = appConfig.isTopTabBar() ? getHeight() - 0.5f : 0.5f;
        // Half a pixel in keeps the 1 px stroke inside the view. For a top bar of height 100 the
        // line is drawn at y 99.5, and for a bottom bar at y 0.5.
        canvas.drawLine(0, y, getWidth(), y, borderPaint);
    }

    private Bitmap loadIcon(String iconPath) {
        // An empty path, or one StorageUtil.isSafePath rejects, yields no bitmap, and refresh then
        // hides the icon view.
        if (TextUtils.isEmpty(iconPath) || !StorageUtil.isSafePath(iconPath)) {
            return null;
        }
        // The icon path is resolved relative to the package directory of this app's id.
        File icon = new File(StorageUtil.getPkgDir(getContext(), appConfig.getAppId()), iconPath);
        if (!icon.isFile()) {
            AscfTrace.w(TAG, "tab icon not found: " + iconPath);
            return null;
        }
        // Returns null for a file that cannot be decoded, which also hides the icon.
        return BitmapFactory.decodeFile(icon.getPath());
    }

    /**
     * One tab: icon over text, with a badge or a red dot at its top right corner.
     */
    public class TabItem extends FrameLayout {
        private final TabItemInfo info;

        private final ImageView iconView;

        private final TextView textView;

        private final TextView badgeView;

        private final View redDotView;

        /**
         * Set only through setChecked. While it is true, taps on this item are ignored.
         */
        private boolean checked;

        @SuppressLint("RtlHardcoded")
        TabItem(Context context, TabItemInfo info) {
            super(context);
            this.info = info;
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER);
            iconView = new ImageView(context);
            int iconSize = DensityUtil.dpToPx(context, 24f);
            column.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textView.setSingleLine();
            column.addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
            addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            badgeView = new TextView(context);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            badgeView.setTextColor(0xFFFFFFFF);
            badgeView.setGravity(Gravity.CENTER);
            // A 16 dp tall badge with 8 dp corners gets fully rounded ends, and the 8 dp dot with
            // 4 dp corners is a circle. Both use the red fill from roundShape.
            badgeView.setBackground(roundShape(DensityUtil.dpToPx(context, 8f)));
            badgeView.setVisibility(GONE);
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 16f),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            // Both views are centred at the top and then shifted right of centre, the badge by 14
            // dp and the dot by 12 dp.
            badgeView.setTranslationX(DensityUtil.dpToPx(context, 14f));

            redDotView = new View(context);
            redDotView.setBackground(roundShape(DensityUtil.dpToPx(context, 4f)));
            redDotView.setVisibility(GONE);
            int dot = DensityUtil.dpToPx(context, 8f);
            addView(redDotView, new LayoutParams(dot, dot, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            redDotView.setTranslationX(DensityUtil.dpToPx(context, 12f));

            setOnClickListener(view -> {
                // The item does not check itself on a tap. Only a later selectTab moves the
                // selection.
                if (!checked && onSwitchTabListener != null) {
                    onSwitchTabListener.onSwitchTab(info.getPagePath());
                }
            });
            // Fills text and icon for the initial unchecked state.
            refresh();
        }

        private GradientDrawable roundShape(int radius) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(0xFFFA2A2D);
            shape.setCornerRadius(radius);
            return shape;
        }

        void setChecked(boolean checked) {
            this.checked = checked;
            refresh();
        }

        void refresh() {
            textView.setText(info.text);
            textView.setVisibility(TextUtils.isEmpty(info.text) ? GONE : VISIBLE);
            // The checked state picks the selected colour. The second argument to parseColor is
            // opaque black.
            String color = checked ? selectedColor : textColor;
            textView.setTextColor(ColorUtil.parseColor(color, 0xFF000000));
            // The selected icon is used only when the item is checked and a selected icon path is
            // set. Otherwise the plain icon is used.
            Bitmap icon = loadIcon(checked && !TextUtils.isEmpty(info.selectedIconPath)
                ? info.selectedIconPath : info.iconPath);
            iconView.setImageBitmap(icon);
            iconView.setVisibility(icon == null ? GONE : VISIBLE);
        }

        /**
         * Sets the item's text and icons; with keepEmpty an empty value keeps the one it had.
         */
        public void setContent(String text, String iconPath, String selectedIconPath, boolean keepEmpty) {
            // With keepEmpty true, a text of "" keeps the old text. With false, "" is stored and
            // refresh hides the text view.
            if (!keepEmpty || !TextUtils.isEmpty(text)) {
                info.text = text;
            }
            if (!keepEmpty || !TextUtils.isEmpty(iconPath)) {
                info.iconPath = iconPath;
            }
            if (!keepEmpty || !TextUtils.isEmpty(selectedIconPath)) {
                info.selectedIconPath = selectedIconPath;
            }
            refresh();
        }

        public void setBadge(String text) {
            // The badge and the red dot never show together, because setBadge hides the dot and
            // showRedDot hides the badge.
            redDotView.setVisibility(GONE);
            badgeView.setText(text);
            badgeView.setVisibility(VISIBLE);
        }

        public void removeBadge() {
            // Leaves the red dot as it is.
            badgeView.setVisibility(GONE);
        }

        public void showRedDot() {
            badgeView.setVisibility(GONE);
            redDotView.setVisibility(VISIBLE);
        }

        public void hideRedDot() {
            redDotView.setVisibility(GONE);
        }
    }
}
