/*
 * Singleton that gives report builders device identifiers, hashes and a persistent UUID for a
 * given service tag and event type. Most lookups hand off to ConfigManager, KeyValueUtil or
 * HashUtil, passing the stored context. setContext must run before the context-based methods, and
 * only the first non-null context is kept. The id pair and the UUID are cached, in GlobalState's
 * config and in SdkState, so later calls skip the device read and the preference lookup.
 */
package com.huawei.hms.hatool;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.secure.android.common.encrypt.hash.SHA;

import java.util.UUID;

public class AnalyticsManager {
    private static AnalyticsManager instance;
    private Context context;

    /**
     * Answers the DeviceIdProvider queries from the ConfigManager settings of one service tag and
     * event type.
     */
    public static class ConfigDeviceIdProvider extends DeviceIdProvider {
        String serviceTag;
        String eventType;

        public ConfigDeviceIdProvider(String serviceTag, String eventType) {
            this.serviceTag = serviceTag;
            this.eventType = eventType;
        }

        @Override
        public String getImei() {
            return ConfigManager.getImei(this.serviceTag, this.eventType);
        }

        @Override
        public String getUdid() {
            return ConfigManager.getUdid(this.serviceTag, this.eventType);
        }

        @Override
        public String getSn() {
            return ConfigManager.getSn(this.serviceTag, this.eventType);
        }

        // Bit flags of the enabled ids: 4, 2 and 1.
        @Override
        public int getIdFlags() {
            // For example, SN and UDID enabled with IMEI disabled gives 4 | 1 = 5.
            return (ConfigManager.isSnEnabled(this.serviceTag, this.eventType) ? 4 : 0)
                    | (ConfigManager.isImeiEnabled(this.serviceTag, this.eventType) ? 2 : 0)
                    | (ConfigManager.isUdidEnabled(this.serviceTag, this.eventType) ? 1 : 0);
        }

        @Override
        public String sha256Hash(String str) {
            return SHA.sha256Encrypt(str);
        }
    }

    public static AnalyticsManager getInstance() {
        AnalyticsManager analyticsManager;
        synchronized (AnalyticsManager.class) {
            if (instance == null) {
                instance = new AnalyticsManager();
            }
            analyticsManager = instance;
        }
        return analyticsManager;
    }

    public String getHashedKeyValue(String serviceTag, String eventType) {
        return KeyValueUtil.getHashedKeyValue(this.context, serviceTag, eventType);
    }

    public DeviceIdInfo getEventInfo(String serviceTag, String eventType) {
        // A new provider is built per call, so the current ConfigManager settings are always used.
        return new ConfigDeviceIdProvider(serviceTag, eventType).getDeviceId(this.context);
    }

    public String getEncryptedHash(String serviceTag, String eventType) {
        return HashUtil.getEncryptedHash(serviceTag, eventType);
    }

    public Pair<String, String> getDeviceIdPair(String serviceTag, String eventType) {
        // When the pair is disabled, a pair of empty strings is returned.
        if (ConfigManager.isIdPairEnabled(serviceTag, eventType)) {
            String first = GlobalState.getInstance().getConfig().getIdPairFirst();
            String second = GlobalState.getInstance().getConfig().getIdPairSecond();
            // If either cached half is empty, both halves are read from the device again and both
            // are stored.
            if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
                Pair idPair = DeviceIdReader.readIdPair(this.context);
                GlobalState.getInstance().getConfig().setIdPairFirst((String) idPair.first);
                GlobalState.getInstance().getConfig().setIdPairSecond((String) idPair.second);
                return idPair;
            }
            return new Pair(first, second);
        }
        return new Pair("", "");
    }

    public String getHash(String serviceTag, String eventType) {
        return HashUtil.getHash(serviceTag, eventType);
    }

    public String getCacheValue(String serviceTag, String eventType) {
        return KeyValueUtil.getCacheValue(this.context, serviceTag, eventType);
    }

    public String getUuid(boolean enabled) {
        // When disabled, an empty string is returned and no UUID is created or stored.
        if (!enabled) {
            return "";
        }
        String uuid = SdkState.getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        // Lookup order is the SdkState value, then the "global_v2" preference, then a fresh random
        // UUID that is saved there.
        uuid = SharedPrefUtil.getString(this.context, "global_v2", "uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            // Removing the 4 dashes leaves 32 hex characters.
            uuid = UUID.randomUUID().toString().replace("-", "");
            SharedPrefUtil.putString(this.context, "global_v2", "uuid", uuid);
        }
        SdkState.setUuid(uuid);
        return uuid;
    }

    public void setContext(Context context) {
        // Later calls cannot replace a context once one is set.
        if (this.context == null) {
            this.context = context;
        }
    }
}
