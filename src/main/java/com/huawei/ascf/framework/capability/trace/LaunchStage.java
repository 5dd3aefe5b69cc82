/*
 * Empty marker interface with no members or constants declared.
 */
package com.huawei.ascf.framework.capability.trace;

public interface LaunchStage {
}
