package com.huawei.flexiblelayout.layoutstrategy;

/**
 * How the nodes of one data group are laid out (the group's flex setting).
 */
public interface GroupLayoutStrategy {
}
