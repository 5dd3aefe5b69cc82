package com.huawei.hms.jsb.sdk;

/**
 * The host's check of whether a sub-app may call the given kit service methods.
 */
public interface IJsbSafetyBaseChecker {
    void checkSubAppBaseSafety(String service, String[] methodNames, IJsbBaseSafetyResultNotifier resultNotifier,
        String ext);
}
