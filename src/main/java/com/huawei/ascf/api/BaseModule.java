package com.huawei.ascf.api;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.constant.RequestCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.app.page.view.PageLayout;
import com.huawei.ascf.framework.runtime.PageManager;

public abstract class BaseModule {
    private static final String TAG = "BaseModule";
    protected AppInstance mAppInstance;

    private final String appId;

    public BaseModule(String appId) {
        this.appId = appId;
        // Looked up once here and kept in mAppInstance; later calls use this cached reference.
        this.mAppInstance = AppInstanceManager.getInstance(appId);
    }

    /**
     * get app id
     *
     * @return app id
     */
    public String getAppId() {
        return appId;
    }

    /**
     * get app instance of module
     *
     * @return app instance
     */
    public AppInstance getAppInstance() {
        return mAppInstance;
    }

    /**
     * called when activity start
     */
    public void onActivityStart() {}

    /**
     * called when activity create
     */
    public void onActivityCreate() {}

    /**
     * called when activity resume
     */
    public void onActivityResume() {}

    /**
     * called when activity pause
     */
    public void onActivityPause() {}

    /**
     * called when activity stop
     */
    public void onActivityStop() {}

    /**
     * called when activity destroy
     */
    public void onActivityDestroy() {}

    /**
     * called when activity configuration changed
     */
    public void onActivityConfigurationChanged(Configuration newConfig) {}

    /**
     * hostInstance must be non-null because its class name is logged. When the APIs manager is
     * missing, it returns without calling the callback, so the caller never gets a result or
     * failure.
     */
    protected void wrapStartActivityForResult(Intent intent, BaseModule hostInstance, ICallback iCallback) {
        if (mAppInstance.getApisManager() == null) {
            AscfTrace.e(TAG, "wrapStartActivityForResult apiManager is null");
            return;
        }
        // Each call gets a fresh code, so each result can be routed to the holder registered for
        // it.
        int requestCode = RequestCode.nextRequestCode();
        AscfTrace.i(TAG, "wrapStartActivityForResult hostInstance is " + hostInstance.getClass().getName()
                + ", requestCode =" + requestCode);
        // Registered before the activity starts, so a returning result can already find its
        // holder.
        mAppInstance.getApisManager().setCallbackHolder(requestCode, new CallbackHolder(hostInstance, iCallback));
        iCallback.startActivityForResult(intent, requestCode);
    }

    /**
     * called when activity result callback
     *
     * @param requestCode the requestCode from startActivityForResult
     * @param data the result data
     * @param iCallback the callback for when finished
     */
    public void onActivityResult(int requestCode, Intent data, ICallback iCallback) {}

    /**
     * get stack top page of appInstance
     *
     * @param errorCode error code
     * @return top page
     * @throws AscfException page manager or top page not found
     */
    protected Page getCurrentPage(ErrorCode errorCode) throws AscfException {
        // Fails in the same cases as getCurrentPageLayout, with the same error code.
        return getCurrentPageLayout(errorCode).getPage();
    }

    /**
     * Never returns null: a missing page manager or top page layout throws an exception built from
     * the caller's error code, so each API reports its own code.
     */
    @NonNull
    protected PageLayout getCurrentPageLayout(ErrorCode errorCode) throws AscfException {
        PageManager pageManager = mAppInstance.getPageManager();
        if (pageManager == null) {
            throw errorCode.createException("no page manager instance");
        }

        PageLayout pageLayout = pageManager.getCurrentPageLayout2();
        if (pageLayout == null) {
            throw errorCode.createException("find top page error");
        }

        return pageLayout;
    }
}
