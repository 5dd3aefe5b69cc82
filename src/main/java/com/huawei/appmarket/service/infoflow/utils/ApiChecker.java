/*
 * Resolves the extend channel for the store client from one of three sources chosen by the
 * ext_channel_resolver resource: a system property, a string resource, or a signed channel bean.
 * The signed bean arrives from the AppTouchInitRequest sent by requestAppTouchInit.
 * ServerCallback.notifyResult caches it in the signedBean field and in SharedPreferences, or falls
 * back to the stored copy, then clears and re-reports AppTouch records. injectExtendChannelInfo
 * uses that bean to write channel JSON into a target package through DInvoke calls, or copies an
 * already injected record. syncExtendChannelInfo reads the record back and reports it through an
 * AppTouchClient.
 */
package com.huawei.appmarket.service.infoflow.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.base.os.HwBuildEx;
import com.huawei.appgallery.base.os.HwSystemProperties;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appmarket.R;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AsyncTasks;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.ExposureManager;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ListUtils2;
import com.huawei.hmf.orb.tbis.type.ObjectRef;
import com.huawei.hmf.qinvoke.DInvoke;
import com.huawei.hmf.qinvoke.DResult;
import com.huawei.hmf.qinvoke.DSession;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.apptouch.AppInfo;
import com.huawei.hms.apptouch.AppInfoSetResponse;
import com.huawei.hms.apptouch.AppTouch;
import com.huawei.hms.apptouch.AppTouchClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiChecker {

    /**
     * Preferences file for the signed bean fields and for leagueAppId; clearSharedPreferences
     * removes the bean keys but leaves leagueAppId in place.
     */
    private static final String SP_NAME = "ExtendChannelInfoDatas";

    /**
     * Separate preferences file whose keys are package names and whose values are app ids;
     * saveAppId writes it and readAppId reads it.
     */
    private static final String SP_APP_ID = "ExtendChannelAppId";

    private static final String TAG = "ExtendChannelInfoHelper";

    private static final String DEFAULT_BUSINESS = "Default";

    private static final String BUSINESS_SET_PARAMS = "setAppTouchParams";

    /**
     * Each DInvoke call in this class targets a method under this URI; the four API constants
     * append the method name.
     */
    private static final String API_PREFIX = "api://ExtendChannelKit/IExtendChannelAgent/";

    private static final String API_READ_PACKAGE = API_PREFIX + "readInjectInfoFromPackage";

    private static final String API_WRITE_PACKAGE = API_PREFIX + "writeInjectInfoToPackage";

    private static final String API_REMOVE_PACKAGE = API_PREFIX + "removeInjectInfoFromPackage";

    private static final String API_READ_MANIFEST = API_PREFIX + "readInjectInfoFromManifest";

    /**
     * The same constant is sent as injectId in the read, write and remove package requests.
     */
    private static final int INJECT_ID = 1163412296;

    /**
     * Multiplied by maxInstallInterval in isSignTimeValid, so that interval is counted in days;
     * the product is computed as a long.
     */
    private static final long ONE_DAY_MILLIS = 86400000L;

    private static final String PROP_EXT_CHANNEL = "ro.build.2b2c.partner.ext_channel";

    /**
     * Default handed to HwSystemProperties.get, so an unset property can be told apart from any
     * real value, including an empty one.
     */
    private static final String PROPERTY_UNSUPPORTED = "__PROPERTIES_UNSUPPORT__";

    private static final String GLOBAL_2C = "Global_2C";

    private static final String GLOBAL_2C_APP_ID = "Global_2C";

    private static final String BRAND_MEIZU = "MEIZU";

    /**
     * Package name to app id map filled by cacheAppId; getAppId looks here before falling back to
     * the SP_APP_ID file.
     */
    private HashMap<String, String> cache = new HashMap<>();

    /**
     * One DInvoke bound to its own session, shared by every read, write, remove and manifest call
     * of the singleton.
     */
    private DInvoke invoker = DInvoke.with(DSession.create());

    /**
     * Signed bean from the last server response or from preferences; a bean whose info part is
     * null means the server sent no channel, which makes injectNewPackage remove injected info and
     * reportSelfChannel send an empty carrier id.
     */
    private AppTouchInitResponse.SignedExtendChannelBean signedBean;

    /**
     * League app id from the server response or from preferences; it stays null until notifyResult
     * runs, which is why getExtendChannelOrEmpty maps null to an empty string.
     */
    private String extendChannel;

    private ApiChecker() {
    }

    /**
     * Lazy holder idiom: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialisation rules make that happen only once.
     */
    private static class Holder {
        static final ApiChecker INSTANCE = new ApiChecker();
    }

    /**
     * 联营渠道获取方式
     */
    public interface ExtChannelMode {
        /**
         * getExtendChannel and isExtChannelSupported compare R.integer.ext_channel_resolver with
         * the literals 0, 1 and 2 rather than with these constants.
         */
        int PROPERTY = 0;
        int RESOURCE = 1;
        int SIGNED = 2;
    }

    /**
     * 获得对象实例
     *
     * @return 返回对象实例
     */
    public static ApiChecker getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 清除联运信息成功回调方法
     *
     * @param response 返回值
     */
    public static void onClearSuccess(AppInfoSetResponse response) {
        // Passed by method reference to addOnSuccessListener in clearAppTouch; the response is
        // only logged.
        AppLogger.info(TAG, "success to clear extend channel");
    }

    /**
     * 清除联运信息失败回调方法
     *
     * @param response 异常
     */
    public static void onClearFailure(Exception response) {
        // Failure listener for clearAppTouch; the exception is not inspected.
        AppLogger.warn(TAG, "fail to clear extend channel");
    }

    /**
     * 上报联运信息成功回调
     *
     * @param response 返回
     */
    public static void onReportSuccess(Object response) {
        // Success listener for reportExtendChannelFromPackage through submitAppInfos.
        AppLogger.debug(TAG, "report extend channel info success");
    }

    /**
     * 上报联运信息失败回调
     *
     * @param exception 异常
     */
    public static void onReportFailure(Exception exception) {
        // getMessage may be null, in which case the log text ends in "null".
        AppLogger.error(TAG, "fail to report extend channel info: " + exception.getMessage());
    }

    /**
     * 上报无效联营渠道回调
     *
     * @param response 返回
     */
    public static void onInvalidReportSuccess(Object response) {
        // Success listener for reportSelfChannel, which sends both the parameter record and the
        // self channel record.
        AppLogger.debug(TAG, "report invalid extend channel list success");
    }

    /**
     * 上报无效联营渠道回调
     *
     * @param exception 异常
     */
    public static void onInvalidReportFailure(Exception exception) {
        AppLogger.error(TAG, "fail to report invalid extend channel list : " + exception.getMessage());
    }

    /**
     * 获取联营渠道
     *
     * @param context 上下文
     * @return extendChannel
     */
    public static String getExtendChannel(Context context) {
        // A null context yields an empty string, while the property and signed branches return
        // null when no channel is found.
        if (context == null) {
            return "";
        }
        // A resolver of 2 reads signed info, 1 reads the string resource, and any other value, 0
        // included, reads the system property.
        int integer = context.getResources().getInteger(R.integer.ext_channel_resolver);
        if (integer == 2) {
            return resolveExtendChannel(context);
        }
        if (integer == 1) {
            return context.getString(R.string.appmarket_ext_channel);
        }
        return getChannelFromProperty();
    }

    /**
     * 获取签名后的联运信息
     *
     * @param context 上下文
     * @return getExtChannel
     */
    public static String resolveExtendChannel(Context context) {
        // Static, yet it reads the singleton's signedBean field.
        AppTouchInitResponse.SignedExtendChannelBean localBean = getInstance().signedBean;
        // With nothing in memory, preferences are tried first and then the manifest;
        // readSignedBean always attaches an info bean with empty-string defaults, so the chained
        // getter below gets an empty string rather than a null info bean when nothing is stored.
        if (localBean == null) {
            AppTouchInitResponse.SignedExtendChannelBean extendChannelInfoRecord =
                    getInstance().readSignedBean(context);
            if (TextUtils.isEmpty(extendChannelInfoRecord.getSignedExtendChannelInfo().getExtendChannel())) {
                // 本地无联营信息时从AndroidManifest读取
                String extChannel = getInstance().readInjectInfoFromManifest(context);
                // readInjectInfoFromManifest returns an empty string when the call fails and null
                // when the JSON has no extChannel; both end here as null.
                if (TextUtils.isEmpty(extChannel)) {
                    return null;
                }
                // Stores a bean holding only the manifest channel, so the next call finds it in
                // preferences; the in-memory signedBean is left null on this path.
                AppTouchInitResponse.SignedExtendChannelBean signedBean =
                        new AppTouchInitResponse.SignedExtendChannelBean();
                AppTouchInitResponse.SignedExtendChannelBean.SignedExtendChannelInfoBean signedInfoBean =
                        new AppTouchInitResponse.SignedExtendChannelBean.SignedExtendChannelInfoBean();
                signedInfoBean.setExtendChannel(extChannel);
                signedBean.setSignedExtendChannelInfo(signedInfoBean);
                getInstance().saveSignedBean(context, signedBean);
                return extChannel;
            }
            // 返回联营信息
            return extendChannelInfoRecord.getSignedExtendChannelInfo().getExtendChannel();
        }
        // A bean with null info, as cached by cacheSignedBean when the response carried no
        // channel, means no channel.
        if (localBean.getSignedExtendChannelInfo() == null) {
            return null;
        }
        return getInstance().signedBean.getSignedExtendChannelInfo().getExtendChannel();
    }

    private static String getChannelFromProperty() {
        String extChannel = HwSystemProperties.get(PROP_EXT_CHANNEL, PROPERTY_UNSUPPORTED);
        // Example: an unset property returns the sentinel and the method returns null; a set
        // value, even an empty one, is returned as it is.
        if (!PROPERTY_UNSUPPORTED.equals(extChannel)) {
            return extChannel;
        }
        return null;
    }

    /**
     * Rebuilds a bean from the SP_NAME keys: missing strings become "", missing ints become 0, and
     * list fields go through splitToList, so they are lists and never null; the method never
     * returns null.
     */
    private AppTouchInitResponse.SignedExtendChannelBean readSignedBean(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        AppTouchInitResponse.SignedExtendChannelBean signedBean = new AppTouchInitResponse.SignedExtendChannelBean();
        AppTouchInitResponse.SignedExtendChannelBean.SignedExtendChannelInfoBean signedInfoBean =
                new AppTouchInitResponse.SignedExtendChannelBean.SignedExtendChannelInfoBean();
        signedInfoBean.setExtendChannel(sharedPref.getString("extendChannel", ""));
        signedInfoBean.setPackageName(sharedPref.getString("packageName", ""));
        signedInfoBean.setSignTimestamp(sharedPref.getString("signTimestamp", ""));
        signedInfoBean.setSignedExtendChannel(sharedPref.getString("signedExtendChannel", ""));
        signedInfoBean.setSignCert(sharedPref.getString("signCert", ""));
        signedBean.setSignedExtendChannelInfo(signedInfoBean);
        signedBean.setInjectBlackList(splitToList(sharedPref.getString("injectBlackList", "")));
        signedBean.setInvalidExtendChannelList(splitToList(sharedPref.getString("invalidExtendChannelList", "")));
        signedBean.setInjectSwitch(sharedPref.getInt("injectSwitch", 0));
        signedBean.setMaxInstallInterval(sharedPref.getInt("maxInstallInterval", 0));
        return signedBean;
    }

    /**
     * Stored in the same file as the bean fields but untouched by clearSharedPreferences, so it
     * outlives a cleared bean.
     */
    private String readLeagueAppId(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPref.getString("leagueAppId", "");
    }

    private String readAppId(Context context, String packageName){
        SharedPreferences sharedPref = context.getSharedPreferences(SP_APP_ID, Context.MODE_PRIVATE);
        return sharedPref.getString(packageName, "");
    }

    public String getExtendChannelOrEmpty() {
        return extendChannel == null ? "" : extendChannel;
    }

    /**
     * Called from notifyResult with the server's bean. A null bean changes nothing. A bean with
     * null info is still kept in memory while the stored fields are wiped. Otherwise the channel
     * is published to HwBuildEx and written to disk.
     */
    private void cacheSignedBean(Context context,
                                 AppTouchInitResponse.SignedExtendChannelBean localBean) {
        if (localBean == null) {
            AppLogger.warn(TAG, " the localBean is null");
            return;
        }
        if (localBean.getSignedExtendChannelInfo() == null) {
            signedBean = localBean;
            clearSharedPreferences(context);
        } else {
            AppLogger.info(TAG, " start cache extend channel ");
            HwBuildEx.setExtChannel(localBean.getSignedExtendChannelInfo().getExtendChannel());
            signedBean = localBean;
            saveSignedBean(context, localBean);
        }
    }

    /**
     * A non-empty server id replaces the field and is persisted; an empty one restores the last
     * stored id, which may be "".
     */
    private void cacheExtendChannel(Context context, String leagueAppId) {
        if (!TextUtils.isEmpty(leagueAppId)) {
            extendChannel = leagueAppId;
            saveLeagueAppId(context, leagueAppId);
        } else {
            extendChannel = readLeagueAppId(context);
        }
    }

    /**
     * Mirrors readSignedBean key by key; the info bean must be non-null, which both callers
     * ensure. List entries must not contain commas, since splitToList splits on every comma.
     * commit writes synchronously, so a readSignedBean right afterwards sees the new values.
     */
    private void saveSignedBean(Context context,
                                AppTouchInitResponse.SignedExtendChannelBean localBean) {
        SharedPreferences sharedPref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        AppTouchInitResponse.SignedExtendChannelBean.SignedExtendChannelInfoBean signedInfoBean =
                localBean.getSignedExtendChannelInfo();
        editor.putString("extendChannel", signedInfoBean.getExtendChannel());
        editor.putString("packageName", signedInfoBean.getPackageName());
        editor.putString("signTimestamp", signedInfoBean.getSignTimestamp());
        editor.putString("signedExtendChannel", signedInfoBean.getSignedExtendChannel());
        editor.putString("signCert", signedInfoBean.getSignCert());
        editor.putString("injectBlackList", joinList(localBean.getInjectBlackList()));
        editor.putString("invalidExtendChannelList", joinList(localBean.getInvalidExtendChannelList()));
        editor.putInt("injectSwitch", localBean.getInjectSwitch());
        editor.putInt("maxInstallInterval", localBean.getMaxInstallInterval());
        editor.commit();
        AppLogger.info(TAG, "success to save extend channel information to sharepreferences");
    }

    private void saveLeagueAppId(Context context, String leagueAppId) {
        SharedPreferences sharedPref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("leagueAppId", leagueAppId);
        editor.commit();
        AppLogger.info(TAG, "success to save leagueAppId to sharepreferences");
    }

    private void saveAppId(String packageName, String appId) {
        // Uses the application context from ApplicationWrapper, which is why cacheAppId needs no
        // context argument.
        SharedPreferences sharedPref = ApplicationWrapper.getInstance().getContext().getSharedPreferences(SP_APP_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(packageName, appId);
        editor.commit();
        AppLogger.info(TAG, "success to save AppId to sharepreferences");
    }

    /**
     * Removes exactly the nine keys saveSignedBean writes.
     */
    private void clearSharedPreferences(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove("extendChannel");
        editor.remove("packageName");
        editor.remove("signTimestamp");
        editor.remove("signedExtendChannel");
        editor.remove("signCert");
        editor.remove("injectBlackList");
        editor.remove("invalidExtendChannelList");
        editor.remove("injectSwitch");
        editor.remove("maxInstallInterval");
        editor.commit();
        AppLogger.info(TAG, "success to delete SharePreferences data");
    }

    private void injectInstalled(Context context, String packageName, String apkFilePath) {
        // Runs on AsyncTasks.WORKER, queued by injectExtendChannelInfo.
        injectToInstalledPackage(context, packageName, apkFilePath);
    }

    private void injectNew(Context context, String packageName, String apkFilePath,
                           boolean isJointOperationApp) {
        injectNewPackage(context, packageName, apkFilePath, isJointOperationApp);
    }

    private void injectToInstalledPackage(Context context, String packageName, String apkFilePath) {
        // 已安装应用，读取已注入联营信息直接注入到新应用
        String injectInfo = readInjectInfoFromPackage(context, apkFilePath);
        if (TextUtils.isEmpty(injectInfo)) {
            return;
        }
        writeInjectInfoToPackage(context, injectInfo, packageName);
    }

    private void injectNewPackage(Context context, String packageName, String apkFilePath,
                                  boolean isJointOperationApp) {
        // Lazily loads the stored bean; an empty stored packageName counts as nothing stored and
        // leaves signedBean null, so nothing is injected.
        if (signedBean == null) {
            AppTouchInitResponse.SignedExtendChannelBean localBean = readSignedBean(context);
            if (TextUtils.isEmpty(localBean.getSignedExtendChannelInfo().getPackageName())) {
                return;
            }
            signedBean = localBean;
        }

        // With no signed info, any earlier injected record is removed from the target package
        // instead.
        if (signedBean.getSignedExtendChannelInfo() == null) {
            AppLogger.info(TAG, "injectNewPackage, the signed extend channel info is empty");
            removeInjectInfoFromPackage(context, packageName);
            return;
        }

        // Injection goes ahead only when every check in shouldInject passes.
        if (!shouldInject(signedBean, apkFilePath, isJointOperationApp)) {
            return;
        }

        // Builds the payload from the signed info plus the app id that getAppId finds for
        // apkFilePath. A JSONException is only logged, and the payload still gets written with the
        // keys put before the failure.
        JSONObject rootObject = new JSONObject();
        AppTouchInitResponse.SignedExtendChannelBean.SignedExtendChannelInfoBean signedInfoBean =
                signedBean.getSignedExtendChannelInfo();
        try {
            rootObject.put("extChannel", signedInfoBean.getExtendChannel());
            rootObject.put("signTimestamp", signedInfoBean.getSignTimestamp());
            rootObject.put("packageName", signedInfoBean.getPackageName());
            rootObject.put("signedData", signedInfoBean.getSignedExtendChannel());
            rootObject.put("signCert", signedInfoBean.getSignCert());
            rootObject.put("appId", getAppId(context, apkFilePath));
        } catch (JSONException e) {
            AppLogger.error(TAG, "extend channel information to json error");
        }
        writeInjectInfoToPackage(context, rootObject.toString(), packageName);
    }

    /**
     * Checks run in order and the first failure returns false: sign time, joint operation flag,
     * inject switch, black list. The sign time is therefore parsed even for apps that are not
     * joint operation apps.
     */
    private boolean shouldInject(AppTouchInitResponse.SignedExtendChannelBean localBean,
                                 String apkFilePath, boolean isJointOperationApp) {
        // 签名时间检查
        String signTimestamp = localBean.getSignedExtendChannelInfo().getSignTimestamp();
        int maxInstallInterval = localBean.getMaxInstallInterval();
        if (!isSignTimeValid(signTimestamp, maxInstallInterval)) {
            return false;
        }

        // 检查当前应用是否是联运应用
        if (!isJointOperationApp) {
            AppLogger.info(TAG, "the " + apkFilePath + " is not joint operation");
            return false;
        }

        // 联营开关
        int injectSwitch = localBean.getInjectSwitch();
        if (injectSwitch == 0) {
            AppLogger.info(TAG, "the inject switch is closed");
            return false;
        }

        // 检查当前应用是否在注入黑名单中
        List<String> injectBlackList = localBean.getInjectBlackList();
        // Matches by exact string against apkFilePath, the same value used as package name
        // elsewhere.
        if (injectBlackList.contains(apkFilePath)) {
            AppLogger.info(TAG, "the " + apkFilePath + " is in the black list");
            return false;
        }

        AppLogger.info(TAG, "need to inject the extend channel information to the " + apkFilePath);
        return true;
    }

    /**
     * 是否支持应用联运信息注入功能<br>
     * <br>
     *
     * @param context 上下文
     * @return true 开启应用联运信息注入功能
     */
    public boolean isExtChannelSupported(Context context) {
        if (context == null) {
            return false;
        }
        int enableFlag = context.getResources().getInteger(R.integer.ext_channel_resolver);
        // Modes 1 and 2 count as supported; 0 or any other value does not.
        return enableFlag == 2 || enableFlag == 1;
    }

    /**
     * 是否支持除魅族以外的应用联运信息注入功能<br>
     * <br>
     *
     * @param context 上下文
     * @return true 开启应用联运信息注入功能
     */
    public boolean isSupportedBrandExcludingMeizu(Context context) {
        if (context == null) {
            return false;
        }
        int enableFlag = context.getResources().getInteger(R.integer.ext_channel_resolver);
        // Since && binds tighter than ||, this reads as mode 2, or mode 1 with a brand other than
        // BRAND_MEIZU; example: mode 1 on that brand gives false, mode 2 on it gives true.
        return enableFlag == 2 || enableFlag == 1 && !BRAND_MEIZU.equalsIgnoreCase(HwBuildEx.BRAND);
    }

    /**
     * Rejects only when now is after the sign time and the gap exceeds the allowed days. Example:
     * with an interval of 3 days the limit is 259200000 ms, so a gap of 4 days (345600000 ms)
     * fails. A sign time in the future passes. Non-numeric text makes Long.parseLong throw
     * NumberFormatException, which is not caught here.
     */
    private boolean isSignTimeValid(String signTimestamp, int maxInstallInterval) {
        long currentTimestamp = System.currentTimeMillis();
        long signTimestampLong = Long.parseLong(signTimestamp);
        if (currentTimestamp > signTimestampLong
                && (currentTimestamp - signTimestampLong) > maxInstallInterval * ONE_DAY_MILLIS) {
            AppLogger.info(TAG, "the time is invalid, the current time: " + currentTimestamp + ", the "
                    + "sign time: " + signTimestampLong);
            return false;
        }
        return true;
    }

    private String readInjectInfoFromPackage(Context context, String apkFilePath) {
        // ObjectRef boxes the context so it can travel inside the JSON request; it is released
        // once the call returns, on both success and failure.
        ObjectRef contextRef = new ObjectRef(context);
        JSONObject readObj = new JSONObject();
        try {
            readObj.put("context", contextRef.boxed());
            readObj.put("injectId", INJECT_ID);
            readObj.put("packageName", apkFilePath);
        } catch (JSONException e) {
            AppLogger.error(TAG, "readInjectInfoFromPackage string to json error");
        }

        DResult dResult = invoker.call(API_READ_PACKAGE, readObj.toString());
        contextRef.release();
        if (!dResult.isSuccessful()) {
            AppLogger.error(TAG, "fail to read injected channel information from package");
            return "";
        }
        // The raw result text goes back to the caller unparsed; a failed call gives an empty
        // string.
        return dResult.toString();
    }

    private void removeInjectInfoFromPackage(Context context, String apkFilePath) {
        // Same request shape as the read call, except that the target goes under the apkFilePath
        // key.
        ObjectRef contextRef = new ObjectRef(context);
        JSONObject readObj = new JSONObject();
        try {
            readObj.put("context", contextRef.boxed());
            readObj.put("injectId", INJECT_ID);
            readObj.put("apkFilePath", apkFilePath);
        } catch (JSONException e) {
            AppLogger.error(TAG, "removeExtendChannelInfoFromPackage string to json error");
        }

        DResult dResult = invoker.call(API_REMOVE_PACKAGE, readObj.toString());
        contextRef.release();
        if (!dResult.isSuccessful()) {
            AppLogger.error(TAG, "fail to remove extend channel information to package");
        } else {
            AppLogger.info(TAG, "the extend channel info is removed successfully");
        }
    }

    /**
     * Asks for this app's own package; returns "" when the call fails, and null when the result is
     * not JSON or has no extChannel.
     */
    private String readInjectInfoFromManifest(Context context) {
        ObjectRef contextRef = new ObjectRef(context);
        JSONObject readObj = new JSONObject();
        try {
            readObj.put("context", contextRef.boxed());
            readObj.put("packageName", context.getPackageName());
        } catch (JSONException e) {
            AppLogger.error(TAG, "readInjectInfoFromManifest string to json error");
        }

        DResult dResult = invoker.call(API_READ_MANIFEST, readObj.toString());
        contextRef.release();
        if (!dResult.isSuccessful()) {
            AppLogger.error(TAG, "fail to read injected channel information from AndroidManifest");
            return "";
        } else {
            String injectInfo = dResult.toString();
            String extChannel = null;
            try {
                JSONObject injectInfoObj = new JSONObject(injectInfo);
                extChannel = injectInfoObj.getString("extChannel");
            } catch (JSONException e) {
                AppLogger.error(TAG, "readInjectInfoFromManifest get extChannel error");
            }
            return extChannel;
        }
    }

    /**
     * injectInfo is sent as a string value, not as a nested JSON object.
     */
    private void writeInjectInfoToPackage(Context context, String injectInfo, String apkFilePath) {
        ObjectRef contextRef = new ObjectRef(context);
        JSONObject writeObj = new JSONObject();
        try {
            writeObj.put("context", contextRef.boxed());
            writeObj.put("injectId", INJECT_ID);
            writeObj.put("injectChannelInfo", injectInfo);
            writeObj.put("apkFilePath", apkFilePath);
        } catch (JSONException e) {
            AppLogger.error(TAG, "writeInjectInfoToPackage string to json error");
        }

        DResult dResult = invoker.call(API_WRITE_PACKAGE, writeObj.toString());
        contextRef.release();
        if (!dResult.isSuccessful()) {
            AppLogger.error(TAG, "fail to write extend channel information to package");
        } else {
            AppLogger.info(TAG, "the extend channel info is wrote successfully");
        }
    }

    private void submitAppInfos(Context context, List<AppInfo> infos,
                                OnSuccessListener success,
                                OnFailureListener failure) {
        // Activity contexts use the Activity overload of getAppClientImpl and all others the
        // Context overload; both listeners are attached to the task returned by setAppInfos.
        AppTouchClient client =
                context instanceof Activity ? AppTouch.getAppClientImpl((Activity) context)
                        : AppTouch.getAppClientImpl(context);
        client.setAppInfos(infos).addOnFailureListener(failure).addOnSuccessListener(success);
    }

    private void clearAppTouch(Context context) {
        // Skipped for the BRAND_MEIZU brand, matching the exclusion in
        // isSupportedBrandExcludingMeizu.
        if (BRAND_MEIZU.equalsIgnoreCase(HwBuildEx.BRAND)) {
            AppLogger.debug(TAG, "the brand is meizu");
            return;
        }
        AppTouchClient client =
                context instanceof Activity ? AppTouch.getAppClientImpl((Activity) context)
                        : AppTouch.getAppClientImpl(context);
        List<AppInfo> infos = new ArrayList<>();
        // One Default-business record with an empty carrier id for the GLOBAL_2C package name and
        // app id.
        infos.add(buildClearAppInfo(context, "", GLOBAL_2C, GLOBAL_2C_APP_ID));
        client.setAppInfos(infos)
                .addOnFailureListener(ApiChecker::onClearFailure)
                .addOnSuccessListener(ApiChecker::onClearSuccess);
    }

    /**
     * Default-business record; an empty extChannelId clears the carrier, a non-empty one reports
     * it, and the home country is always empty.
     */
    private AppInfo buildClearAppInfo(Context context, String extChannelId, String packageName,
                                      String appId) {
        AppInfo appInfo = new AppInfo();
        appInfo.setBusiness(DEFAULT_BUSINESS);
        appInfo.setAppTouchPackageName(context.getPackageName());
        appInfo.setAppId(appId);
        appInfo.setAppPackageName(packageName);
        appInfo.setCarrierId(extChannelId);
        appInfo.setHomeCountry("");
        return appInfo;
    }

    /**
     * setAppTouchParams record: the carrier id field carries the comma-joined invalid channel list
     * and the home country field carries the max install interval as text.
     */
    private AppInfo buildAppInfo(Context context, String joinCarrierIds, String maxInterval,
                                 String appId) {
        AppInfo appInfo = new AppInfo();
        appInfo.setBusiness(BUSINESS_SET_PARAMS);
        appInfo.setAppTouchPackageName(context.getPackageName());
        appInfo.setAppId(appId);
        appInfo.setAppPackageName(context.getPackageName());
        appInfo.setCarrierId(joinCarrierIds);
        appInfo.setHomeCountry(maxInterval);
        return appInfo;
    }

    /** 向应用包注入联运信息
     *
     * @param context 上下文
     * @param isJointOperationApp 联运应用标记
     */
    public void injectExtendChannelInfo(Context context, String packageName, String apkFilePath,
                                        boolean isJointOperationApp) {
        // Without a context, package name and path nothing is done; apkFilePath is looked up as a
        // package name to decide whether the target is installed.
        if (context == null || TextUtils.isEmpty(packageName) ||
                TextUtils.isEmpty(apkFilePath)) {
            return;
        }
        boolean isInstalled = false;
        try {
            // The lookup runs on the calling thread; the chosen injection then runs on the worker.
            context.getPackageManager().getApplicationInfo(apkFilePath, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
          AppLogger.info(TAG, ("injectExtendChannelInfo, the app is not installed"));
        } catch (RuntimeException e) {
            AppLogger.info(TAG, ("injectExtendChannelInfo, the app is not installed runtimeException"));
        }
        if(isInstalled) {
            AsyncTasks.WORKER.execute(() -> injectInstalled(context, packageName, apkFilePath));
        } else {
            AsyncTasks.WORKER.execute(() -> injectNew(context, packageName, apkFilePath,
                isJointOperationApp));
        }
    }

    @NonNull
    private List<String> splitToList(String value) {
        ArrayList<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            Collections.addAll(result, value.split(","));
        }
        return result;
    }

    /**
     * Example: for [a, b, c] the loop appends "a," and "b," and stops with i equal to 2, then "c"
     * is appended with no trailing comma; a list that ListUtils2 reports as empty gives "".
     */
    private String joinList(List<String> value) {
        StringBuilder sb = new StringBuilder();
        if (!ListUtils2.isEmpty(value)) {
            int i;
            for (i = 0; i < value.size() - 1; i++) {
                sb.append(value.get(i));
                sb.append(",");
            }
            sb.append(value.get(i));
        }
        return sb.toString();
    }

    /**
     * 上报应用联运信息
     *
     * @param context 上下文
     * @param packageName 应用包名
     */
    public void syncExtendChannelInfo(Context context, String packageName) {
        // Reports only when an app id was cached with cacheAppId or is found in the SP_APP_ID
        // file; otherwise it logs and returns.
        if (context == null || TextUtils.isEmpty(packageName)) {
            AppLogger.warn(TAG, "syncExtendChannelInfo, the input parameter is invalid");
            return;
        }
        String appId = getAppId(context,packageName);
        if(TextUtils.isEmpty(appId)) {
            AppLogger.warn(TAG, ("the appId is empty, packageName: " + packageName));
            return;
        }
        AppLogger.debug(TAG, " the " + packageName + " appId from sharepreference : " + appId);
        AsyncTasks.WORKER.execute(() -> reportExtendChannelFromPackage(context, packageName, appId));
    }

    /**
     * Reads the record injected into the installed package, takes its extChannel and reports it
     * under the Default business together with the package name and app id; an empty or unparsable
     * record reports nothing.
     */
    private void reportExtendChannelFromPackage(Context context, String apkFilePath, String appId) {
        String injectInfo = readInjectInfoFromPackage(context, apkFilePath);
        if (TextUtils.isEmpty(injectInfo)) {
            return;
        }
        String extChannelId = null;
        try {
            JSONObject injectInfoObj = new JSONObject(injectInfo);
            extChannelId = injectInfoObj.getString("extChannel");
        } catch (JSONException e) {
            AppLogger.error(TAG, "fail to get extend channel from package");
        }
        if (TextUtils.isEmpty(extChannelId)) {
            AppLogger.error(TAG, "the extend channel id is empty");
            return;
        }
        List<AppInfo> infos = new ArrayList<>();
        infos.add(buildClearAppInfo(context, extChannelId, apkFilePath, appId));
        AppLogger.debug(TAG, "report extend channel " + apkFilePath+ " " + appId);
        submitAppInfos(context, infos, ApiChecker::onReportSuccess, ApiChecker::onReportFailure);
    }

    /**
     * 请求应用联营信息
     *
     * @param context 上下文
     */
    public void requestAppTouchInit(Context context) {
        // The response is handled in ServerCallback.notifyResult, which is where signedBean and
        // extendChannel get filled.
        if (context == null) {
            return;
        }
        ServerAgent.invokeServer(new AppTouchInitRequest(context.getPackageName()),
                new ServerCallback(context));
    }

    /**
     * Writes to memory and to disk, so getAppId still finds the id once the map is empty again.
     */
    public void cacheAppId(String packageName, String appId){
        AppLogger.info(TAG, "cache " + packageName + " appId : " + appId);
        cache.put(packageName, appId);
        saveAppId(packageName, appId);
    }

    /**
     * 上报客户端联运信息<br>
     * <br>
     *
     * @param context 上下文
     */
    private void syncSelfChannel(Context context) {
        // Resource mode 1 on the BRAND_MEIZU brand skips the self report, the same combination
        // isSupportedBrandExcludingMeizu rejects.
        if (context.getResources().getInteger(R.integer.ext_channel_resolver) == 1 && BRAND_MEIZU.equalsIgnoreCase(HwBuildEx.BRAND)) {
            return;
        }
        String appId = getAppIdFromMetadata(context);
        if (TextUtils.isEmpty(appId)) {
            AppLogger.warn(TAG, ("the client appId is empty, packageName: " + context.getPackageName()));
            return;
        }
        AsyncTasks.WORKER.execute(() -> reportSelfChannel(context,context.getPackageName(),appId));
    }

    /**
     * Reads the app id from application metadata; a missing metaData bundle throws a
     * NullPointerException, which the RuntimeException handler turns into null.
     */
    private String getAppIdFromMetadata(Context context) {
        try {
            ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            String appId = appInfo.metaData.getString("com.huawei.hms.client.appid");
            if (!StringUtils.isEmpty(appId) && appId.contains("appid=")) {
                // Drops the first six characters, the length of "appid=", so "appid=12345" becomes
                // "12345".
                appId = appId.substring(6);
            }
            AppLogger.debug(TAG, "the appId is " + appId);
            return appId;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.warn(TAG, "getAppId error: " + e.getMessage());
        } catch (RuntimeException exception) {
            AppLogger.warn(TAG, "getAppId runtimeException: " + exception.getMessage());
        }
        return null;
    }

    private void reportSelfChannel(Context context, String packageName, String appId) {
        // Runs on the worker after notifyResult, so it reads whatever signedBean holds at that
        // moment; null means nothing is sent.
        if (signedBean == null) {
            return;
        }
        // Sends two records in one call: the parameter record first, then either the self channel
        // or a clearing record.
        List<AppInfo> infos = new ArrayList<>();
        infos.add(buildAppInfo(context, joinList(signedBean.getInvalidExtendChannelList()),
                String.valueOf(signedBean.getMaxInstallInterval()), appId));
        // 上报联运信息
        if (signedBean.getSignedExtendChannelInfo() != null) {
            AppLogger.info(TAG, "report self extend channel");
            infos.add(buildClearAppInfo(context, signedBean.getSignedExtendChannelInfo().getExtendChannel(), packageName, appId));
        } else {
            AppLogger.info(TAG, "clear self extend channel");
            infos.add(buildClearAppInfo(context, "", packageName, appId));
        }
        submitAppInfos(context, infos, ApiChecker::onInvalidReportSuccess,
                ApiChecker::onInvalidReportFailure);
    }

    private class ServerCallback implements IServerCallBack {
        /**
         * A weak reference keeps a pending request from holding the context alive; once it is
         * collected, the result is dropped.
         */
        private  WeakReference<Context> contextRef;

        ServerCallback(Context context) {
            contextRef = new WeakReference<>(context);
        }

        /**
         * Queues a forced exposure event with fixed ids, time 0 and area -1 each time notifyResult
         * finishes its steps.
         */
        private void addForceExposure() {
            ExposureDetailInfo detailInfo = new ExposureDetailInfo("apptouch.init.did");
            detailInfo.setTime(0L);
            detailInfo.setExposureType("apptouch.init.type");
            detailInfo.setArea(-1);

            ExposureDetail exposureDetail = new ExposureDetail(detailInfo);
            exposureDetail.setForceExposure_(1);
            ExposureManager.getInstance()
                .addExposure(AppStoreType.getDefaultServiceType(), exposureDetail);
            AppLogger.info(TAG, "forceExpose in apptouch init, addExposure: " + exposureDetail);
        }

        @Override
        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
            AppLogger.info(TAG, " no prePostResult operate");
        }

        @Override
        public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // Success needs the expected request and response types and response code 0; anything
            // else falls back to the stored copy.
            if (requestBean instanceof AppTouchInitRequest && responseBean instanceof AppTouchInitResponse
                    && responseBean.getResponseCode() == 0) {
                AppTouchInitResponse appTouchInitResponse = (AppTouchInitResponse) responseBean;
                getInstance().cacheExtendChannel(context, appTouchInitResponse.getLeagueAppId());
                getInstance().cacheSignedBean(context, appTouchInitResponse.getSignedExtendChannel());
            } else {
                AppTouchInitResponse.SignedExtendChannelBean extendChannelInfoRecord =
                        getInstance().readSignedBean(context);
                // The league id is restored before the early return, so extendChannel is set even
                // when no bean is stored.
                getInstance().extendChannel = getInstance().readLeagueAppId(context);
                // An empty stored packageName means no stored bean, so the steps below are
                // skipped.
                if (TextUtils.isEmpty(extendChannelInfoRecord.getSignedExtendChannelInfo().getPackageName())) {
                    AppLogger.info(TAG, " extendChannelInfoRecord is empty");
                    return;
                }
                getInstance().signedBean = extendChannelInfoRecord;
            }
            // These steps run after a successful response or a restored bean. syncSelfChannel must
            // follow the signedBean update, since reportSelfChannel reads that field.
            DInvoke.getInstance().call("api://VIPClub/IMemberAgent/getClubAppsData");
            getInstance().clearAppTouch(context);
            getInstance().syncSelfChannel(context);
            addForceExposure();
        }
    }

    /**
     * A null context or empty package name gives ""; otherwise the memory map is tried first and
     * then the SP_APP_ID file, which yields "" when nothing is stored.
     */
    public String getAppId(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        String appId = cache.get(packageName);
        if (TextUtils.isEmpty(appId)){
            appId = readAppId(context, packageName);
        }
        AppLogger.debug(TAG, "get cache appId: " + appId);
        return appId;
    }

}
