/*
 * Provides script APIs that close all activities of the atomic service and restart it at a given
 * page. restartAtomicService throttles calls through a static timestamp shared by every instance
 * and splits the requested path into a page and query arguments. On a ThreadUtil task, it then
 * checks the sub-package, answers the callback, rebuilds the app config and launch options, and
 * finally restarts the runtime. clearLastRestartTime resets the throttle.
 */
package com.huawei.ascf.api.ui;

import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.annotations.Param;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.ui.BaseAscfActivity;
import com.huawei.ascf.common.utils.IOUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.UriUtil;
import com.huawei.ascf.framework.pkg.manager.PkgInstallManager;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 关闭当前应用
 */
@Module(name = "system.redirect")
public class RedirectModule extends BaseModule {
    private static final String TAG = "RedirectModule";
    /**
     * Because it is static, the five-second throttle applies across all RedirectModule instances;
     * the starting value 0 lets the first call pass.
     */
    private static long lastRestartTime = 0L;

    /**
     * RedirectModule 构造方法
     *
     * @param appId appId
     */
    public RedirectModule(String appId) {
        super(appId);
    }

    @KeepNotProguard
    public static class RestartAtomicServiceBean {
        /**
         * ex: path?a=1&b=2
         */
        @Param(required = true)
        String path;
    }

    private boolean canRestartAtomicService() {
        long curTime = System.currentTimeMillis();
        long differTime = TimeUnit.SECONDS.toMillis(5);
        // Only an accepted call moves the timestamp: after a restart at 10000 ms, a call at 13000
        // ms (3000 < 5000) is refused, and the window still ends at 15000 ms, when the next call
        // passes.
        if (curTime - lastRestartTime >= differTime) {
            lastRestartTime = curTime;
            return true;
        }
        return false;
    }

    /**
     * 清除上次重启时间戳
     */
    public void clearLastRestartTime() {
        lastRestartTime = 0L;
    }

    /**
     * @param callback ICallback
     */
    @JSMethod(uiThread = false)
    public void exitAtomicService(ICallback callback) {
        try {
            AscfTrace.i(TAG, "exitAtomicService");
            // Success is sent before BaseAscfActivity.finishAll runs; only an AscfException from
            // these calls becomes EXIT_ATOMIC_SERVICE_ERROR.
            callback.onSuccess();
            BaseAscfActivity.finishAll();
        } catch (AscfException e) {
            callback.onFail(ErrorCode.EXIT_ATOMIC_SERVICE_ERROR.createApiError(e.getMessage()));
        }
    }

    /**
     * 重启当前应用
     *
     * @param jsonObject JSONObject
     * @param callback ICallback
     */
    @JSMethod(uiThread = false)
    public void restartAtomicService(JSONObject jsonObject, ICallback callback) {
        AscfTrace.i(TAG, "restartAtomicService");
        try {
            // The throttle is checked first and records the time when it passes, so a call that
            // then fails the path type check still starts a new five-second window.
            if (!canRestartAtomicService()) {
                if (callback != null) {
                    callback.onFail(ErrorCode.RESTART_ATOMIC_SERVICE_ERROR.createApiError(
                            "Request frequency is too high"));
                }
                return;
            }

            Object objectPath = jsonObject.opt("path");
            String path = null;
            // A missing or null path (per JsonUtil.isNull) is allowed and restarts at the manifest
            // entry page; a non-String path is rejected.
            if (JsonUtil.isNull(objectPath)) {
                path = null;
            } else if (!(objectPath instanceof String)) {
                if (callback != null) {
                    callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("path is not type String"));
                }
                return;
            } else {
                path = (String) objectPath;
            }

            String[] pathWithArgs = new String[]{""};
            if (!TextUtils.isEmpty(path)) {
                // Splits on "?": "pages/a?x=1&y=2" gives ["pages/a", "x=1&y=2"]. String.split
                // drops trailing empty parts, so "pages/a?" yields one element and is treated as
                // having no arguments.
                pathWithArgs = path.split("\\?");
            }
            String page = pathWithArgs[0];
            String currentPage = mAppInstance.getPageManager().getPagePath(page);

            final String[] restartPathWithArgs = pathWithArgs;
            ThreadUtil.execute(() -> {
                File file = new File(mAppInstance.getSourcePath(), "manifest.json");
                if (!file.exists()) {
                    AscfTrace.e(TAG, "Manifest file not found: " + file.getAbsolutePath());
                }
                // A missing manifest.json above is only logged; the sub-package check for the
                // requested page still runs.
                PkgInstallManager.checkAndInstallSubPkg(mAppInstance, restartPathWithArgs[0]);

                if (callback != null) {
                    // The callback is answered here, before the config is rebuilt and the runtime
                    // restarted, so its result does not cover those later steps.
                    JSONObject response = new JSONObject();
                    JsonUtil.set(response, "errMsg", "restartAtomicService:ok");
                    callback.onSuccess(response);
                }

                mAppInstance.getAppConfig().initConfig(mAppInstance, "");
                mAppInstance.getAppConfig().getStartOptions().startMode = "START_MODE_TAB";

                // A non-null map parsed from the resolved page path replaces the launch options'
                // existing query.
                Map<String, String> queryMap = UriUtil.parseQuery(currentPage);
                JSONObject query = mAppInstance.getAppConfig().getLaunchOptions().getQuery();
                if (queryMap != null) {
                    query = new JSONObject(queryMap);
                }

                JSONObject jsonObjectArgs = new JSONObject();
                // With no arguments, the restart value is an empty object and the start path is
                // reset to the manifest entry page. Otherwise each "key=value" pair is stored, and
                // parts such as "flag" or "a=b=c" that do not split into exactly two pieces are
                // skipped.
                if (restartPathWithArgs.length == 1) {
                    mAppInstance.getAppConfig().getLaunchOptions().setRestartAtomicServiceValue(jsonObjectArgs);
                    String pagePath = mAppInstance.getAppConfig().getManifest().getEntryPagePath();
                    mAppInstance.getAppConfig().getLaunchOptions().updatePathAndQuery(pagePath, query);
                } else {
                    try {
                        String[] argsArray = restartPathWithArgs[1].split("&");
                        // 将 arg1=val1&arg2=val2 形式的参数逐个放入 JSONObject
                        for (String argStr : argsArray) {
                            String[] oneArg = argStr.split("=");
                            if (oneArg.length == 2) {
                                jsonObjectArgs.put(oneArg[0], oneArg[1]);
                            }
                        }
                        mAppInstance.getAppConfig().getLaunchOptions().setRestartAtomicServiceValue(jsonObjectArgs);
                    } catch (Exception e) {
                        AscfTrace.e(TAG, "Failed to parse query parameters", e);
                        mAppInstance.getAppConfig().getLaunchOptions().setRestartAtomicServiceValue(new JSONObject());
                    }
                }

                // When the config knows the resolved page, it overrides the path set above,
                // including the entry page chosen when no arguments were given.
                if (!mAppInstance.getAppConfig().isPageInfoNotFound(currentPage)) {
                    mAppInstance.getAppConfig().getLaunchOptions().updatePathAndQuery(currentPage, query);
                }

                // Runs last, so the runtime restarts with the launch options already updated.
                mAppInstance.getRuntime().restartRuntime();
            });
        } catch (AscfException e) {
            AscfTrace.e(TAG, "restartAtomicService invoke exception!", e);
            if (callback != null) {
                callback.onFail(ErrorCode.RESTART_ATOMIC_SERVICE_ERROR.createApiError(e.getMessage()));
            }
        } finally {
            // Runs on every exit from this method, including throttled and rejected calls.
            IOUtil.release();
        }
    }
}
