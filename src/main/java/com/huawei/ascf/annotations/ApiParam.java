/*
 * Memberless marker annotation; without @Retention, runtime reflection cannot see it.
 */
package com.huawei.ascf.annotations;

public @interface ApiParam {
}
