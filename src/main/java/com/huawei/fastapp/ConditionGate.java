/*
 * Contract that answers a boolean input with a boolean and reports readiness.
 */
package com.huawei.fastapp;

public interface ConditionGate {

    boolean accept(boolean isOk);

    boolean isReady();
}
