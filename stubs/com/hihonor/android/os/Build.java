// Stand-in for the honor ROM's build information (a device API): the MagicOS version and API level
// come from the system properties that ROM sets; on another device the version is null and the level 0.
package com.hihonor.android.os;

import java.lang.reflect.Method;

public final class Build {
    public static final String MAGIC_VERSION = property("ro.build.version.magic");

    private Build() {
    }

    static String property(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null || value.isEmpty() ? null : value;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public static final class VERSION {
        public static final int MAGIC_SDK_INT = parse(property("ro.build.magic_api_level"));

        private VERSION() {
        }

        private static int parse(String value) {
            try {
                return value == null ? 0 : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
