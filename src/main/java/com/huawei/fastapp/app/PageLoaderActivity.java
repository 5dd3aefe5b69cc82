/*
 * Loader activity that opens one page named by the intent's "uri" extra, either directly from
 * onCreate or after a half-screen sheet is dismissed. processIntent validates the intent, stores
 * the uri and the parsed "params" JSON in pageSession, and starts loading. It then queues a
 * process-info query on the IO executor, and loaderCallback writes the loader's uri, app id,
 * package name and rpk type back into pageSession. onSaveInstanceState saves the process name,
 * package and app id. onLoadFailed reads them from the restored bundle to relaunch the loader
 * activity class registered for that process in a fresh task.
 */
package com.huawei.fastapp.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContextHelper;
import com.huawei.fastapp.ActivityLauncher;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.CloudTestAnalyzer;
import com.huawei.fastapp.DeviceUtils2;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.PageInfo;
import com.huawei.fastapp.PendingLaunchStore;
import com.huawei.fastapp.ProcessCallback;
import com.huawei.fastapp.ProcessInfoQueryTask;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

public class PageLoaderActivity extends BaseLoaderActivity {

    /**
     * TAG
     */
    public static final String LOG_TAG = "PageLoaderActivity";

    /**
     * Bundle key for the process name, written in onSaveInstanceState and read back in
     * onLoadFailed.
     */
    public static final String PROCESS_KEY = "rpk_load_process";

    /**
     * Taken before super.onCreate, so the load time reported in reportRenderSuccess includes the
     * base class setup.
     */
    public long startTime;

    /**
     * Non-null only when the activity was recreated from saved state, which is the only case
     * onLoadFailed acts on.
     */
    public Bundle savedState;

    /**
     * Only onGetLoaderInfo does anything here; a null LoaderInfo leaves pageSession as
     * processIntent set it.
     */
    public final ProcessCallback loaderCallback = new ProcessCallback() {
        @Override
        public void onGetRpkPath(String processName, String packageName) {
        }

        @Override
        public void onGetProcessName(String processName, boolean exist) {
        }

        @Override
        public void onGetLoaderInfo(LoaderInfo rpkLoaderInfo) {
            new StringBuilder().append("OnGetLoaderPath: loader=").append(rpkLoaderInfo);
            if (rpkLoaderInfo != null) {
                // Replaces the uri that processIntent took from the intent with the loader's uri.
                pageSession.setUri(rpkLoaderInfo.getUri());
                pageSession.setAppId(rpkLoaderInfo.getAppId());
                pageSession.setPackageName(rpkLoaderInfo.getPackageName());
                pageSession.setRpkType(rpkLoaderInfo.getRpkType());
            }
        }
    };

    public final void loadPackage() {
        BackgroundExecutor
                .getIoExecutor()
                .execute(new ProcessInfoQueryTask(getApplicationContext(),
                        ProcessUtils.getCurrentProcessName(getApplicationContext()),
                        loaderCallback));
    }

    public final void processIntent() {
        SafeIntent intent = new SafeIntent(getIntent());
        // An invalid intent is reported with the instance's package and, when a page info setter
        // exists, its page path, and then the activity is finished without loading.
        if (IntentUtils.isInvalid(intent)) {
            FastLogUtils.eF(LOG_TAG, "IntentError safeFinish");
            FastSDKInstance instance = getSDKInstance();
            String pagePath = null;
            if (instance.getActivityPageInfoSetter() != null) {
                pagePath = instance.getActivityPageInfoSetter().getPagePath();
            }
            MaintainDataReporter.getInstance().reportException(instance.getContext(),
                    instance.getPackageName(), pagePath, LOG_TAG, "3",
                    "intent error");
            IntentUtils.safeFinish(PageLoaderActivity.this);
            return;
        }
        String uri = intent.getStringExtra("uri");
        // A missing or empty uri finishes the activity without loading anything.
        if (TextUtils.isEmpty(uri)) {
            finish();
            return;
        }
        if (!DeviceUtils2.isEmbeddedMode()) {
            // The up button defaults to shown when the extra is absent. The homeUp field is
            // updated only outside embedded mode and only when a support action bar exists.
            boolean homeUp = intent.getBooleanExtra("home_up", true);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(homeUp);
                this.homeUp = homeUp;
            }
        }
        String params = intent.getStringExtra("params");
        JSONObject data = null;
        if (!TextUtils.isEmpty(params)) {
            // Malformed params JSON is ignored, leaving data null, so the page loads without extra
            // parameters.
            try {
                data = JSON.parseObject(params);
            } catch (Exception e) {
            }
        }
        pageSession.setPageUri(uri);
        pageSession.setUri(uri);
        pageSession.setExtraParams(data);
        loadContent(false);
        this.loadPackage();
        PendingLaunchStore store = PendingLaunchStore.getInstance();
        // A pending launch is cleared only when it targets this same uri; a pending launch for any
        // other uri stays pending.
        if (store.isPending() && uri.equals(store.getUri())) {
            store.setPending(false);
            store.setUri("");
        }
    }

    /**
     * Sets the background colors of the root views.
     *
     * @param isForceChangeOn whether the forced colors are used.
     */
    public void applyWindowBackground(Boolean isForceChangeOn) {
        // Colours the content root's first child and the root container. The forced mode paints
        // them white and gray; otherwise both are transparent unless fit-screen is applied, which
        // hands off to setBackgroundColorsForFitScreen.
        View decorContentView = this.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        if (decorContentView instanceof  ViewGroup) {
            View rootView = ((ViewGroup) decorContentView).getChildAt(0);
            if (isForceChangeOn) {
                getRootContainer().setBackgroundColor(Color.WHITE);
                rootView.setBackgroundColor(Color.GRAY);
            } else {
                boolean fullScreenValue =
                        getSDKInstance().getDisplay().isFitScreenApplied();
                if (fullScreenValue) {
                    setBackgroundColorsForFitScreen(rootView);
                } else {
                    getRootContainer().setBackgroundColor(Color.TRANSPARENT);
                    rootView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    @Override
    public void onLoadFailed(int errorCode, Object errorMessage) {
        // Acts only after recreation from saved state; if no loader activity class is registered
        // for the saved process name, nothing is relaunched.
        if (savedState != null) {
            String packageName = savedState.getString("rpk_load_package");
            String processName = savedState.getString(PROCESS_KEY);
            Class<?> processClass =
                    AppContextHelper.getLoaderActivityClass(processName);
            if (processClass == null) {
                return;
            }
            String appId = savedState.getString("rpk_load_app_id");
            try {
                Intent intent = new Intent();
                intent.setClass(PageLoaderActivity.this, processClass);
                intent.putExtra("rpk_load_package", packageName);
                intent.putExtra("rpk_load_app_id", appId);
                // NEW_TASK with CLEAR_TASK starts the loader in a fresh task and clears the
                // activities already in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityLauncher.startActivity(PageLoaderActivity.this, intent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // The argument is true only on a first creation, not when restoring from saved state.
        this.setupContentView(savedInstanceState == null);
        savedState = savedInstanceState;
        if (halfScreenFragment != null) {
            // When a half-screen fragment exists, intent processing waits until the sheet is
            // dismissed.
            halfScreenFragment.addDismissCallback(this::processIntent);
        } else {
            processIntent();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These three entries are exactly the values onLoadFailed reads back after recreation.
        outState.putString(PROCESS_KEY, ProcessUtils.getCurrentProcessName(getApplicationContext()));
        outState.putString("rpk_load_package", pageSession.getPackageName());
        outState.putString("rpk_load_app_id", pageSession.getAppId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isPageAllowed(PageInfo pageInfo, AppInfo2 appInfo) {
        return super.isPageAllowed(pageInfo, appInfo);
    }

    @Override
    public void reportRenderSuccess() {
        // Reports the span from startTime in onCreate to the current time, before the base class
        // does its own reporting.
        CloudTestAnalyzer.reportLoadTime("007", getSDKInstance(), launchSource, startTime,
                System.currentTimeMillis());
        super.reportRenderSuccess();
    }
}
