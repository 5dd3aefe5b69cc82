package com.huawei.hms.jsb.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

/**
 * The kit side of a proxied screen: the JSB kit's logic class extends it, and the host's ActivityProxy hands it the
 * real activity and its super calls. By default each step goes straight back to the host activity.
 */
public abstract class Activity extends ContextThemeWrapper {
    protected android.app.Activity mHostActivity;

    protected ProxyCallbacks mProxy;

    protected Activity() {
        super(null);
    }

    /**
     * Binds the kit logic to its host screen, which also becomes its base context.
     */
    public void setProxy(android.app.Activity hostActivity, ProxyCallbacks proxy) {
        mHostActivity = hostActivity;
        mProxy = proxy;
        attachBaseContext(hostActivity);
    }

    public void onCreate(Bundle savedInstanceState) {
        mProxy.superOnCreate(savedInstanceState);
    }

    public void onDestroy() {
        mProxy.superOnDestroy();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mProxy.superOnConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mProxy.superOnActivityResult(requestCode, resultCode, data);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mProxy.superOnKeyUp(keyCode, event);
    }

    public Intent getIntent() {
        return mProxy.superGetIntent();
    }

    /**
     * The host activity's own implementations, which the kit logic calls instead of its overrides.
     */
    public interface ProxyCallbacks {
        void superOnCreate(Bundle savedInstanceState);

        void superSetContentView(int layoutResID);

        void superOnStart();

        void superOnResume();

        void superOnPause();

        void superOnStop();

        boolean superIsFinishing();

        void superOnDestroy();

        void superOnConfigurationChanged(Configuration newConfig);

        void superOnActivityResult(int requestCode, int resultCode, Intent data);

        boolean superOnKeyUp(int keyCode, KeyEvent event);

        Resources superGetResources();

        Intent superGetIntent();

        boolean superRequestWindowFeature(int featureId);

        Window superGetWindow();

        void superOnFinish();

        void superSetResult(int resultCode, Intent data);

        void superSetResult(int resultCode);

        void setShadowTheme();
    }
}
