/*
 * Base activity that owns one FastSDKInstance and forwards lifecycle, permission, activity-result,
 * configuration and picture-in-picture callbacks to it while it exists. onCreate builds the
 * instance and its full-size transparent render container, and onViewCreated puts the rendered
 * view into rootContainer once setRootContainer has supplied one. Back presses from the key, the
 * home menu item or handleDefaultBackPress all go through handleBackPress, which consults the
 * instance and the subclass hooks in turn and ends in handleBackResult, where the activity moves
 * its task back, finishes, or stays. onActivityDestroy is sent once: from onPause when finishing,
 * otherwise from onDestroy.
 */
package com.huawei.fastapp.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.AppStateManager;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.UserInfoHolder;
import com.huawei.fastapp.OnBackPressedUtils;
import com.huawei.fastapp.StateHolder;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.core.FastRenderContainer;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.IQARenderListener;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.IActivityPageInfoSetter;
import com.huawei.quickapp.framework.common.IActivityPageInfoSetterPlus;

/**
 * The base android activity for weex.
 */
public abstract class AbstractWeexActivity extends FastAppBaseActivity
    implements IQARenderListener, IActivityPageInfoSetter, IActivityPageInfoSetterPlus {
    public static final String TAG = "AbstractWeexActivity";
    /**
     * Null before onCreate and after onDestroy or destroySDKInstance. Every forwarder checks it,
     * so callbacks that arrive in those windows are dropped.
     */
    public FastSDKInstance sdkInstance;
    public ViewGroup rootContainer;
    /**
     * Set in onPause when isFinishing() is true, so onDestroy knows onActivityDestroy already ran
     * and does not send it a second time.
     */
    public boolean finishing = false;

    /**
     * Forwards to handleBackResult; the anonymous listener in handleBackPressWithInstance and
     * onBackPressResult both reach handleBackResult through it.
     */
    public static void dispatchBackResult(AbstractWeexActivity obj, boolean canBack, boolean hasBackPress, int keyCode,
        KeyEvent event) {
        obj.handleBackResult(canBack, hasBackPress, keyCode, event);
    }

    /**
     * Asks the page, through the instance, whether it takes the back press. canBack is the
     * subclass's default: when it is false the result is forced to true whatever the page says;
     * otherwise the page's allowBack decides. Each answer is recorded with an elapsed-realtime
     * timestamp.
     */
    public void handleBackPressWithInstance(int keyCode, final KeyEvent event, final boolean canBack) {
        if (sdkInstance == null) {
            FastLogUtils.eF(TAG, "mInstance is null, could not  queryNeedBack defaultBehaviour:" + canBack);
            return;
        }
        sdkInstance.dispatchBackPress(new FastSDKInstance.BackPressListener() {
            @Override
            public void onBackPress(final boolean allowBack, boolean hasBackPress) {
                StateHolder backHandler = getBackHandler();
                // The subclass's back handler, if any, is turned off before the result is acted
                // on.
                if (backHandler != null) {
                    backHandler.setEnabled(false);
                }
                if (!canBack) {
                    dispatchBackResult(AbstractWeexActivity.this, true, hasBackPress, keyCode, event);
                } else {
                    dispatchBackResult(AbstractWeexActivity.this, allowBack, hasBackPress, keyCode, event);
                }
                // Recorded as an app exit when the back proceeds: canBack was false or the page allowed it.
                boolean isFinishApp = !canBack || allowBack;
                FastAppReporter.getInstance().getBackPressTimes().record(SystemClock.elapsedRealtime(), isFinishApp);
            }
        });
    }

    /**
     * Leaves at most one instance registered with this activity. The new container fills its
     * parent, is transparent, and feeds layout changes to the instance. The view pool cache is
     * filled last, after all registrations.
     */
    public void initSDKInstance() {
        // 释放之前的mInstance
        destroySDKInstance();
        // new一个FastSDKInstance的实例
        sdkInstance = new FastSDKInstance(this);
        FastRenderContainer container = new FastRenderContainer(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(Color.TRANSPARENT);
        container.setSDKInstance(sdkInstance);
        container.addOnLayoutChangeListener(sdkInstance);
        sdkInstance.setRenderContainer(container);
        sdkInstance.registerRenderListener(this);
        sdkInstance.registerActivityPageInfoSetter(this);
        sdkInstance.registerActivityPageInfoSetterPlus(this);
        sdkInstance.getViewPool().tryFillCache(this);
    }

    /**
     * For BACK_PRESS_EVENT the activity finishes unless its task was moved back or it is already
     * finishing. For DEFAULT the platform onKeyDown runs unless the task was moved back. Any other
     * mode does nothing.
     */
    public void handleKeyMode(FastAppBaseActivity.KeyMode keyMode, int keyCode, KeyEvent event) {
        switch (keyMode) {
            case BACK_PRESS_EVENT:
                if (!moveTaskToBackIfNeeded() && !isFinishing()) {
                    finish();
                }
                break;
            case DEFAULT:
                if (!moveTaskToBackIfNeeded()) {
                    super.onKeyDown(keyCode, event);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the three registrations before destroy(), so the dying instance no longer calls back
     * into this activity. With no instance, a call does nothing.
     */
    public void destroySDKInstance() {
        if (sdkInstance != null) {
            sdkInstance.registerRenderListener(null);
            sdkInstance.registerActivityPageInfoSetter(null);
            sdkInstance.registerActivityPageInfoSetterPlus(null);
            sdkInstance.destroy();
            sdkInstance = null;
        }
    }

    /**
     * Returns null by default; a subclass's handler is disabled when the page answers a back
     * press.
     */
    public StateHolder getBackHandler() {
        return null;
    }

    public final ViewGroup getRootContainer() {
        return rootContainer;
    }

    public FastSDKInstance getSDKInstance() {
        return sdkInstance;
    }

    /**
     * Same as a back press with keyCode 0 and no event; the home menu item uses it.
     */
    public boolean handleDefaultBackPress() {
        return handleBackPress(0, null);
    }

    /**
     * Returns true when the press is consumed. With an instance, the order is: the instance's
     * onActivityBack; then interceptBackPress, whose listener reports later through
     * onBackPressResult; then onBackPressAsync, whose callback leads to
     * handleBackPressWithInstance. The last branch returns true whether or not that callback ever
     * runs. Without an instance, the base-class interception decides, then moveTaskToBackIfNeeded.
     */
    public boolean handleBackPress(int keyCode, KeyEvent event) {
        if (sdkInstance != null) {
            AppLogger.debug(TAG, "back press");
            if (sdkInstance.onActivityBack()) {
                return true;
            }
            boolean jsonCallback = interceptBackPress((canBack, hasBackPress) -> {
                onBackPressResult(keyCode, event, canBack, hasBackPress);
            });
            if (jsonCallback) {
                return true;
            }
            onBackPressAsync(canBack -> {
                onBackPressFallback(keyCode, event, canBack);
            });
            return true;
        }
        if (interceptionBackKey(FastAppBaseActivity.KeyMode.DEFAULT, keyCode, event)) {
            return true;
        }
        return moveTaskToBackIfNeeded();
    }

    /**
     * The default does nothing, so its callback is never invoked unless a subclass overrides it.
     */
    public void onBackPressAsync(OnBackPressedUtils.BackPressCallback callBack) {
    }

    public final void onBackPressResult(int keyCode, final KeyEvent event, boolean canBack, boolean hasBackPress) {
        dispatchBackResult(this, canBack, hasBackPress, keyCode, event);
    }

    public final void onBackPressFallback(int keyCode, final KeyEvent event, boolean canBack) {
        handleBackPressWithInstance(keyCode, event, canBack);
    }

    /**
     * True means the subclass took the press and will answer through callBack; the default false
     * moves on to onBackPressAsync.
     */
    public boolean interceptBackPress(FastSDKInstance.BackPressListener callBack) {
        return false;
    }

    /**
     * hasBackPress means the page handled the press: it triggers a maintenance report and skips
     * the BACK_PRESS_EVENT interception. When canBack is true, the task moves back if this is the
     * last activity with an exit pending, and otherwise the activity finishes. Every path sets
     * AppStateManager to state 2.
     */
    public final void handleBackResult(boolean canBack, boolean hasBackPress, int keyCode, KeyEvent event) {
        StringBuilder str = new StringBuilder();
        str.append("hasBackPress = ").append(hasBackPress);
        if (hasBackPress && sdkInstance != null) {
            MaintainDataReporter.getInstance()
                .reportException(this, sdkInstance.getPackageName(), "", "onBackPressed", "0", "onBackPressed");
        }
        if (!hasBackPress) {
            // Activity返回事件
            if (interceptionBackKey(FastAppBaseActivity.KeyMode.BACK_PRESS_EVENT, keyCode, event)) {
                AppStateManager.getInstance().setState(2);
                return;
            }
        }
        if (canBack) {
            // Activity返回事件
            if (moveTaskToBackIfNeeded()) {
                AppStateManager.getInstance().setState(2);
                return;
            }
            if (!isFinishing()) {
                finish();
            }
        }
        AppStateManager.getInstance().setState(2);
    }

    /**
     * Acts only when this is the sole activity in FastActivityManager's stack and an exit is
     * pending. The task goes to the back instead of finishing, and the flag is cleared, so the
     * next call returns false. A stack size of 2 returns false even with an exit pending.
     */
    public final boolean moveTaskToBackIfNeeded() {
        if (FastActivityManager.getInstance().getStackSize() == 1 && UserInfoHolder.getInstance().isPendingExit()) {
            moveTaskToBack(true);
            UserInfoHolder.getInstance().setPendingExit(false);
            return true;
        }
        return false;
    }

    public final void setRootContainer(ViewGroup container) {
        this.rootContainer = container;
    }

    public void setSDKInstance(FastSDKInstance fsi) {
        sdkInstance = fsi;
    }

    /**
     * These page-info answers report no page data by default; only getPageName returns a value,
     * the TAG.
     */
    @Override
    public boolean finishPage() {
        return false;
    }

    @Override
    public String getComponent() {
        return null;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public String getPagePath() {
        return null;
    }

    @Override
    public JSONObject getPageQuery() {
        return null;
    }

    @Override
    public String getPageRouterAction() {
        return null;
    }

    @Override
    public String getPageRouterUri() {
        return null;
    }

    @Override
    public String getScreenOrientation() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result data that IntentUtils considers invalid is not passed to the instance.
        if (sdkInstance != null && !IntentUtils.isInvalidIntent(data)) {
            sdkInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        new StringBuilder().append("onConfigurationChanged:mInstance=").append(sdkInstance);

        if (sdkInstance != null) {
            sdkInstance.onActivityConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is built before onActivityCreate, so that call has a target.
        initSDKInstance();
        if (sdkInstance != null) {
            sdkInstance.onActivityCreate();
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Sends onActivityDestroy only if onPause has not already. It then unregisters the listeners
     * and calls clearResource, not destroy(), before dropping the reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!finishing) {
            if (sdkInstance != null) {
                sdkInstance.onActivityDestroy();
            }
        }

        if (sdkInstance != null) {
            sdkInstance.registerRenderListener(null);
            sdkInstance.registerActivityPageInfoSetter(null);
            sdkInstance.registerActivityPageInfoSetterPlus(null);
            sdkInstance.clearResource();
            sdkInstance = null;
        }
    }

    @Override
    @CallSuper
    public void onException(QASDKInstance qaSDKInstance, String s, String s1) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is routed. When handleBackPress returns false, the platform default
        // handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && handleBackPress(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(@Nullable Intent intent) {
        super.onNewIntent(intent);

        if (intent == null) {
            return;
        }
        if (sdkInstance != null) {
            String params = "";
            if (intent.hasExtra("params")) {
                params = intent.getStringExtra("params");
            }
            sdkInstance.fireRefreshEvent(params);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If handleDefaultBackPress does not consume the home press, the activity finishes, and
        // the superclass still receives the item.
        if (item.getItemId() == android.R.id.home) {
            if (handleDefaultBackPress()) {
                return true;
            }
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sdkInstance != null) {
            sdkInstance.onActivityPause();
        }

        // When finishing, onActivityDestroy is sent here, and the finishing flag stops onDestroy
        // from sending it again.
        if (isFinishing()) {
            finishing = true;
            if (sdkInstance != null) {
                sdkInstance.onActivityDestroy();
            }
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode,
        Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (sdkInstance != null) {
            sdkInstance.onPictureModeChanged(isInPictureInPictureMode, newConfig);
        }
    }

    @Override
    public void onRefreshSuccess(QASDKInstance qaSDKInstance, int width, int height) {
    }

    @Override
    @CallSuper
    public void onRenderSuccess(QASDKInstance qaSDKInstance) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (sdkInstance != null) {
            sdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sdkInstance != null) {
            sdkInstance.onActivityResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (sdkInstance != null) {
            sdkInstance.onActivityStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sdkInstance != null) {
            sdkInstance.onActivityStop();
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (sdkInstance != null) {
            sdkInstance.onUserLeaveHint();
        }
    }

    @Override
    public void onViewCreated(QASDKInstance qaSDKInstance, View view) {
        // Replaces whatever the container held with the rendered view; nothing is shown if
        // setRootContainer was never called.
        if (rootContainer != null) {
            rootContainer.removeAllViews();
            rootContainer.addView(view);
        }
    }

    /**
     * These bar and alert setters ignore their input by default; the boolean ones return false.
     */
    @Override
    public void setDisableAlertBeforeUnload() {
    }

    @Override
    public void setEnableAlertBeforeUnload(String s) {
    }

    @Override
    public void setMenubarData(String s) {
    }

    @Override
    public boolean setNavBarTitle(String s) {
        return false;
    }

    @Override
    public boolean setNavigationBar(String s) {
        return false;
    }

    @Override
    public boolean setStatusBar(String s) {
        return false;
    }
}
