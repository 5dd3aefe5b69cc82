/*
 * Base activity that ties each screen into app-wide bookkeeping. On create it registers for
 * locale-change and local quit/restart broadcasts and joins the activity stack. On resume it
 * becomes the static current activity, may bring a recorded task forward, auto-logs in and reports
 * analytics, and on pause it clears that reference. Any quit broadcast or a locale change marks
 * the activity as quitting and finishes it. Both finish paths leave the stack, and onDestroy
 * unregisters the receivers, clears input-method references to the activity and frees Glide
 * memory.
 */
package com.huawei.appgallery.foundation.ui.framework.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.channelmanager.api.IChannel;
import com.huawei.appgallery.channelmanager.api.IDiversion;
import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;
import com.huawei.appmarket.framework.activity.SecureActivity;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ActivityBackUtil;
import com.huawei.fastapp.ActivityRefRecorder;
import com.huawei.fastapp.ActivityStackManager;
import com.huawei.fastapp.AppExitHandler;
import com.huawei.fastapp.AppLifecycleNotifier;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.AutoLoginHelper;
import com.huawei.fastapp.CardVideoManager;
import com.huawei.fastapp.MenuHost;
import com.huawei.fastapp.MenuPopulator;
import com.huawei.fastapp.PageResumeTracker;
import com.huawei.fastapp.ServiceTypeUtils;
import com.huawei.fastapp.StringUtils;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AbstractBaseActivity<T extends Protocol> extends SecureActivity<T> implements MenuHost {
    /**
     * Keyed by a caller-chosen id, so registering again with the same id replaces the earlier
     * listener. The concurrent map allows registration and removal while another thread is
     * notifying.
     */
    private static final Map<String, IAppActivitiesStatusListener> ACTIVITIES_STATUS_LISTENER =
            new ConcurrentHashMap<String, IAppActivitiesStatusListener>();
    /**
     * Created for each instance and bound to the application context. It registers
     * localBroadcastReceiver in onCreate and unregisters it in onDestroy.
     */
    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(ApplicationWrapper.getInstance().getContext());
    public static final String CHANGE_HOME_COUNTRY = "com.huawei.systemmanager.action.CHANGE_HOME_COUNTRY";
    public static final String RESTART_APP = "com.huawei.systemmanager.action.RESTART_APP";
    private static final String TAG = "AbstractBaseActivity";
    private static final String MARKET_ACTIVITY = "MarketActivity";
    private static final String APPWIDGET_EXTRA_KEY = "appWidget_key";
    private static final String APPWIDGET_EXTRA_VALUE = "appWidget_value";
    /**
     * savedInstanceState holds the saved-state registry bundle under this key. onCreate gives that
     * bundle a class loader before the superclass reads it.
     */
    private static final String BUNDLABLE_SAVED_STATE_REGISTRY_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";
    protected Menu mMenu;

    /**
     * Held weakly so the static field never keeps a paused or destroyed activity alive. It is set
     * in onResume and cleared in onPause.
     */
    @Nullable
    private static WeakReference<Activity> currentActivity;
    @Nullable
    private static ICurrentActivityListener iCurrentActivityListener;
    /**
     * Set to true when a locale change or a quit broadcast finishes this activity.
     */
    private boolean quit = false;
    private boolean isFistTabShowing = false;

    /**
     * Builds up to three entries. third_id is added only when the channel has one, and page_id
     * only when getDetailId is non-empty. service_type is always added. In this class getDetailId
     * returns null, so only a subclass can supply page_id.
     */
    public LinkedHashMap getAnalyticInfo() {
        LinkedHashMap analyticInfo = new LinkedHashMap(3);
        if (IChannel.getThirdId() != null) {
            analyticInfo.put("third_id", IChannel.getThirdId());
        }
        if (!StringUtils.isEmpty(getDetailId())) {
            analyticInfo.put("page_id", getDetailId());
        }
        analyticInfo.put("service_type", ServiceTypeUtils.getServiceType(this));
        return analyticInfo;
    }

    /**
     * The action is scoped to the package name: the package name followed by
     * ".action.SELF_UPGRADE". sendSelfUpgradeBroadcast sends it, and each instance listens for it
     * from onCreate.
     */
    private static String getSelfExistBroadcast() {
        return ApplicationWrapper.getInstance().getContext().getPackageName() + ".action.SELF_UPGRADE";
    }

    /**
     * Failures are only logged, so onDestroy carries on.
     */
    private void clearGlideMemory() {
        try {
            Glide.get(this).clearMemory();
        } catch (Exception e) {
            AppLogger.error(TAG, "clearMemory exception :" + e.getMessage());
        }
    }

    /**
     * Reads three InputMethodManager fields by reflection and sets each to null when it holds a
     * view from this context, so the manager stops referencing the destroyed activity. Null,
     * non-view and missing fields are skipped, and the loop moves on to the next name.
     */
    private void fixInputMethodManagerLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] arr = new String[] { "mCurRootView", "mServedView", "mNextServedView" };
        for (String s : arr) {
            try {
                Field f = imm.getClass().getDeclaredField(s);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }

                Object obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == context) {
                        f.set(imm, null);
                    } else {
                        // A view from another context stops the loop, so the remaining fields are
                        // left unchecked.
                        break;
                    }
                }
            } catch (IllegalAccessException e) {
                AppLogger.warn(TAG, "fixInputMethodManagerLeak IllegalAccessException");
            } catch (IllegalArgumentException e) {
                AppLogger.warn(TAG, "fixInputMethodManagerLeak IllegalArgumentException");
            } catch (NoSuchFieldException e) {
                AppLogger.warn(TAG, "fixInputMethodManagerLeak NoSuchFieldException");
            }
        }
    }

    @Nullable
    public static Activity getCurrentActivity() {
        // Returns null both when nothing is resumed and when the activity has been
        // garbage-collected.
        return currentActivity == null ? null : currentActivity.get();
    }

    /**
     * Iterating a concurrent map's values is weakly consistent, so listeners added or removed
     * during the loop cause no exception.
     */
    public static void notifyActivitiesStatusChange(boolean interruption) {
        for (IAppActivitiesStatusListener listener : ACTIVITIES_STATUS_LISTENER.values()) {
            if (listener != null) {
                listener.notifyActivitiesStatus(interruption);
            }
        }
    }

    /**
     * Both finish overrides call this first, so the activity leaves the diversion count and the
     * stack before the platform finishes it.
     */
    private void onFinish() {
        IDiversion.decreaseActivity(this);
        ActivityStackManager.getInstance().remove(this);
    }

    public static void registerActivitiesStatusListener(
            String id, IAppActivitiesStatusListener listener) {
        // A null id or listener is ignored without error.
        if (id != null && listener != null) {
            ACTIVITIES_STATUS_LISTENER.put(id, listener);
        }
    }

    /**
     * Each base activity whose receiver is registered handles this action in
     * localBroadcastReceiver: it runs the exit handler, then finishes.
     */
    public static void sendSelfUpgradeBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(getSelfExistBroadcast());
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        if (localBroadcastManager != null) {
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * The listener is told of every change, including null when the current activity is cleared on
     * pause.
     */
    public static void setCurrentActivity(Activity activity) {
        if (activity == null) {
            currentActivity = null;
        } else {
            currentActivity = new WeakReference<Activity>(activity);
        }
        if (iCurrentActivityListener != null) {
            iCurrentActivityListener.onCurrentActivityChanged(activity);
        }
    }

    public static void setICurrentActivityListener(@Nullable ICurrentActivityListener iCurrentActivityListener) {
        AbstractBaseActivity.iCurrentActivityListener = iCurrentActivityListener;
    }

    public static void unRegisterActivitiesStatusListener(String id) {
        if (id != null) {
            ACTIVITIES_STATUS_LISTENER.remove(id);
        }
    }

    public void autoLogin() {
        AutoLoginHelper.autoLogin(this, false);
    }

    @Override
    public void finish() {
        this.onFinish();
        super.finish();
    }

    @Override
    public void finishAndRemoveTask() {
        this.onFinish();
        super.finishAndRemoveTask();
    }

    public String getDetailId() {
        return null;
    }

    @Override
    public Menu getMenu() {
        return this.mMenu;
    }

    public SafeIntent getSecureIntent() {
        return new SafeIntent(this.getIntent());
    }

    public boolean isFistTabShowing() {
        return isFistTabShowing;
    }

    public boolean isQuit() {
        return this.quit;
    }

    /**
     * Compares the resumed activity's local class name with "MarketActivity". Returns false when
     * no activity is current.
     */
    private boolean isCurrentMarketActivity() {
        if (getCurrentActivity() == null) {
            return false;
        }
        return MARKET_ACTIVITY.equals(getCurrentActivity().getLocalClassName());
    }

    /**
     * True only when the intent extra appWidget_key holds exactly appWidget_value.
     */
    private boolean isFromWidget() {
        Intent intent = getIntent();
        return APPWIDGET_EXTRA_VALUE.equals(new SafeIntent(intent).getStringExtra(APPWIDGET_EXTRA_KEY));
    }

    /**
     * Leads to the market activity only when that is not the current activity and the intent asked
     * for the home page or came from the widget.
     */
    private boolean isGoBackMarketActivity() {
        boolean isGoHome = new SafeIntent(getIntent()).getBooleanExtra("goBackHomePage",
                false);
        return !isCurrentMarketActivity() && (isGoHome || isFromWidget());
    }

    @Override
    public void onBackPressed() {
        // If the video card manager handles back, nothing else happens.
        if (CardVideoManager.getInstance().onBackPressed()) {
            return;
        }
        if (isGoBackMarketActivity()) {
            ActivityBackUtil.goBackMarketActivity(this);
            finish();
            return;
        }

        // Once fragment state is saved, popping the back stack would fail or lose state, so the
        // activity simply finishes instead.
        if (!this.getSupportFragmentManager().isStateSaved()) {
            super.onBackPressed();
        } else {
            AppLogger.debug(TAG, "isStateSaved");
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The class loader must be set before super.onCreate reads this bundle, so that the app's
        // own Parcelable classes can be restored.
        if (savedInstanceState != null) {
            Bundle savedStateRegistryState = savedInstanceState.getBundle(BUNDLABLE_SAVED_STATE_REGISTRY_KEY);
            if (savedStateRegistryState != null) {
                savedStateRegistryState.setClassLoader(getClass().getClassLoader());
            }
        }
        super.onCreate(savedInstanceState);
        IntentFilter localeIntentFilter = new IntentFilter();
        localeIntentFilter.addAction("android.intent.action.LOCALE_CHANGED");
        // Registration failures are logged and creation continues. onDestroy likewise catches the
        // error from unregistering a receiver that never registered.
        try {
            this.registerReceiver(this.localeChangedReceiver, localeIntentFilter);
        } catch (Exception e) {
            AppLogger.error(TAG, "register localeChangedReceiver failed, e: " + e.getMessage());
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getSelfExistBroadcast());
        intentFilter.addAction(CHANGE_HOME_COUNTRY);
        intentFilter.addAction(RESTART_APP);
        try {
            lbm.registerReceiver(localBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            AppLogger.error(TAG, "register localBroadcastReceiver failed, e: " + e.getMessage());
        }
        ActivityStackManager.getInstance().add(this);
        IDiversion.onActivityCreate(this);
        ActivityRefRecorder.getInstance().record(new WeakReference<Activity>(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Queued populators run once against the new menu and are then dropped, so a later menu
        // re-creation does not run them again.
        boolean showMenu = super.onCreateOptionsMenu(menu);
        this.mMenu = menu;
        for (MenuPopulator configurer : menuCreatedListeners) {
            configurer.populateMenu(mMenu);
        }
        menuCreatedListeners.clear();

        return showMenu;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().remove(this);
        try {
            this.unregisterReceiver(this.localeChangedReceiver);
        } catch (Exception e) {
            AppLogger.error(TAG, "unregister localeChangedReceiver failed, e: " + e.getMessage());
        }
        if (lbm != null) {
            try {
                lbm.unregisterReceiver(localBroadcastReceiver);
            } catch (Exception e) {
                AppLogger.error(TAG, "unregister localBroadcastReceiver failed, e: " + e.getMessage());
            }
        }
        fixInputMethodManagerLeak(this);
        menuCreatedListeners.clear();
        clearGlideMemory();
        // The recorder gets a fresh weak reference to this activity on destroy, as it did in
        // onCreate.
        ActivityRefRecorder.getInstance().record(new WeakReference<Activity>(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 82 is KeyEvent.KEYCODE_MENU, and this branch consumes the menu key without any action. 4
        // is KEYCODE_BACK, which takes the same go-to-market path as onBackPressed.
        if (event.getKeyCode() == 82) {
            AppLogger.info(TAG, this.getClass().getSimpleName() + ", event.getKeyCode() == KeyEvent.KEYCODE_MENU");
            return true;
        } else if (event.getKeyCode() == 4 && isGoBackMarketActivity()) {
            ActivityBackUtil.goBackMarketActivity(this);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Between pause and the next resume, getCurrentActivity returns null.
        setCurrentActivity(null);
        AppLifecycleNotifier.notifyPause();
        onPauseAnalytic();
    }

    public void onPauseAnalytic() {
        HiAnalysisApi.onPause(this.getClass().getCanonicalName(), getAnalyticInfo());
    }

    @Override
    public void onResume() {
        AppLogger.info(TAG, "onResume " + this.getClass().getName());
        super.onResume();
        // May move a recorded task to the front before this activity registers as current.
        ActivityTaskManager.onResume(this);
        setCurrentActivity(AbstractBaseActivity.this);
        autoLogin();
        onResumeAnalytic();
        PageResumeTracker.onResume(getClass().getSimpleName());
    }

    public void onResumeAnalytic() {
        HiAnalysisApi.onResume(this.getClass().getCanonicalName(), getAnalyticInfo());
    }

    public void setFistTabShowing(boolean isFistTabShowing) {
        this.isFistTabShowing = isFistTabShowing;
    }

    public void setQuit(boolean quit) {
        this.quit = quit;
    }

    /**
     * A system locale change finishes this activity and marks it as quitting, with no check of the
     * intent's action.
     */
    private final BroadcastReceiver localeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLifecycleNotifier.notifyQuit();
            setQuit(true);
            AbstractBaseActivity.this.finish();
        }
    };

    private final BroadcastReceiver localBroadcastReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter already limits delivery to these three actions. Each one runs the app
            // exit handler before the activity is marked as quitting and finished.
            if (getSelfExistBroadcast().equals(action) || CHANGE_HOME_COUNTRY.equals(action)
                    || RESTART_APP.equals(action)) {
                AppExitHandler.getInstance().onExit(context);
                AppLifecycleNotifier.notifyQuit();
                setQuit(true);
                AbstractBaseActivity.this.finish();
            }
        }
    };

    @Override
    public void registerMenuListener(MenuPopulator menuListener) {
        this.menuCreatedListeners.add(menuListener);
    }

    public interface ICurrentActivityListener {
        void onCurrentActivityChanged(Activity activity);
    }

    public interface IAppActivitiesStatusListener {
        void notifyActivitiesStatus(boolean interruption);
    }

    /**
     * Emptied after each menu population and again on destroy.
     */
    private List<MenuPopulator> menuCreatedListeners = new ArrayList<>();
}
