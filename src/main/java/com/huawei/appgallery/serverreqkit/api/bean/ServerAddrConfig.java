/*
 * Keeps a process-wide registry of server addresses keyed by config name, with one default map and
 * further maps grouped by an integer type. Lookups by type fall back to the default map. A site id
 * other than null, -1 or 0 turns the key into "<key>.site<id>". Each stored ServerAddr holds a
 * primary address and an optional backup address derived by swapping the host, and a flag picks
 * which one callers receive. Registering the OTA host in the default map also hands that address
 * and port 443 to DeviceStateKit for reachability tests.
 */
package com.huawei.appgallery.serverreqkit.api.bean;

import com.huawei.appgallery.devicestatekit.DeviceStateKit;
import com.huawei.fastapp.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class ServerAddrConfig {
    public static final String AG_AUTH_SERVICE = "appgallery.auth.service";
    public static final String AHEAD_CONN = "ahead.conn.url";
    public static final String APP_PRIVACY_DOMIAN = "app.privacy.domain";
    public static final String AT_BASE = "at.base";
    public static final String CAPTCHA_JS_URL_FOUR = "csccaptcha.jsurl.four";
    public static final String CAPTCHA_JS_URL_ONE = "csccaptcha.jsurl.one";
    public static final String CAPTCHA_JS_URL_THREE = "csccaptcha.jsurl.three";
    public static final String CAPTCHA_JS_URL_TWO = "csccaptcha.jsurl.two";
    public static final String CAPTCHA_SERVICE = "csccaptcha.servicedomain";
    public static final String CAS_DOMAIN = "casdomain.url";
    public static final String CGES_URL = "cges.url";
    public static final String CONSUMER_PRIVACY_DOMIAN = "consumer.privacy.domain";
    public static final String DEV_DOMAIN = "developer.domain.url";
    public static final String FASTAPP_DOWNLOADURL = "fastapp.downloadurl";
    public static final String FORUM_WAP_URL = "forumwap.url";
    public static final String GALLERY_DOMAIN = "gallery.domain.url";
    public static final String GALLERY_WAP_DETAIL = "gallery.wap.detail";
    public static final String GAME_WAP_URL_LOCAL = "gamewap.url.local";
    public static final String GEETEST_DOMAIN = "geetest.domain";
    public static final String GEETEST_STATIC_URL = "geetest.static.url";
    public static final String GES_URL = "ges.url";
    public static final String GES_WAP_URL_LOCAL = "ges.wap.url.local";
    public static final String HMS_WAP_DETAIL = "hms.wap.detail";
    public static final String JCS_URL = "gcs.url";
    public static final String JGW_URL = "jgw.url";
    public static final String JXS_URL = "jxs.url";
    public static final String MOBLE_WEB_URL = "mobileweb.url";
    public static final String OTA_HOST = "ota.host";
    private static final int OTA_PORT = 443;
    public static final String SERVER_DPS = "server.dps";
    public static final String SERVER_STORE = "server.store";
    public static final String SERVER_UC = "server.uc";
    private static final String SITE_SUFFIX = "site";
    public static final String UAS_URL = "uas.url";
    public static final String USER_PROTOCOL_DOMIAN = "user.protocol.domian";
    /**
     * Default registry, read by the untyped lookups and by typed lookups that find no entry.
     */
    private static Map<String, ServerAddr> map = new HashMap<>();
    /**
     * Typed registries: the outer key is the type and the inner map uses the same key format as
     * the default registry.
     */
    private static final Map<Integer, Map<String, ServerAddr>> SERVER_ADDR_EX = new HashMap<>();

    public static class ServerAddr {
        private String addr = "";
        private String backupAddr;
        private boolean useBackupAddr = false;

        public String getAddr() {
            // When the flag is set and no backup was ever set, this returns null rather than the
            // primary address.
            if (this.useBackupAddr) {
                return this.backupAddr;
            }
            return this.addr;
        }

        public String getBackupAddr() {
            return this.backupAddr;
        }

        public boolean isUseBackupAddr() {
            return this.useBackupAddr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public void setBackupAddr(String backupHost) {
            // The backup is built from getAddr() rather than from addr, so setAddr must come
            // first. If useBackupAddr is already true, the new backup is derived from the previous
            // backup.
            this.backupAddr = UrlUtils.replaceHost(getAddr(), backupHost);
        }

        public void setUseBackupAddr(boolean useBackupAddr) {
            this.useBackupAddr = useBackupAddr;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder("addr=");
            stringBuilder.append(this.addr);
            stringBuilder.append(", useBackupAddr=");
            stringBuilder.append(this.useBackupAddr);
            stringBuilder.append(", backupAddr=");
            stringBuilder.append(this.backupAddr);
            return stringBuilder.toString();
        }
    }

    /**
     * Empties both registries; ServerAddr objects already handed out are not changed.
     */
    public static void clear() {
        map.clear();
        SERVER_ADDR_EX.clear();
    }

    public static String getAddr(String key) {
        return getAddr(key, null);
    }

    public static String getAddr(String key, Integer siteId) {
        // Site-specific entries are stored under "<key>.site<siteId>"
        if (!(siteId == null || siteId.intValue() == -1 || siteId.intValue() == 0)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(key);
            stringBuilder.append(".site");
            stringBuilder.append(siteId);
            key = stringBuilder.toString();
        }
        // A missing site-specific entry does not fall back to the plain key: for site 5, only
        // "ges.url.site5" is checked and a miss returns "".
        ServerAddr serverAddr = map.get(key);
        return serverAddr == null ? "" : serverAddr.isUseBackupAddr() ? serverAddr.getBackupAddr() : serverAddr.getAddr();
    }

    public static ServerAddr getServerAddr(String key) {
        ServerAddr serverAddr = map.get(key);
        // A miss returns a fresh, unregistered ServerAddr, so changes made to it are not seen by
        // later lookups unless it is registered.
        return serverAddr == null ? new ServerAddr() : serverAddr;
    }

    public static void registerServerAddr(String key, ServerAddr serverAddr) {
        registerServerAddr(key, serverAddr, null);
    }

    /**
     * Touches only the default registry and expects the full stored key, including any site
     * suffix.
     */
    public static void removeServerAddr(String key) {
        map.remove(key);
    }

    public static String getAddr(int type, String key) {
        return getAddr(type, key, null);
    }

    /**
     * Resolution order: the typed map under the suffixed key, then the default map under the same
     * suffixed key. For example, type 2, key "jgw.url" and site 3 try "jgw.url.site3" in map 2 and
     * then in the default map. A site id of 0 or -1 uses the plain key in both.
     */
    public static String getAddr(int type, String key, Integer siteId) {
        Map<Integer, Map<String, ServerAddr>> map = SERVER_ADDR_EX;
        if (map.containsKey(type)) {
            String siteKey = key;
            if (!(siteId == null || siteId.intValue() == -1 || siteId.intValue() == 0)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(key);
                stringBuilder.append(".site");
                stringBuilder.append(siteId);
                siteKey = stringBuilder.toString();
            }
            Map<String, ServerAddr> addrMap = map.get(type);
            if (addrMap.containsKey(siteKey)) {
                ServerAddr serverAddr = addrMap.get(siteKey);
                return serverAddr.isUseBackupAddr() ? serverAddr.getBackupAddr() : serverAddr.getAddr();
            }
        }
        return getAddr(key, siteId);
    }

    /**
     * No site handling here: callers must pass the full key, suffix included. A miss in the typed
     * map falls through to getServerAddr(key), which never returns null.
     */
    public static ServerAddr getServerAddr(int type, String key) {
        Map<Integer, Map<String, ServerAddr>> map = SERVER_ADDR_EX;
        if (map.containsKey(type)) {
            Map<String, ServerAddr> addrMap = map.get(type);
            if (addrMap.containsKey(key)) {
                return addrMap.get(key);
            }
        }
        return getServerAddr(key);
    }

    public static void registerServerAddr(String key, ServerAddr serverAddr, Integer siteId) {
        String siteKey = key;
        if (!(siteId == null || siteId.intValue() == -1 || siteId.intValue() == 0)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(key);
            stringBuilder.append(".site");
            stringBuilder.append(siteId);
            siteKey = stringBuilder.toString();
        }
        // An existing entry under the same key is replaced.
        map.put(siteKey, serverAddr);
        // The check uses the unsuffixed key, so a site-specific OTA registration also runs this
        // branch. getAddr(OTA_HOST) then reads the plain entry, which is "" when only site entries
        // exist.
        if (key.equals(OTA_HOST)) {
            DeviceStateKit.setReachableTestHost(getAddr(OTA_HOST));
            DeviceStateKit.setReachableTestPort(443);
        }
    }

    public static void registerServerAddr(int type, String key, ServerAddr serverAddr) {
        registerServerAddr(type, key, serverAddr, null);
    }

    public static void registerServerAddr(int type, String key, ServerAddr serverAddr, Integer siteId) {
        Map<Integer, Map<String, ServerAddr>> map = SERVER_ADDR_EX;
        // The inner map for a type is created on first registration and is kept even after its
        // entries are removed.
        Map<String, ServerAddr> addrMap = map.get(type);
        if (addrMap == null) {
            addrMap = new HashMap<>();
            map.put(type, addrMap);
        }
        if (!(siteId == null || siteId.intValue() == -1 || siteId.intValue() == 0)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(key);
            stringBuilder.append(".site");
            stringBuilder.append(siteId);
            key = stringBuilder.toString();
        }
        // Registering in a typed map never notifies DeviceStateKit, even for OTA_HOST.
        addrMap.put(key, serverAddr);
    }

    public static void removeServerAddr(int type, String key) {
        Map<Integer, Map<String, ServerAddr>> map = SERVER_ADDR_EX;
        if (map.containsKey(type)) {
            Map<String, ServerAddr> addrMap = map.get(type);
            // The key must already carry any site suffix, because none is added here.
            if (addrMap != null) {
                addrMap.remove(key);
            }
        }
    }
}
