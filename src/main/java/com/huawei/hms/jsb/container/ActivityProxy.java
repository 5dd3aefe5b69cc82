/*
 * Host Android activity that forwards its lifecycle to a separate kit Activity object held in
 * mKitActivity. A subclass fills the kit fields in setProxy, which runs during attachBaseContext.
 * After that, the proxy answers resource and asset lookups from the kit's Resources when one was
 * set. Lifecycle callbacks call the kit object and finish the host whenever it is null. The superX
 * methods expose the framework's own implementations through the ProxyCallbacks interface.
 */
package com.huawei.hms.jsb.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hms.jsb.sdk.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ActivityProxy
 */
public abstract class ActivityProxy extends android.app.Activity implements Activity.ProxyCallbacks {

    private static final String TAG = "SDK";

    /**
     * This is false until attachBaseContext finishes; getClassLoader, getResources and
     * getSystemService each branch on it.
     */
    protected boolean mIsLoadingProxy;

    protected LayoutInflater mLayoutInflater;

    protected Activity mKitActivity;

    protected ClassLoader mKitClassloader;

    protected Resources mKitResource;

    protected Context mKitContext;

    /**
     * Looks up setHwFloating(boolean) by reflection on the runtime Window class. On windows
     * without that method, the NoSuchMethodException is caught and logged, and the window is left
     * unchanged.
     */
    private static void setHwFloating(Window window, boolean isHwFloating) {
        Method setHwFloating;
        try {
            setHwFloating = window.getClass().getMethod("setHwFloating", new Class[] {boolean.class});
            setHwFloating.invoke(window, isHwFloating);
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            Logger.e(TAG, "In setHwFloating, Failed to call Window.setHwFloating().", e);
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // A failure in setProxy is only logged. The host keeps running with the kit fields as
        // setProxy left them, and onCreate then checks mKitActivity.
        try {
            setProxy();
        } catch (Exception e) {
            Logger.e(TAG, "setProxy failed. finish.", e);
        }

        // This is set even when setProxy threw, so the resource switch below takes effect in both
        // cases.
        mIsLoadingProxy = true;
    }

    /**
     * Initialize Proxy
     *
     * @throws Exception e
     */
    public abstract void setProxy() throws Exception;

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle bundle) {
        // This runs before any onCreate because requestWindowFeature must be called before content
        // is added to the window.
        setShadowTheme();
        if (mKitActivity == null) {
            Logger.w(TAG, "mKitActivity is null");
            // super.onCreate is needed here because Android throws if onCreate returns without it.
            // On the kit path it is reached only through superOnCreate.
            super.onCreate(bundle);
            finish();
            return;
        }
        mKitActivity.onCreate(bundle);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        if (mKitActivity == null) {
            super.onDestroy();
            Logger.w(TAG, "mKitActivity is null");
            finish();
            return;
        }
        // The kit object is torn down before the framework's onDestroy runs.
        mKitActivity.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mKitActivity == null) {
            Logger.w(TAG, "mKitActivity is null");
            finish();
            return;
        }
        mKitActivity.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The framework handles the result first, and then the kit object receives the same
        // arguments.
        if (mKitActivity == null) {
            Logger.w(TAG, "mKitActivity is null");
            finish();
            return;
        }
        mKitActivity.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mKitActivity == null) {
            Logger.w(TAG, "mKitActivity is null");
            finish();
            return false;
        }
        // The kit's return value is ignored; the framework receives the host's own result.
        mKitActivity.onKeyUp(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final ClassLoader getClassLoader() {
        // Before attachBaseContext completes, this returns the kit class loader; afterwards it
        // returns the host's own.
        if (mIsLoadingProxy) {
            return super.getClassLoader();
        }
        return mKitClassloader;
    }

    @Override
    public final AssetManager getAssets() {
        // Goes through getResources so assets always come from the same Resources object chosen
        // there.
        return getResources().getAssets();
    }

    @Override
    public final Resources getResources() {
        if (!mIsLoadingProxy) {
            return super.getResources();
        }
        // Resources come from the kit only after attachBaseContext, and fall back to the host's
        // when setProxy left mKitResource null.
        return mKitResource == null ? super.getResources() : mKitResource;
    }

    @Override
    public final Object getSystemService(String name) {
        // Only while mIsLoadingProxy is false is the inflater replaced with one cloned into
        // mKitActivity, created once and cached. If the base service is not a LayoutInflater, null
        // is returned.
        if (!mIsLoadingProxy && Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mLayoutInflater == null) {
                if (super.getSystemService(name) instanceof LayoutInflater) {
                    mLayoutInflater = ((LayoutInflater) super.getSystemService(name)).cloneInContext(mKitActivity);
                }
            }
            return mLayoutInflater;
        }
        return super.getSystemService(name);
    }

    @Override
    public Intent getIntent() {
        // When a kit object is present, the kit's intent replaces the host's launch intent, which
        // superGetIntent still returns.
        if (mKitActivity == null) {
            Logger.w(TAG, "mKitActivity is null");
            return super.getIntent();
        }
        return mKitActivity.getIntent();
    }

    /**
     * Each superX method calls the android.app.Activity implementation directly, bypassing the
     * overrides above. This lets holders of the ProxyCallbacks interface run framework behavior
     * without re-entering the kit forwarding.
     */
    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void superSetContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void superOnStart() {
        super.onStart();
    }

    @Override
    public void superOnResume() {
        super.onResume();
    }

    @Override
    public void superOnPause() {
        super.onPause();
    }

    @Override
    public void superOnStop() {
        super.onStop();
    }

    @Override
    public boolean superIsFinishing() {
        return super.isFinishing();
    }

    @Override
    public void superOnDestroy() {
        super.onDestroy();
    }

    @Override
    public void superOnConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void superOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean superOnKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public Resources superGetResources() {
        return super.getResources();
    }

    @Override
    public Intent superGetIntent() {
        return super.getIntent();
    }

    @Override
    public boolean superRequestWindowFeature(int featureId) {
        return super.requestWindowFeature(featureId);
    }

    @Override
    public Window superGetWindow() {
        return super.getWindow();
    }

    @Override
    public void superOnFinish() {
        super.finish();
    }

    @Override
    public void superSetResult(int resultCode, Intent data) {
        super.setResult(resultCode, data);
    }

    @Override
    public void superSetResult(int resultCode) {
        super.setResult(resultCode);
    }

    /**
     * Removes the window title, makes the status bar translucent and enables floating mode on the window.
     */
    public void setShadowTheme() {
        Logger.d(TAG, "setShadowTheme");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();

        // if not null, do the process.
        if(window == null){
            Logger.w(TAG, "window is null, no need to set shadow theme.");
            return;
        }

        // This is reached only with a non-null window. Floating mode goes through the reflective
        // helper and may silently have no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setHwFloating(window, true);
    }
}
