/*
 * Wraps one host Activity and gives proxy subclasses lifecycle hooks plus window, resource and
 * fragment helpers that all forward to that Activity. Every hook here is empty except onCreate,
 * which applies a fixed theme and status bar color and sets the status bar icon tone from dark
 * mode. Subclasses override only the hooks they need, and a host activity is expected to call them
 * from its own lifecycle callbacks.
 */
package com.huawei.ascf.framework.control.container.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * Activity代理基类
 */
public class ActivityProxy {
    /**
     * The single host activity that every helper forwards to; it is fixed for the life of the
     * proxy.
     */
    private final Activity mActivity;

    public ActivityProxy(Activity activity) {
        mActivity = activity;
    }

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {}

    public void onBackPressed() {

    }

    protected void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * The theme is set first so that layouts a subclass inflates after calling super are styled by
     * it, since a theme set after setContentView does not restyle views already inflated.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mActivity.setTheme(1897136315);

        // 固定状态栏背景色
        getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, 1896218924));
        // Reads the current flags so only the light-status-bar bit is toggled and any other flags
        // already on the decor view are kept.
        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        if (UIUtil.isDarkMode()) {
            //如果是深色模式 状态栏字体固定成白色
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            //如果是亮色模式 状态栏字体固定成黑色
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    protected void onDestroy() {

    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mActivity.onKeyUp(keyCode, event);
    }

    public void onLowMemory() {

    }

    protected void onPause() {

    }

    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {

    }

    protected void onResume() {

    }

    protected void onSaveInstanceState(Bundle outState) {

    }

    protected void onStart() {

    }

    protected void onStop() {

    }

    public <T extends View> T findViewById(@IdRes int id) {
        return mActivity.findViewById(id);
    }

    public void finish() {
        mActivity.finish();
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Wraps the host's launch intent in a new SafeIntent on each call rather than caching one.
     */
    public SafeIntent getIntent() {
        return new SafeIntent(mActivity.getIntent());
    }

    public final String getString(@StringRes int resId, Object... formatArgs) {
        return mActivity.getString(resId, formatArgs);
    }

    /**
     * Throws ClassCastException if the host activity is not a FragmentActivity.
     */
    public FragmentManager getSupportFragmentManager() {
        return ((FragmentActivity) mActivity).getSupportFragmentManager();
    }

    public Window getWindow() {
        return mActivity.getWindow();
    }

    public void requestWindowFeature(int featureId) {
        mActivity.requestWindowFeature(featureId);
    }

    public final void runOnUiThread(Runnable action) {
        mActivity.runOnUiThread(action);
    }

    public void setContentView(@LayoutRes int layoutResID) {
        mActivity.setContentView(layoutResID);
    }
}
