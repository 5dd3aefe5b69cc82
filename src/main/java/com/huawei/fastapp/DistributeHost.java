package com.huawei.fastapp;

/**
 * What the distribute service is to the types around it: the bound service in the distribute process
 * that runs rpk downloads (DistributeService). Nothing is called through it; it names the role.
 */
public interface DistributeHost {
}
