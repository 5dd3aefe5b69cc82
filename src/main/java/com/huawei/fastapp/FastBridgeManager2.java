/*
 * Drives start-up of a web app through the QA JavaScript bridge and reports app status events to
 * it, as one shared instance. startWebapp first calls initFramework, loads app.js and posts a
 * "_startWebapp" task to the bridge, then counts down readyLatch. loadSubpackage reads the
 * subpackage's index.js and blocks its calling thread on readyLatch, so each "_startSubPackage"
 * task is posted only after a web app has started. The notify methods wrap an event type in JSON
 * and send it as an "AppStatusEvent" through WebBridgeManager. reset installs a fresh latch so the
 * next startWebapp must open it again.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.utils.QAFileUtils;
import com.huawei.quickapp.framework.utils.QAJsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class FastBridgeManager2 {
    public static final String TAG = "ServiceManager";
    public static final FastBridgeManager2 INSTANCE = new FastBridgeManager2();

    /**
     * Only stored here, and cleared by reset.
     */
    public BridgeMessageHandler frameworkCallback;
    /**
     * Set before the init task runs, and set back to false by that task when invoking the
     * framework throws.
     */
    public boolean initialized = false;
    /**
     * Starts closed with a count of 1; startWebapp opens it and reset replaces it with a new
     * closed latch.
     */
    public CountDownLatch readyLatch = new CountDownLatch(1);

    public static FastBridgeManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Reorders the arguments, since executeSubscribe takes the instance id first, then the
     * callback id and params.
     */
    public void sendEvent(String callbackId, String params, String instanceId) {
        WebBridgeManager.getInstance().executeSubscribe(instanceId, callbackId, params);
    }

    public void initFramework() {
        // Runs on the first call, or on every call while remote debug mode is on.
        if (!initialized || QAEnvironment.sRemoteDebugMode) {
            initialized = true;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        QAJSObject initSuccess = new QAJSObject(2, "123");
                        QABridgeManager.getInstance().invokeExecJS("", null, "_initWebappFramework",
                                new QAJSObject[] { initSuccess }, true);
                    } catch (Throwable tr) {
                        DebugLog.logDebug(TAG, "[FastBridgeManager] initWebappFramework " + tr.getCause());
                        // Clearing the flag lets a later initFramework call post the init task
                        // again.
                        initialized = false;
                    }
                }
            };
            QABridgeManager.getInstance().post(task);
            // Module registration runs on the calling thread right after posting, without waiting
            // for the posted task.
            new ModuleRegistry().register();
        }
    }

    public void loadSubpackage(final String subpackageName, final String basePath) {
        FastLogUtils.iF(TAG, "loadSubpackage " + subpackageName);
        String subpackagePath = SubpackageManager2.getInstance().getSubpackagePath(subpackageName);
        // An unknown or empty subpackage path resolves the code to basePath/index.js.
        if (TextUtils.isEmpty(subpackagePath)) {
            subpackagePath = "";
        }
        String codePath = "";
        try {
            // The canonical form resolves "." and ".." segments. If it throws, the method returns
            // without posting anything and without counting down the subpackage latch.
            codePath = new File(basePath + File.separator + subpackagePath).getCanonicalPath()
                    + File.separator + "index.js";
        } catch (IOException exception) {
            return;
        }
        // The file is read before waiting, so disk I/O overlaps with the wait for the app to
        // start.
        final String content = QAFileUtils.loadFile(codePath);
        boolean interrupted = false;
        // An interrupted await is retried until the latch opens; the loop is skipped entirely when
        // readyLatch is null.
        while (readyLatch != null) {
            try {
                readyLatch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        // Restores the interrupt status that the retry loop swallowed, so the caller can still see
        // it.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        Runnable task = new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    QAJSObject subPackageName = new QAJSObject(2, subpackageName);
                    QAJSObject sourceCode = new QAJSObject(2, content);
                    // The app params sent are always an empty JSON object.
                    QAJSObject appParams = new QAJSObject(3, QAJsonUtils.fromObjectToJSONString(params));
                    QABridgeManager.getInstance().invokeExecJS("", null, "_startSubPackage", new QAJSObject[]{
                            subPackageName, sourceCode, appParams}, true);

                } catch (Throwable tr) {
                    DebugLog.logDebug(TAG, "[FastBridgeManager] loadSubpackage " + tr.getCause());
                }
            }
        };
        QABridgeManager.getInstance().post(task);
        // Signals the subpackage's latch once the task is posted, not once the script has run.
        SubpackageManager2.getInstance().getSubpackage(subpackageName).getLatch().countDown();
    }

    public void setFrameworkCallback(BridgeMessageHandler handler) {
        this.frameworkCallback = handler;
    }

    public void startWebapp(final String appId, final String basePath, final JSONObject launchOption,
            Context mContext, AppConfig2 configuration) {
        // The web-app framework (and the web-app modules) start before the app's first start.
        initFramework();
        // Reads basePath/app.js through QAFileUtils.loadFileOrAsset with the given context.
        final String sourceCode = QAFileUtils.loadFileOrAsset(basePath + File.separator + "app.js", mContext);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    QAJSObject id = new QAJSObject(2, appId);
                    QAJSObject sourceJSCode = new QAJSObject(2, sourceCode);
                    JSONObject paramsOject = new JSONObject();
                    paramsOject.put("launchOption", launchOption);
                    // The platformFeature key is added only when the configuration supplies a
                    // value.
                    if (configuration.getPlatformFeature() != null) {
                        paramsOject.put("platformFeature", configuration.getPlatformFeature());
                    }
                    QAJSObject appParams = new QAJSObject(3,
                            QAJsonUtils.fromObjectToJSONString(paramsOject));
                    QABridgeManager.getInstance().invokeExecJS("", null, "_startWebapp", new QAJSObject[]{id,
                            sourceJSCode, appParams}, true);
                } catch (Throwable tr) {
                    DebugLog.logDebug(TAG, "[FastBridgeManager] startWebapp " + tr.getCause());
                }
            }
        };
        QABridgeManager.getInstance().post(task);
        // Opened only after the "_startWebapp" task is posted, so threads blocked in
        // loadSubpackage post their tasks after it. This step also turns SubpackageManager2 on and
        // gives it the base path.
        if (readyLatch != null) {
            readyLatch.countDown();
            SubpackageManager2.getInstance().setEnabled(true);
            SubpackageManager2.getInstance().setBasePath(basePath);
        }
    }

    public void notifyAudioInterruptionBegin() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sent as {"eventType":"onAudioInterruptionBegin"} with an empty instance id; the
            // other notify methods follow the same pattern.
            jsonObject.put("eventType", "onAudioInterruptionBegin");
        } catch (JSONException exception) {
        }
        sendEvent("AppStatusEvent", jsonObject.toString(), "");
    }

    public void notifyAudioInterruptionEnd() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onAudioInterruptionEnd");
        } catch (JSONException exception) {
        }
        sendEvent("AppStatusEvent", jsonObject.toString(), "");
    }

    public void notifyExit() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onExit");
        } catch (JSONException exception) {
        }
        sendEvent("AppStatusEvent", jsonObject.toString(), "");
    }

    public void notifyHide() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onHide");
        } catch (JSONException exception) {
        }
        sendEvent("AppStatusEvent", jsonObject.toString(), "");
    }

    public void notifyPageNotFound(JSONObject params) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The caller's object is nested under "params" next to the event type.
            jsonObject.put("eventType", "onPageNotFound");
            jsonObject.put("params", params);
        } catch (JSONException exception) {
        }
        sendEvent("AppStatusEvent", jsonObject.toString(), "");
    }

    public void notifyShow() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onShow");
        } catch (JSONException exception) {
        }
        sendEvent("AppStatusEvent", jsonObject.toString(), "");
    }


    /**
     * Drops the previous web app's framework callback and closes the ready gate again, so that the
     * next app's startWebapp opens it and its subpackages wait for it. The framework itself stays
     * initialized.
     */
    public void reset() {
        frameworkCallback = null;
        readyLatch = new CountDownLatch(1);
    }
}
