package com.huawei.appgallery.foundation.download;

/**
 * packing type
 */
public interface PackingType {
    // universe way, default zip type
    int UNIVERSE = 0;

    // only contain apk, single apk or bundle apk
    int BUNDLE = 1;

    // obb resource apk, normal apk + xxobb.apk
    int OBB = 3;

    /**
     * Harmony Packing Type int task
     */
    int HARMONY = 4;
    /**
     * Numbers are not in order: 2 is unused, and LINUX 6 comes after WATCH 7. Stored values must
     * keep their numbers.
     */
    int PART_HARMONY = 5;
    int WATCH = 7;
    int LINUX = 6;
}
