package com.huawei.quickapp.framework.common;

/**
 * Marks an object of the framework that the script side can reach (components and modules).
 */
public interface IQAObject {
}
