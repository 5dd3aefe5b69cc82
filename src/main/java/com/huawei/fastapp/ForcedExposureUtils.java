package com.huawei.fastapp;

import java.util.Collections;
import java.util.Set;

/**
 * The exposure scenes whose records are reported even when the usual exposure rules would drop
 * them. No scene of this app is forced.
 */
public final class ForcedExposureUtils {
    private static final Set<String> FORCED_SCENES = Collections.emptySet();

    private ForcedExposureUtils() {
    }

    public static boolean isForcedScene(String scene) {
        return scene != null && FORCED_SCENES.contains(scene);
    }
}
