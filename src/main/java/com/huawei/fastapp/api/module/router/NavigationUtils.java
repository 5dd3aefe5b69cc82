package com.huawei.fastapp.api.module.router;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.share.ShareFileProvider;
import com.huawei.fastapp.api.module.webview.WebViewActivity;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.api.utils.FileUtil;
import com.huawei.fastapp.FileUtil2;
import com.huawei.fastapp.ModuleLoader;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Navigation tools
 */
public class NavigationUtils {
    private static final String LOG_TAG = "NavigationUtils";

    private static final String SCHEME_HTTP = "http";

    private static final String SCHEME_HTTPS = "https";

    private static final String SCHEME_HAP = "hap";

    private static final String HOST_SETTINGS = "settings";

    private static final String PATH_PERMISSION_MANAGER = "/permission_manager";

    private static final String PATH_LOCATION_SOURCE_MANAGER = "/location_source_manager";

    /**
     * hap name
     */
    private static final String HAP_NAME = "HAP_NAME";

    /**
     * hap package
     */
    private static final String HAP_PACKAGE = "HAP_PACKAGE";

    /**
     * hap signature
     */
    private static final String HAP_SIGNATURE = "HAP_SIGNATURE";

    private static final String LAUNCH_FLAG = "___PARAM_LAUNCH_FLAG___";

    private static final String CLEAR_TASK = "clearTask";

    private static final String LAUNCH_NATIVE_FLAG = "___PARAM_LAUNCH_NATIVE_FLAG___";

    private static final Map<String, Integer> LAUNCH_FLAG_VALUES = new HashMap<>();

    static {
        LAUNCH_FLAG_VALUES.put("standard", 0);
        LAUNCH_FLAG_VALUES.put("newTask", Intent.FLAG_ACTIVITY_NEW_TASK);
        LAUNCH_FLAG_VALUES.put("broughtToFront", Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        LAUNCH_FLAG_VALUES.put("clearTask", Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LAUNCH_FLAG_VALUES.put("singleTop", Intent.FLAG_ACTIVITY_SINGLE_TOP);
        LAUNCH_FLAG_VALUES.put("clearTop", Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Checks whether Scheme is http or https
     *
     * @param scheme scheme of uri
     * @return true if the scheme is http or https, otherwise return false
     */
    public static boolean isHttpScheme(String scheme) {
        return SCHEME_HTTP.equalsIgnoreCase(scheme) || SCHEME_HTTPS.equalsIgnoreCase(scheme);
    }

    /**
     * Checks whether Scheme is hap
     *
     * @param scheme scheme of uri
     * @return true if the scheme is hap, otherwise return false
     */
    public static boolean isHapScheme(String scheme) {
        return SCHEME_HAP.equalsIgnoreCase(scheme);
    }

    private static boolean hasScheme(String uri) {
        return !TextUtils.isEmpty(Uri.parse(uri).getScheme());
    }

    /**
     * Open phone apps and jump to tel
     *
     * @param context context
     * @param tel tel of uri
     * @return true if open successfully, otherwise return false
     */
    public static boolean jumpToTel(Context context, String tel) {
        Intent jumpIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
        try {
            context.startActivity(jumpIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            FastAppLog.error(LOG_TAG, " jumpToTel failed, tel activity not found.");
            return false;
        }
    }

    /**
     * Open SMS app and jump to sms
     *
     * @param context context
     * @param sms sms of uri
     * @param param param of uri
     * @return true if open successfully, otherwise return false
     */
    public static boolean jumpToSms(Context context, String sms, JSONObject param) {
        Intent jumpIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(sms));
        String body = null;
        if (param != null) {
            JSONObject jsonParams = param.getJSONObject("params");
            if (jsonParams != null) {
                body = jsonParams.getString("body");
            }
        }
        if (!TextUtils.isEmpty(body)) {
            jumpIntent.putExtra("sms_body", body);
        }
        try {
            context.startActivity(jumpIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            FastAppLog.error(LOG_TAG, " jumpToSms failed, sms activity not found.");
            return false;
        }
    }

    /**
     * Open mailbox app and jump to mail uri prefix added to mailto:
     *
     * @param context context
     * @param uri uri
     * @return true if open successfully, otherwise return false
     */
    public static boolean jumpToMail(Context context, String uri) {
        String mail = uri.substring("mailto:".length());
        Uri emailToUri = Uri.parse("mailto:");
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, emailToUri);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
            context.startActivity(emailIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            FastAppLog.error(LOG_TAG, " jumpToMail failed, email activity not found.");
            return false;
        }
    }

    /**
     * Opens(get the content Uri, and then hand it over to the thirth-party app to open the file) the file
     * through an Intent, according to the file path
     *
     * @param context context
     * @param file The file to be opend.
     * @return true if open successfully, otherwise return false
     */
    public static boolean openFile(Context context, File file) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // get file extension
            String extension = FileUtil2.getFileExtension(file.getName());
            // get mime type
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // get the content Uri from the file provider
            Uri uri;
            try {
                String authority = context.getPackageName() + ".fastappfileprovider";
                uri = ShareFileProvider.getUriForFile(context, authority, file);
            } catch (IllegalArgumentException e) {
                uri = null;
            }

            if (null == uri) {
                FastAppLog.warn(LOG_TAG, "openFile file is not public");
                return false;
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, mimeType);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            FastAppLog.error(LOG_TAG, " openFile failed, activity not found.");
            return false;
        }
    }

    public static boolean openFileByUri(FastSDKInstance fastSDKInstance, Uri uri) {
        Context context = fastSDKInstance.getContext();
        if (context == null) {
            FastAppLog.warn(LOG_TAG, "context is null");
            return false;
        }
        try {
            Intent intent = new Intent();
            setLaunchFlags(intent, uri);
            intent.setAction(Intent.ACTION_VIEW);
            if (null == uri) {
                FastAppLog.warn(LOG_TAG, "openFile uri is not public");
                return false;
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setData(uri);
            Bundle bundle = new Bundle();
            String hapName = fastSDKInstance.getPackageInfo().getAppName();
            String hapPackage = fastSDKInstance.getPackageInfo().getPackageName();
            String hapSignature = fastSDKInstance.getPackageInfo().getSignature();
            bundle.putString(HAP_NAME, hapName);
            bundle.putString(HAP_PACKAGE, hapPackage);
            bundle.putString(HAP_SIGNATURE, hapSignature);
            intent.putExtras(bundle);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            FastAppLog.error(LOG_TAG, " openFile failed, activity not found.");
            return false;
        }
    }

    private static void setLaunchFlags(Intent intent, Uri uri) {
        JSONObject params = new JSONObject();
        // default launch flag
        int result = Intent.FLAG_ACTIVITY_NEW_TASK;
        if (uri != null) {
            RouterModule.parseUri(params, uri);
            String launchNativeFlag = null;
            if (params.containsKey(LAUNCH_NATIVE_FLAG)) {
                launchNativeFlag = params.getString(LAUNCH_NATIVE_FLAG);
            }
            if (!TextUtils.isEmpty(launchNativeFlag)) {
                String[] launchFlagArray = launchNativeFlag.split("\\|");
                boolean isFlagStandard = false;
                result = 0;
                for (String launchFlag : launchFlagArray) {
                    if ("standard".equals(launchFlag)) {
                        isFlagStandard = true;
                    }
                    Integer integer = LAUNCH_FLAG_VALUES.get(launchFlag);
                    result |= integer == null ? 0 : integer;
                }

                if (result == 0) {
                    if (isFlagStandard) {
                        return;
                    } else {
                        result |= Intent.FLAG_ACTIVITY_NEW_TASK;
                    }
                }
            }
        }
        FastAppLog.debug(LOG_TAG, "result flag = " + result);
        intent.addFlags(result);
    }

    /**
     * Open WebView
     *
     * @param context context
     * @param uri uri
     * @return true if open successfully, otherwise return false
     */
    public static boolean openWebView(FastSDKInstance context, Uri uri) {
        final Uri.Builder builder = uri.buildUpon();
        Intent intent = new Intent();
        intent.setClass(context.getUIContext(), WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_bundle_url", builder.build().toString());
        bundle.putBoolean("intent_bundle_is_had_title_bar", true);
        bundle.putString("intent_bundle_title_bar_txt_color", context.getDisplay().getTitleBarTextColor());
        bundle.putString("intent_bundle_title_bar_background_color",
                context.getDisplay().getTitleBarBackgroundColor());
        bundle.putString("intent_bundle_app_name", context.getPackageInfo().getAppName());
        bundle.putString("intent_bundle_app_package_name", context.getPackageInfo().getPackageName());
        bundle.putString("intent_bundle_app_version_name", context.getPackageInfo().getVersionName());
        bundle.putString("intent_bundle_instance_id", context.getInstanceId());
        intent.putExtras(bundle);
        context.getUIContext().startActivity(intent);
        return true;
    }

    /**
     * Handle hap scheme
     *
     * @param instance instance
     * @param uri uri
     * @return true if hap successfully handle, otherwise return false
     */
    public static boolean handleHapScheme(FastSDKInstance instance, Uri uri) {
        if (instance == null || uri == null) {
            FastAppLog.warn(LOG_TAG, "param is null");
            return false;
        }
        Context uiContext = instance.getUIContext();
        if (uiContext == null) {
            FastAppLog.warn(LOG_TAG, "uiContext is null");
            return false;
        }
        String uriPath = uri.getPath();
        String host = uri.getHost();
        if (HOST_SETTINGS.equalsIgnoreCase(host) && PATH_LOCATION_SOURCE_MANAGER.equalsIgnoreCase(uriPath)) {
            // location source manager.
            try {
                uiContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                return true;
            } catch (ActivityNotFoundException ignore) {
                FastAppLog.error(LOG_TAG, "start activity throw");
                return false;
            }
        }
        // app permission manager or other.
        String hapPackage = instance.getPackageInfo().getPackageName();
        final ModuleLoader dataAdapter = instance.getPlatformConfig();
        if (dataAdapter != null) {
            return dataAdapter.handleUri(uiContext, hapPackage, uri);
        }
        return false;
    }

    /**
     * Opens the file base on the uri. Open it depending on the scheme as a file or
     * open it as a webpage.
     *
     * @param context context
     * @param uri uri
     * @return true if open successfully, otherwise return false
     */
    public static boolean openUri(FastSDKInstance context, String uri) {
        Uri fileUri = Uri.parse(uri);
        String scheme = fileUri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }

        if (FileUtil.isInternalUri(uri)) {
            String filePath = FileUtil.fastAppUriToPath(context, uri);
            if (filePath == null) {
                return false;
            }
            if (hasScheme(filePath)) {
                Uri filePathUri = Uri.parse(filePath);
                return openFileByUri(context, filePathUri);
            }
            File file = new File(filePath);
            return openFile(context.getContext(), file);
        } else if (isHttpScheme(scheme)) {
            boolean ret = openWebView(context, fileUri);
            if (ret) {
                clearTaskIfRequested(fileUri);
            }
            return ret;
        } else if (isHapScheme(scheme)) {
            return handleHapScheme(context, fileUri);
        }
        return openFileByUri(context, fileUri);
    }

    private static void clearTaskIfRequested(Uri uri) {
        try {
            String launchFlag = uri.getQueryParameter(LAUNCH_FLAG);
            if (CLEAR_TASK.equals(launchFlag)) {
                FastActivityManager.getInstance().finishAll();
            }
        } catch (UnsupportedOperationException e) {
            FastAppLog.error(LOG_TAG, "URI isn't a hierarchical URI");
        }
    }
}
