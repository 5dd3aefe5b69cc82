package com.huawei.fastapp.webapp;

/**
 * The page lifecycle listener an AppInstance holds (setPageLifecycle / getPageLifecycle); its callers name no member yet.
 */
public interface MenuColorListener {
}
