package com.huawei.hmf.services;

/** A module as core.ModuleRegistry.getService finds it (the older name of Module, which implements it). */
public interface ServiceHandle {
}
