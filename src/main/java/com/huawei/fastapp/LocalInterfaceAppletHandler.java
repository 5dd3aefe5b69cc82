/*
 * Answers a mini-program runtime's requests from local data instead of a server. The framework
 * description is a fixed JSON string, and the framework archive is copied from a bundled asset.
 * Applet metadata is built from the request extras plus JSON config files in the app's resource
 * directory, and package files are copied from that same directory. Every copy goes through
 * writeStreamToFile, which reports success with the request's "password" extra. Once applet info
 * succeeds, initApplet stores the app id and caller details in shared singletons and prepares the
 * registered adapter extension.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.rest.model.FrameworkInfo;
import com.syvonix.lib.applet.rest.model.Package;
import com.syvonix.lib.applet.rest.model.UserCryptoKey;
import com.syvonix.lib.applet.sdk.api.ILocalInterfaceAppletHandler;
import com.syvonix.lib.applet.sdk.api.request.LocalInterfaceFinAppletRequest;
import com.syvonix.lib.applet.sdk.model.FetchAppletInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class LocalInterfaceAppletHandler implements ILocalInterfaceAppletHandler {
    public static final String TAG = "FinLocalInterfaceAppletHandler";

    @Override
    public void getFrameworkInfo(@NonNull Context context, @NonNull LocalInterfaceFinAppletRequest request, @NonNull FinCallback<FrameworkInfo> callback) {
        // Its version matches the asset name that downloadFramework opens.
        String info ="{\n" +
                "      \"downMd5\": \"80a6472a971e354ef6953c118f67cad9\",\n" +
                "      \"downUrl\": \"api/down\",\n" +
                "      \"version\": \"3.7.2\"\n" +
                "    }";
        callback.onSuccess(new Gson().fromJson(info, new TypeToken<FrameworkInfo>() {
        }.getType()));
    }

    @Override
    public void downloadFramework(@NonNull Context context, @NonNull LocalInterfaceFinAppletRequest request, @NonNull FrameworkInfo info, @NonNull File target, @NonNull FinCallback<String> callback) {
        AssetManager assets = context.getAssets();
        InputStream inputStream = null;
        try {
            // Only opening the asset can throw here, because writeStreamToFile handles its own
            // read and write errors and closes inputStream.
            inputStream = assets.open("mop-framework-3.7.2.zip");
            writeStreamToFile(context, request, inputStream, target, callback);
        } catch (IOException e) {
            callback.onError(FastAppConstants4.defaultErrorCode, context.getString(1897006801));
        }
    }

    /**
     * Copies the stream into the target file, closes both streams and then reports
     * the "password" extra on success.
     */
    public static void writeStreamToFile(@NonNull Context context, @NonNull LocalInterfaceFinAppletRequest request, @NonNull InputStream inputStream, @NonNull File target, @NonNull FinCallback<String> callback) throws IOException {
        // Stays empty when the request has no extras, and becomes null when extras exist without a
        // password key; onSuccess receives that value.
        String path="";
        FileOutputStream outputStream = null;
        Map<String, Object> extraData = request.getExtraData();
        if(extraData!=null) {
            path = (String) extraData.get("password");
        }
        try {
            outputStream = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int bytesRead;
            // Copies in 4096-byte chunks until read signals end of stream with -1.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (FileNotFoundException fee) {
            callback.onError(FastAppConstants4.defaultErrorCode, context.getString(1897006801));
            return;
        } catch (IOException ioe) {
            callback.onError(FastAppConstants4.defaultErrorCode, context.getString(1897006801));
            return;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    // ignored
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ie) {
                    // ignored
                }
            }
        }
        callback.onSuccess(path);
    }

    @Override
    public void getAppletInfo(@NonNull Context context, @NonNull LocalInterfaceFinAppletRequest request, @NonNull FinCallback<FetchAppletInfo> callback) {

        String finAppId = request.getAppId();

        // These defaults apply only without extras; with extras, a missing key gives null, which
        // toJsonString writes as the string "null".
        String finAppName = "appName";
        String finAppDescription = "description";
        String finAppVersion = "0.0.0";
        String finAppIcon = "";

        Map<String, Object> extraData = request.getExtraData();
        if (extraData != null) {
            finAppName = (String) extraData.get("appName");
            finAppDescription = (String) extraData.get("appDescription");
            finAppVersion = (String) extraData.get("appVersion");
            finAppIcon = (String) extraData.get("logo");
        }

        String packageExtConfigStr = readConfigFile(context, finAppId, "packageExtConfig.json");
        String packageConfigStr = readConfigFile(context, finAppId, "packageConfig.json");
        String wechatLoginInfo = readConfigFile(context, finAppId, "wechatLoginInfo.json");
        // Both package configs are spliced in as raw JSON, so a missing or unreadable file fails
        // the request instead of producing broken JSON.
        if (TextUtils.isEmpty(packageExtConfigStr) || TextUtils.isEmpty(packageConfigStr)) {
            callback.onError(FastAppConstants4.defaultErrorCode, context.getString(1897006801));
            return;
        }
        if (TextUtils.isEmpty(wechatLoginInfo)) {
            // An object with empty fields stands in when wechatLoginInfo.json is absent or empty.
            String defaultWechatLoginInfo = "{\"wechatOriginId\":\"\",\"profileUrl\":\"\",\"phoneUrl\":\"\",\"paymentUrl\":\"\"}";
            wechatLoginInfo = defaultWechatLoginInfo;
        }


        // Extras are quoted through toJsonString while file contents go in unquoted.
        // packageExtConfig.json fills "packageConfig" and packageConfig.json fills "packages".
        String fetchAppletInfo = "{\"appid\":" + toJsonString(finAppId) + ",\"appName\":" + toJsonString(finAppName) + ",\"appDescription\":" + toJsonString(finAppDescription) + ",\"appVersion\":" + toJsonString(finAppVersion) + ",\"logo\":" + toJsonString(finAppIcon) + ",\"packageConfig\":" + packageExtConfigStr + ",\"packages\":" + packageConfigStr + ",\"wechatLoginInfo\":" + wechatLoginInfo + ",\"whiteListDomains\":[\".*\"],\"blackListDomains\":[]}";

        callback.onSuccess(new Gson().fromJson(fetchAppletInfo, new TypeToken<FetchAppletInfo>() {
        }.getType()));
        // Runs after onSuccess returns, so anything the callback reads synchronously from these
        // holders still has the earlier values. It is not reached on the error path.
        initApplet(context, finAppId, extraData);
    }

    // Quoted and escaped JSON string literal; null becomes the text "null".
    private static String toJsonString(String value) {
        // For example, a"b becomes "a\"b" with surrounding quotes, and null becomes "null".
        return new Gson().toJson(String.valueOf(value));
    }


    public final void initApplet(Context context, String finAppId, Map<String, Object> extraData) {
        // The app id is stored even when the request carries no extras.
        UserInfoHolder.getInstance().setAppId(finAppId);

        if (extraData != null) {
            UserInfoHolder.getInstance().setKindInfo((String) extraData.get("kindinfo"));

            StartInfo.INSTANCE.setCallerPackageName((String) extraData.get("callerPackageName"));
            StartInfo.INSTANCE.setSubChannel((String) extraData.get("subChannel"));
        }

        CommonAdapterCallback adapterCallback = ComponentModuleRegistry.getInstance().getCommonAdapterCallback();
        // Skipped when no adapter callback has been registered.
        if (adapterCallback != null) {
            adapterCallback.prepareExtension(context);
        }

    }

    public final String readConfigFile(Context context, String appId, String fileName) {
        try {
            File configFile = new File(FastappDirUtils.getResourceDir(context, appId, false), fileName);

            if (configFile.exists()) {
                String packageExtConfig = QAFileUtils.loadFile(configFile.getPath());
                // Removes each line feed and any carriage return right after it; a CR that comes
                // before an LF stays in the text.
                packageExtConfig = packageExtConfig.replaceAll("\\n\\r?", "");
                return packageExtConfig;
            } else {
                return "";
            }

        } catch (Exception e) {
            FastLogUtils.eF(TAG, "read config failed");
        }
        // Any failure yields the same empty string as a missing file, and getAppletInfo treats
        // that as absent.
        return "";
    }

    @Override
    public void navigateToMiniProgram(@NonNull Context context, @NonNull LocalInterfaceFinAppletRequest request, @NonNull FinCallback<String> callback) {

    }

    @Override
    public void getLatestUserKey(@NonNull Context context, @NonNull FinAppInfo finAppInfo, @NonNull FinCallback<UserCryptoKey> callback) {

    }

    @Override
    public void downloadApplet(@NonNull Context context, @NonNull LocalInterfaceFinAppletRequest request, @NonNull FetchAppletInfo info, @NonNull Package fetchPackage, @NonNull File target, @NonNull FinCallback<String> callback) {
        FileInputStream fis=null;
        try {
            String path = fetchPackage.getName();
            String name = "";
            // A package named __APP__ sits at the root of the resource directory; any other
            // package name is a subdirectory, so "sub" with file "p.zip" gives "sub/p.zip".
            if("__APP__".equals(path)){
                name = fetchPackage.getFilename();
            }else {
                name = path +"/"+fetchPackage.getFilename();
            }

            File packageFile = new File(FastappDirUtils.getResourceDir(context, info.getAppId(), false),
                    name);

            if (AppPathUtils.isFileExist(packageFile.getPath())) {
                fis = new FileInputStream(packageFile);
                // writeStreamToFile closes fis on every path.
                writeStreamToFile(context,request,fis,target,callback);
            }else {
                callback.onError(FastAppConstants4.defaultErrorCode, context.getString(1897006801));
            }
        } catch (IOException e) {
            // Here this comes from opening the package file, since writeStreamToFile catches its
            // own copy errors.
            callback.onError(FastAppConstants4.defaultErrorCode, context.getString(1897006801));
        }
    }
}
