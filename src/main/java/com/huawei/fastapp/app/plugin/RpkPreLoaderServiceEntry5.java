package com.huawei.fastapp.app.plugin;

/**
 * This class is preloader service. There is no need overridden any function, only a flag.
 */
public class RpkPreLoaderServiceEntry5 extends RpkPreLoaderServiceEntry {
}
