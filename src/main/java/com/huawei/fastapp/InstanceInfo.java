package com.huawei.fastapp;

import java.util.Objects;

/**
 * The running instance of the app behind a message channel. Two channels of one instance have
 * equal InstanceInfo (MessageChannelManager closes them together).
 */
public class InstanceInfo {
    private final String packageName;

    private final String instanceId;

    public InstanceInfo(String packageName, String instanceId) {
        this.packageName = packageName;
        this.instanceId = instanceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InstanceInfo)) {
            return false;
        }
        InstanceInfo info = (InstanceInfo) other;
        return Objects.equals(packageName, info.packageName) && Objects.equals(instanceId, info.instanceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, instanceId);
    }
}
