/*
 * Runs the share flow that concrete helpers extend through three abstract hooks: the app id, the
 * intent for the share screen, and the target package name. share checks the caller's package
 * name, the service.share feature block, the app id and whether the target app is installed, in
 * that order. Each failed check is reported to the JS callback. Once all pass, it builds an intent
 * from the JSON message and starts the share activity for result. The outcome comes back
 * separately through handlerCallback. The helper keeps no per-share state, so the JS instance and
 * callback ids travel inside the intent.
 */
package com.huawei.quickgame.quickmodule.api.service.share.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;

import java.io.FileNotFoundException;

/**
 * BaseShareHandlerHelper
 *
 */
public abstract class BaseShareHandlerHelper implements IShareHandlerHelper {
    private static final String TAG = "BaseShareHandlerHelper";

    /**
     * Code reported to JS when the target app is absent. It is negative, unlike the 200 and 202
     * codes that share uses for its other failures.
     */
    private static final int INSTALLED_ERROR = -1001;

    /**
     * handler Callback.
     *
     * @param requestCode :requestCode
     * @param resultCode resultCode
     * @param data data
     * @param jsCallback jsCallback
     */
    @Override
    public void handlerCallback(int requestCode, int resultCode, Intent data, JSCallback jsCallback) {
        // With no result intent there is no return code, so this request never gets an answer on
        // the JS side.
        if (data == null) {
            return;
        }
        // A missing return code defaults to -1. That value matches none of the three branches
        // below, so the JS callback is not invoked.
        int result = data.getIntExtra(ShareConstant.NAME_RET_CODE, -1);
        if (jsCallback == null) {
            FastLogUtils.iF(TAG, "jsCallback is null");
            return;
        }
        // requestCode and resultCode are never read. Only the ret code extra set by the share
        // activity decides between success, cancel and fail.
        if (result == ShareConstant.RET_SUCCESS) {
            jsCallback.invoke(Result.builder().success(""));
        } else if (result == ShareConstant.RET_CANCEL) {
            jsCallback.invoke(Result.builder().cancel(""));
        } else if (result == ShareConstant.RET_FAIL) {
            // When the share activity sets no error code, it defaults to 0.
            int errCode = data.getIntExtra(ShareConstant.NAME_ERR_CODE, 0);
            String errStr = data.getStringExtra(ShareConstant.NAME_ERR_STR);
            failCallback(jsCallback, errStr, errCode);
        }
    }

    /**
     * is Installed.
     *
     * @param context context
     * @return is InstalledReturn true is Install;otherwise not Install
     */
    @Override
    public boolean isInstall(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Looks up the subclass's target package. Any exception, including package not found,
            // means not installed.
            context.getPackageManager().getPackageInfo(getSharePackName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "wx is not install in this phone " + exception);
            return false;
        }
        return true;
    }

    /**
     * call ShareUI.
     *
     * @param jsonObject :messageShared
     * @param jscallback jscallback
     * @param fastSDKInstance :instance
     * @param platform :platform
     */
    @Override
    public boolean share(JSONObject jsonObject, JSCallback jscallback, FastSDKInstance fastSDKInstance,
        String platform) {
        FastAppInfo3 packageInfo;
        String packageName;
        try {
            packageInfo = fastSDKInstance.getPackageInfo();
            packageName = packageInfo.getPackageName();
            // The checks stop at the first failure. Each one reports to JS and returns false
            // without starting any activity.
            if (TextUtils.isEmpty(packageName)) {
                failCallback(jscallback, " packageName or certificate is null ", 200);
                return false;
            }

            String packageType = fastSDKInstance.getAppType();
            JSONObject featureParams =  packageInfo.getFeature("service.share");

            // for quickgame，the featureParams maybe equals null
            if (!TextUtils.isEmpty(packageType) && packageType.equals("fastapp") && featureParams == null) {
                failCallback(jscallback, "null featureParams of service.share", 200);
                return false;
            }

            // The app id is looked up with the host app's own package name, not with the fast app
            // packageName checked above.
            String appId = getAppID(featureParams, fastSDKInstance.getContext().getPackageName());
            if (TextUtils.isEmpty(appId)) {
                failCallback(jscallback, "appId is null or this devices is not support for share", 200);
                return false;
            }

            // Installation is checked after the app id, so a missing id is reported first.
            if (!isInstall(fastSDKInstance.getContext())) {
                failCallback(jscallback, "THE_SHARE_APP_NOT_INSTALLED", INSTALLED_ERROR);
                return false;
            }
            // true only means validation passed. jumpToShareActivity can still report a missing
            // shareType, or start nothing for a non-Activity context or an unknown platform. A
            // started share answers later through handlerCallback.
            jumpToShareActivity(jsonObject, jscallback, fastSDKInstance, platform, packageName, appId);
            return true;
        } catch (JSONException exception) {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append(" json analysis is going exception ").append(exception);
            failCallback(jscallback, " json analysis is going exception ", 202);
            return false;
        } catch (FileNotFoundException exception) {
            failCallback(jscallback, "imagePath parameter is error!", 202);
            return false;
        }
    }

    /**
     * Sends a fail result with the given message and code. A null callback drops the error without
     * notice.
     */
    private void failCallback(JSCallback jsCallback, @NonNull String errStr, int errCode) {
        StringBuilder result = new StringBuilder();
        result.append(String.valueOf(errStr)).append(":").append(String.valueOf(errCode));
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().fail(errStr, errCode));
        }
    }

    private void jumpToShareActivity(JSONObject jsonObject, JSCallback jscallback, FastSDKInstance fastSDKInstance,
                                     String platform, String packageName, String appId)
        throws FileNotFoundException {
        Context context = fastSDKInstance.getContext();
        // Only an Activity can start the share screen for result. Any other context just logs, and
        // JS gets no answer.
        if (context instanceof Activity) {
            String callbackId = null;
            String instanceId = null;
            // imagePath is optional. When present it is resolved before shareType is read, so a
            // bad local path fails with FileNotFoundException even if shareType is also missing.
            String imageBasePath = jsonObject.getString(ShareConstant.JS_IMAGE_PATH);
            String imageTransformPath = null;

            if (!TextUtils.isEmpty(imageBasePath)) {
                imageTransformPath = getTransFormedPath(fastSDKInstance, imageBasePath, packageName);
            }

            // These ids go into the intent so the share activity's result can be routed back to
            // this JS callback. With a null callback both stay null.
            if (jscallback != null) {
                instanceId = jscallback.getInstanceId();
                callbackId = jscallback.getCallbackId();
            }
            // shareType is the one required field. getInteger returns null when it is absent,
            // which is reported as 202. A value that cannot be converted throws instead and is
            // caught in share.
            Integer shareTypeValue = jsonObject.getInteger(ShareConstant.JS_SHARE_TYPE);
            if (shareTypeValue == null) {
                failCallback(jscallback, "shareType parameter is error!", 202);
                return;
            }
            int shareType = shareTypeValue;
            // title, summary, targetUrl and mediaUrl are optional and are passed on as null when
            // absent.
            String title = jsonObject.getString(ShareConstant.JS_TITLE);
            String summary = jsonObject.getString(ShareConstant.JS_SUMMARY);
            String targetUrl = jsonObject.getString(ShareConstant.JS_TARGET_URL);
            String mediaUrl = jsonObject.getString(ShareConstant.JS_MEDIA_URL);
            Intent shareIntent = getShareIntent(context);
            shareIntent.putExtra(ShareConstant.NAME_TITLE, title);
            shareIntent.putExtra(ShareConstant.NAME_SUMMARY, summary);
            shareIntent.putExtra(ShareConstant.NAME_TARGET_URL, targetUrl);
            shareIntent.putExtra(ShareConstant.NAME_MEDIA_URL, mediaUrl);
            shareIntent.putExtra(ShareConstant.NAME_APP_ID, appId);
            shareIntent.putExtra(ShareConstant.NAME_INSTANCE_ID,instanceId);
            shareIntent.putExtra(ShareConstant.NAME_CALLBACK_ID,callbackId);
            shareIntent.putExtra(ShareConstant.NAME_SHARE_TYPE,shareType);
            shareIntent.putExtra(ShareConstant.NAME_PLATFORM,platform);
            shareIntent.putExtra(ShareConstant.NAME_IMAGE_BASE_PATH, imageBasePath);
            shareIntent.putExtra(ShareConstant.NAME_IMAGE_TRANSFORM_PATH, imageTransformPath);
            shareIntent.putExtra(ShareConstant.NAME_FAST_APP_PACKAGE_NAME,packageName);
            shareIntent.putExtra("__is_req__", true);
            callShareActivity((Activity)context, shareIntent, platform);
        } else {
            FastLogUtils.iF(TAG, "context can not cast to activity");
        }
    }

    private String getTransFormedPath(final FastSDKInstance sdkInstance,  String imageBasePath, String packageName)
        throws FileNotFoundException {
        String imageTransformPath = imageBasePath;
        // Only local paths are resolved against the instance; any other path goes into the intent
        // unchanged. A failed resolution is reported through the BI adapter when one exists, then
        // thrown for share to map to 202.
        if (FileUtils2.isLocalPath(imageBasePath)) {
            imageTransformPath = FileUtils2.resolveInstanceUri(sdkInstance, imageBasePath);
            if (TextUtils.isEmpty(imageTransformPath)) {
                BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                if (biNormAdapter != null) {
                    biNormAdapter.reportException(sdkInstance.getContext(), packageName, "",
                        TAG, "report share", "imagePath parameter is error!");
                }
                String errorMsg = "imagePath parameter is error!";
                throw new FileNotFoundException(errorMsg);
            }
        }
        return imageTransformPath;
    }

    private void callShareActivity(Activity context, Intent shareIntent, String platform) {
        // request codes: 14 WeChat friend, 19 WeChat moments, 18 system share
        if (platform.equalsIgnoreCase(ShareConstant.WEIXIN)) {
            context.startActivityForResult(shareIntent, 14);
            GameBiReportUtil.reportGameShare(context, ShareConstant.WEIXIN);
        } else if (platform.equalsIgnoreCase(ShareConstant.WEIXIN_CIRCLE)) {
            context.startActivityForResult(shareIntent, 19);
            GameBiReportUtil.reportGameShare(context, ShareConstant.WEIXIN_CIRCLE);
        } else if (platform.equalsIgnoreCase(ShareConstant.SYSTEM)) {
            context.startActivityForResult(shareIntent, 18);
            GameBiReportUtil.reportGameShare(context, ShareConstant.SYSTEM);
        } else {
            FastLogUtils.eF(TAG, "call Unexpected Share Activity");
        }
    }

    /**
     * getAppID.
     *
     * @param featureParams featureParams
     * @param packageName packageName of the host app
     * @return appId
     */
    public abstract String getAppID(JSONObject featureParams, String packageName);

    /**
     * getShareIntent.
     *
     * @param mContext :context
     * @return getShareIntent
     */
    public abstract Intent getShareIntent(Context mContext);

    /**
     * getSharePackName.
     *
     * @return packageName
     */
    public abstract String getSharePackName();
}
