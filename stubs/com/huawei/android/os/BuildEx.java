// Stand-in for the ROM's build info (a device API): the EMUI SDK level from the system property.
package com.huawei.android.os;

import com.huawei.appgallery.aguikit.emui.SystemPropertiesAccess;

public final class BuildEx {
    private BuildEx() {
    }

    public static final class VERSION {
        public static final int EMUI_SDK_INT = SystemPropertiesAccess.getInt("ro.build.hw_emui_api_level", 0);

        private VERSION() {
        }
    }
}
