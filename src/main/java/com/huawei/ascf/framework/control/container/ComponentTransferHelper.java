/*
 * Declares an empty class that has no members and no behavior.
 */
package com.huawei.ascf.framework.control.container;

public class ComponentTransferHelper {}
