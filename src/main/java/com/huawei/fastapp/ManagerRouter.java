package com.huawei.fastapp;

/**
 * The manager router hook (FastAppConfig.setIManagerRouter); nothing in the program calls a member of it yet.
 */
public interface ManagerRouter {
}
