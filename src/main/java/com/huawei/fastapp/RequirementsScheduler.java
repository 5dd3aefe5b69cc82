package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.scheduler.Requirements;

/**
 * Schedules work depending on {@link Requirements}.
 */
@UnstableApi
public interface RequirementsScheduler {

    /**
     * Returns the requirements this scheduler can handle out of the given ones.
     */
    Requirements filterRequirements(Requirements requirements);

    /**
     * Schedules a service to be started when the requirements are met.
     *
     * @param requirements       The requirements.
     * @param servicePackage     The package name of the service to be started.
     * @param serviceClassName   The class name of the service to be started.
     * @return Whether scheduling succeeded.
     */
    boolean schedule(Requirements requirements, String servicePackage, String serviceClassName);

    /** Cancels a previously scheduled request. */
    boolean cancel();
}
