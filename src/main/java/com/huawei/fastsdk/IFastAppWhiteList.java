package com.huawei.fastsdk;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The host's white lists and cloud settings as the engine reads them (allowed and blocked quick apps,
 * jump and domain lists, config by key); com.huawei.fastapp.app.utils.WhitelistUtils implements it.
 */
public interface IFastAppWhiteList {
    String getActivityJumpOutPolicy();
    List<String> getAdBlockedH5QuickappList();
    List<String> getAgdAllowedRpks();
    List<String> getAntiAddictionAllowList();
    Map<String, List<String>> getAppAllowList();
    List<String> getBannerNotificationList();
    Map<String, String> getDownloadConfigMap();
    List<String> getPrepareDomainList();
    List<String> getThirdAdDomainList(Context context);
    int getBackCheckTime();
    List<String> getDeepLinkList();
    List<String> getFoldscreenQuickAppList();
    List<String> getHwQuickappList();
    List<String> getJumpFromWebAllowList();
    boolean inAllowJumpList(String originSrcPackageName);
    boolean inBlockJumpList(String packageName);
    List<String> getCustomMenuList();
    void saveCenterShortCutPolicy();
    List<String> getBlockedQuickappList();
    String getCustomKeyDownloadConfig();
    String getCustomKeyString(String key);
    boolean isBlockQuickapp(String pkgName);
    boolean inBackgroundWhite(String rpkPkgName);
    boolean inCloudWhiteDomain(String rpkPkgName);
    boolean isSupportGetValueOfUrl(Context context);
    boolean isAllowNavigatorJump();
    boolean containsWhiteListKey();
    boolean checkInListByKey(String key, String keyword);
    int checkTypeInListByKey(String key);
    boolean hasContainsAgdAllowedRpk(String rpkPkgName);
    boolean isRejectJsbRpkPackage(String rpkPkgName);
    boolean isRejectJsbUri(String uri);
    boolean getSupportReadStorageNoDialog();
    JSONObject getConfigByKey(Context context, String key);
    List<String> getStringListConfig(Context context, String key);
    boolean getSupportHideUnionMenu();
}
