package com.huawei.fastapp.ascf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Service panel adapter
 */
public interface IServicePanelAdapter {
    /**
     * Determine whether a shortcut exists.
     *
     * @param context Context
     * @param pkgInfo PkgInfo
     * @return true: The shortcut exists.
     */
    boolean isExistShortCut(Context context, AtomicServicePackageInfo pkgInfo);

    /**
     * Open feedback.
     *
     * @param context Context
     * @param pkgInfo PkgInfo
     */
    void openFeedback(Context context, AtomicServicePackageInfo pkgInfo);

    /**
     * Open add shortcut dialog.
     *
     * @param activity Activity
     * @param pkgInfo  PkgInfo
     */
    void openAddShortCut(Activity activity, AtomicServicePackageInfo pkgInfo);

    /**
     * Get the card recycler view.
     *
     * @param activity Activity
     * @return View
     */
    View getCardRecyclerView(Activity activity);

    /**
     * Open share dialog.
     *
     * @param context    Context
     * @param pagePicUrl pagePicUrl
     */
    void openShareDialog(Context context, String pagePicUrl);
}
