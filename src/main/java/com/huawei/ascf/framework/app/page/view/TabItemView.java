/*
 * A single tab bar item: a vertical, centered layout inflated from a resource, with an icon, a
 * title, a red dot and a badge container. Its TabItemInfo object is kept for the view's whole life
 * and updated by copying fields into it, and setSelected applies the selected or normal color and
 * icon from it. Icon paths are resolved to local files through the sandbox or the current app's
 * source directory; network URLs raise a parameter error, and any other path that cannot be
 * resolved becomes empty. showRedDot first removes a badge found beside the icon, and showBadge
 * hides the red dot.
 */
package com.huawei.ascf.framework.app.page.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.huawei.ascf.api.tabbar.BadgeView;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.common.utils.ImageUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFile;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.framework.pkg.config.TabItemInfo;

import java.io.File;
import java.io.IOException;

public class TabItemView extends LinearLayout {
    /**
     * The reference never changes; updateInfo copies fields into this object, so a caller holding
     * getInfo() sees later updates.
     */
    private final TabItemInfo info;
    private FrameLayout badgeContainer;
    private ImageView iconView;
    private TextView titleView;
    private View redDot;
    /**
     * Remembered so that updateInfo can reapply the current selection after new data arrives.
     */
    private boolean selected;

    /**
     * 主构造函数
     *
     * @param context 上下文
     */
    public TabItemView(Context context, TabItemInfo info) {
        super(context);
        this.info = info;
        initViews();
    }

    private void applyTextColor(boolean isSelected) {
        // A null color string leaves the title's current text color unchanged.
        String color = isSelected ? info.selectedColor : info.color;
        if (color != null) {
            titleView.setTextColor(ColorUtil.parseColorOrZero(color));
        }
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        View.inflate(getContext(), 1896743099, this);
        iconView = findViewById(1896547931);
        titleView = findViewById(1896547933);
        redDot = findViewById(1896548733);
        badgeContainer = findViewById(1896547322);
        // The red dot starts hidden until showRedDot is called.
        redDot.setVisibility(GONE);
    }

    public void updateInfo(TabItemInfo info, boolean requestLayout) {
        // The title text is applied from the incoming info before its fields are copied into the
        // stored object.
        if (info == null) {
            return;
        }
        titleView.setText(info.text);
        this.info.copyForm(info);
        // Without requestLayout, only the title changes; color and icon keep their old values
        // until the next setSelected.
        if (!requestLayout) {
            return;
        }
        setSelected(this.selected);
    }

    public void showRedDot() {
        removeBadge();
        if (redDot != null) {
            redDot.setVisibility(View.VISIBLE);
        }
    }

    public TabItemInfo getInfo() {
        return info;
    }

    public String getPagePath() {
        return this.info != null ? this.info.getPagePath() : "";
    }

    public void setIcon(Bitmap bm) {
        iconView.setImageBitmap(bm);
    }

    public void setInfo(TabItemInfo info) {
        updateInfo(info, false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Without info, only the base selected state changes and the stored flag is left as it
        // was.
        if (this.info == null) {
            return;
        }
        this.selected = selected;
        applyTextColor(selected);
        loadIcon(selected);
        titleView.setText(this.info.text);
    }

    /**
     * Top tab bars show text only, at 16 dp; other bars show the icon and 10 dp text.
     */
    public void setTop(boolean isTop) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resolveTextSize(isTop));
        this.iconView.setVisibility(isTop ? GONE : VISIBLE);
    }

    private BadgeView findBadge(FrameLayout container) {
        if (container == null) {
            return null;
        }
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            if (container.getChildAt(i) instanceof BadgeView) {
                return ((BadgeView) container.getChildAt(i));
            }
        }
        return null;
    }

    public void removeBadge() {
        // The title is used when there is no icon view, and a badge is searched for only if the
        // target's parent is a FrameLayout.
        View target = iconView != null ? iconView : titleView;
        if (!(target.getParent() instanceof FrameLayout)) {
            return;
        }
        FrameLayout container = (FrameLayout) target.getParent();
        BadgeView badgeView = findBadge(container);
        if (badgeView != null) {
            container.removeView(badgeView);
        }
    }

    public void updateItem(String text, String iconPath, String selectedIconPath, boolean requestLayout) {
        String nativeIconPath = resolveIconPath(iconPath);
        String nativeSelectedIconPath = resolveIconPath(selectedIconPath);
        // A non-empty path that cannot be resolved is an error rather than being ignored; network
        // paths already throw inside resolveIconPath.
        if (!TextUtils.isEmpty(iconPath) && TextUtils.isEmpty(nativeIconPath)) {
            throw ErrorCode.PARAMETER_ERROR.createException("iconPath is invalid");
        }
        if (!TextUtils.isEmpty(selectedIconPath) && TextUtils.isEmpty(nativeSelectedIconPath)) {
            throw ErrorCode.PARAMETER_ERROR.createException("selectedIconPath is invalid");
        }

        // Changes are made on a copy and applied through updateInfo; empty arguments keep the
        // current values, and the unresolved paths are stored, so loadIcon resolves them again.
        TabItemInfo info = new TabItemInfo();
        info.copyForm(this.info);
        if (!TextUtils.isEmpty(text)) {
            info.text = text;
        }
        if (!TextUtils.isEmpty(nativeIconPath)) {
            info.iconPath = iconPath;
        }
        if (!TextUtils.isEmpty(nativeSelectedIconPath)) {
            info.selectedIconPath = selectedIconPath;
        }
        updateInfo(info, requestLayout);
    }

    private void loadIcon(boolean selected) {
        String path = resolveIconPath(selected ? info.selectedIconPath : info.iconPath);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // SVG files go through ImageUtil; other formats are loaded with Glide only while the icon
        // is visible, so top tabs, whose icon is hidden, load no raster image.
        if (path.endsWith(".svg")) {
            ImageUtil.setSvgImageFromPath(iconView, path);
            iconView.setAdjustViewBounds(true);
        } else {
            if (iconView.getVisibility() == View.VISIBLE) {
                // Glide refuses to start a load for a destroyed activity; the failure is logged
                // and the icon is left unchanged.
                try {
                    Glide.with(iconView)
                            .load(path)
                            .fitCenter()
                            .into(iconView);
                } catch (Exception exception) {
                    AscfTrace.e("TabItemView", "glide load img fail, maybe activity has beed destory");
                }
            }
        }
    }

    private String resolveIconPath(@NonNull String path) {
        // Resolution order: a sandbox path that exists, then any URI with a scheme (http and https
        // throw, others give empty), then a relative path under the current app's source
        // directory.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (SandboxFileHelper.matchesAllowedPattern(path)) {
            SandboxFile file = new SandboxFile(path);
            if (file.exists()) {
                return SandboxFileHelper.toLocalPath(path);
            }
        }
        Uri uri = Uri.parse(path);
        if (uri.getScheme() != null) {
            String scheme = uri.getScheme();
            if ("https".equals(scheme) || "http".equals(scheme)) {
                // 现阶段不支持网络路径
                throw ErrorCode.PARAMETER_ERROR.createException("Network paths are not supported for the time begin.");
            }
            return "";
        }
        AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        if (appInstance == null) {
            return "";
        }
        File iconPath = new File(appInstance.getSourcePath(), path);
        // Missing files and directories both resolve to an empty path.
        if (!iconPath.exists() || iconPath.isDirectory()) {
            return "";
        }
        try {
            // Canonicalizing resolves ".." segments, so a path such as "../x.png" that leaves the
            // source directory fails the prefix check and yields an empty path.
            String canonicalPath = StorageUtil.getCanonicalPath2(iconPath.getCanonicalPath());
            if (!canonicalPath.startsWith(appInstance.getSourcePath())) {
                AscfTrace.w("TabItemView", "the tab bar item icon path has gone beyond the package directory");
                return "";
            }
            return canonicalPath;
        } catch (IOException exception) {
            AscfTrace.e("TabItemView", "Failed to get canonical path", exception);
        }
        return "";
    }

    private int resolveTextSize(boolean top) {
        int fontSizeTop = DensityUtil.dpToPx(getContext(), 16f);
        int fontSize = DensityUtil.dpToPx(getContext(), 10f);
        return !top ? fontSize : fontSizeTop;
    }

    public void hideRedDot() {
        if (redDot != null) {
            redDot.setVisibility(View.GONE);
        }
    }

    public void showBadge(String text) {
        View targetView = iconView != null ? iconView : titleView;
        FrameLayout container = badgeContainer;
        if (redDot != null) {
            redDot.setVisibility(View.GONE);
        }
        BadgeView badgeView = findBadge(container);
        if (badgeView != null) {
            container.removeView(badgeView);
        }
        // Empty text only clears any existing badge and the red dot.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        badgeView = new BadgeView(getContext());
        badgeView.setTargetView(targetView);
        badgeView.setBadgeText(text);
        badgeView.setRedViewGravity(Gravity.END);
        badgeView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The badge is shifted right by three fifths of its measured width, so a 20 px badge gets
        // a -12 px margin; child clipping is turned off so the overhang is still drawn.
        int offset = badgeView.getMeasuredWidth() * 3 / 5;
        badgeView.setBadgeRightMargin(-offset);
        this.setClipChildren(false);
    }
}
