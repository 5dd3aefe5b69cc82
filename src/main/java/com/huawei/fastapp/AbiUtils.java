/*
 * Answers two questions for native and location code: which ABIs the app's own native libraries
 * target, and an integer code built from the underscore-separated LocationUtils.API_VERSION
 * string. getSupportedAbis takes the last segment of nativeLibraryDir, checks it with
 * isSupportedInstructionSet and is64BitInstructionSet, and returns the matching Build ABI list.
 * The version parser throws IllegalArgumentException on malformed input instead of returning a
 * default.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.fastapp.api.module.geolocation.location.LocationUtils;

import java.util.Locale;

public class AbiUtils {

    public static final int VERSION_PART_COUNT = 3;

    public static String[] getSupportedAbis(Context context) {
        String classPath = context.getApplicationInfo().nativeLibraryDir;
        // The instruction set is the final path segment, e.g. .../lib/arm64 gives arm64; any other
        // segment gives an empty array.
        String instructionSet = classPath.substring(classPath.lastIndexOf('/') + 1);

        if (!isSupportedInstructionSet(instructionSet)) {
            return new String[0];
        }

        if (is64BitInstructionSet(instructionSet)) {
            return Build.SUPPORTED_64_BIT_ABIS;
        } else {
            return Build.SUPPORTED_32_BIT_ABIS;
        }
    }

    public static int getBaiduVersionCode() {
        int versionCode;
        String versionName = LocationUtils.API_VERSION;
        if (TextUtils.isEmpty(versionName)) {
            throw new IllegalArgumentException("Cannot get baidu version info.");
        }

        String[] splitTokens = versionName.split("_");
        if (splitTokens.length != VERSION_PART_COUNT) {
            throw new IllegalArgumentException("Version length not illegal, current length is:" + splitTokens.length);
        }

        try {
            // The last two parts are zero-padded to width two, e.g. 7_2_1 becomes "7 2 1" then
            // 70201; longer parts are not truncated.
            String intStr = String.format(Locale.ROOT, "%s%2s%2s", splitTokens[0],
                    splitTokens[1], splitTokens[2]).replace(" ", "0");
            versionCode = Integer.parseInt(intStr);
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("cannot cast version to int.");
        }

        return versionCode;
    }

    public static boolean is64BitInstructionSet(String instructionSet) {
        return "arm64".equals(instructionSet) || "x86_64".equals(instructionSet);
    }

    public static boolean isSupportedInstructionSet(String instructionSet) {
        return "arm".equals(instructionSet) || "x86_64".equals(instructionSet) || "arm64".equals(
                instructionSet);
    }
}
