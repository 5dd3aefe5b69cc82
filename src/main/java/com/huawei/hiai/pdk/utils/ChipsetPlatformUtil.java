package com.huawei.hiai.pdk.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Classifies the hardware once, at class load, from system properties. Every getter reads these
 * cached values, so later property changes are never seen.
 */
public class ChipsetPlatformUtil {
    /**
     * Chip codes are only ever compared for equality. Their numeric order carries no meaning.
     */
    private static final int CHIP_DEFAULT = 0;

    private static final int CHIP_KIRIN970 = 1;

    private static final int CHIP_KIRIN980 = 2;

    private static final int CHIP_KIRIN990 = 4;

    private static final int CHIP_MTK = 6;

    private static final int CHIP_ORLANDO = 3;

    private static final int CHIP_QCOM = 7;

    private static final String HI3751V811 = "Hi3751V811";

    private static final String KIRIN970 = "kirin970";

    private static final String KIRIN980 = "kirin980";

    private static final String KIRIN990 = "kirin990";

    private static final String KIRIN990E = "kirin990E";

    /**
     * Matched as a case-sensitive prefix of ro.hardware, so any value starting with "mt" counts.
     */
    private static final String MTK_PLATFORM_KEY = "mt";

    private static final String QCOM_PLATFORM_KEY = "qcom";

    private static final String REFLECT_DEVICE_NAME = "persist.sys.device.name";

    private static final String REFLECT_HARDWARE = "ro.hardware";

    /**
     * Matched as substrings of ro.hardware, not as exact names.
     */
    private static final List<String> ORLANDO_LIST = Arrays.asList("orlando", "kirin810", "kirin720", "kirin820", "kirin985", "denver",
            "kirin825", "baltimore", "kirin9000", "kirin9000E", "HexaCP");

    /**
     * Every entry here is also in ORLANDO_LIST. A Baltimore device is therefore both isOrlando and
     * isBaltimore.
     */
    private static final List<String> Baltimore_List = Arrays.asList("baltimore", "kirin9000", "kirin9000E");

    private static String sChipsetName = "";

    private static int sChipsetType = CHIP_DEFAULT;

    private static String sHardWareProperty = "";

    private static boolean isBaltimore = false;

    static {
        // Obtain the attribute of ro.hardware from SystemProperties.
        sHardWareProperty = SystemPropertiesUtil.getProp(REFLECT_HARDWARE, "");
        // ro.hardware is read first because both derived values depend on it. An empty value
        // yields CHIP_DEFAULT and false.
        isBaltimore = isBaltimoreType(sHardWareProperty);
        setChipsetType(sHardWareProperty);
        // Obtain the attribute of persist.sys.device.name from SystemProperties.
        sChipsetName = SystemPropertiesUtil.getProp(REFLECT_DEVICE_NAME, "");
    }

    private ChipsetPlatformUtil() {
    }

    /**
     * Get ro.hardware property.
     *
     * @return hardware property.
     */
    public static String getHardWareProperty() {
        return sHardWareProperty;
    }

    /**
     * Check whether it is based on the Kirin 9000 chip.
     *
     * @return A boolean value indicating whether the current chip is Kirin 9000 chip.
     */
    public static boolean isBaltimore() {
        return isBaltimore;
    }

    /**
     * Check whether it is based on the Baltimore chip.
     *
     * @param hardWare Value of hardware property.
     * @return A Boolean value indicating whether the current chip is Baltimore chip.
     */
    private static boolean isBaltimoreType(String hardWare) {
        if (TextUtils.isEmpty(hardWare)) {
            return false;
        }

        for (String name : Baltimore_List) {
            if (hardWare.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether it is a CPU device.
     *
     * @return A Boolean value indicating whether the current device is a CPU device.
     */
    public static boolean isCpuOnly() {
        // True for any unrecognised hardware value, including an empty property.
        return sChipsetType == CHIP_DEFAULT;
    }

    /**
     * Check whether the device is Hi3751V811.
     *
     * @return A Boolean value indicating whether the current device is Hi3751V811 device.
     */
    public static boolean isHi3751V811() {
        return HI3751V811.equals(sChipsetName);
    }

    /**
     * Check whether it is a kirin970 device.
     *
     * @return A Boolean value indicating whether the current device is a kirin970 device.
     */
    public static boolean isKirin970() {
        return sChipsetType == CHIP_KIRIN970;
    }

    /**
     * Check whether it is a kirin980 device.
     *
     * @return A Boolean value indicating whether the current device is a kirin980 device.
     */
    public static boolean isKirin980() {
        return sChipsetType == CHIP_KIRIN980;
    }

    /**
     * Check whether it is a kirin990 device.
     *
     * @return A Boolean value indicating whether the current device is a kirin990 device.
     */
    public static boolean isKirin990() {
        return sChipsetType == CHIP_KIRIN990;
    }

    /**
     * Check whether it is a lite device.
     *
     * @return A Boolean value indicating whether it is a lite device.
     */
    public static boolean isLite() {
        return ProductTypeUtil.isLite();
    }

    /**
     * Check whether it is a Mediatek chip.
     *
     * @param hardWare Value of hardware property.
     * @return Boolean val. Return true if current chip is a Mediatek chip.
     */
    private static boolean isMtk(String hardWare) {
        return hardWare.startsWith(MTK_PLATFORM_KEY);
    }

    /**
     * Check whether it is a Mtk device.
     *
     * @return Boolean val. Return true if current device is a Mtk device.
     */
    public static boolean isMtkPlatform() {
        return sChipsetType == CHIP_MTK;
    }

    /**
     * Checks whether the device has an NPU chip.
     *
     * @return Whether the device has an NPU chip.
     */
    public static boolean isNpu() {
        // The MTK and QCOM codes are not counted as NPU chips.
        return isKirin970() || isKirin980() || isOrlando() || isKirin990();
    }

    /**
     * Check whether it is an Orlando-class device.
     *
     * @return A Boolean value indicating whether the current device is an Orlando-class device.
     */
    public static boolean isOrlando() {
        return sChipsetType == CHIP_ORLANDO;
    }

    private static boolean isOrlandoType(String hardWare) {
        if (TextUtils.isEmpty(hardWare)) {
            return false;
        }

        for (String name : ORLANDO_LIST) {
            if (hardWare.contains(name)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isQcom(String hardWare) {
        return hardWare.startsWith(QCOM_PLATFORM_KEY);
    }

    /**
     * Check whether it is a Qcom device.
     *
     * @return Boolean val. Return true if current device is a Qcom device.
     */
    public static boolean isQcomPlatform() {
        return sChipsetType == CHIP_QCOM;
    }

    private static void setChipsetType(String hardWare) {
        // The first match wins: exact names, then ORLANDO_LIST substrings, then prefixes. For
        // example, "kirin980_x" matches none of them and becomes CHIP_DEFAULT.
        if (KIRIN970.equals(hardWare)) {
            sChipsetType = CHIP_KIRIN970;
        } else if (KIRIN980.equals(hardWare)) {
            sChipsetType = CHIP_KIRIN980;
        } else if (KIRIN990.equals(hardWare) || KIRIN990E.equals(hardWare)) {
            sChipsetType = CHIP_KIRIN990;
        } else if (isOrlandoType(hardWare)) {
            sChipsetType = CHIP_ORLANDO;
        } else if (isMtk(hardWare)) {
            sChipsetType = CHIP_MTK;
        } else if (isQcom(hardWare)) {
            sChipsetType = CHIP_QCOM;
        } else {
            sChipsetType = CHIP_DEFAULT;
        }
    }
}
