package com.huawei.appgallery.aguikit.emui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

/**
 * The EMUI / Magic UI level of the device, read once from the system properties.
 * Levels are the api levels the ROM reports (EMUI 3.0 = 7, 4.0 = 9, 5.0 = 11, 9.0 = 17); 0 off EMUI.
 */
public final class EMUISupportUtil {
    private static final int EMUI_3_0 = 7;

    private static final int EMUI_4_0 = 9;

    private static final int EMUI_5_0 = 11;

    private static EMUISupportUtil instance;

    private final int emuiVersion;

    private final int magicApiLevel;

    private final String emuiVersionRealName;

    private final String magicVersionName;

    private EMUISupportUtil() {
        emuiVersion = SystemPropertiesAccess.getInt("ro.build.hw_emui_api_level", 0);
        magicApiLevel = SystemPropertiesAccess.getInt("ro.build.magic_api_level", 0);
        emuiVersionRealName = SystemPropertiesAccess.get("ro.build.version.emui", "");
        magicVersionName = SystemPropertiesAccess.get("ro.build.version.magic", "");
    }

    public static synchronized EMUISupportUtil getInstance() {
        if (instance == null) {
            instance = new EMUISupportUtil();
        }
        return instance;
    }

    public int getEmuiVersion() {
        return emuiVersion;
    }

    public int getMagicApiLevel() {
        return magicApiLevel;
    }

    /** The raw version property, such as "EmotionUI_9.1.0". */
    public String emuiVersionRealName() {
        return emuiVersionRealName;
    }

    /** The version after the last "_" of the raw name, such as "9.1.0"; "" off EMUI. */
    public String getEmuiVersionName() {
        return suffix(emuiVersionRealName);
    }

    public String getMagicUIVersionName() {
        return suffix(magicVersionName);
    }

    private static String suffix(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        int index = raw.lastIndexOf('_');
        return index >= 0 ? raw.substring(index + 1) : raw;
    }

    public boolean isChinaRom() {
        String region = SystemPropertiesAccess.get("ro.product.locale.region", "");
        if (TextUtils.isEmpty(region)) {
            String locale = SystemPropertiesAccess.get("ro.product.locale", "");
            return locale.toUpperCase(java.util.Locale.ROOT).contains("CN");
        }
        return "CN".equalsIgnoreCase(region);
    }

    public boolean isEMUI3() {
        return emuiVersion >= EMUI_3_0;
    }

    public boolean isEMUI4Style() {
        return emuiVersion >= EMUI_4_0;
    }

    public boolean isEMUI5() {
        return emuiVersion >= EMUI_5_0;
    }

    /** Text colour on light backgrounds. */
    public int getDarkColor() {
        return Color.BLACK;
    }

    /** Text colour on dark backgrounds. */
    public int getLightColor() {
        return Color.WHITE;
    }

    /** The context themed with the EMUI theme where the ROM has one, else the context itself. */
    public static Context getEMUIAppContext(Context context) {
        if (context == null) {
            return null;
        }
        int theme = context.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        return theme == 0 ? context : new ContextThemeWrapper(context, theme);
    }

    /** The theme's accent colour, used for suggestion text. */
    public static int getSuggestionForgroundColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        try {
            return array.getColor(0, Color.BLUE);
        } finally {
            array.recycle();
        }
    }
}
