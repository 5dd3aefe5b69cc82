/*
 * Process-wide singleton that holds the launch source name (packageName) and the calling package
 * of the current launch, with checks that classify where the launch came from.
 * resolveCallingPackage picks the calling package from the launch query, the default launcher for
 * shortcuts, a JSON "callingPkg" value, or the stripped source name. Apart from creating the
 * instance, the fields are read and written without synchronization.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil;

public class OpenSourceManager {
    public static final String TAG = "OpenSourceManager";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile OpenSourceManager instance;
    public String callingPackage;
    public String packageName;

    public static OpenSourceManager getInstance() {
        if (instance == null) {
            synchronized (OpenSourceManager.class) {
                if (instance == null) {
                    instance = new OpenSourceManager();
                }
            }
        }
        return instance;
    }

    public String getCallingPackage() {
        return this.callingPackage;
    }

    /**
     * An empty name falls back to the host package without storing it, and any name containing the
     * lite-games package gives "". Otherwise each suffix is stripped at most once, in this order,
     * and the result is written back to packageName. "x_hap_hwfastapp" becomes "x", but
     * "x_hwfastapp_hap" becomes "x_hwfastapp".
     */
    public final String resolvePackageName() {
        if (TextUtils.isEmpty(this.packageName)) {
            return AppContextHolder2.getPackageName();
        }
        if (this.packageName.contains("com.petal.litegames")) {
            return "";
        }
        // strip the source suffixes
        if (this.packageName.endsWith("_hwfastapp")) {
            String name = this.packageName;
            this.packageName = name.substring(0, name.length() - 10);
        }
        if (this.packageName.endsWith("_url")) {
            String name = this.packageName;
            this.packageName = name.substring(0, name.length() - 4);
        }
        if (this.packageName.endsWith("_hap")) {
            String name = this.packageName;
            this.packageName = name.substring(0, name.length() - 4);
        }
        if (this.packageName.endsWith("_https")) {
            String name = this.packageName;
            this.packageName = name.substring(0, name.length() - 6);
        }
        return this.packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    /**
     * Unlike resolvePackageName, this neither strips suffixes nor changes the field.
     */
    public String getPackageNameOrDefault() {
        if (TextUtils.isEmpty(this.packageName)) {
            return AppContextHolder2.getPackageName();
        }
        return this.packageName;
    }

    /**
     * True when the source is "homeHistory", or when the JSON detailId contains either recent-list
     * marker. A null object or an empty detailId gives false.
     */
    public boolean isHomeOrRecentCard(JSONObject jsonObject) {
        if ("homeHistory".equals(this.packageName)) {
            return true;
        }
        if (jsonObject != null) {
            String string = jsonObject.getString("detailId");
            if (!TextUtils.isEmpty(string)) {
                return string.contains("recentrecordlist.activity") || string.contains("recentplaygamecard");
            }
            return false;
        }
        return false;
    }

    public boolean isShortcut() {
        String name = this.packageName;
        return name != null && name.contains("shortcut");
    }

    public boolean isAppMarket() {
        return TextUtils.equals("com.huawei.appmarket", this.callingPackage);
    }

    /**
     * True only when the running app is the lite-games package itself and the caller is either
     * unknown or that same package.
     */
    public boolean isLiteGamesHost(Context context) {
        if (context == null) {
            return false;
        }
        return (TextUtils.isEmpty(this.callingPackage) || TextUtils.equals("com.petal.litegames", this.callingPackage)) && TextUtils.equals("com.petal.litegames", context.getPackageName());
    }

    public boolean isGameHost() {
        if (TextUtils.isEmpty(this.packageName)) {
            return false;
        }
        return this.packageName.contains("com.petal.litegames") || this.packageName.contains("com.huawei.gamebox");
    }

    /**
     * Sources are tried in priority order and each later one applies only when the earlier ones
     * are empty. gameLaunchInfo must not be null.
     */
    public void resolveCallingPackage(GameLaunchInfo gameLaunchInfo, Context context, JSONObject jsonObject) {
        if (!TextUtils.isEmpty(gameLaunchInfo.getQuery())) {
            this.callingPackage = gameLaunchInfo.getQuery();
        } else if (getPackageNameOrDefault().contains("shortcut")) {
            this.callingPackage = DeviceInfoUtil.getDefaultLauncherPkgName(context);
        } else if (jsonObject == null) {
            this.callingPackage = "";
        } else {
            String string = jsonObject.getString("callingPkg");
            if (!TextUtils.isEmpty(string)) {
                this.callingPackage = string;
            } else {
                // This path can also strip suffixes off packageName as a side effect.
                this.callingPackage = resolvePackageName();
            }
        }
    }

    public void setPackageName(String name) {
        this.packageName = name;
    }
}
