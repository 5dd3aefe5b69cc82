/*
 * Collects the parameters for launching an rpk, mostly from an Intent's extras. The Intent
 * constructor first reads the serialized RpkPageInfo and strips its force-update flag. It then
 * fills each field, with LaunchIntentReader preferring an Intent extra and falling back to the
 * page info when the extra is null or empty. loadState, called afterwards with a Context, attaches
 * the database manager, the recorded and running process lists and the installed-app record, and
 * copies that record's appId into a missing appId. The remaining getters and setters each read or
 * write one field and recompute nothing.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;

import java.util.List;

public class LaunchInfo implements RpkKeys {

    /**
     * Boolean page-parameter key consumed by applyForceUpdateFlag: it is read and then removed
     * from the page params, so code reading those params later no longer sees it.
     */
    public static final String FORCE_UPDATE_KEY = "__FORCE_UPDATE__";

    /**
     * 快应用的状态
     */
    public int rpkStatus = 0;

    public boolean isAdRpk;

    /**
     * 经过处理后的rpk参数模型
     */
    public RpkPageInfo pageInfo;

    /**
     * Taken only from the rpk_load_app_id extra at construction; when that is empty,
     * applyInstalledItem may fill it from the installed-app record during loadState.
     */
    public String appId;

    public String leagueAppId;

    /**
     * Resolved in this order: the rpk_load_package extra, the page info's package name, then the
     * pwa_pkg_name extra; it also drives isH5Rpk and the installed-app lookup in loadState.
     */
    public String packageName;

    /**
     * One of standard, clearTask or clearTop when built from an Intent; null when the no-argument
     * constructor is used.
     */
    public String launchMode;

    public String srcPackageName;

    public String source;

    public String deeplinkSource;

    public String rpkPath;

    public String hash;

    public String pageUri;

    public int detailType;

    public String showDetailUrl;

    public int exemptionType;

    public int rpkDetailInto;

    public int nonAdaptType;

    public int isGame;

    public String iconUrl;

    public InstalledAppItem installedAppItem;

    public LoaderInfo.LoaderInfoLocal rpkLocalInfo;

    public List<AppInfoRecord> appProcessInfos;

    /**
     * rpk进程开始加载时间戳
     */
    public long rpkMainProcessOpenTime;

    public String rpkName;

    public List<ActivityManager.RunningAppProcessInfo> aliveProcessInfos;

    /**
     * 是否需要恢复快应用
     */
    public boolean isReopen;

    /**
     * Set by loadState and reused there for both the process query and the installed-app query.
     */
    public FastAppDBManager dbManager;

    public String detailId;

    public String authorization;

    public boolean needFinishAnim;

    /**
     * 是否由H5组建拉起
     */
    public boolean fromH5Component;

    /**
     * splash ad Slot ID
     */
    public String splashAdSlotId;

    // 跳转链路指引
    public String webJumpGuiding;

    public boolean uninstallAndRestart = false;

    public String fromDeeplinkOrJs;

    public boolean isH5Rpk;

    public String versionName;

    public String tagIdL2;

    public String tagIdL3;

    public String startUrl;

    /**
     * Leaves every field at its Java default, so launchMode is null and nonAdaptType, isGame and
     * rpkMainProcessOpenTime are 0 rather than the Intent constructor's defaults.
     */
    public LaunchInfo() {
    }

    /**
     * Never set by the Intent constructor; stays 0 until setRpkStatus is called.
     */
    public int getRpkStatus() {
        return rpkStatus;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public void setWebJumpGuiding(String webJumpGuiding) {
        this.webJumpGuiding = webJumpGuiding;
    }

    public String getSource() {
        return source;
    }

    public String getSplashAdSlotId() {
        return splashAdSlotId;
    }

    public String getSrcPackageName() {
        return srcPackageName;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public String getTagIdL2() {
        return tagIdL2;
    }

    public String getTagIdL3() {
        return tagIdL3;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getWebJumpGuiding() {
        return webJumpGuiding;
    }

    public static final String LAUNCH_INFO_TAG = "LaunchInfo";


    /**
     * 从Intent及页面信息中读取启动参数
     */
    public static class LaunchIntentReader {
        /**
         * Three-step fallback: the rpk_load_source extra, then the page info's source, then its
         * source package, each used only when the previous one is null or empty. Example: extra
         * absent, source empty and source package pkgA gives pkgA. The Intent must be non-null,
         * since getStringExtra is called on it directly.
         */
        public static String getSource(Intent fastIntent, RpkPageInfo pageInfo) {
            String source = fastIntent.getStringExtra("rpk_load_source");
            if (TextUtils.isEmpty(source) && pageInfo != null) {
                source = pageInfo.getSource();
                if (TextUtils.isEmpty(source)) {
                    source = pageInfo.getSourcePackage();
                }
            }
            return source;
        }

        /**
         * Uses the page info's deeplink open source only when the extra is null or empty and page
         * info exists; otherwise the extra wins, even if the page info holds a different value.
         */
        public static String getDeeplinkSource(Intent fastIntent, RpkPageInfo pageInfo) {
            String deeplinkSource = fastIntent.getStringExtra("rpk_load_deeplink_source");
            if (TextUtils.isEmpty(deeplinkSource) && pageInfo != null) {
                deeplinkSource = pageInfo.getDeeplinkOpenSrc();
            }
            return deeplinkSource;
        }

        /**
         * Same extra-first rule for the source package; returns null when both the extra and the
         * page info are absent.
         */
        public static String getSrcPackageName(Intent fastIntent, RpkPageInfo pageInfo) {
            String srcPackage = fastIntent.getStringExtra("rpk_load_src_quickapp_packagename");
            if (TextUtils.isEmpty(srcPackage) && pageInfo != null) {
                srcPackage = pageInfo.getSrcQuickAppPkgName();
            }
            return srcPackage;
        }

        /**
         * Extra-first package lookup; the constructor adds a third fallback to pwa_pkg_name when
         * this returns an empty name.
         */
        public static String getPackageName(Intent fastIntent, RpkPageInfo pageInfo) {
            String pkgName = fastIntent.getStringExtra("rpk_load_package");
            if (TextUtils.isEmpty(pkgName) && pageInfo != null) {
                pkgName = pageInfo.getPackageName();
            }
            return pkgName;
        }

        /**
         * Reads only the page params, not the Intent. Matching is exact and case-sensitive: a flag
         * of clearTop yields clearTop, while ClearTop, any other string or a missing key keeps
         * standard.
         */
        public static String getLaunchMode(RpkPageInfo pageInfo) {
            String launchMode = "standard";
            if (pageInfo != null) {
                JSONObject pageParams = pageInfo.getPageParams();
                if (pageParams != null && pageParams.containsKey("___PARAM_LAUNCH_FLAG___")) {
                    if ("clearTask".equals(pageParams.getString("___PARAM_LAUNCH_FLAG___"))) {
                        launchMode = "clearTask";
                    } else if ("clearTop".equals(pageParams.getString("___PARAM_LAUNCH_FLAG___"))) {
                        launchMode = "clearTop";
                    }
                }
            }
            return launchMode;
        }

        /**
         * Extra-first page URI lookup with the same null-or-empty rule as the other readers.
         */
        public static String getPageUri(Intent fastIntent, RpkPageInfo pageInfo) {
            String pageUri = fastIntent.getStringExtra("rpk_load_pageuri");
            if (TextUtils.isEmpty(pageUri) && pageInfo != null) {
                pageUri = pageInfo.getPageUri();
            }
            return pageUri;
        }
    }

    /**
     * Must follow construction, or setPackageName or setAppId, because the installed-app lookup
     * branches on those fields. Each call replaces dbManager, both process lists and
     * installedAppItem.
     */
    public void loadState(Context context) {
        this.dbManager = FastAppDBManager.getInstance(context);
        this.appProcessInfos = this.dbManager.queryAllProcessInfos();
        this.aliveProcessInfos = ProcessNameTask.getRunningProcesses(context);
        // Example: packageName empty and appId 123 uses queryByAppId(123); packageName pkgA uses
        // getInstalledAppByPkg(pkgA), even if appId is also set.
        this.installedAppItem = TextUtils.isEmpty(packageName) ? this.dbManager.queryByAppId(this.appId) : this.dbManager.getInstalledAppByPkg(this.packageName);
        // Runs after the lookup so the found record can supply a missing appId.
        applyInstalledItem(this.installedAppItem);
    }

    /**
     * Only fills a null or empty appId and never overwrites one; a null item does nothing.
     * Example: appId empty and item appId 42 sets appId to 42.
     */
    public final void applyInstalledItem(InstalledAppItem item) {
        if (TextUtils.isEmpty(appId) && item != null) {
            this.appId = item.getAppId();
        }
    }

    public boolean isAdRpk() {
        return this.isAdRpk;
    }

    public boolean isH5Rpk() {
        return this.isH5Rpk;
    }

    public boolean isNeedFinishAnim() {
        return this.needFinishAnim;
    }

    public boolean isUninstallAndRestart() {
        return this.uninstallAndRestart;
    }

    public boolean isReopen() {
        return this.isReopen;
    }

    public void setAdRpk(boolean isAdRpk) {
        this.isAdRpk = isAdRpk;
    }

    public void setAliveProcessInfos(List<ActivityManager.RunningAppProcessInfo> aliveProcessInfos) {
        this.aliveProcessInfos = aliveProcessInfos;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppProcessInfos(List<AppInfoRecord> appProcessInfos) {
        this.appProcessInfos = appProcessInfos;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setDbManager(FastAppDBManager dbManager) {
        this.dbManager = dbManager;
    }

    public void setDeeplinkSource(String deeplinkSource) {
        this.deeplinkSource = deeplinkSource;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public List<ActivityManager.RunningAppProcessInfo> getAliveProcessInfos() {
        return aliveProcessInfos;
    }

    public void setExemptionType(int exemptionType) {
        this.exemptionType = exemptionType;
    }

    public String getAppId() {
        return appId;
    }

    public void setFromH5Component(boolean fromH5Component) {
        this.fromH5Component = fromH5Component;
    }

    public List<AppInfoRecord> getAppProcessInfos() {
        return appProcessInfos;
    }

    public void setH5Rpk(boolean h5Rpk) {
        isH5Rpk = h5Rpk;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public FastAppDBManager getDbManager() {
        return dbManager;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDeeplinkSource() {
        return deeplinkSource;
    }

    /**
     * Turns the __FORCE_UPDATE__ page param into the page info's force type and removes it from
     * the params. Returns early when the page info or its params are null.
     */
    public final void applyForceUpdateFlag(RpkPageInfo pageInfo) {
        if (pageInfo == null || pageInfo.getPageParams() == null) {
            return;
        }
        // A JSONException thrown while reading the flag is swallowed; the key then stays in the
        // params and the force type is left unchanged.
        try {
            // fastjson's getBooleanValue yields false for a missing key, so a page without the
            // flag still gets force type 0.
            boolean ifForceUpdate = pageInfo.getPageParams().getBooleanValue(FORCE_UPDATE_KEY);
            // Removed before the result is stored, so a second call finds no flag and resets the
            // force type to 0.
            pageInfo.getPageParams().remove(FORCE_UPDATE_KEY);
            pageInfo.setForceType(ifForceUpdate ? "1" : "0");
            // The list pop string is set to 1 only for a forced update; when the flag is false it
            // keeps whatever value it had.
            if (ifForceUpdate) {
                pageInfo.setListPopStr("1");
            }
            new StringBuilder().append("setIfForceUpdate:").append(ifForceUpdate);
        } catch (JSONException ignored) {
        }
    }

    public String getDetailId() {
        return detailId;
    }

    public void setInstalledAppItem(InstalledAppItem installedAppItem) {
        this.installedAppItem = installedAppItem;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setGame(int game) {
        isGame = game;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    public void setLeagueAppId(String leagueAppId) {
        this.leagueAppId = leagueAppId;
    }

    public boolean isFromH5Component() {
        return fromH5Component;
    }

    public void setNeedFinishAnim(boolean needFinishAnim) {
        this.needFinishAnim = needFinishAnim;
    }

    public String getHash() {
        return hash;
    }

    public void setNonAdaptType(int nonAdaptType) {
        this.nonAdaptType = nonAdaptType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setPackageName(String packageName) {
        // Does not recompute isH5Rpk, which the Intent constructor derived from the package name.
        this.packageName = packageName;
    }

    public InstalledAppItem getInstalledAppItem() {
        return installedAppItem;
    }

    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    public int getGame() {
        return isGame;
    }

    public void setRpkDetailInto(int rpkDetailInto) {
        this.rpkDetailInto = rpkDetailInto;
    }

    public String getFromDeeplinkOrJs() {
        return fromDeeplinkOrJs;
    }

    public void setRpkLocalInfo(LoaderInfo.LoaderInfoLocal rpkLocalInfo) {
        this.rpkLocalInfo = rpkLocalInfo;
    }

    public String getLaunchMode() {
        return launchMode;
    }

    public void setRpkMainProcessOpenTime(long rpkMainProcessOpenTime) {
        this.rpkMainProcessOpenTime = rpkMainProcessOpenTime;
    }

    public String getLeagueAppId() {
        return leagueAppId;
    }

    public void setRpkName(String rpkName) {
        this.rpkName = rpkName;
    }

    public int getNonAdaptType() {
        return nonAdaptType;
    }

    public void setPageInfo(RpkPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setRpkPath(String rpkPath) {
        this.rpkPath = rpkPath;
    }

    public String getPageUri() {
        return pageUri;
    }

    public void setRpkStatus(int rpkStatus) {
        this.rpkStatus = rpkStatus;
    }

    public int getRpkDetailInto() {
        return rpkDetailInto;
    }

    public void setShowDetailUrl(String showDetailUrl) {
        this.showDetailUrl = showDetailUrl;
    }

    public LoaderInfo.LoaderInfoLocal getRpkLocalInfo() {
        return rpkLocalInfo;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getRpkMainProcessOpenTime() {
        return rpkMainProcessOpenTime;
    }

    public void setSplashAdSlotId(String slotId) {
        splashAdSlotId = slotId;
    }

    public String getRpkName() {
        return rpkName;
    }

    public void setSrcPackageName(String packageName) {
        srcPackageName = packageName;
    }

    public RpkPageInfo getPageInfo() {
        return pageInfo;
    }

    public void setTagIdL2(String tagId) {
        tagIdL2 = tagId;
    }

    public String getRpkPath() {
        return rpkPath;
    }

    public void setTagIdL3(String tagId) {
        tagIdL3 = tagId;
    }


    /**
     * A null Intent returns early, leaving the same Java defaults as the no-argument constructor.
     * The page info is read first because the LaunchIntentReader calls below fall back to it.
     */
    public LaunchInfo(Intent intent) {

        if (intent == null) {
            return;
        }
        try {
            // A ClassCastException at the cast is swallowed and pageInfo stays null, so every
            // reader below uses Intent extras only.
            this.pageInfo = (RpkPageInfo) intent.getSerializableExtra("rpk_load_page");
            applyForceUpdateFlag(this.pageInfo);
        } catch (NullPointerException | ClassCastException ignored) {

        }
        this.appId = intent.getStringExtra("rpk_load_app_id");
        this.packageName = LaunchIntentReader.getPackageName(intent, this.pageInfo);

        // pwa_pkg_name is consulted only when both the package extra and the page info gave a null
        // or empty name.
        if (TextUtils.isEmpty(this.packageName)) {
            this.packageName = intent.getStringExtra("pwa_pkg_name");
        }
        this.source = LaunchIntentReader.getSource(intent, this.pageInfo);
        this.deeplinkSource = LaunchIntentReader.getDeeplinkSource(intent, this.pageInfo);
        this.srcPackageName = LaunchIntentReader.getSrcPackageName(intent, this.pageInfo);
        // Unlike the other readers, launch mode comes only from the page params.
        this.launchMode = LaunchIntentReader.getLaunchMode(this.pageInfo);
        this.rpkPath = intent.getStringExtra("rpk_load_path");
        this.hash = intent.getStringExtra("rpk_load_hash");
        this.pageUri = LaunchIntentReader.getPageUri(intent, this.pageInfo);
        // Int extras default to 0 for these three fields but to -1 for nonAdaptType and isGame
        // below.
        this.detailType = intent.getIntExtra("rpk_detail_type", 0);
        this.showDetailUrl = intent.getStringExtra("rpk_show_detail_url");
        this.exemptionType = intent.getIntExtra("rpk_exemption_type", 0);
        this.rpkDetailInto = intent.getIntExtra("rpk_detail_into_path", 0);
        this.nonAdaptType = intent.getIntExtra("rpk_nonadaptType", -1);
        // Computed after the package-name fallbacks, so it reflects the final name, including one
        // taken from pwa_pkg_name.
        this.isH5Rpk = PackageNameUtil.isH5GeneratedPackage(this.packageName);
        this.isGame = intent.getIntExtra("isgame", -1);
        this.iconUrl = intent.getStringExtra("rpk_load_icon_url");
        this.rpkName = intent.getStringExtra("rpk_load_name");
        // When the extra is absent, the construction time is used as the open timestamp.
        this.rpkMainProcessOpenTime = intent.getLongExtra("rpk_main_process_open_time", System.currentTimeMillis());
        this.isReopen = intent.getBooleanExtra("rpk_reopen", false);
        this.leagueAppId = intent.getStringExtra("rpk_load_league_app_id");
        this.detailId = intent.getStringExtra("rpk_local_detail_id");
        this.authorization = intent.getStringExtra("rpk_local_authorization");
        this.needFinishAnim = intent.getBooleanExtra("rpk_is_need_finish_anim", false);
        this.splashAdSlotId = intent.getStringExtra("rpk_splash_ad_slotId");
        this.webJumpGuiding = intent.getStringExtra("web_jump_guiding");
        this.uninstallAndRestart = intent.getBooleanExtra("key_uninstall_and_restart", false);
        this.fromDeeplinkOrJs = intent.getStringExtra("fromDeeplinkOrJs");
        this.fromH5Component = intent.getBooleanExtra("key_from_h5_component", false);
        this.startUrl = intent.getStringExtra("start_url");

    }

    /**
     * Summarises only a subset of fields: values such as deeplinkSource, srcPackageName,
     * leagueAppId and authorization are left out.
     */
    @NonNull
    @Override
    public String toString() {
        return "LaunchInfo{" +
                "rpkPageInfo=" + pageInfo + "'" +
                ", appId='" + appId + "'" +
                ", packageName='" + packageName + "'" +
                ", source='" + source + "'" +
                ", launchMode='" + launchMode + "'" +
                ", isH5Rpk=" + isH5Rpk +
                ", isAdRpk=" + isAdRpk +
                ", rpkPath='" + rpkPath + "'" +
                ", hash='" + hash + "'" +
                ", pageUri='" + pageUri + "'" +
                ", detailType=" + detailType +
                ", showDetailUrl='" + showDetailUrl + "'" +
                ", exemptionType=" + exemptionType +
                ", rpkDetailInto=" + rpkDetailInto +
                ", nonAdaptType=" + nonAdaptType +
                ", isGame=" + isGame +
                ", iconUrl='" + iconUrl + "'" +
                ", rpkStatus ='" + rpkStatus + "'" +
                ", rpkMainProcessOpenTime=" + rpkMainProcessOpenTime + "'}";
    }

}
