package com.huawei.hmf.names;

/**
 * The name for pagereplace module.
 *
 */
public final class PageReplaceModuleName {
    /**
     * Returned by PageReplaceModule.getName() and passed as the module name at load time.
     */
    public static final String name = "PageReplace";
}
