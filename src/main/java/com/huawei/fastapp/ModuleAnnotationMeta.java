package com.huawei.fastapp;

/**
 * The @Module or @Component annotation values of an engine module, as the generated invoker tables hold them.
 */
public class ModuleAnnotationMeta extends AliasInfo {
}
