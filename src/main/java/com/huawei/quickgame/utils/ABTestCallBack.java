/*
 * Receives the response to an AB-test configuration request and applies each feature entry to
 * shared preferences, the auto-shortcut switch and the in-memory guide switch. onSuccess sends
 * empty data to a reset; otherwise applyConfigs walks the array by featureId. A guide-dialog entry
 * saves the switch and broadcasts it. A guide-URL entry starts a background download when the URL
 * changed or no local file path is recorded. The download writes into the app files directory,
 * records the path and broadcasts completion, and clears the path on any failure. onFail and
 * onHttpError set both the shortcut switch and the guide switch back to "0".
 */
package com.huawei.quickgame.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AutoShortcutConfig;
import com.huawei.fastapp.GuideSettingManager;
import com.huawei.fastapp.LocalBroadcastManager;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.module.ad.control.AbTestConfigSp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABTestCallBack implements BaseHttpRequest.RequestCallback<JSONArray> {
    public static final String TAG = "ABTestCallBack";
    public static final String FEATURE_ID_KEY = "featureId";
    public static final String SWITCH_VALUE_KEY = "switchValue";
    public static final String GUIDE_DIR_NAME = "/guide";
    public static final String GUIDE_FILE_NAME = "/hiboard_guide_animation.json";
    /**
     * Used for preferences, the files directory and local broadcasts.
     */
    public final Context context;

    /**
     * Construction
     *
     * @param context Context
     */
    public ABTestCallBack(Context context) {
        this.context = context;
    }

    /**
     * Downloads the guide file on a background thread.
     *
     * @param context context
     * @param url target url
     * @param dirPath target dirPath
     */
    public final void downloadGuideAsync(Context context, String url, String dirPath) {
        // Moves the network and file work off the calling thread; errors are handled inside
        // downloadGuideFile, not reported to the caller.
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                downloadGuideFile(context, url, dirPath);
            }
        });
    }

    /**
     * downloadGuideFile.
     *
     * @param context context
     * @param url target url
     * @param dirPath target dirPath
     */
    public void downloadGuideFile(Context context, String url, String dirPath) {
        try {
            URL guideUrl = new URL(url);
            // For example, dirPath "X/guide" gives "X/guide/hiboard_guide_animation.json".
            String filePath = dirPath + GUIDE_FILE_NAME;
            File deleteFile = new File(filePath);
            // Removes the previous file first, so a failed download leaves no old animation
            // behind.
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                // mkdir creates only the last directory, so the parent of dirPath must already
                // exist; updateGuideUrl passes a subdirectory of getFilesDir().
                dirFile.mkdir();
            }
            try (BufferedInputStream in = new BufferedInputStream(guideUrl.openStream());
                 BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filePath))) {
                byte[] dataBuffer = new byte[1024];
                int bytesRead;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((bytesRead = in.read(dataBuffer)) != -1) {
                    out.write(dataBuffer, 0, bytesRead);
                }
                FastLogUtils.wF(TAG, "download guide file success.");
                AbTestConfigSp abTestConfigSp = new AbTestConfigSp(context);
                // The local path is recorded only after the whole stream has been copied.
                abTestConfigSp.putString("hiboard_guide_file_local_path", filePath);
                FastLogUtils.iF(TAG, "guide view send borad cast");
                Intent intent = new Intent("guide_setting_broadcast");
                intent.putExtra("message", "Guide file download finished.");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL or an I/O error, clears the stored path. An
            // empty path makes the next updateGuideUrl call download again even if the URL is
            // unchanged.
            FastLogUtils.eF(TAG, "download guide file error: " + e.getMessage());
            AbTestConfigSp abTestConfigSp = new AbTestConfigSp(context);
            abTestConfigSp.putString("hiboard_guide_file_local_path", "");
        }
    }

    // 查询不到配置时重置引导层配置
    public final void resetGuideOnEmpty() {
        AutoShortcutConfig.setSwitchValue("0");
        resetGuideValue();
    }

    // 解析配置失败时重置引导层配置
    public final void resetGuideOnError() {
        AutoShortcutConfig.setSwitchValue("0");
        resetGuideValue();
    }

    // 保存引导层配置到本地与内存
    public final void saveGuideSwitch(AbTestConfigSp abTestConfigSp, String switchValue) {
        abTestConfigSp.putString("ab_test_config_sp_guide_key", switchValue);
        // update memory params
        GuideSettingManager.getInstance().setGuideSwitch(switchValue);
        // notify listeners of the new guide setting
        sendGuideSettingBroadcast();
    }

    // 更新引导层动效文件到本地
    public final void updateGuideUrl(AbTestConfigSp abTestConfigSp, String switchValue) {
        String guideFileUrl = abTestConfigSp.getString("ab_test_config_hiboard_guide_url_key", "");
        String filePath = abTestConfigSp.getString("hiboard_guide_file_local_path", "");
        // Trace: stored URL "a" and new "b" downloads; stored "a" and new "a" with an empty path
        // downloads; stored "a" and new "a" with a path set does nothing.
        if (!guideFileUrl.equals(switchValue) || TextUtils.isEmpty(filePath)) {
            FastLogUtils.iF(TAG, "start download guide file");
            // The path is cleared and the new URL stored before the download starts. Until the
            // download succeeds, readers see no file, and the empty path keeps retries possible.
            abTestConfigSp.putString("hiboard_guide_file_local_path", "");
            // start download animatied file
            abTestConfigSp.putString("ab_test_config_hiboard_guide_url_key", switchValue);
            String dirPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + GUIDE_DIR_NAME;
            downloadGuideAsync(context, switchValue, dirPath);
        }
    }

    // 判断ABTest数据是否为空
    public final boolean isEmptyConfig(JSONArray data) {
        // Null and a zero-length array are both treated as no configuration.
        return data == null || data.length() <= 0;
    }

    /**
     * onSuccess.
     *
     * @param data data result.
     */
    @Override
    public void onSuccess(JSONArray data) {
        FastLogUtils.iF(TAG, "requestConfig result: " + data);
        if (isEmptyConfig(data)) {
            resetGuideOnEmpty();
            return;
        }
        try {
            // applyConfigs returns true only when a NewQuickGameEngineGuideDialogSetting entry was
            // seen. Otherwise the guide switch is set to "0" after the other entries have been
            // written.
            boolean isResetNeeded = applyConfigs(data);
            if (!isResetNeeded) {
                resetGuideValue();
            }
        } catch (JSONException ex) {
            FastLogUtils.eF(TAG, "requestConfig Exception", ex);
            // Thrown for a non-object element or a missing featureId or switchValue key. Entries
            // handled before the bad one stay written, and only the shortcut and guide switches
            // are reset.
            resetGuideOnError();
        }
    }

    // 逐条处理ABTest配置项
    public final boolean applyConfigs(JSONArray data) throws JSONException {
        boolean isResetNeeded = false;
        AbTestConfigSp abTestConfigSp = new AbTestConfigSp(context);
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsObject = data.getJSONObject(i);
            String featureId = jsObject.getString(FEATURE_ID_KEY);
            String switchValue = jsObject.getString(SWITCH_VALUE_KEY);
            // Unknown featureIds are ignored. If a featureId repeats, the later entry wins,
            // because each put overwrites the key.
            switch (featureId) {
                case "QuickGameGirdAdSetting":
                    abTestConfigSp.putString("ab_test_config_sp_grid_key", switchValue);
                    break;
                case "QuickGameHiBoardAddSetting":
                    abTestConfigSp.putString("ab_test_config_add_card_to_hiboard_key", switchValue);
                    break;
                case "QuickGameEngineAutoAddShortCutSetting":
                    AutoShortcutConfig.setSwitchValue(switchValue);
                    break;
                case "NewQuickGameEngineGuideDialogSetting":
                    // Setting the flag keeps onSuccess from resetting the guide switch this entry
                    // has just saved.
                    isResetNeeded = true;
                    // 保存引导层配置。
                    saveGuideSwitch(abTestConfigSp, switchValue);
                    break;
                case "QuickGameHiBoardGuideUrl":
                    // For this feature the switchValue is the download URL of the guide animation
                    // file.
                    updateGuideUrl(abTestConfigSp, switchValue);
                    break;
                case "LITEGAMES_AWARENESS_SETTING":
                    abTestConfigSp.putString("ab_test_config_sp_awareness_key", switchValue);
                    break;
                case "LAUNCH_ASSISTANT_GIFT_WINDOW_DELAY":
                    abTestConfigSp.putString(
                            "ab_test_config_launch_assistant_gift_window_delay_key", switchValue);
                    break;
                case "COUPON_ENTRANCE_FEATURE":
                    abTestConfigSp.putString("ab_test_coupon_entrance_feature", switchValue);
                    break;
                case "COUPON_ENTRANCE_DELAY_TIME":
                    abTestConfigSp.putString("ab_test_coupon_entrance_delay_time", switchValue);
                    break;
                default:
                    break;
            }
        }
        return isResetNeeded;
    }

    /**
     * Writes "0" to both the preference and the in-memory switch, but sends no broadcast, unlike
     * saveGuideSwitch.
     */
    public final void resetGuideValue() {
        FastLogUtils.iF(TAG, "reset guide dialog value");
        // 重置保存提示指引的配置
        AbTestConfigSp abTestConfigSp = new AbTestConfigSp(context);
        abTestConfigSp.putString("ab_test_config_sp_guide_key", "0");
        // Update memory params
        GuideSettingManager.getInstance().setGuideSwitch("0");
    }

    public final void sendGuideSettingBroadcast() {
        Intent intent = new Intent("guide_setting_broadcast");
        intent.putExtra("message", "ABTest guide setting returned");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * onFail.
     *
     * @param code code
     * @param reason errorReason
     */
    @Override
    public void onFail(int code, String reason) {
        FastLogUtils.eF(TAG, "requestConfig onFail: " + code + ",reason = " + reason);
        // Same reset as on a parse error: the shortcut switch goes to "0", then the guide switch.
        AutoShortcutConfig.setSwitchValue("0");
        resetGuideValue();
    }

    /**
     * onHttpError.
     *
     * @param code  code
     * @param throwable errorCallback
     */
    @Override
    public void onHttpError(int code, @Nullable Throwable throwable) {
        FastLogUtils.eF(TAG, "requestConfig onHttpError: " + code);
        // An HTTP error resets the same two switches as onFail.
        AutoShortcutConfig.setSwitchValue("0");
        resetGuideValue();
    }
}
