package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.app.processManager.PrivateRpkLoaderActivityEntry;
import com.huawei.quickapp.framework.creator.Creator;
import com.huawei.quickapp.init.InitCallBack;

/**
 * The app's runtime environment as the start-up code names it: AppContext (package, application,
 * config and engine init) with the process and HMS settings that start-up adds.
 */
public class FastAppEnvironment extends AppContext {
    private static volatile String hmsAppId = "";

    private static volatile ShortcutSwitchImpl shortcutSwitch;

    /**
     * The one environment; it also answers AppContext.getInstance().
     */
    public static FastAppEnvironment getInstance() {
        synchronized (AppContext.class) {
            if (!(instance instanceof FastAppEnvironment)) {
                instance = new FastAppEnvironment();
            }
            return (FastAppEnvironment) instance;
        }
    }

    /**
     * The main process is named after the package.
     */
    public static String getMainProcessName() {
        return getPackageName();
    }

    public static String getAppPackageName() {
        return getPackageName();
    }

    public static void init(Application application) {
        setApplication(application);
    }

    public static void setHmsAppId(String appId) {
        hmsAppId = appId;
    }

    public static String getHmsAppId() {
        return hmsAppId;
    }

    public static void setShortcutSwitch(ShortcutSwitchImpl shortcutSwitchImpl) {
        shortcutSwitch = shortcutSwitchImpl;
    }

    public static ShortcutSwitchImpl getShortcutSwitch() {
        return shortcutSwitch;
    }

    /**
     * Starts the quick-app engine; the callback gets 1000 on success, 1001 on failure and 1002
     * when the engine is already up.
     */
    public void initEngine(Application application, Creator creator, FastAppConfig config, InitCallBack callback) {
        init(application, creator, config, callback);
    }

    /**
     * Starts the quick app that the intent's "rpk_load_page" names in the private loader (as a
     * transit launch does), then runs onDone.
     */
    public void startQuickApp(Activity activity, Intent intent, Runnable onDone) {
        intent.setClass(activity, PrivateRpkLoaderActivityEntry.class);
        ActivityStarter.startActivity(activity, intent);
        if (onDone != null) {
            onDone.run();
        }
    }
}
