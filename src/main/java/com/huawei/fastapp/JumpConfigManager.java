/*
 * Loads jump settings from the web jump map of FastAppCenterDbLogic when the object is built.
 * rpkConfig is the entry keyed by the target package name, and appConfig is the entry keyed by the
 * source package name. The accessors only read fields of these two items, so after construction
 * neither item is ever null.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.databasemanager.FastAppCenterDbLogic;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Map;

public class JumpConfigManager {
    public static final String TAG = "ConfigurationManager";

    /**
     * These initial items survive only when the queried map is null or empty. Otherwise
     * initConfigs replaces them with map entries or package-named defaults.
     */
    public ConfigItem rpkConfig = new ConfigItem("rpk");
    public ConfigItem appConfig = new ConfigItem("app");

    public JumpConfigManager(Context context, String packageName, String sourcePackageName) {
        initConfigs(context, packageName, sourcePackageName);
    }

    public int getAppVersion() {
        return appConfig.getJumpChannelPrompts();
    }

    public String getRpkPath() {
        return rpkConfig.getChoiceResult();
    }

    public int getRpkVersion() {
        return rpkConfig.getJumpBlocked();
    }

    public boolean isRpkEnabled() {
        // Reads the same field as isRpkReady, so the two always agree.
        return rpkConfig.getVipRpks() == 1;
    }

    public int getRpkType() {
        return rpkConfig.getJumpPrompts();
    }

    public int getAppType() {
        return appConfig.getJumpChannelAllows();
    }

    public int getRpkSize() {
        return rpkConfig.getInLocalList();
    }

    public boolean isAppEnabled() {
        return appConfig.getVipChannels() == 1;
    }

    public boolean isRpkUpdatable() {
        return rpkConfig.getDeepLinkRpkBlocked() == 1;
    }

    public boolean isRpkValid() {
        return rpkConfig.getDeepLinkRpkPrompt() == 1;
    }

    public boolean isRpkReady() {
        return rpkConfig.getVipRpks() == 1;
    }

    /**
     * Declared final, so a subclass cannot override this call that the constructor makes.
     */
    public final void initConfigs(Context context, String packageName, String sourcePackageName) {
        Map<String, ConfigItem> configs = FastAppCenterDbLogic.getInstance()
                .queryWebJumpMapWithCursor(context, packageName, sourcePackageName);
        // The null checks below fire only when a non-empty map lacks a key. For example, a map
        // holding packageName but not sourcePackageName leaves appConfig as a new ConfigItem named
        // sourcePackageName.
        if (ListUtils3.isMapNullOrEmpty(configs)) {
            FastLogUtils.iF(TAG, "webPageJumpBeanMap is empty");
        } else {
            rpkConfig = configs.get(packageName);
            appConfig = configs.get(sourcePackageName);
        }
        if (rpkConfig == null) {
            FastLogUtils.iF(TAG, "packageName not found in webPage_jump");
            rpkConfig = new ConfigItem(packageName);
        }
        if (appConfig == null) {
            FastLogUtils.iF(TAG, "sourcePackageName not found in webPage_jump");
            appConfig = new ConfigItem(sourcePackageName);
        }
    }

}
