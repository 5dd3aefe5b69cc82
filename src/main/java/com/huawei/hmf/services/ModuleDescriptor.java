package com.huawei.hmf.services;

/** A module as ModuleBridge.findService finds it (the older name of Module, which implements it). */
public interface ModuleDescriptor {
}
