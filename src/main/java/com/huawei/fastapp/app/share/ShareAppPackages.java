/*
 * Provides a fixed, ordered list of four package identifier strings, and a constant holding the
 * app center id.
 */
package com.huawei.fastapp.app.share;

import java.util.ArrayList;
import java.util.List;

/**
 * share app packages
 */
public class ShareAppPackages {

    /**
     * get client app packages
     *
     * @return list of packages
     */
    public static List<String> getPackageNames() {
        // A new list is built on every call, so a caller may change its copy.
        List<String> packageNames = new ArrayList<String>();
        packageNames.add("com.huawei.hwid");
        packageNames.add("com.tencent.mm");
        packageNames.add("com.sina.weibo");
        packageNames.add("#WiseDist.customMore#");
        return packageNames;
    }

    public interface AppCenterConstants {
        String APP_CENTER_ID = "fastappcenter";
    }
}
