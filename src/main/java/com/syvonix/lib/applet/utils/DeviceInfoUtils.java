/*
 * Reports two device facts: the primary ABI from Build, and the CPU hardware name parsed from
 * /proc/cpuinfo.
 */
package com.syvonix.lib.applet.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device Info Utils
 *
 */
public class DeviceInfoUtils {

    public static String getPrimaryAbi() {
        // The first entry of SUPPORTED_ABIS is the ABI the device prefers most.
        return Build.SUPPORTED_ABIS[0];
    }

    public static String getCpuHardware() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
            String line;
            while ((line = reader.readLine()) != null) {
                String[] pair = line.split(":");
                if (pair.length > 1) {
                    String key = pair[0].trim().replace(" ", "_");
                    if (key.contains("Hardware")) {
                        // Only the text after the first colon is kept, and anything after "based
                        // on" wins, so "Hardware : Foo based on X100" gives "X100".
                        return pair[1].contains("based on") ? pair[1].split("based on")[1].trim() : pair[1].trim();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Reached when no key contains Hardware or when reading throws.
        return null;
    }
}
