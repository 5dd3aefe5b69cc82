/*
 * Shows one tab item, inflated from R.layout.item_layout, as an icon, label, badge, dot and, for
 * top tabs, a selection indicator. bind stores the item's TabItemInfo and its top or bottom
 * placement, picks which views are visible and what padding and text size to use, and then
 * reapplies the current selection. setSelected reads the normal or selected colour and icon from
 * that info, turns rgb() and rgba() strings into hex, colours the label and indicator, and loads
 * the icon. TabBar drives these views and edits their info objects directly before rebinding.
 */
package com.syvonix.lib.applet.page.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.config.AppConfig;
import com.syvonix.lib.applet.model.TabItemInfo;
import com.syvonix.lib.applet.modules.ext.ContextHelper;
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback;
import com.syvonix.lib.applet.modules.imageloader.ImageLoader;
import com.syvonix.lib.applet.utils.ColorUtil;
import com.syvonix.lib.applet.utils.LocalFileUtils;
import com.syvonix.lib.applet.widget.BadgeView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TabItemView extends FrameLayout {

    private AppConfig config;

    private ImageView icon;
    private TextView text;
    private BadgeView badge;
    private View dot;
    private View indicator;

    private TabItemInfo info;
    private boolean topTab;
    /**
     * Tracked separately because setSelected returns before updating it while no info is bound.
     */
    private boolean selected;

    public TabItemView(Context context, AppConfig config) {
        super(context);
        this.config = config;
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.item_layout, this);
        icon = findViewById(R.id.icon);
        text = findViewById(R.id.text);
        badge = findViewById(R.id.badge);
        dot = findViewById(R.id.dot);
        indicator = findViewById(R.id.indicator);
    }

    public void bind(boolean topTab, TabItemInfo info) {
        this.topTab = topTab;
        this.info = info;
        // Top tabs never show an icon and always show the label; bottom tabs show each part only
        // when it has content.
        icon.setVisibility(topTab || TextUtils.isEmpty(info.iconPath) ? GONE : VISIBLE);
        text.setVisibility(topTab || !TextUtils.isEmpty(this.info.text) ? VISIBLE : GONE);
        RelativeLayout.LayoutParams badgeParams = (RelativeLayout.LayoutParams) badge.getLayoutParams();
        RelativeLayout.LayoutParams dotParams = (RelativeLayout.LayoutParams) dot.getLayoutParams();
        // The badge and dot sit after whichever of the icon or label is visible. Adding END_OF
        // again replaces the anchor set by an earlier bind.
        if (icon.getVisibility() == GONE) {
            badgeParams.addRule(RelativeLayout.END_OF, R.id.text);
            dotParams.addRule(RelativeLayout.END_OF, R.id.text);
        } else {
            badgeParams.addRule(RelativeLayout.END_OF, R.id.icon);
            dotParams.addRule(RelativeLayout.END_OF, R.id.icon);
        }
        badge.setLayoutParams(badgeParams);
        dot.setLayoutParams(dotParams);
        int padding, textSize;
        // Sizes: top tab uses normal, bottom text-only uses tiny, icon-only uses small padding and
        // small text, and icon with text uses medium padding and small text.
        if (topTab) {
            padding = R.dimen.fin_applet_view_padding_normal;
            textSize = R.dimen.fin_applet_text_size_normal;
        } else if (icon.getVisibility() == GONE && text.getVisibility() == VISIBLE) {
            padding = R.dimen.fin_applet_view_padding_tiny;
            textSize = R.dimen.fin_applet_text_size_tiny;
        } else if (icon.getVisibility() == VISIBLE && text.getVisibility() == GONE) {
            padding = R.dimen.fin_applet_view_padding_small;
            textSize = R.dimen.fin_applet_text_size_small;
        } else {
            padding = R.dimen.fin_applet_view_padding_medium;
            textSize = R.dimen.fin_applet_text_size_small;
        }
        int paddingValue = getResources().getDimensionPixelSize(padding);
        // On top tabs the padding goes on the label and the badge and dot margins; on bottom tabs
        // it pads the whole item vertically.
        if (topTab) {
            badgeParams.topMargin = paddingValue;
            dotParams.topMargin = paddingValue;
            text.setPadding(text.getPaddingLeft(), paddingValue, text.getPaddingRight(), paddingValue);
        } else {
            setPadding(0, paddingValue, 0, paddingValue);
        }
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
        // A missing selected icon falls back to the normal icon. This writes into the shared info,
        // so the fallback persists.
        if (TextUtils.isEmpty(this.info.selectedIconPath)) {
            this.info.selectedIconPath = this.info.iconPath;
        }
        // Applies the new info's colours and icon while keeping the current selection state.
        setSelected(isSelected());
    }

    public boolean isTopTab() {
        return topTab;
    }

    public String getPagePath() {
        return info != null ? info.pagePath : "";
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public TabItemInfo getInfo() {
        return info;
    }

    public void setBadge(String text) {
        if (text == null) {
            badge.setVisibility(GONE);
        } else {
            badge.setVisibility(VISIBLE);
            badge.setText(text);
        }
        dot.setVisibility(GONE);
    }

    public void setDot(boolean dotShow) {
        if (dotShow) {
            dot.setVisibility(VISIBLE);
        } else {
            dot.setVisibility(GONE);
        }
        badge.setVisibility(GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (info == null) return;
        this.selected = selected;
        String colorString, iconPath;
        if (selected) {
            colorString = info.selectedColor;
            iconPath = info.selectedIconPath;
        } else {
            colorString = info.color;
            iconPath = info.iconPath;
        }
        // rgba is checked first because every "rgba" string also starts with "rgb". A string that
        // doesn't match the pattern becomes "".
        if (colorString.startsWith("rgba")) {
            colorString = parseRgbaColor(colorString);
        } else if (colorString.startsWith("rgb")) {
            colorString = parseRgbColor(colorString);
        }
        // Colours from the info that ColorUtil cannot use are replaced by the second argument:
        // #4285F4 when selected, #5C6169 otherwise.
        int color = ColorUtil.parseRGBA(colorString, ColorUtil.parseColor(selected ? "#4285F4" : "#5C6169"));
        text.setTextColor(color);
        text.setText(info.text);
        if (topTab) {
            if (selected) {
                indicator.setBackgroundColor(color);
                indicator.setVisibility(VISIBLE);
            } else {
                indicator.setVisibility(GONE);
            }
        }
        // Only visible icons are loaded. A null path returns here, after the label and indicator
        // have already been updated.
        if (icon.getVisibility() == VISIBLE) {
            if (iconPath == null) return;
            if (!URLUtil.isNetworkUrl(iconPath) && !LocalFileUtils.isAbsolutePath(iconPath)) {
                // Relative paths are resolved through the config, the same way TabBar resolves
                // them when it evicts them from the image cache.
                iconPath = config.getLocalFileAbsolutePath(getContext(), iconPath);
            }
            ImageLoader.Companion.get(getContext()).load(iconPath, new BitmapCallback() {
                @Override
                public void onLoadSuccess(final Bitmap bitmap) {
                    // The bitmap is set on the UI thread, since the loader's callback thread is
                    // not assumed to be the UI thread.
                    ContextHelper.runOnUiThread(getContext(),new Function1<Context, Unit>() {
                        @Override
                        public Unit invoke(Context context) {
                            icon.setImageBitmap(bitmap);
                            return null;
                        }
                    });
                }

                @Override
                public void onLoadFailure() {

                }
            });
        }
    }

    private String parseRgbaColor(String colorString) {
        // Takes four whole-number components, so fractional alpha such as 0.5 does not match.
        // Spaces are allowed after "rgba", around the parentheses and after commas, but not before
        // commas. For example, "rgba(255, 0, 0, 128)" gives "#ff000080".
        Pattern pattern = Pattern.compile("rgba *\\( *([0-9]+), *([0-9]+), *([0-9]+), *([0-9]+) *\\)");
        Matcher matcher = pattern.matcher(colorString);
        if (matcher.matches()) {
            int r = Integer.parseInt(matcher.group(1));
            int g = Integer.parseInt(matcher.group(2));
            int b = Integer.parseInt(matcher.group(3));
            int a = Integer.parseInt(matcher.group(4));
            return String.format("#%02x%02x%02x%02x", r, g, b, a);
        }
        return "";
    }

    private String parseRgbColor(String colorString) {
        // For example, "rgb(0, 128, 255)" gives "#0080ff".
        Pattern pattern = Pattern.compile("rgb *\\( *([0-9]+), *([0-9]+), *([0-9]+) *\\)");
        Matcher matcher = pattern.matcher(colorString);
        if (matcher.matches()) {
            int r = Integer.parseInt(matcher.group(1));
            int g = Integer.parseInt(matcher.group(2));
            int b = Integer.parseInt(matcher.group(3));
            return String.format("#%02x%02x%02x", r, g, b);
        }
        return "";
    }
}
