// Stand-in for the ROM's build info (a device API): the OS brand from the ROM's build properties.
package com.huawei.system;

import com.huawei.appgallery.aguikit.emui.SystemPropertiesAccess;

public final class BuildEx {
    private BuildEx() {
    }

    public static String getOsBrand() {
        return SystemPropertiesAccess.get("ro.build.os.brand", "");
    }
}
