package com.huawei.hmf.qinvoke;

/**
 * The values an activity started through DInvoke hands back, by name.
 */
public interface DBundle {
    Object get(String name);
}
