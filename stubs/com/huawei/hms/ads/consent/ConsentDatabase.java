// Stand-in for the ads consent SDK's local store: each app's consent records in SharedPreferences, keyed by its package.
package com.huawei.hms.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.huawei.hms.ads.consent.constant.ConsentStatus;

import java.util.List;

public final class ConsentDatabase {
    /**
     * A local consent change holds for a day before the server's result is used again.
     */
    private static final long SYNC_INTERVAL_MS = 24L * 60 * 60 * 1000;

    private static ConsentDatabase instance;

    private final Context context;

    private final SharedPreferences preferences;

    private ConsentDatabase(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("hms_ads_consent", Context.MODE_PRIVATE);
    }

    public static synchronized ConsentDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentDatabase(context);
        }
        return instance;
    }

    public boolean isWithinSyncTime(String pkg) {
        return System.currentTimeMillis() - getConsentTimestamp(pkg) < SYNC_INTERVAL_MS;
    }

    public long getConsentTimestamp(String pkg) {
        return preferences.getLong(pkg + ".consentTimestamp", 0L);
    }

    public void setConsentTimestamp(String pkg, long timestamp) {
        preferences.edit().putLong(pkg + ".consentTimestamp", timestamp).apply();
    }

    public int getServerConsent(String pkg) {
        return preferences.getInt(pkg + ".serverConsent", -1);
    }

    public void setServerConsent(String pkg, int consent) {
        preferences.edit().putInt(pkg + ".serverConsent", consent).apply();
    }

    public void setServerAdProviderIds(String pkg, List<String> adProviderIds) {
        preferences.edit().putString(pkg + ".serverAdProviderIds", JsonUtils.toJson(adProviderIds)).apply();
    }

    public int getConsentStatus(String pkg) {
        return preferences.getInt(pkg + ".consentStatus", ConsentStatus.UNKNOWN.getValue());
    }

    public void saveConsentStatus(int status, String pkg) {
        preferences.edit().putInt(pkg + ".consentStatus", status).apply();
    }

    public void saveConsentedProviders(String providers, String pkg) {
        preferences.edit().putString(pkg + ".consentedProviders", providers).apply();
    }

    public void setUnderAgeOfPromise(boolean underAgeOfPromise, String pkg) {
        preferences.edit().putBoolean(pkg + ".underAgeOfPromise", underAgeOfPromise).apply();
    }

    public String getSpCache(String pkg) {
        return preferences.getString(pkg + ".spCache", null);
    }

    public void saveSpCache(String json, String pkg) {
        preferences.edit().putString(pkg + ".spCache", json).apply();
    }

    public String getRawTestDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
