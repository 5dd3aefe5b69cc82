/*
 * Shares content from a quick app to an external app through an activity Intent, with subclasses
 * supplying the app id, the Intent and the target package name. The share entry point checks the
 * caller's package name, its service.share feature, the app id and whether the target is
 * installed, and fails the JS callback at the first failed check. It then copies fields of the
 * JSON request into Intent extras and starts the activity with a request code chosen by platform.
 * handlerCallback maps the returned Intent to success, cancel or fail, while shareIfInstalled
 * reuses the Intent path with no callback.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.io.FileNotFoundException;

/**
 * Abstract Share helper
 */
public abstract class AbstractShareHelper implements ShareHandler {
    public static final String LOG_TAG = "BaseShareHandlerHelper";
    /**
     * Fail code given to the JS callback when the target package is not installed; the other
     * failures use 200 or 202.
     */
    public static final int ERROR_NOT_INSTALLED = -1001;
    /**
     * Written as the package-name extra by shareToBaidu in place of a quick app package.
     */
    public static final String BAIDU_PACKAGE = "baidu";

    public abstract String getAppId();

    public abstract Intent createShareIntent(Context context);

    public abstract String getSharePackageName();

    /**
     * Path with no JS callback: false when there is no app id or the target is not installed,
     * otherwise true after handing off to shareToBaidu, even if that only logs because the context
     * is not an Activity.
     */
    @Override
    public boolean shareIfInstalled(Context context, JSONObject json, String type) {
        String appId = getAppId();
        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        if (!isInstall(context)) {
            return false;
        }

        shareToBaidu(context, json, type, appId);
        return true;
    }

    /**
     * Platform names are matched ignoring case, so "weixin" gives request code 14, "WEIXIN_CIRCLE"
     * 19 and "SYSTEM" 18; any other platform is only logged and no activity is started.
     */
    public final void startShareActivity(Activity activity, Intent intent, String platform) {
        if (platform.equalsIgnoreCase("WEIXIN")) {
            ActivityStarter.startActivityForResult(activity, intent, 14);
        } else if (platform.equalsIgnoreCase("WEIXIN_CIRCLE")) {
            ActivityStarter.startActivityForResult(activity, intent, 19);
        } else if (platform.equalsIgnoreCase("SYSTEM")) {
            ActivityStarter.startActivityForResult(activity, intent, 18);
        } else {
            FastLogUtils.eF(LOG_TAG, "call Unexpected Share Activity");
        }
    }

    /**
     * A null callback means the failure is dropped without notice.
     */
    public final void invokeFail(JSCallback jsCallback, @NonNull String msg, int code) {
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().fail(msg, code));
        }
    }

    /**
     * Only paths FileUtils2 treats as local are resolved against the instance; any other path is
     * returned as given. An empty resolution is reported to the BI adapter when one exists and
     * then thrown, which share turns into fail code 202.
     */
    public final String resolveImagePath(FastSDKInstance instance, String imagePath, String packageName)
        throws FileNotFoundException {
        if (FileUtils2.isLocalPath(imagePath)) {
            String newImagePath = FileUtils2.resolveInstanceUri(instance, imagePath);
            imagePath = newImagePath;
            if (TextUtils.isEmpty(newImagePath)) {
                BiNormAdapter mBi = QASDKManager.getInstance().getmBiNormAdapter();
                if (mBi != null) {
                    mBi.report(instance.getContext(), packageName, "", LOG_TAG, "report share",
                        "imagePath parameter is error!");
                }
                throw new FileNotFoundException("imagePath parameter is error!");
            }
        }
        return imagePath;
    }

    public final void shareWithActivity(JSONObject json, JSCallback jsCallback, FastSDKInstance instance,
        String platform, String packageName, String appId) throws FileNotFoundException {
        Context context = instance.getContext();
        // With a context that is not an Activity the request is only logged, so the JS callback is
        // never invoked.
        if (context instanceof Activity) {
            String imagePath = json.getString("imagePath");
            String localImagePath = null;
            if (!TextUtils.isEmpty(imagePath)) {
                // Resolved only when an image path is given; otherwise the transform-path extra
                // stays null.
                localImagePath = resolveImagePath(instance, imagePath, packageName);
            }
            String instanceId = null;
            String callbackId = null;
            if (jsCallback != null) {
                instanceId = jsCallback.getInstanceId();
                callbackId = jsCallback.getCallbackId();
            }
            // A missing shareType throws JSONException, which share reports as fail code 202
            // before anything is started.
            Integer shareType = json.getInteger("shareType");
            if (shareType == null) {
                throw new JSONException("shareType is null");
            }
            int type = shareType;
            String title = json.getString("title");
            String summary = json.getString("summary");
            String targetUrl = json.getString("targetUrl");
            String mediaUrl = json.getString("mediaUrl");
            Intent intent = createShareIntent(context);
            if (intent != null) {
                String name = instance.getPackageInfo().getName();
                // Prefixes the quick app name unless the title already begins with it: name "Demo"
                // and title "News" give "Demo：News", while "Demo news" is left alone.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(title) && !title.startsWith(name)) {
                    title = name + "：" + title;
                }
                intent.putExtra("__share_title__", title);
                intent.putExtra("__share_summary__", summary);
                intent.putExtra("__share_target_url__", targetUrl);
                intent.putExtra("__share_media_url__", mediaUrl);
                intent.putExtra("__app_id__", appId);
                intent.putExtra("__instance_id__", instanceId);
                intent.putExtra("__callback_id__", callbackId);
                intent.putExtra("__share_type__", type);
                intent.putExtra("__share_platform__", platform);
                // Both the path as given and the resolved path are sent, so the receiver keeps the
                // original even when resolution changed it.
                intent.putExtra("__share_image_base_path__", imagePath);
                intent.putExtra("__share_image_transform_path__", localImagePath);
                intent.putExtra("__fast_app_package_name__", packageName);
                intent.putExtra("__is_req__", true);
            }
            startShareActivity((Activity) context, intent, platform);
        } else {
            FastLogUtils.iF(LOG_TAG, "context can not cast to activity");
        }
    }

    /**
     * The requestCode is not examined. A missing "__ret_code__" defaults to -1, which matches no
     * branch, so the callback is not invoked; 0 gives success, 2 cancel and 1 fail with the
     * "__err_code__" extra, defaulting to 0.
     */
    @Override
    public void handlerCallback(int requestCode, int resultCode, Intent data, JSCallback jsCallback) {
        if (data == null) {
            return;
        }
        int recode = data.getIntExtra("__ret_code__", -1);
        if (jsCallback == null) {
            FastLogUtils.iF(LOG_TAG, "jsCallback is null");
            return;
        }
        if (recode == 0) {
            jsCallback.invoke(Result.builder().success(""));
        } else if (recode == 2) {
            jsCallback.invoke(Result.builder().cancel(""));
        } else if (recode == 1) {
            int errCode = data.getIntExtra("__err_code__", 0);
            String errMsg = data.getStringExtra("__err_str");
            invokeFail(jsCallback, errMsg, errCode);
        }
    }

    /**
     * Unlike shareWithActivity, the image path goes into the transform-path extra unresolved, no
     * title prefix or callback ids are added, and "isFromBaidu" marks the request; type sets both
     * the platform extra and the request code.
     */
    public final void shareToBaidu(Context context, JSONObject json, String type, String appId) {
        if (context instanceof Activity) {
            String imagePath = json.getString("imagePath");
            int shareType = json.getInteger("shareType");
            String title = json.getString("title");
            String summary = json.getString("summary");
            String targetUrl = json.getString("targetUrl");
            Intent intent = createShareIntent(context);
            intent.putExtra("__share_title__", title);
            intent.putExtra("__share_summary__", summary);
            intent.putExtra("__share_target_url__", targetUrl);
            intent.putExtra("__app_id__", appId);
            intent.putExtra("__share_type__", shareType);
            intent.putExtra("__share_platform__", type);
            intent.putExtra("__share_image_transform_path__", imagePath);
            intent.putExtra("__fast_app_package_name__", BAIDU_PACKAGE);
            intent.putExtra("__is_req__", true);
            intent.putExtra("isFromBaidu", true);
            startShareActivity((Activity) context, intent, type);
        } else {
            FastLogUtils.iF(LOG_TAG, "context can not cast to activity");
        }
    }

    /**
     * Asks the PackageManager for the subclass's target package; any exception, including the
     * package not being found, counts as not installed, as does a null context.
     */
    @Override
    public boolean isInstall(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(getSharePackageName(), 16384);
        } catch (Exception ne) {
            FastLogUtils.eF(LOG_TAG, "wx is not install in this phone " + ne);
            return false;
        }

        return true;
    }

    /**
     * Checks run in order and the first failure invokes the callback and returns false. The
     * service.share feature is required only when the app type is exactly "fastapp". True means
     * shareWithActivity returned without throwing; the outcome reaches the callback later through
     * handlerCallback.
     */
    @Override
    public boolean share(final JSONObject json, final JSCallback jsCallback, FastSDKInstance instance, String type) {
        try {
            FastAppInfo3 packageInfo = instance.getPackageInfo();
            String packageName = packageInfo.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                invokeFail(jsCallback, " packageName or certificate is null ", 200);
                return false;
            }

            String appType = instance.getAppType();
            JSONObject featureParams = packageInfo.getFeature("service.share");
            if (!TextUtils.isEmpty(appType) && appType.equals("fastapp") && featureParams == null) {
                invokeFail(jsCallback, "null featureParams of service.share", 200);
                return false;
            }

            String appId = getAppId();
            if (TextUtils.isEmpty(appId)) {
                invokeFail(jsCallback, "appId is null or this devices is not support for share", 200);
                return false;
            }
            if (!isInstall(instance.getContext())) {
                invokeFail(jsCallback, "THE_SHARE_APP_NOT_INSTALLED", ERROR_NOT_INSTALLED);
                return false;
            }
            shareWithActivity(json, jsCallback, instance, type, packageName, appId);
        } catch (JSONException je) {
            invokeFail(jsCallback, " json analysis is going exception ", 202);
            return false;
        } catch (FileNotFoundException fe) {
            invokeFail(jsCallback, "imagePath parameter is error!", 202);
            return false;
        }
        return true;
    }
}
