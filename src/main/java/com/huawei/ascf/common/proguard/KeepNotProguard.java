package com.huawei.ascf.common.proguard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or member that the shrinker must keep as it is (reached by reflection or from JavaScript).
 */
@Retention(RetentionPolicy.CLASS)
public @interface KeepNotProguard {
}
