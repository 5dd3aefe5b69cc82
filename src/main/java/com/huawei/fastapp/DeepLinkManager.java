/*
 * Parses an incoming deep-link Uri once, at construction, and keeps the result for later queries.
 * The constructor fills targetTypes, a map from target name to numeric page type, and then calls
 * parseUri. parseUri checks the scheme, host and path, and the channel, target and packageName
 * query values, against the defaults held in a fresh DeepLinkInfo. On success the parsed info is
 * stored in deepLinkInfo; getTargetType turns its target into the mapped number, and clear drops
 * it.
 */
package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class DeepLinkManager {
    public static final String TAG = "DeepLinkManage";
    public static final String CONTENT_SEARCH = "content_search";
    public static final String MINE_ACTIVITY = "mine_activity";
    public static final String CUSTOM_WIDGET_MANAGER_PAGE = "customWidgetManagerPage";
    public DeepLinkInfo deepLinkInfo = null;
    /**
     * Several names share type 0 (home, discover, manager), so getTargetType cannot tell them
     * apart by number.
     */
    public HashMap<String, Integer> targetTypes = new HashMap<>();

    /**
     * The map must be filled before parseUri runs, because parseUri replaces any target that is
     * not a key in it with home.
     */
    public DeepLinkManager(Uri uri) {
        new StringBuilder("uri:").append(uri);
        this.targetTypes.put("home", 0);
        this.targetTypes.put("app", 1);
        this.targetTypes.put("discover", 0);
        this.targetTypes.put("game", 2);
        this.targetTypes.put("manager", 0);
        this.targetTypes.put("single_app_manager", 5);
        this.targetTypes.put("mine_activity", 7);
        this.targetTypes.put("customWidgetManagerPage", 8);
        parseUri(uri);
    }

    public void clear() {
        this.deepLinkInfo = null;
    }

    public final DeepLinkInfo parseUri(Uri uri) {
        if (uri != null) {
            try {
                DeepLinkInfo info = new DeepLinkInfo();
                // The scheme comparison is case-sensitive and uses the default held by the new
                // DeepLinkInfo.
                if (!DeepLinkInfo.getScheme(info).equals(uri.getScheme())) {
                    return null;
                }
                // Either the default host or jumpintask is accepted; the next step records which
                // of the two arrived.
                if (!DeepLinkInfo.getHost(info).equals(uri.getHost()) && !DeepLinkInfo.JUMP_IN_TASK.equals(uri.getHost())) {
                    return null;
                }
                DeepLinkInfo.setHost(info, uri.getHost());
                // The path must equal the default prefix exactly, so a trailing slash or an extra
                // segment fails.
                if (!DeepLinkInfo.getPathPrefix(info).equals(uri.getPath())) {
                    return null;
                }
                DeepLinkInfo.setChannel(info, uri.getQueryParameter("channel"));
                // A missing or empty channel rejects the whole link.
                if (TextUtils.isEmpty(DeepLinkInfo.getChannel(info))) {
                    return null;
                }
                DeepLinkInfo.setTarget(info, uri.getQueryParameter("target"));
                if (TextUtils.isEmpty(DeepLinkInfo.getTarget(info)) || !this.targetTypes.containsKey(DeepLinkInfo.getTarget(info))) {
                    DeepLinkInfo.setTarget(info, "home");
                }
                DeepLinkInfo.setPackageName(info, uri.getQueryParameter("packageName"));
                // Only this target requires packageName; other targets keep whatever value came
                // with the link, including null.
                if ("single_app_manager".equals(DeepLinkInfo.getTarget(info)) && TextUtils.isEmpty(DeepLinkInfo.getPackageName(info))) {
                    return null;
                }
                this.deepLinkInfo = info;
                new StringBuilder("deep link info:").append(info.toString());
                return this.deepLinkInfo;
            } catch (UnsupportedOperationException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public DeepLinkInfo getDeepLinkInfo() {
        return this.deepLinkInfo;
    }

    /**
     * Returns -1 when nothing is stored or the stored target is not a key; otherwise it returns
     * the mapped number, so target mine_activity gives 7.
     */
    public int getTargetType() {
        DeepLinkInfo info = this.deepLinkInfo;
        if (info == null) {
            return -1;
        }
        if (!this.targetTypes.containsKey(DeepLinkInfo.getTarget(info))) {
            return -1;
        }
        return this.targetTypes.get(DeepLinkInfo.getTarget(this.deepLinkInfo)).intValue();
    }

    /**
     * The field defaults double as the expected scheme, host and path for parseUri. The static
     * accessors let the manager read and write an instance's fields.
     */
    public static class DeepLinkInfo {
        public static final String JUMP_IN_TASK = "jumpintask";
        public String channel;
        public String host = "center";
        public String packageName;
        public String pathPrefix = "/jump";
        public String scheme = "hwfastcenter";
        public String searchKey;
        public String target;

        public String getChannel() {
            return this.channel;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public String getScheme() {
            return this.scheme;
        }

        public String getSearchKey() {
            return this.searchKey;
        }

        public String getTarget() {
            return this.target;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setSearchKey(String searchKey) {
            this.searchKey = searchKey;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        @Override
        public String toString() {
            return "DeepLinkInfo{scheme='" + this.scheme + "', host='" + this.host + "', pathPrefix='" + this.pathPrefix + "', channel='" + this.channel + "', target='" + this.target + "', packageName='" + this.packageName + "', searchKey='" + this.searchKey + "'}";
        }

        public static String getChannel(DeepLinkInfo deepLinkInfo) {
            return deepLinkInfo.channel;
        }

        public static String setChannel(DeepLinkInfo deepLinkInfo, String channel) {
            deepLinkInfo.channel = channel;
            return channel;
        }

        public static String getHost(DeepLinkInfo deepLinkInfo) {
            return deepLinkInfo.host;
        }

        public static String setHost(DeepLinkInfo deepLinkInfo, String host) {
            deepLinkInfo.host = host;
            return host;
        }

        public static String getPackageName(DeepLinkInfo deepLinkInfo) {
            return deepLinkInfo.packageName;
        }

        public static String setPackageName(DeepLinkInfo deepLinkInfo, String packageName) {
            deepLinkInfo.packageName = packageName;
            return packageName;
        }

        public static String getPathPrefix(DeepLinkInfo deepLinkInfo) {
            return deepLinkInfo.pathPrefix;
        }

        public static String getScheme(DeepLinkInfo deepLinkInfo) {
            return deepLinkInfo.scheme;
        }

        public static String getTarget(DeepLinkInfo deepLinkInfo) {
            return deepLinkInfo.target;
        }

        public static String setTarget(DeepLinkInfo deepLinkInfo, String target) {
            deepLinkInfo.target = target;
            return target;
        }
    }
}
