/*
 * Handles the JS call service.recents add, which records a recent item for the running quick app.
 * add runs gate checks in a fixed order: callback, context, country, call frequency, rule-engine
 * policy and foreground. getMenuRecentServiceItem then validates the JSON fields and fills a
 * RecentServiceItem, using validProgress for the progress text and getPicSrc to copy the picture
 * into a private folder. After the callback check, each rejection reports through the callback
 * with code 200, 201, 202 or 203 and stops, and a built item goes to RecentDBLogic together with
 * the callback.
 */
package com.huawei.fastapp.api.module.recents;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.BitmapLoader;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.FingerPrintUtils;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.RetryCounter;
import com.huawei.fastapp.RiskKeyHelper;
import com.huawei.fastapp.RuleEngineHolder;
import com.huawei.fastapp.StartInfo;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 添加应用播放记录
 */
@Module(name = "service.recents", registerType = BatchMode.BATCH)
public class RecentModule extends QAModule {
    /**
     * Picture size limit of 1024 * 1024 = 1,048,576 bytes, compared with the stream's available()
     * in getPicSrc.
     */
    private static final int MAX_PIC_SIZE = 1024 * 1024;

    private static final String TAG = "RecentModule";

    /**
     * Returned by getPicSrc instead of null for every rejected picture, so callers compare with
     * equals.
     */
    private static final String INVALID_PIC = "invalid";

    /**
     * Matched exactly and case-sensitively against the text from the last dot, so ".png" and
     * ".PNG" pass but ".Png" does not.
     */
    private static final List<String> PIC_TYPES
        = Arrays.asList(".PNG", ".JPG", ".JPEG", ".BMP", ".GIF", ".WEBP",
        ".png", ".jpg", ".jpeg", ".bmp", ".gif", ".webp");

    private static final Pattern PROGRESS_PATTERN
        = Pattern.compile("[^x00-xff][\\d]+[^x00-xff][/][^x00-xff][\\d]+[^x00-xff]$");

    /**
     * 添加应用播放记录
     *
     * @param obj 参数
     * @param callback 回调
     */
    @JSMethod(target = "service.recents", targetType = TargetType.MODULE, uiThread = false)
    public void add(JSONObject obj, JSCallback callback) {
        Context context = mQASDKInstance.getContext();
        // Without a callback nothing can be reported, so the call ends silently.
        if (callback == null) {
            FastLogUtils.eF(TAG, "callback is null");
            return;
        }
        if (context == null) {
            FastLogUtils.eF(TAG, "context is null");
            callback.invoke(Result.builder().fail("common error", 200));
            return;
        }
        if (!(AgreementUtil.INSTANCE.isChinaCountry())) {
            FastLogUtils.wF(TAG, "service country is not support");
            callback.invoke(Result.builder().fail("common error", 200));
            return;
        }

        // The counter is bumped before the limit check, so the call that crosses the limit is
        // itself refused with 201. Calls later refused by the policy, foreground or parameter
        // checks still count, while calls stopped above this point do not.
        RetryCounter.getInstance().increment();
        if (RetryCounter.getInstance().isExceeded()) {
            FastLogUtils.wF(TAG, "called too frequently");
            callback.invoke(Result.builder().fail("called too frequently", 201));
            return;
        }

        // Only status "0" lets the record through, and the same status is copied onto the item
        // before it is stored.
        String status = RuleEngineHolder.getEngine().queryRuleSync("recents").getStatus();

        if (!"0".equals(status)) {
            FastLogUtils.wF(TAG, "policy is not support");
            callback.invoke(Result.builder().fail("common error", 200));
            return;
        }

        if (!ProcessUtils.isProcessForeground(context, ProcessUtils.getCurrentProcessName(context))) {
            FastLogUtils.wF(TAG, "app is not running foreground");
            callback.invoke(Result.builder().fail("app is not running foreground", 203));
            return;
        }

        // A null item means the helper has already sent its failure through the callback.
        RecentServiceItem itemInfo = getMenuRecentServiceItem(context, obj, callback);
        if (itemInfo == null) {
            return;
        }
        itemInfo.setPolicyStatus(status);
        RecentDBLogic.getInstance(context).insertRecordIfAllowed(mQASDKInstance.getContext(), itemInfo, callback);
    }

    /**
     * Checks name, type, status, progress, pic and path in that order and stops at the first bad
     * one with code 202. A null obj, or a missing type or status (a null Integer unboxed into an
     * int), throws inside the try and becomes the 202 "parameter error" reply.
     */
    @Nullable
    private RecentServiceItem getMenuRecentServiceItem(Context context, JSONObject obj, JSCallback callback) {
        RecentServiceItem itemInfo = new RecentServiceItem();
        String appPackageName = QuickAppInfo2.getInstance().getPackageName();
        if (TextUtils.isEmpty(appPackageName)) {
            FastLogUtils.eF(TAG, "appPackageName is null");
            callback.invoke(Result.builder().fail("common error", 200));
            return null;
        }
        itemInfo.setPackageName(appPackageName);
        try {
            String name = obj.getString("name");
            if (TextUtils.isEmpty(name)) {
                FastLogUtils.wF(TAG, "name is empty");
                callback.invoke(Result.builder().fail("name is inValid", 202));
                return null;
            }
            itemInfo.setName(name);

            itemInfo.setType(obj.getInteger("type"));

            // Only SERIALIZATION (1) and END (2) are accepted, so OTHER (-1) and any other number
            // are refused.
            int itemStatus = obj.getInteger("status");
            if (itemStatus != RecentServiceItem.ItemStatus.SERIALIZATION.code
                && itemStatus != RecentServiceItem.ItemStatus.END.code) {
                FastLogUtils.wF(TAG, "status is inValid");
                callback.invoke(Result.builder().fail("status is inValid", 202));
                return null;
            }
            itemInfo.setStatus(itemStatus);

            String progress = obj.getString("progress");

            if (!validProgress(progress, context)) {
                FastLogUtils.wF(TAG, "progress is inValid");
                callback.invoke(Result.builder().fail("progress is inValid", 202));
                return null;
            }
            itemInfo.setProgress(progress);

            String pic = obj.getString("pic");
            // The package name goes in as getPicSrc's name parameter and the item name as its item
            // parameter, and together they form the stored file key.
            String picSrc = getPicSrc(pic, appPackageName, name);
            if (INVALID_PIC.equals(picSrc)) {
                callback.invoke(Result.builder().fail("pic is inValid", 202));
                return null;
            }
            itemInfo.setPic(picSrc);

            String path = obj.getString("path");
            if (TextUtils.isEmpty(path)) {
                FastLogUtils.wF(TAG, "path is inValid");
                callback.invoke(Result.builder().fail("path is inValid", 202));
                return null;
            }
            itemInfo.setPath(path);

        } catch (Exception ex) {
            FastLogUtils.eF(TAG, "recent parse params error," + "message: " + ex.getMessage());
            callback.invoke(Result.builder().fail("parameter error", 202));
            return null;
        }

        // The fields below come from host state and never fail the request; a missing BI adapter,
        // app info or fingerprint entry leaves that field null.
        StartInfo startInfo = StartInfo.INSTANCE;
        itemInfo.setDeviceModel(startInfo.getCallerPackageName());

        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter != null) {
            itemInfo.setBiParams(biNormAdapter.buildStartSource(true));
        }

        itemInfo.setOsVersion(startInfo.getRelaunchUrl());
        itemInfo.setDeviceId(startInfo.getCurrentPageLink());

        FastAppInfo3 appInfo = AppContextHolder2.INSTANCE.getAppInfo();
        if (appInfo != null) {
            itemInfo.setSignature(appInfo.getName());
        }

        JSONObject fingerPrintInfo = FingerPrintUtils.queryPackageInfo(context, appPackageName);
        if (fingerPrintInfo != null) {
            itemInfo.setIconUrl(fingerPrintInfo.getString("iconUrl"));
        }

        itemInfo.setHostVersion(QuickAppInfo2.getInstance().getTagId());
        return itemInfo;
    }

    /**
     * Turns the JS pic reference into the file name of a private copy, or INVALID_PIC. A pic with
     * no dot makes lastIndexOf return -1 and substring throw, which the caller's catch reports as
     * "parameter error". Example: a 300 KB "cover.jpg" is copied to files/recent/key.jpg, where
     * key is generateKey(name, item), and "key.jpg" is returned, not the full path.
     */
    private String getPicSrc(String pic, String name, String item) {
        if (TextUtils.isEmpty(pic)) {
            FastLogUtils.iF(TAG, "pic is empty");
            return INVALID_PIC;
        }
        if (RiskKeyHelper.isUnsupportedSource(pic)) {
            FastLogUtils.iF(TAG, "pic source is not support");
            return INVALID_PIC;
        }
        String suffix = pic.substring(pic.lastIndexOf("."));
        if (!PIC_TYPES.contains(suffix)) {
            FastLogUtils.iF(TAG, "pic type is invalid");
            return INVALID_PIC;
        }
        if (!FileUtils2.isFilePathValid(item)) {
            return INVALID_PIC;
        }
        String path = BitmapLoader.getRealPath(pic, mQASDKInstance);
        if (TextUtils.isEmpty(path)) {
            FastLogUtils.iF(TAG, "pic path is empty");
            return INVALID_PIC;
        }
        File file = new File(path);

        try (FileInputStream inputStream = new FileInputStream(file)) {
            if (inputStream.available() > MAX_PIC_SIZE) {
                FastLogUtils.iF(TAG, "pic size invalid");
                return INVALID_PIC;
            }
            String recentPath = new File(mQASDKInstance.getContext().getFilesDir(), "recent").getCanonicalPath();
            String toPath = RiskKeyHelper.generateKey(name, item);
            FileUtils2.copyFile(path, FileUtils2.canonicalize(recentPath + "/" + toPath + suffix));
            return toPath + suffix;
        } catch (IOException e) {
            FastLogUtils.eF(TAG, "pic exception");
        }
        // Reached only after an IOException while opening, sizing or copying the file.
        return INVALID_PIC;
    }

    private boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language.endsWith("zh");
    }

    /**
     * Empty or null progress fails. In a locale whose language ends with "zh" it must fully match
     * PROGRESS_PATTERN, and in any other locale any non-empty text passes.
     */
    private boolean validProgress(String progress, Context context) {
        if (TextUtils.isEmpty(progress)) {
            return false;
        }
        if (isZh(context)) {
            return PROGRESS_PATTERN.matcher(progress).matches();
        }
        return true;
    }

}
