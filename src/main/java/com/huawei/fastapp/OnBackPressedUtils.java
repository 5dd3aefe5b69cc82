package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.ruleengine.bean.RuleEngineMetaData;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

/**
 * Utilities for the exit confirmation on back press
 */

public class OnBackPressedUtils {
    public static final String TAG = "OnBackPressedUtils";

    public static int maxBackPressTimes = 1;
    public static int backPressIntervalSeconds = 60;
    public static String featureStatus = null;

    public static boolean jumpEntry = false;
    public static String description = null;
    public static AlertDialog dialog;

    /**
     * Exit Callback
     */
    public interface BackPressCallback {
        public void onResult(final boolean isExit);
    }

    /**
     * set script config result
     *
     * @param eventInfo script config:{"desc":"", "jumpEntry":false}
     */
    public static void applyConfig(AppConfig eventInfo) {
        boolean jumpEntryFlag = false;
        if (eventInfo == null) {
            // if you do not return the script, jumpEntry flag is false
            description = null;
            jumpEntry = jumpEntryFlag;
            return;
        }
        JSONObject eventExtra = eventInfo.getExitConfig();
        if (eventExtra == null) {
            // if you do not return the script, jumpEntry flag is false
            description = null;
            jumpEntry = jumpEntryFlag;
            return;
        }
        String descReturn = eventExtra.getString("desc");
        Boolean jumpEntryReturn = eventExtra.getBoolean("jumpEntry");
        if (descReturn == null) {
            description = null;
        } else {
            description = descReturn;
        }
        if (jumpEntryReturn == null) {
            jumpEntry = jumpEntryFlag;
        } else {
            jumpEntry = jumpEntryReturn;
        }
    }

    public static boolean isJumpEntryEnabled(AppConfig eventInfo) {
        applyConfig(eventInfo);
        return jumpEntry;
    }

    /**
     * get Exit dialog
     *
     * @return Exit dialog
     */
    public static AlertDialog getDialog() {
        return dialog;
    }

    /**
     * set the exit dialog
     *
     * @param newDialog exit dialog
     * @return Exit dialog
     */
    public static AlertDialog setDialog(AlertDialog newDialog) {
        dialog = newDialog;
        return newDialog;
    }

    /**
     * dismiss and clear the exit dialog
     */
    public static void dismissDialog() {
        Dialog current = dialog;
        if (current != null) {
            current.dismiss();
            dialog = null;
        }
    }

    /**
     * get the Exit dialog description
     *
     * @param fastAppInfo fast app Info
     * @return exit dialog description
     */
    public static String getDescription(AppInfo2 fastAppInfo) {
        if (!TextUtils.isEmpty(description)) {
            return description;
        }
        if (fastAppInfo == null) {
            return null;
        }
        return fastAppInfo.getExitDesc();
    }

    /**
     * post the callback result to the main thread
     *
     * @param callback    callback interface
     * @param defaultBool result to deliver
     */
    public static void deliverResult(BackPressCallback callback, boolean defaultBool) {
        postResult(callback, defaultBool);
    }

    public static void postResult(BackPressCallback callback, boolean defaultBool) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> invokeCallback(callback, defaultBool));
        }
    }

    public static void invokeCallback(BackPressCallback callback, boolean defaultBool) {
        callback.onResult(defaultBool);
    }

    /**
     * invoke Exit callback result
     *
     * @param callback    callback interface
     * @param defaultBool result passed to the callback
     */
    public static void invokeResult(BackPressCallback callback, boolean defaultBool) {
        if (callback != null) {
            callback.onResult(defaultBool);
        }
    }

    /**
     * get back enabled value
     *
     * @param instance fastSDK instance
     * @return disabled return false
     */
    public static boolean isBackEnabled(FastSDKInstance instance) {
        return instance.getDisplay().isEnableAlertBeforeUnload();
    }

    /**
     * determines whether the current status is 2
     *
     * @return if the current status is 2 return true else return false.
     */
    public static boolean isStatusTwo() {
        return "2".equals(featureStatus);
    }

    /**
     * determines whether the current mode is primary mode.
     * it is primary mode when the task size is 1.
     *
     * @return if the current mode is primary return true else return false.
     */
    public static boolean isPrimaryMode() {
        return FastActivityManager.getInstance().getStackSize() == 1;
    }

    /**
     * determines whether the current status is neither 1 nor 2
     *
     * @return if the current status is neither 1 nor 2 return true
     */
    public static boolean isStatusNeitherOneNorTwo() {
        return !"1".equals(featureStatus) &&
                !"2".equals(featureStatus);
    }

    /**
     * execute callback notify True
     *
     * @param callback execute callback result
     */
    public static void notifyTrue(BackPressCallback callback) {
        invokeResult(callback, true);
    }

    /**
     * execute callback notify false
     *
     * @param callback execute callback result
     */
    public static void notifyFalse(BackPressCallback callback) {
        invokeResult(callback, false);
    }

    /**
     * rule engine result with max times and interval seconds
     *
     * @param bean rule engine result bean
     */
    public static void handleRuleResult(RuleEngineResultBean bean) {
        if (null == bean) {
            FastLogUtils.eF(TAG, "bean is null");
            return;
        }

        String recordFeatureStatus = bean.getStatus();
        List<RuleEngineMetaData> recordMetaData = bean.getMetaDataList();
        new StringBuilder().append("handleNeedBack getFeatureStatus: ").append(recordFeatureStatus).append(" , metadataList: ").append(recordMetaData);
        featureStatus = recordFeatureStatus;

        if (CollectionUtils.isEmpty(recordMetaData)) {
            FastLogUtils.eF(TAG, "metaData is null");
            return;
        }
        for (RuleEngineMetaData metaData : recordMetaData) {
            if (!"0".equals(metaData.getName())) {
                continue;
            }
            try {
                String metaDateValues = (String) metaData.getMetaDataList().get(0);
                if (!TextUtils.isEmpty(metaDateValues)) {
                    String[] values = metaDateValues.split("/");
                    maxBackPressTimes = Integer.valueOf(values[0]);
                    if (values.length >= 2) {
                        backPressIntervalSeconds = Integer.valueOf(values[1]);
                    }
                    continue;
                } else {
                    FastLogUtils.eF(TAG, "metadata value is empty");
                }
            } catch (IllegalArgumentException e) {
                // keep checking the remaining entries
                FastLogUtils.eF(TAG, "parse metaData error");
                continue;
            }
            break;
        }
    }

    /**
     * show the exit alert dialog
     *
     * @param activity     Activity
     * @param description1 information describing description
     * @param callback     execute callback result
     */
    public static void showExitDialog(Activity activity, String description1, BackPressCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getDialog() != null && getDialog().isShowing()) {
                    getDialog().dismiss();
                    setDialog(null);
                }
                AlertDialog.Builder builder = DialogFactory.createBuilder(activity);
                String message = activity.getResources().getString(1897006800);
                builder.setTitle(activity.getResources().getString(1897006797));
                if (description1 == null || description1.isEmpty()) {
                    builder.setMessage(message);
                } else {
                    builder.setMessage(description1);
                }
                builder.setPositiveButton(1897005134,
                        (dialog, which) -> {
                            deliverResult(callback, false);
                            getDialog().dismiss();
                            setDialog(null);
                        }
                );
                builder.setNegativeButton(1897007111,
                        (dialog, which) -> {
                            getDialog().dismiss();
                            setDialog(null);
                        }
                );
                setDialog(builder.create());
                getDialog().setCanceledOnTouchOutside(false);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    getDialog().show();
                }
            }
        });
    }
}
