package com.huawei.fastapp;

/**
 * Implemented by an activity that names its page ("MainActivity", "SearchActivity") to the lists
 * it holds.
 */
public interface PageNameProvider {
    String getPageName();
}
