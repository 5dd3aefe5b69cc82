/*
 * Shows a row of up to five overlapping icons for the apps whose package names arrive as a
 * comma-separated string. Each icon URL comes from a static in-memory cache keyed by package name,
 * filled by RpkInfoRequest on first use; a failed request stores a placeholder entry without an
 * icon URL, so later calls hide that icon without asking again. Icons are loaded with Glide, and
 * an entry whose URL is empty is hidden.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.fastapp.AppDetailResponse;
import com.huawei.fastapp.DensityUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.bi.BiReporter2;
import com.huawei.fastapp.app.http.base.BaseHttpRequest;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.server.RpkInfoRequest;
import com.huawei.fastapp.app.utils.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 快捷卡片，和关联的快应用View
 */
public class PluginAssociateAppsView extends LinearLayout {

    private static final String TAG = "PluginAssociateAppsView";
    /**
     * Shared by all instances for the life of the process; placeholder entries mark packages whose
     * lookup failed.
     */
    private static volatile Map<String, AppDetailResponse> rpkInfoCache;

    public PluginAssociateAppsView(Context context) {
        this(context, null);
    }

    public PluginAssociateAppsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PluginAssociateAppsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 4dp start padding balances the -4dp start margin each icon gets in setIcons, and
        // clipping is turned off so overlapping icons are drawn whole.
        int px4 = DensityUtils.dp2px(getContext(), 4.0f);
        setPaddingRelative(px4, 0, 0, 0);
        setClipToPadding(false);
        setClipChildren(false);
    }

    private void loadIcon(@NonNull final View view, @NonNull final ImageView icon,
                          @NonNull final String packageName) {
        // Any cached entry, placeholder included, skips the network request.
        AppDetailResponse rpkInfo = getCacheRpkInfo().get(packageName);
        if (rpkInfo != null) {
            bindIcon(view, icon, rpkInfo.getIconUrl());
            return;
        }
        RpkInfoRequest.getInstance(getContext()).requestRpkInfo(packageName,
            new BaseHttpRequest.HttpRequestCallback<AppDetailResponse>() {
                @Override
                public void onFail(int code, String msg) {
                    // Caching an entry with no icon URL stops repeat requests for this package and
                    // makes bindIcon hide the view; the failure is then reported as scene event 7.
                    AppDetailResponse fakeInfo = new AppDetailResponse();
                    fakeInfo.setPackageName(packageName);
                    getCacheRpkInfo().put(packageName, fakeInfo);

                    bindIcon(view, icon, "");
                    SceneInfo sceneInfo = new SceneInfo();
                    sceneInfo.setSpPackageName(packageName);
                    BiReporter2.getInstance().reportSceneEvent(PluginAssociateAppsView.this.getContext(), sceneInfo, 7, "");
                }

                @Override
                public void onError(int i, @Nullable Throwable throwable) {
                    AppDetailResponse fakeInfo = new AppDetailResponse();
                    fakeInfo.setPackageName(packageName);
                    getCacheRpkInfo().put(packageName, fakeInfo);

                    bindIcon(view, icon, "");
                    SceneInfo sceneInfo = new SceneInfo();
                    sceneInfo.setSpPackageName(packageName);
                    BiReporter2.getInstance().reportSceneEvent(PluginAssociateAppsView.this.getContext(), sceneInfo, 7, "");
                }

                @Override
                public void onSuccess(AppDetailResponse rpkInfo) {
                    getCacheRpkInfo().put(packageName, rpkInfo);
                    bindIcon(view, icon, rpkInfo.getIconUrl());
                }
            });
    }

    private void bindIcon(@NonNull View view, @NonNull ImageView icon, String iconUrl) {
        // A request can finish after the host screen is gone; loading into a destroyed context is
        // skipped.
        if (ActivityUtils.isDestroyed(getContext())) {
            return;
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            int strokeColor = getResources().getColor(R.color.emui_color_gray_4);
            RequestOptions centerCrop = new RequestOptions().centerCrop();
            // DiskCacheStrategy.DATA keeps the downloaded source data on disk rather than the
            // transformed result.
            RequestOptions roundCorder = RequestOptions.bitmapTransform(new IconStrokeTransformation(1f, strokeColor))
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            Glide.with(getContext())
                .load(iconUrl)
                .apply(roundCorder)
                .into(icon);
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    @NonNull
    private static Map<String, AppDetailResponse> getCacheRpkInfo() {
        if (rpkInfoCache == null) {
            rpkInfoCache = new HashMap<>();
        }
        return rpkInfoCache;
    }

    /**
     * 设置icon
     *
     * @param associateAppIcons 关联的快应用的 packageNames, 以逗号分隔
     */
    public void setIcons(String associateAppIcons) {
        // Old icons are cleared first, so a null or empty string leaves the row empty.
        this.removeAllViews();
        if (TextUtils.isEmpty(associateAppIcons)) {
            return;
        }
        // Empty pieces are skipped, so "a,,b" yields two icons; added views count toward the limit
        // even when later hidden.
        String[] packageNames = associateAppIcons.split(",");
        for (int i = 0; i < packageNames.length; i++) {
            final String packageName = packageNames[i];
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            // 数量大于5，不继续显示
            if (getChildCount() >= 5) {
                // Stops at five children; seven names, for example, give five icons, and the last
                // two are never looked up.
                break;
            }

            int px4 = DensityUtils.dp2px(getContext(), 4.0f);

            final View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.view_plugin_associate_apps, this, false);

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMarginStart(-px4);
            view.setLayoutParams(lp);

            ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            // loadIcon may call bindIcon at once from the cache, before the view is added, or
            // later from the request callback.
            loadIcon(view, ivIcon, packageName);

            addView(view);
            // Visibility is set again from the cache: a placeholder hides the icon, while an
            // uncached package stays visible until its request returns.
            AppDetailResponse cacheInfo = getCacheRpkInfo().get(packageName);
            if (cacheInfo != null && TextUtils.isEmpty(cacheInfo.getIconUrl())) {
                view.setVisibility(GONE);
            } else {
                // 无缓存或有图标地址时显示
                view.setVisibility(VISIBLE);
            }
        }
    }

}
