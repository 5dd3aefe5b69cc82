/*
 * Implements the script page-routing APIs and jumps to other atomic services. The in-app routes
 * delegate to the app instance's PageManager, whose JSON result carries a statusValue flag that
 * picks the callback outcome: success, or failure with the result's errCode and errReason strings.
 * Jumps to another atomic service go through openAtomicService, which may first ask the user to
 * confirm, and then openAtomicServiceImpl, which builds and starts the launch Intent. One
 * LoadingDialog reference is shared by these steps: it is shown on launch and cleared by
 * hideLoading after a delay, before the next launch, or when the activity is destroyed.
 */
package com.huawei.ascf.api.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.huawei.ascf.R;
import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.EmptyUtils;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.UriUtil;
import com.huawei.ascf.common.utils.dialog.DialogUtil;
import com.huawei.ascf.common.utils.validator.SimpleJsonValidator;
import com.huawei.ascf.common.utils.validator.ValidateException;
import com.huawei.ascf.common.widget.LoadingDialog;
import com.huawei.ascf.framework.app.config.LaunchOptions;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.control.container.ContainerManager;
import com.huawei.ascf.framework.control.ruleengine.RuleEngine;
import com.huawei.ascf.framework.runtime.PageManager;
import com.huawei.ascf.framework.runtime.bridge.OnEventListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面跳转功能相关接口
 */
@Module(name = "system.navigate")
public class PageNavigateModule extends BaseModule {
    private static final String TAG = "PageNavigateModule";
    /**
     * The runtime is captured once at construction and handed to PageManager as the event listener
     * for reLaunch, redirectTo, navigateTo and switchTab; navigateBack does not receive it.
     */
    private final OnEventListener mListener;
    /**
     * Holds the latest dialog only; each launch replaces it, so hideLoading can act on that one
     * alone.
     */
    private LoadingDialog loadingDialog;

    /**
     * PageNavigateModule 构造方法
     *
     * @param appId appId
     */
    public PageNavigateModule(String appId) {
        super(appId);
        mListener = mAppInstance.getRuntime();
    }

    /**
     * 隐藏Loading Dialog
     */
    private void hideLoading() {
        // A dialog that still exists but is no longer showing stays referenced until the next
        // launch replaces it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    /**
     * Reports the outcome of openAtomicService: onFinish after the launch Intent has been started,
     * onCancel when the user declines the confirm dialog.
     */
    interface OpenAtomicServiceListener {
        void onFinish();

        void onCancel();
    }

    /**
     * 关闭当前页面，返回上一页面或多级页面
     *
     * @param jsonObject JSONObject
     * @param callback ICallback
     * @return Object
     */
    @JSMethod(uiThread = true)
    public Object navigateBack(JSONObject jsonObject, ICallback callback) {
        try {
            PageManager pageManager = mAppInstance.getPageManager();
            JSONObject navigateBackResult = pageManager.navigateBack(jsonObject);
            // optBoolean yields false when statusValue is absent, so an incomplete result counts
            // as a failure, and the optString calls then pass empty strings.
            boolean isSuccess = navigateBackResult.optBoolean("statusValue");
            if (isSuccess) {
                callback.onSuccess(null);
            } else {
                callback.onFail(navigateBackResult.optString("errCode"), navigateBackResult.optString("errReason"));
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "navigateBack invoke exception!", e);
            // An exception is reported with the numeric NAVIGATE_BACK_ERROR code converted to a
            // string, matching the string codes that PageManager results use.
            callback.onFail(String.valueOf(ErrorCode.NAVIGATE_BACK_ERROR.getCode()), e.getMessage());
        }
        return null;
    }

    /**
     * navigateToAtomicService API
     *
     * @param jsonObject JSONObject
     * @param callback ICallback
     */
    @JSMethod(uiThread = true)
    public void navigateToAtomicService(JSONObject jsonObject, ICallback callback) {
        try {
            // appId must be a non-empty String; path and extraData may be absent but must have the
            // right type when present. Any validation failure goes to the PARAMETER_ERROR catch
            // below with the validator's message.
            String appId = (String) new SimpleJsonValidator()
                    .notEmpty()
                    .ofType(String.class)
                    .validate(jsonObject, "appId").getValue();

            String path = (String) new SimpleJsonValidator()
                    .nullable()
                    .ofType(String.class)
                    .validate(jsonObject, "path").getValue();

            new SimpleJsonValidator()
                    .nullable()
                    .ofType(JSONObject.class)
                    .validate(jsonObject, "wantParam");

            JSONObject extraData = (JSONObject) new SimpleJsonValidator()
                    .nullable()
                    .ofType(JSONObject.class)
                    .validate(jsonObject, "extraData").getValue();

            if (StringUtils.isNotEmpty(path)) {
                try {
                    // The path is decoded before the slash is stripped, so an encoded leading
                    // slash also counts: "%2Fpages%2Fhome%3Fid%3D1" decodes to "/pages/home?id=1"
                    // and then becomes "pages/home?id=1". If decoding fails, the raw path is kept
                    // and the failure is only logged.
                    path = URLDecoder.decode(path, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    AscfTrace.e(TAG, "decode navigateToAtomicService path error");
                }
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
            }

            // A user cancel maps to the dedicated cancel-by-user error; success carries no data.
            openAtomicService(appId, path, extraData, false, new OpenAtomicServiceListener() {
                @Override
                public void onFinish() {
                    callback.onSuccess();
                }

                @Override
                public void onCancel() {
                    callback.onFail(
                            ErrorCode.NAVIGATE_TO_ATOMIC_SERVICE_CANCEL_BY_USER_ERROR.createApiError("cancel"));
                }
            });
        } catch (ValidateException e) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(e.getMessage()));
        } catch (Exception e) {
            AscfTrace.e(TAG, "navigateToAtomicService error", e);
            callback.onFail(ErrorCode.NAVIGATE_TO_ATOMIC_SERVICE_ERROR.createApiError("navigateToAtomicService error"));
        }
    }

    /**
     * navigateBackAtomicService API
     *
     * @param jsonObject JSONObject
     * @param callback ICallback
     */
    @JSMethod(uiThread = true)
    public void navigateBackAtomicService(JSONObject jsonObject, ICallback callback) {
        try {
            JSONObject extraData = (JSONObject) new SimpleJsonValidator()
                    .nullable()
                    .ofType(JSONObject.class)
                    .validate(jsonObject, "extraData").getValue();

            new SimpleJsonValidator()
                    .nullable()
                    .ofType(JSONObject.class)
                    .validate(jsonObject, "wantParam");

            // The instance id serves as the target appId for the return trip, and an empty one
            // (per StringUtils.isEmpty2) is rejected before anything is shown.
            String appId = mAppInstance.getInstanceId();
            if (StringUtils.isEmpty2(appId)) {
                callback.onFail(
                        ErrorCode.NAVIGATE_BACK_ATOMIC_SERVICE_ERROR.createApiError(
                                "atomicService is not pulled up by other atomicService"));
                return;
            }

            // isBack is true here, so no callerAppId is attached and no path is sent; only
            // extraData travels back.
            openAtomicService(appId, null, extraData, true, new OpenAtomicServiceListener() {
                @Override
                public void onFinish() {
                    callback.onSuccess();
                }

                @Override
                public void onCancel() {
                    callback.onFail(
                            ErrorCode.NAVIGATE_BACK_ATOMIC_SERVICE_ERROR.createApiError(
                                    "navigateToAtomicService error"));
                }
            });
        } catch (ValidateException e) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(e.getMessage()));
        } catch (Exception e) {
            AscfTrace.e(TAG, "navigateToAtomicService error", e);
            callback.onFail(
                    ErrorCode.NAVIGATE_BACK_ATOMIC_SERVICE_ERROR.createApiError("navigateToAtomicService error"));
        }
    }

    private void openAtomicService(
            @NonNull String appId, String path, JSONObject extraData, boolean isBack,
            @NonNull OpenAtomicServiceListener listener) {
        // Clears any dialog left over from an earlier launch before a confirm dialog or a new
        // loading dialog appears.
        hideLoading();
        Context context = mAppInstance.getContext();
        String pkgName = "com.atomicservice." + appId;
        // The rule engine decides by a package name built from the appId. Only the exact jump type
        // "choose" asks the user; any other value, including null, launches at once.
        String jumpType = RuleEngine.getInstance().resolveJumpType(pkgName);
        if (TextUtils.equals("choose", jumpType)) {
            DialogUtil.showConfirmDialog(context,
                    context.getString(R.string.ascf_navigate_to_atomic_service),
                    context.getString(R.string.ascf_user_permission_agree),
                    (dialog, which) -> {
                        // On agree, the launch runs first and onFinish follows; on cancel, nothing
                        // is launched.
                        openAtomicServiceImpl(appId, path, extraData, isBack);
                        listener.onFinish();
                    },
                    context.getString(R.string.ascf_user_permission_cancel),
                    (dialog, which) -> listener.onCancel());
        } else {
            openAtomicServiceImpl(appId, path, extraData, isBack);
            listener.onFinish();
        }
    }

    @VisibleForTesting
    void openAtomicServiceImpl(@NonNull String appId, String path, JSONObject extraData, boolean isBack) {
        Context context = mAppInstance.getContext();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.showMessage(context.getString(R.string.ascf_jump_to_other_atomic_service));
        // The loading dialog is brief: hideLoading is queued through ThreadUtil.executeDelayed
        // with a delay of 200.
        ThreadUtil.executeDelayed(this::hideLoading, 200);
        Intent intent = ContainerManager.applyIntent(context, appId, null);
        // Every launch is marked START_MODE_AUTO; callerAppId is added below only for forward
        // jumps, not for navigateBackAtomicService.
        intent.putExtra("startMode", "START_MODE_AUTO");

        if (!isBack) {
            intent.putExtra("callerAppId", getAppId());
        }
        LaunchOptions.AscfPara ascfPara = new LaunchOptions.AscfPara();
        ascfPara.extraData = extraData;
        if (path != null) {
            try {
                // Splits the path into a route and a query: "pages/home?id=1" gives the path
                // "pages/home" and the encoded query "id=1", which UriUtil.parseQuery turns into a
                // map. Only a non-empty map becomes ascfPara.query. A parse error is logged, and
                // the Intent is still sent with whatever fields were set.
                Uri uri = Uri.parse(path);
                ascfPara.path = uri.getPath();
                Map<String, String> originQuery = UriUtil.parseQuery(uri.getEncodedQuery());
                if (!EmptyUtils.isMapEmpty(originQuery)) {
                    ascfPara.query = new JSONObject(originQuery);
                }
            } catch (Exception e) {
                AscfTrace.e(TAG, "invalid path", e);
            }
        }

        // All launch arguments travel together as one JSON string in the ascfPara extra.
        intent.putExtra("ascfPara", JsonUtil.toJsonStr(ascfPara));
        ActivityUtil.startActivity(context, intent);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Cancels a still-showing loading dialog together with its activity.
        hideLoading();
    }

    /**
     * reLaunch API
     *
     * @param jsonObject JSONObject
     * @param callback ICallback
     * @return Object
     */
    @JSMethod(uiThread = true)
    public Object reLaunch(JSONObject jsonObject, ICallback callback) {
        try {
            PageManager pageManager = mAppInstance.getPageManager();
            JSONObject reLaunchResult = pageManager.reLaunch(jsonObject, mListener);
            boolean isSuccess = reLaunchResult.optBoolean("statusValue");
            if (isSuccess) {
                callback.onSuccess(null);
            } else {
                callback.onFail(reLaunchResult.optString("errCode"), reLaunchResult.optString("errReason"));
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "reLaunch invoke exception!", e);
            callback.onFail(String.valueOf(ErrorCode.RE_LAUNCH_ERROR.getCode()), e.getMessage());
        }
        return null;
    }

    /**
     * redirectTo API
     *
     * @param jsonObject JSONObject
     * @param callback ICallback
     * @return Object
     */
    @JSMethod(uiThread = true)
    public Object redirectTo(JSONObject jsonObject, ICallback callback) {
        try {
            PageManager pageManager = mAppInstance.getPageManager();
            // redirectTo is the only route that also passes the app instance itself to
            // PageManager.
            JSONObject redirectToResult = pageManager.redirectTo(mAppInstance, jsonObject, mListener);
            boolean isSuccess = redirectToResult.optBoolean("statusValue");
            if (isSuccess) {
                callback.onSuccess(null);
            } else {
                callback.onFail(redirectToResult.optString("errCode"), redirectToResult.optString("errReason"));
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "redirectTo invoke exception!", e);
            callback.onFail(String.valueOf(ErrorCode.REDIRECT_TO_ERROR.getCode()), e.getMessage());
        }
        return null;
    }

    /**
     * navigateTo API
     *
     * @param jsonObject JSONObject
     * @param callback ICallback
     * @return Object
     */
    @JSMethod
    public Object navigateTo(JSONObject jsonObject, ICallback callback) {
        // 路由前的页面
        Page pre = getCurrentPage(ErrorCode.NAVIGATE_TO_ERROR);
        // Unlike the other routes, this call has no try/catch, so an exception from PageManager
        // leaves this method instead of reaching the callback.
        JSONObject navigateToResult = mAppInstance.getPageManager().navigateTo(jsonObject, mListener);
        boolean isSuccess = navigateToResult.optBoolean("statusValue");
        if (isSuccess) {
            // 路由后的页面
            Page cur = getCurrentPage(ErrorCode.NAVIGATE_TO_ERROR);
            // cur is read after PageManager has switched pages, so it is the new page; pre, read
            // before navigateTo, becomes the parentWebviewId.
            JSONObject object = new JSONObject();
            JsonUtil.set(object, "webviewId", cur.getViewId2());
            JsonUtil.set(object, "parentWebviewId", pre.getViewId2());
            callback.onSuccess(object);
        } else {
            callback.onFail(navigateToResult.optString("errCode"), navigateToResult.optString("errReason"));
        }
        return null;
    }

    /**
     * switchTab API
     *
     * @param jsonObject JSONObject
     * @param callback ICallback
     * @return Object
     */
    @JSMethod(uiThread = true)
    public Object switchTab(JSONObject jsonObject, ICallback callback) {
        try {
            PageManager pageManager = mAppInstance.getPageManager();
            JSONObject switchTabResult = pageManager.switchTab(jsonObject, mListener);
            boolean isSuccess = switchTabResult.optBoolean("statusValue");
            if (isSuccess) {
                callback.onSuccess(null);
            } else {
                callback.onFail(switchTabResult.optString("errCode"), switchTabResult.optString("errReason"));
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "switchTab invoke exception!", e);
            callback.onFail(String.valueOf(ErrorCode.SWITCH_TAB_ERROR.getCode()), e.getMessage());
        }
        return null;
    }
}
