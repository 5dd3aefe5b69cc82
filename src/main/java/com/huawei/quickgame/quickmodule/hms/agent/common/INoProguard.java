package com.huawei.quickgame.quickmodule.hms.agent.common;

/**
 * Interface tag that is not proguard for Agent.
 */
public interface INoProguard {
}
