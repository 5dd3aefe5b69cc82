/*
 * Decides whether an ad of a given type may be shown, based on a JSON ad setting cached in
 * AdSettingSp. Two rules apply: a startup window measured from the game's open time, and an
 * interval window measured from the last recorded ad close. Each rule has its own comma-separated
 * type list and a duration in seconds. When the cache, its section or the type list is missing,
 * built-in defaults are used. The setting is re-read and re-parsed on every check, so a newly
 * saved setting takes effect on the next call.
 */
package com.huawei.quickgame.module.ad.control;

import android.app.Application;
import android.text.TextUtils;

import com.huawei.fastapp.AdBlockController;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.QuickGameLoader;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.ipcapi.AgreementStateManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告展示控制类
 *  根据本地缓存的服务器广告配置信息判断广告是否需要屏蔽.
 *
 */
public class AdBlockManager implements AdBlockController {
    private static final String TAG = "AdBlockManager";

    /**
     * Defaults used when no startup section is cached. 86400000 ms is 24 hours, and 60000 ms is
     * one minute.
     */
    private static final String DEFAULT_AD_STARTUP_BLOCK_TYPE = "1,2,3";
    private static final long DEFAULT_AD_STARTUP_BLOCK_TIME = 86400000L;
    // 默认广告间隔类型, 间隔时间，会影响没有手动设置广告屏蔽信息的应用
    private static final String DEFAULT_AD_INTERVAL_BLOCK_TYPE = "1,2";
    private static final long DEFAULT_AD_INTERVAL_BLOCK_TIME = 60000L;

    private static final String JSON_KEY_AD_STARTUP = "adStartup";

    private static final String JSON_KEY_AD_INTERVAL = "adInterVal";

    private static final String JSON_KEY_AD_TIME = "time";

    private static final String JSON_KEY_AD_TYPE = "adType";

    private static final String AD_RESOURCE = "petallitegame";

    /**
     * Last close time in milliseconds, shared by all instances because it is static. While it is
     * 0, now minus it is the full epoch time, so the interval rule cannot block before the first
     * recorded close for any duration shorter than that.
     */
    private static long adClosedTime = 0;

    private static long getAdClosedTime() {
        return adClosedTime;
    }

    private static void setAdClosedTime(long adClosedTime) {
        AdBlockManager.adClosedTime = adClosedTime;
    }

    private long getAdStartupBlockTime() {
        // With no cached startup section, the default depends on region: outside the China service
        // country the one-minute interval value replaces the 24-hour startup value.
        if (this.getSpAdStartupJson() == null) {
            if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
                // 非中国地区使用间隔屏蔽时长作为默认值
                return DEFAULT_AD_INTERVAL_BLOCK_TIME;
            } else {
                return DEFAULT_AD_STARTUP_BLOCK_TIME;
            }
        }
        // The stored time is in seconds, so a time of 30 gives a 30000 ms window. A missing time
        // gives 0, an empty window, so the startup rule never blocks.
        return this.getSpAdStartupJson().optLong(JSON_KEY_AD_TIME) * 1000L;
    }

    private String getAdStartupBlockType() {
        if (this.getSpAdStartupJson() == null) {
            return DEFAULT_AD_STARTUP_BLOCK_TYPE;
        }
        String adStartUpTypeStr = this.getSpAdStartupJson().optString(JSON_KEY_AD_TYPE);
        // An empty type string falls back to the default list instead of matching no types.
        if (TextUtils.isEmpty(adStartUpTypeStr)) {
            return DEFAULT_AD_STARTUP_BLOCK_TYPE;
        }
        new StringBuilder().append("getAdStartupBlockType adStartUpTypeStr = ").append(adStartUpTypeStr);
        return adStartUpTypeStr;
    }

    private long getAdInterValBlockTime() {
        if (this.getSpAdInterValJson() == null) {
            return DEFAULT_AD_INTERVAL_BLOCK_TIME;
        }
        return this.getSpAdInterValJson().optLong(JSON_KEY_AD_TIME) * 1000L;
    }

    private String getAdInterValBlockType() {
        if (this.getSpAdInterValJson() == null) {
            return DEFAULT_AD_INTERVAL_BLOCK_TYPE;
        }
        String adInterValTypeStr = this.getSpAdInterValJson().optString(JSON_KEY_AD_TYPE);
        if (TextUtils.isEmpty(adInterValTypeStr)) {
            return DEFAULT_AD_INTERVAL_BLOCK_TYPE;
        }
        new StringBuilder().append("getAdInterValBlockType adInterValTypeStr = ").append(adInterValTypeStr);
        return adInterValTypeStr;
    }

    private JSONObject getSpAdStartupJson() {
        if (this.getSpAdSetting() == null) {
            return null;
        }
        return this.getSpAdSetting().optJSONObject(JSON_KEY_AD_STARTUP);
    }

    private JSONObject getSpAdInterValJson() {
        if (this.getSpAdSetting() == null) {
            return null;
        }
        return this.getSpAdSetting().optJSONObject(JSON_KEY_AD_INTERVAL);
    }

    /**
     * Every failure here returns null: no application, nothing stored, or invalid JSON. Each
     * caller treats null as "use defaults".
     */
    private JSONObject getSpAdSetting() {
        Application application = AppEnvironment.getInstance().getApplication();
        if (application == null) {
            return null;
        }
        AdSettingSp adSettingSp = new AdSettingSp(application);
        String spAdSetting = adSettingSp.getString(AdSettingSp.AD_SETTING_SP_KEY, "");
        if (TextUtils.isEmpty(spAdSetting)) {
            return null;
        }
        try {
            return new JSONObject(spAdSetting);
        } catch (JSONException e) {
            return null;
        }
    }

    private boolean isAdInStartupBlockTime() {
        long adStartupBlockTime = this.getAdStartupBlockTime();
        new StringBuilder().append("adStartupBlockTime = ").append(adStartupBlockTime)
            .append(",and game start time = ").append(QuickGameLoader.getInstance().getGameOpenTime());
        // Example: with a 30000 ms window and the game opened 20000 ms ago, 20000 < 30000, so the
        // ad is blocked. At 30000 ms or later it is not.
        return System.currentTimeMillis() - QuickGameLoader.getInstance().getGameOpenTime() < adStartupBlockTime;
    }

    private boolean isAdInInterValBlockTime() {
        // 此处时间下发单位秒 需要转换为毫秒
        long adInterValBlockTime = this.getAdInterValBlockTime();
        new StringBuilder().append("adLastClosedTime = ").append(AdBlockManager.getAdClosedTime())
            .append(",adInterValBlockTime = ").append(adInterValBlockTime);
        return System.currentTimeMillis() - AdBlockManager.getAdClosedTime() < adInterValBlockTime;
    }

    private boolean isAdStartupBlock(String adType) {
        // Type matching is a substring test on the comma-separated list, so "2" matches "1,2,3".
        if (!getAdStartupBlockType().contains(adType)) {
            return false;
        }
        return isAdInStartupBlockTime();
    }

    private boolean isAdInterValBlock(String adType) {
        if (!getAdInterValBlockType().contains(adType)) {
            return false;
        }
        return isAdInInterValBlockTime();
    }

    @Override
    public boolean isAdBlock(String adType) {
        // The startup rule is checked first; the interval rule is checked only when the startup
        // rule does not block.
        if (this.isAdStartupBlock(adType) || this.isAdInterValBlock(adType)) {
            FastLogUtils.iF(TAG, "block ad type = " + adType);
            return true;
        }
        FastLogUtils.iF(TAG, "not block ad type = " + adType);
        return false;
    }

    @Override
    public void setAdClosedTime(String adType, long adClosedTime) {
        // Only closes of types listed for the interval rule are recorded. Closing any other type
        // leaves the previous close time in force.
        if (!this.getAdInterValBlockType().contains(adType)) {
            return;
        }
        new StringBuilder().append("setAdClosedTime adClosedTime = ").append(adClosedTime);
        AdBlockManager.setAdClosedTime(adClosedTime);
    }

    @Override
    public String getAdResourceId() {
        return AD_RESOURCE;
    }
}
