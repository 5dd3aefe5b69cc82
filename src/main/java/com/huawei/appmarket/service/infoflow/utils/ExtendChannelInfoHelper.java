/*
 * Manages an extend channel identifier for this app and for the packages it installs. A signed
 * channel bean is fetched from the server, held in memory and in shared preferences, written into
 * APK files through an agent reached by DInvoke, and reported to the AppTouch client as AppInfo
 * entries. fetchInitInfo starts the flow, and ServerCallback.notifyResult stores the response bean
 * or falls back to the preferences copy; it then reports the Global_2C entry and, under the joint
 * policy, this app's own channel. injectExtendChannel and syncExtendChannelInfo queue their work
 * on TaskExecutor2 and read the shared signedChannelBean. injectIntoNewPackage loads that bean
 * from preferences when notifyResult has not set it yet.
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
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.TaskExecutor2;
import com.huawei.fastapp.Logger;
import com.huawei.fastapp.ServerRequestHelper;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.StringUtils5;
import com.huawei.hmf.orb.tbis.type.ObjectRef;
import com.huawei.hmf.qinvoke.DInvoke;
import com.huawei.hmf.qinvoke.DResult;
import com.huawei.hmf.qinvoke.DSession;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.apptouch.AppInfo;
import com.huawei.hms.apptouch.AppInfoSetResponse;
import com.huawei.hms.apptouch.AppTouch;
import com.huawei.hms.apptouch.AppTouchClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendChannelInfoHelper {
    public static final String LOG_TAG = "ExtendChannelInfoHelper";
    public static final String DATA_PREFS_NAME = "ExtendChannelInfoDatas";
    public static final String APP_ID_PREFS_NAME = "ExtendChannelAppId";
    public static final String DEFAULT_BUSINESS = "Default";
    public static final String SET_APP_TOUCH_PARAMS_BUSINESS = "setAppTouchParams";
    /**
     * The two agent URIs below share this prefix, and the agent method name follows the last
     * slash.
     */
    public static final String AGENT_URI_PREFIX = "api://ExtendChannelKit/IExtendChannelAgent/";
    public static final String READ_INJECT_INFO_URI = AGENT_URI_PREFIX + "readInjectInfoFromPackage";
    public static final String WRITE_INJECT_INFO_URI = AGENT_URI_PREFIX + "writeInjectInfoToPackage";

    /**
     * Sent as the inject id in both the read and the write request to the agent, so both sides use
     * the same value.
     */
    public static final int INJECT_ID = 0x45584348;//inject extend channel info id
    /**
     * 86,400,000 ms fits in an int; isSignTimeValid widens to long before multiplying by a day
     * count, so larger windows do not wrap.
     */
    public static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * The unsupported marker below is passed as the default to HwSystemProperties.get. An absent
     * property can then be told apart from an empty one, and getExtendChannelFromSystemProperty
     * maps the marker to null.
     */
    public static final String EXT_CHANNEL_PROPERTY = "ro.build.2b2c.partner.ext_channel";
    public static final String UNSUPPORTED_PROPERTY_VALUE = "__PROPERTIES_UNSUPPORT__";

    /**
     * Used as both the package name and the app id of the single entry sent by reportGlobal2C.
     */
    public static final String GLOBAL_2C_PACKAGE = "Global_2C";
    public static final String GLOBAL_2C_APP_ID = "Global_2C";
    /**
     * Compared case-insensitively with HwBuildEx.BRAND; on a match reportGlobal2C sends nothing.
     */
    public static final String BRAND_MEIZU = "MEIZU";


    /**
     * Set from the init response in notifyResult, or from preferences when that request fails; it
     * is null until one of those runs.
     */
    public String leagueAppId;
    /**
     * Package-to-app-id map filled by cacheAppId; getCachedOrStoredAppId checks it before the
     * preferences file.
     */
    public HashMap<String, String> appIdCache = new HashMap<>();
    /**
     * Owns its own DSession and carries the read and write calls to the extend channel agent; the
     * club data call in notifyResult goes through DInvoke.getInstance() instead.
     */
    public DInvoke invoker = DInvoke.with(DSession.create());
    /**
     * Latest signed bean, shared across threads. It is written under the helper's lock in
     * injectIntoNewPackage and in the success branch of notifyResult, and read by
     * getExtendChannelFromCache, injectIntoNewPackage and reportSelfExtendChannel. Its signed info
     * may be null, which means the server sent no channel.
     */
    public AppTouchInitResponse.SignedExtendChannelBean signedChannelBean;

    public ExtendChannelInfoHelper() {
    }

    /**
     * Returns the holder's instance, which is created when SingletonHolder is first loaded by this
     * call.
     */
    public static ExtendChannelInfoHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns the extend channel according to the configured channel policy.
     *
     * @param context context
     * @return the extend channel
     */
    public static String getExtendChannel(Context context) {
        // A null context yields an empty string, unlike the null that the cache and property paths
        // return when no channel exists.
        if (context == null) {
            return "";
        }
        // Any policy value other than POLICY_JOINT or POLICY_STRING, including POLICY_NONE, falls
        // through to the system property.
        int extendChannelPolicy = context.getResources().getInteger(R.integer.extend_channel_policy_value);
        //joint operation policy, get ext channel from cache sharedPreference
        if (ChannelPolicy.POLICY_JOINT == extendChannelPolicy) {
            return getExtendChannelFromCache(context);
        } else if (ChannelPolicy.POLICY_STRING == extendChannelPolicy) {
            return context.getString(R.string.channel);
        } else {
            return getExtendChannelFromSystemProperty();
        }
    }

    /**
     * Prefers the in-memory bean. When none is set, it reads a fresh copy from preferences without
     * storing it in the field, so each call repeats the read until notifyResult or
     * injectIntoNewPackage fills signedChannelBean.
     */
    public static String getExtendChannelFromCache(Context context) {
        ExtendChannelInfoHelper extendChannelInfoHelper = ExtendChannelInfoHelper.getInstance();
        AppTouchInitResponse.SignedExtendChannelBean mLocalBean = extendChannelInfoHelper.signedChannelBean;
        if (mLocalBean == null) {
            // if the extend channel info is null, get it from sharePreferences
            AppTouchInitResponse.SignedExtendChannelBean localBean = extendChannelInfoHelper.readSignedBeanFromPrefs(context);
            // readSignedBeanFromPrefs always creates the info bean and defaults every string to
            // empty, so an unsaved channel comes back as null here rather than as an empty string.
            if (TextUtils.isEmpty(localBean.getSignedExtendChannelInfo().getExtendChannel())) {
                return null;
            }
            return localBean.getSignedExtendChannelInfo().getExtendChannel();
        } else {
            // A bean whose signed info is null is kept by notifyResult when the server returned no
            // channel; it yields null.
            if (mLocalBean.getSignedExtendChannelInfo() == null) {
                return null;
            }
            return extendChannelInfoHelper.signedChannelBean.getSignedExtendChannelInfo().getExtendChannel();
        }
    }

    /**
     * Get channel from systemProperty.
     *
     * @return CHANNEL_ID in SystemProperty
     */
    public static String getExtendChannelFromSystemProperty() {
        // Yields null when the property is absent, and the property value otherwise, which may be
        // empty.
        final String extChannel = HwSystemProperties.get(EXT_CHANNEL_PROPERTY, UNSUPPORTED_PROPERTY_VALUE);
        if (UNSUPPORTED_PROPERTY_VALUE.equals(extChannel)) {
            return null;
        }
        return extChannel;
    }

    /**
     * Rebuilds a bean from the keys written by saveExtendChannelToPrefs and never leaves the
     * signed info null. Missing strings become empty, missing ints become 0, and the two lists
     * become empty through splitList. Callers test for an empty package name to tell that nothing
     * was saved.
     */
    public final AppTouchInitResponse.SignedExtendChannelBean readSignedBeanFromPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DATA_PREFS_NAME, Context.MODE_PRIVATE);
        AppTouchInitResponse.SignedExtendChannelBean localBean = new AppTouchInitResponse.SignedExtendChannelBean();
        AppTouchInitResponse.SignedExtendChannelBean.SignedExtendChannelInfoBean signedExtendChannelInfoBean =
                new AppTouchInitResponse.SignedExtendChannelBean.SignedExtendChannelInfoBean();
        signedExtendChannelInfoBean.setExtendChannel(prefs.getString("extendChannel", ""));
        signedExtendChannelInfoBean.setPackageName(prefs.getString("packageName", ""));
        signedExtendChannelInfoBean.setSignTimestamp(prefs.getString("signTimestamp", ""));
        signedExtendChannelInfoBean.setSignedExtendChannel(prefs.getString("signedExtendChannel", ""));
        signedExtendChannelInfoBean.setSignCert(prefs.getString("signCert", ""));
        localBean.setSignedExtendChannelInfo(signedExtendChannelInfoBean);
        localBean.setInjectBlackList(splitList(prefs.getString("injectBlackList", "")));
        localBean.setInvalidExtendChannelList(splitList(prefs.getString("invalidExtendChannelList", "")));
        localBean.setInjectSwitch(prefs.getInt("injectSwitch", 0));
        localBean.setMaxInstallInterval(prefs.getInt("maxInstallInterval", 0));
        return localBean;
    }

    /**
     * Returns an empty string when saveAppIdToPrefs never stored an id for the package.
     */
    public final String getCachedAppIdFromPrefs(Context context, String packageName) {
        SharedPreferences prefs = context.getSharedPreferences(APP_ID_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(packageName, "");
    }

    /**
     * Returns only the in-memory value without reading preferences, so it is null before
     * notifyResult has run.
     */
    public String getCachedLeagueAppId() {
        return leagueAppId;
    }

    /**
     * Reads the value saved by saveLeagueAppIdToPrefs; it is empty when nothing was saved or after
     * clearSavedData.
     */
    public String getLeagueAppIdFromPrefs(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(DATA_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString("leagueAppId", "");
    }

    /**
     * Chooses the injection source by whether injectPackageName is already installed. For an
     * installed package, the info already injected in it is copied into the file at
     * injectFilePath; otherwise the info is built from the signed bean. Both paths run on
     * TaskExecutor2, so this returns before the file is written, and it returns at once for a null
     * context or an empty path or package name.
     */
    public void injectExtendChannel(final Context context, String injectFilePath, String injectPackageName, boolean isJointOperation) {
        if (context == null || TextUtils.isEmpty(injectFilePath) || TextUtils.isEmpty(injectPackageName)) {
            return;
        }

        ApplicationInfo applicationInfo = null;
        try {
            // Flags 0 is enough because only the presence of the package matters. A missing
            // package leaves applicationInfo null, which selects the new-package path.
            applicationInfo = context.getPackageManager().getApplicationInfo(injectPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info(LOG_TAG, "injectExtendChannelInfo, the app is not installed");
        }

        if (applicationInfo != null) {
            TaskExecutor2.INSTANCE.execute(() -> {
                runInjectInstalled(context, injectFilePath, injectPackageName);
            });
        } else {
            TaskExecutor2.INSTANCE.execute(() -> {
                runInjectNew(context, injectFilePath, injectPackageName, isJointOperation);
            });
        }
    }

    public final void runInjectNew(Context context, String injectFilePath, String injectPackageName, boolean isJointOperation) {
        injectIntoNewPackage(context, injectFilePath, injectPackageName, isJointOperation);
    }

    public final void runInjectInstalled(Context context, String injectFilePath, String injectPackageName) {
        injectFromInstalledPackage(context, injectFilePath, injectPackageName);
    }

    /**
     * Copies the injected JSON unchanged. An empty string means the agent read failed, and then
     * nothing is written.
     */
    public final void injectFromInstalledPackage(Context context, String injectFilePath, String injectPackageName) {
        String jsonResult = readInjectInfoFromPackage(context, injectPackageName);
        if (TextUtils.isEmpty(jsonResult)) {
            return;
        }

        writeInjectInfoToPackage(context, jsonResult, injectFilePath);
    }

    /**
     * Lazily loads the bean from preferences when the field is unset, then injects only when
     * shouldInject passes. The signed fields are renamed for the agent: extendChannel becomes
     * extChannel and signedExtendChannel becomes signedData.
     */
    public final void injectIntoNewPackage(final Context context, String injectFilePath, String injectPackageName, boolean isJointOperation) {
        if (signedChannelBean == null) {
            AppTouchInitResponse.SignedExtendChannelBean localBean = readSignedBeanFromPrefs(context);
            // An empty package name marks preferences that were never written or have been
            // cleared.
            if (TextUtils.isEmpty(localBean.getSignedExtendChannelInfo().getPackageName())) {
                // the signed info does not exist
                return;
            }
            // The second check keeps a bean set by notifyResult on another thread from being
            // replaced by the older preferences copy.
            synchronized (this) {
                if (signedChannelBean == null) {
                    signedChannelBean = localBean;
                }
            }
        }

        // Reached when the field holds a bean from a response that had no signed info.
        if (signedChannelBean.getSignedExtendChannelInfo() == null) {
            Logger.info(LOG_TAG, "injectNewPackage, the signed extend channel info is empty");
            return;
        }

        if (!shouldInject(signedChannelBean, injectPackageName, isJointOperation)) {
            return;
        }

        // reportInstalledExtendChannel reads the extChannel key from this same JSON shape, so
        // these key names must stay in step with it.
        JSONObject jsonObject = new JSONObject();
        AppTouchInitResponse.SignedExtendChannelBean.SignedExtendChannelInfoBean bean = signedChannelBean.getSignedExtendChannelInfo();
        try {
            jsonObject.put("extChannel", bean.getExtendChannel());
            jsonObject.put("signTimestamp", bean.getSignTimestamp());
            jsonObject.put("packageName", bean.getPackageName());
            jsonObject.put("signedData", bean.getSignedExtendChannel());
            jsonObject.put("signCert", bean.getSignCert());
        } catch (JSONException e) {
            // The object built so far is still written below.
            Logger.error(LOG_TAG, "extend channel information to json error");
        }

        writeInjectInfoToPackage(context, jsonObject.toString(), injectFilePath);
    }

    /**
     * Writes the same keys that readSignedBeanFromPrefs reads, with both lists joined by commas.
     * commit runs synchronously and its result is ignored. The signed info must not be null;
     * notifyResult calls this only in its non-null branch.
     */
    public final void saveExtendChannelToPrefs(Context context, AppTouchInitResponse.SignedExtendChannelBean signedExtendChannelBean) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_PREFS_NAME, Context.MODE_PRIVATE).edit();
        AppTouchInitResponse.SignedExtendChannelBean.SignedExtendChannelInfoBean bean = signedExtendChannelBean.getSignedExtendChannelInfo();
        editor.putString("extendChannel", bean.getExtendChannel());
        editor.putString("packageName", bean.getPackageName());
        editor.putString("signTimestamp", bean.getSignTimestamp());
        editor.putString("signedExtendChannel", bean.getSignedExtendChannel());
        editor.putString("signCert", bean.getSignCert());
        editor.putString("injectBlackList", joinList(signedExtendChannelBean.getInjectBlackList()));
        editor.putString("invalidExtendChannelList", joinList(signedExtendChannelBean.getInvalidExtendChannelList()));
        editor.putInt("injectSwitch", signedExtendChannelBean.getInjectSwitch());
        editor.putInt("maxInstallInterval", signedExtendChannelBean.getMaxInstallInterval());
        editor.commit();
        Logger.info(LOG_TAG, "success to save extend channel information to sharepreferences");
    }

    /**
     * Stores the id in the same file as the bean, so clearSavedData removes it too.
     */
    public final void saveLeagueAppIdToPrefs(Context context, String leagueAppId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("leagueAppId", leagueAppId);
        editor.commit();
        Logger.info(LOG_TAG, "success to save leagueAppId to sharepreferences");
    }

    /**
     * Uses the application context from ApplicationWrapper and a separate file keyed by package
     * name, which clearSavedData does not touch.
     */
    public final void saveAppIdToPrefs(String packageName, String appId) {
        SharedPreferences.Editor editor = ApplicationWrapper.getInstance().getContext().getSharedPreferences(APP_ID_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(packageName, appId);
        editor.commit();
        Logger.info(LOG_TAG, "success to save AppId to sharepreferences");
    }

    public boolean isJointOperation(Context context) {
        // Compares the same integer resource that getExtendChannel switches on.
        int currentPolicy = getExtendChannelPolicy(context);
        return ChannelPolicy.POLICY_JOINT == currentPolicy;
    }

    /**
     * timeStr is a millisecond timestamp string parsed with Long.parseLong, and a sign time equal
     * to or later than now counts as valid. Example: signKeepTime 30 gives a window of 30 *
     * 86,400,000 = 2,592,000,000 ms, beyond the int range. The long cast keeps that exact, so a
     * sign time 31 days old is rejected and one 29 days old is kept.
     */
    public final boolean isSignTimeValid(String timeStr, int signKeepTime) {
        long currentTime = System.currentTimeMillis();
        long issuedTime = Long.parseLong(timeStr);
        if (currentTime > issuedTime && (currentTime - issuedTime) > (long) signKeepTime * ONE_DAY_MILLIS) {
            // signTimestamp is invalid
            Logger.info(LOG_TAG, "the time is invalid, the current time: " + currentTime + ", the sign time: " + issuedTime);
            return false;
        }
        return true;
    }

    /**
     * The checks run in order and the first failure stops the method. The sign time is checked
     * against maxInstallInterval in days, then the joint-operation flag, then a zero inject
     * switch, then an exact package-name match in the black list. Because the time check comes
     * first, the timestamp is parsed even when a later check would fail.
     */
    public final boolean shouldInject(AppTouchInitResponse.SignedExtendChannelBean signedExtendChannelBean, String injectPackage, boolean isJointOperation) {
        boolean isExtChannelTimeValid = isSignTimeValid(signedExtendChannelBean.getSignedExtendChannelInfo().getSignTimestamp(),
                signedExtendChannelBean.getMaxInstallInterval());
        if (!isExtChannelTimeValid) {
            return false;
        }
        // if this app is not joint operation, ignore inject
        if (!isJointOperation) {
            Logger.info(LOG_TAG, "the " + injectPackage + " is not joint operation");
            return false;
        }
        // if the inject switch is 0, ignore inject
        if (0 == signedExtendChannelBean.getInjectSwitch()) {
            Logger.info(LOG_TAG, "the inject switch is closed");
            return false;
        }
        // if the package is in the black list, ignore inject
        if (signedExtendChannelBean.getInjectBlackList().contains(injectPackage)) {
            Logger.info(LOG_TAG, "the " + injectPackage + " is in the black list");
            return false;
        }
        Logger.info(LOG_TAG, "need to inject the extend channel information to the " + injectPackage);
        return true;
    }

    /**
     * Sends the agent a JSON request holding the boxed context reference, INJECT_ID and the
     * package name. It returns the agent result as a string, or an empty string when the call
     * fails, which is what callers test for.
     */
    public final String readInjectInfoFromPackage(Context context, String packageName) {
        ObjectRef objectRef = new ObjectRef(context);

        JSONObject standardObject = new JSONObject();
        try {
            standardObject.put(Keys.CONTEXT, objectRef.boxed());
            standardObject.put(Keys.INJECT_ID, INJECT_ID);
            standardObject.put(Keys.PACKAGE_NAME, packageName);
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "readInjectInfoFromPackage string to json error");
        }

        DResult result = invoker.call(READ_INJECT_INFO_URI, standardObject.toString());
        // The reference is released as soon as the call returns, whether or not it succeeded.
        objectRef.release();

        if (!result.isSuccessful()) {
            Logger.error(LOG_TAG, "fail to read injected channel information from package");
            return "";
        }

        return result.toString();
    }

    /**
     * Clears every key in DATA_PREFS_NAME, including the bean and leagueAppId; the app ids in
     * APP_ID_PREFS_NAME stay.
     */
    public final void clearSavedData(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        Logger.info(LOG_TAG, "success to delete SharePreferences data");
    }

    /**
     * Failure listener of the reportGlobal2C task, whose log wording speaks of clearing.
     */
    public static void onClearFailure(Exception exception) {
        Logger.warn(LOG_TAG, "fail to clear extend channel");
    }

    public static void onClearSuccess(AppInfoSetResponse response) {
        Logger.info(LOG_TAG, "success to clear extend channel");
    }

    /**
     * Failure listener used by reportInstalledExtendChannel.
     */
    public static void onReportFailure(Exception exception) {
        Logger.error(LOG_TAG, "fail to report extend channel info: " + exception.getMessage());
    }

    public static void onReportSuccess(Object result) {
        Logger.debug(LOG_TAG, "report extend channel info success");
    }

    /**
     * Failure listener used by reportSelfExtendChannel, whose request also carries the invalid
     * channel list.
     */
    public static void onInvalidReportFailure(Exception exception) {
        Logger.error(LOG_TAG, "fail to report invalid extend channel list : " + exception.getMessage());
    }

    public static void onInvalidReportSuccess(Object result) {
        Logger.debug(LOG_TAG, "report invalid extend channel list success");
    }

    /**
     * Uses the Activity overload of AppTouch.getAppClientImpl when the context is an Activity.
     * When no client is available, it returns without calling either listener. Otherwise both
     * listeners are attached to the task returned by setAppInfos.
     */
    public final void reportAppInfos(Context context, List<AppInfo> appInfos, OnSuccessListener successListener, OnFailureListener failureListener) {
        AppTouchClient appTouchClient = null;
        if (context instanceof Activity) {
            appTouchClient = AppTouch.getAppClientImpl((Activity) context);
        } else {
            appTouchClient = AppTouch.getAppClientImpl(context);
        }
        if (appTouchClient == null) {
            Logger.warn(LOG_TAG, "report appTouchClient is null");
            return;
        }

        Task<AppInfoSetResponse> result = appTouchClient.setAppInfos(appInfos);
        result.addOnFailureListener(failureListener).addOnSuccessListener(successListener);
    }

    /**
     * Sends an AppTouchInitRequest for this app's package name; the response arrives in
     * ServerCallback.notifyResult.
     */
    public void fetchInitInfo(Context context) {
        if (context == null) {
            return;
        }
        AppTouchInitRequest request = new AppTouchInitRequest(context.getPackageName());
        ServerAgent.invokeServer(request, new ServerCallback(context));
    }

    /**
     * Receives the init response. The context is held weakly so a pending request does not keep it
     * alive; if it has been collected, the result is dropped.
     */
    public class ServerCallback implements IServerCallBack {
        public WeakReference<Context> contextRef;

        public ServerCallback(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public int onProgressUpdate(int taskID, RequestBean request, ResponseBean response) {
            // Delegates progress handling to ServerRequestHelper.performRequest and returns its
            // value.
            return ServerRequestHelper.performRequest(this, taskID, request, response);
        }

        @Override
        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
            Logger.info(LOG_TAG, " no prePostResult operate");
        }

        @Override
        public void notifyResult(RequestBean request, ResponseBean response) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }

            // Read up front because both the save step and the sync step below depend on it.
            int currentPolicy = getExtendChannelPolicy(context);
            AppTouchInitResponse.SignedExtendChannelBean localBean;
            // Any other request or response type, or a non-zero response code, is treated as a
            // failed request and falls back to preferences.
            if (request instanceof AppTouchInitRequest
                    && response instanceof AppTouchInitResponse && response.getResponseCode() == 0) {
                AppTouchInitResponse initResponse = (AppTouchInitResponse) response;
                localBean = initResponse.getSignedExtendChannel();
                String leagueAppId = initResponse.getLeagueAppId();
                // When the response has no bean, nothing is stored or reported, and the field
                // keeps its previous value.
                if (localBean == null) {
                    Logger.info(LOG_TAG, " the localBean is null");
                    return;
                }

                // A bean without signed info is still kept in memory, so reportSelfExtendChannel
                // later reports an empty channel for this app. The saved preferences are wiped,
                // and leagueAppId is left as it was in this branch.
                if (localBean.getSignedExtendChannelInfo() == null) {
                    // localBean has no extendChannelInfo
                    synchronized (ExtendChannelInfoHelper.this) {
                        signedChannelBean = localBean;
                    }
                    Logger.info(LOG_TAG, " signedExtendChannelInfo is empty ");
                    clearSavedData(context);
                } else {
                    Logger.info(LOG_TAG, " start cache extend channel ");
                    // Pushes the new channel to HwBuildEx before caching the bean.
                    HwBuildEx.setExtChannel(localBean.getSignedExtendChannelInfo().getExtendChannel());
                    synchronized (ExtendChannelInfoHelper.this) {
                        signedChannelBean = localBean;
                    }
                    ExtendChannelInfoHelper.this.leagueAppId = leagueAppId;
                    // The bean is persisted only under the joint policy, while the league app id
                    // is persisted under every policy.
                    if (currentPolicy == ChannelPolicy.POLICY_JOINT) {
                        saveExtendChannelToPrefs(context, localBean);
                    }
                    saveLeagueAppIdToPrefs(context, leagueAppId);
                }
            } else {
                // request init server failed, use the cached bean
                localBean = ExtendChannelInfoHelper.this.readSignedBeanFromPrefs(context);
                // This assigns the helper's leagueAppId field, since the local of the same name is
                // scoped to the other branch.
                leagueAppId = getLeagueAppIdFromPrefs(context);
                if (TextUtils.isEmpty(localBean.getSignedExtendChannelInfo().getPackageName())) {
                    // the extendChannelInfoRecord does not exist
                    Logger.info(LOG_TAG, " extendChannelInfoRecord is empty");
                    return;
                }
                signedChannelBean = localBean;
            }
            // report global_2c
            reportGlobal2C(context);
            if (currentPolicy == ChannelPolicy.POLICY_JOINT) {
                // Passing this app's own package selects the self-report path of
                // syncExtendChannelInfo.
                syncExtendChannelInfo(context, context.getPackageName());
            }
            //get club data
            DInvoke.getInstance().call("api://VIPClub/IMemberAgent/getClubAppsData");
        }
    }

    /**
     * Updates both memory and the APP_ID_PREFS_NAME file, so getCachedOrStoredAppId finds the id
     * after a restart as well.
     */
    public void cacheAppId(String packageName, String appId) {
        Logger.info(LOG_TAG, "cache " + packageName + " appId : " + appId);
        appIdCache.put(packageName, appId);
        saveAppIdToPrefs(packageName, appId);
    }

    /**
     * This app's package takes its app id from the manifest and reports the signed bean. Any other
     * package takes its app id from the cache and reports the channel found injected in that
     * package. Either report runs on TaskExecutor2, and a missing app id stops the method before
     * any task is queued.
     */
    public void syncExtendChannelInfo(final Context context, final String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            Logger.warn(LOG_TAG, "syncExtendChannelInfo, the input parameter is invalid");
            return;
        }

        if (packageName.equals(context.getPackageName())) {
            String appId = readAppIdFromManifest(context);
            if (TextUtils.isEmpty(appId)) {
                Logger.warn(LOG_TAG, "the appId is empty");
                return;
            }
            TaskExecutor2.INSTANCE.execute(() -> {
                runReportSelf(context, packageName, appId);
            });
        } else {
            // Memory cache first, then preferences; an id never passed to cacheAppId leaves the
            // package unreported.
            String appId = getCachedOrStoredAppId(context, packageName);
            if (TextUtils.isEmpty(appId)) {
                return;
            }
            Logger.debug(LOG_TAG, " the " + packageName + " appid from sharepreference : " + appId);
            TaskExecutor2.INSTANCE.execute(() -> {
                runReportInstalled(context, packageName, appId);
            });
        }
    }

    public final void runReportSelf(Context context, String packageName, String appId) {
        reportSelfExtendChannel(context, packageName, appId);
    }

    public final void runReportInstalled(Context context, String packageName, String appId) {
        reportInstalledExtendChannel(context, packageName, appId);
    }

    /**
     * Reads the JSON injected in the package, takes its extChannel value and reports one Default
     * entry. An empty read, unparsable JSON or a missing or empty extChannel ends the method
     * without a report.
     */
    public final void reportInstalledExtendChannel(Context context, String packageName, String appId) {
        String injectInfo = readInjectInfoFromPackage(context, packageName);
        if (TextUtils.isEmpty(injectInfo)) {
            return;
        }

        String extendChannel = null;
        try {
            JSONObject jsonObject = new JSONObject(injectInfo);
            extendChannel = jsonObject.getString("extChannel");
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "fail to get extend channel from package");
        }
        if (TextUtils.isEmpty(extendChannel)) {
            Logger.error(LOG_TAG, "the extend channel id is empty");
            return;
        }

        List<AppInfo> appInfos = new ArrayList<>();
        appInfos.add(buildAppInfo(context, extendChannel, packageName, appId));
        Logger.debug(LOG_TAG, "report extend channel " + packageName + " " + appId);
        reportAppInfos(context, appInfos, ExtendChannelInfoHelper::onReportSuccess, ExtendChannelInfoHelper::onReportFailure);
    }

    /**
     * Sends two entries in one call. The setAppTouchParams entry carries the comma-joined invalid
     * channel list in its carrier id field and maxInstallInterval as text in its home country
     * field. The Default entry carries this app's channel. Nothing is reported when no bean is
     * loaded.
     */
    public final void reportSelfExtendChannel(Context context, String packageName, String appId) {
        if (signedChannelBean == null) {
            return;
        }

        List<AppInfo> appInfos = new ArrayList<>();
        appInfos.add(buildSelfAppInfo(context, joinList(signedChannelBean.getInvalidExtendChannelList()),
                String.valueOf(signedChannelBean.getMaxInstallInterval()), appId));
        if (signedChannelBean.getSignedExtendChannelInfo() != null) {
            Logger.info(LOG_TAG, "report self extend channel");
            appInfos.add(buildAppInfo(context, signedChannelBean.getSignedExtendChannelInfo().getExtendChannel(), packageName, appId));
        } else {
            // An empty carrier id is reported when the bean has no signed info.
            Logger.info(LOG_TAG, "clear self extend channel");
            appInfos.add(buildAppInfo(context, "", packageName, appId));
        }

        reportAppInfos(context, appInfos, ExtendChannelInfoHelper::onInvalidReportSuccess, ExtendChannelInfoHelper::onInvalidReportFailure);
    }

    /**
     * Joins with commas and no trailing separator, and a null or empty list gives an empty string.
     * Example: for [a, b, c] the loop appends "a," and "b,", leaving i at 2 for the last element,
     * which gives "a,b,c".
     */
    public final String joinList(List<String> strList) {
        StringBuilder builder = new StringBuilder();
        if (!ListUtils3.isNullOrEmpty(strList)) {
            int i;
            for (i = 0; i < strList.size() - 1; i++) {
                builder.append(strList.get(i));
                builder.append(",");
            }
            builder.append(strList.get(i));
        }
        return builder.toString();
    }

    @NonNull
    public final List<String> splitList(String list) {
        List<String> normalList = new ArrayList<>();
        if (!TextUtils.isEmpty(list)) {
            String[] array = list.split(",");
            for (String string : array) {
                normalList.add(string);
            }
        }
        return normalList;
    }

    /**
     * write channel info to a package through the extend channel agent
     *
     * @param context           context
     * @param jsonChannelInfo   the information which will be written to the package
     * @param apkFileAbsPathStr the path of the apk file that needs to be injected
     */
    public final void writeInjectInfoToPackage(Context context, String jsonChannelInfo, String apkFileAbsPathStr) {
        // Builds the request like readInjectInfoFromPackage, with the channel JSON and APK path in
        // place of the package name. The outcome is only logged, so callers cannot tell whether
        // the write succeeded.
        ObjectRef objectRef = new ObjectRef(context);

        JSONObject standardObject = new JSONObject();
        try {
            standardObject.put(Keys.CONTEXT, objectRef.boxed());
            standardObject.put(Keys.INJECT_ID, INJECT_ID);
            standardObject.put(Keys.INJECT_CHANNEL_INFO, jsonChannelInfo);
            standardObject.put(Keys.APK_FILE_PATH, apkFileAbsPathStr);
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "writeInjectInfoToPackage string to json error");
        }

        DResult result = invoker.call(WRITE_INJECT_INFO_URI, standardObject.toString());
        objectRef.release();

        if (!result.isSuccessful()) {
            Logger.error(LOG_TAG, "fail to write extend channel information to package");
        } else {
            Logger.info(LOG_TAG, "the extend channel info is wrote successfully");
        }
    }

    /**
     * Sends a single Default entry with an empty carrier id and the Global_2C values as package
     * name and app id. It does its own client lookup rather than going through reportAppInfos. It
     * is skipped for a null context, for the brand in BRAND_MEIZU, or when no client is available.
     */
    public final void reportGlobal2C(Context context) {
        if (context == null) {
            return;
        }

        if (BRAND_MEIZU.equalsIgnoreCase(HwBuildEx.BRAND)) {
            Logger.debug(LOG_TAG, "the brand is meizu");
            return;
        }

        List<AppInfo> appInfos = new ArrayList<>();
        AppTouchClient appTouchClient = null;
        if (context instanceof Activity) {
            appTouchClient = AppTouch.getAppClientImpl((Activity) context);
        } else {
            appTouchClient = AppTouch.getAppClientImpl(context);
        }

        if (appTouchClient == null) {
            Logger.warn(LOG_TAG, "report appTouchClient is null");
            return;
        }

        appInfos.add(buildAppInfo(context, "", GLOBAL_2C_PACKAGE, GLOBAL_2C_APP_ID));
        Task<AppInfoSetResponse> result = appTouchClient.setAppInfos(appInfos);
        result.addOnFailureListener(ExtendChannelInfoHelper::onClearFailure).addOnSuccessListener(ExtendChannelInfoHelper::onClearSuccess);
    }

    /**
     * Default entry: this app is the AppTouch package, the given package and app id are set, the
     * channel goes in the carrier id field, and home country is always empty.
     */
    public final AppInfo buildAppInfo(Context context, String carrierId, String packageName, String appId) {
        AppInfo appInfo = new AppInfo();
        appInfo.setBusiness(DEFAULT_BUSINESS);
        appInfo.setAppTouchPackageName(context.getPackageName());
        appInfo.setAppId(appId);
        appInfo.setAppPackageName(packageName);
        appInfo.setCarrierId(carrierId);
        appInfo.setHomeCountry("");
        return appInfo;
    }

    /**
     * Parameter entry: the two settings travel in the fields named for carrier and country, and
     * this app's package fills both package fields.
     */
    public final AppInfo buildSelfAppInfo(Context context, String invalidExtChanList,
                                     String innerVer, String appId) {
        AppInfo appInfo = new AppInfo();
        appInfo.setBusiness(SET_APP_TOUCH_PARAMS_BUSINESS);
        appInfo.setAppTouchPackageName(context.getPackageName());
        appInfo.setAppId(appId);
        appInfo.setAppPackageName(context.getPackageName());
        appInfo.setCarrierId(invalidExtChanList);
        appInfo.setHomeCountry(innerVer);
        return appInfo;
    }

    /**
     * get the HMS app id from the meta-data in AndroidManifest.
     *
     * @param context the application context
     * @return the app id in AndroidManifest
     */
    public final String readAppIdFromManifest(final Context context) {
        // Returns null when the package lookup fails, and the meta-data value otherwise. A value
        // such as appid=12345 has the length of "appid=" cut from its start, which gives 12345.
        String appId = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            appId = applicationInfo.metaData.getString("com.huawei.hms.client.appid");
            if (!StringUtils5.isBlank(appId) && appId.contains("appid=")) {
                appId = appId.substring("appid=".length());
            }
            Logger.debug(LOG_TAG, "the appId is " + appId);
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.warn(LOG_TAG, "getAppId error: " + exception.getMessage());
        }
        return appId;
    }

    /**
     * Returns an empty string for a null context, an empty package name, or when neither source
     * has an id. An id found in preferences is not copied into appIdCache.
     */
    public String getCachedOrStoredAppId(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        String appId = appIdCache.get(packageName);
        if (TextUtils.isEmpty(appId)) {
            appId = getCachedAppIdFromPrefs(context, packageName);
        }
        Logger.info(LOG_TAG, "get cache appId: " + appId);
        return appId;
    }

    /**
     * Returns POLICY_NONE for a null context; otherwise it returns the same integer resource that
     * getExtendChannel reads.
     */
    public int getExtendChannelPolicy(Context context) {
        if (context == null) {
            return ChannelPolicy.POLICY_NONE;
        }

        Logger.info(LOG_TAG, "get the extend channel policy is " + context.getResources().getInteger(R.integer.extend_channel_policy_value));
        return context.getResources().getInteger(R.integer.extend_channel_policy_value);
    }

    /**
     * JSON field names of the requests that the read and write methods send to the extend channel
     * agent.
     */
    private interface Keys {
        String CONTEXT = "context";
        String INJECT_ID = "injectId";
        String INJECT_CHANNEL_INFO = "injectChannelInfo";
        String APK_FILE_PATH = "apkFilePath";
        String PACKAGE_NAME = "packageName";
    }

    /**
     * Values of the extend_channel_policy_value integer resource read by getExtendChannel and
     * getExtendChannelPolicy.
     */
    public interface ChannelPolicy {
        /**
         * the extend channel is read from the system property
         */
        int POLICY_NONE = 0;
        /**
         * the extend channel is read from the string resource
         */
        int POLICY_STRING = 1;
        /**
         * joint operation, the extend channel comes from the signed extend channel info
         */
        int POLICY_JOINT = 2;
    }

    /**
     * The static field is created when this class is first loaded, which the JVM does once and
     * under its own locking, so getInstance needs no lock.
     */
    public static class SingletonHolder {
        public static final ExtendChannelInfoHelper instance = new ExtendChannelInfoHelper();
    }
}
