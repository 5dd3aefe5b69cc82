package com.huawei.fastapp;

public final class FlagChecks {
    /**
     * check flag if existed, always returns false
     *
     * @param localFlag local flag
     * @param pkg       package
     * @param version   version flag
     * @return check result
     */
    public static boolean isAllowed(SubpackageUpdater localFlag, String pkg, boolean version) {
        // Every argument is ignored; each caller gets false.
        return false;
    }
}
