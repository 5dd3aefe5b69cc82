/*
 * Wraps one private SharedPreferences file in a lazily created, process-wide singleton exposing
 * int reads and writes, contains and remove. Writes use commit, so they block until stored and
 * return whether storing succeeded.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class WalletPrefs {
    public static final byte[] lock = new byte[0];
    public static volatile WalletPrefs instance;
    public SharedPreferences prefs = null;

    /**
     * Uses the application context, so the singleton keeps no reference to a caller's Activity.
     */
    public WalletPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("HwWalletOpenSdk_Properities", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context creates the instance; contexts passed on later calls are ignored.
     */
    public static WalletPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WalletPrefs(context);
                }
            }
        }
        return instance;
    }

    public boolean putInt(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean remove(String key) {
        return prefs.edit().remove(key).commit();
    }
}
