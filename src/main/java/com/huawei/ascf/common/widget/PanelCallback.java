/*
 * Hooks supplied by the host, which PanelHandleManager forwards panel actions to: sharing,
 * feedback, adding a shortcut, a card view for an app id and a shortcut-exists check.
 */
package com.huawei.ascf.common.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

@KeepNotProguard
public interface PanelCallback {
    void onShareClick(Context context, String pkgName);

    void onFeedBackClick(Context context, PkgInfo pkgInfo);

    void onAddShortCutClick(Activity context, PkgInfo pkgInfo);

    View onCardRecycleView(Activity context, String appId);

    boolean isExistShortCut(Context context, PkgInfo pkgInfo);
}
