// Stand-in for the ads SDK's DataKeep marker (keeps a bean's fields for its JSON mapping); it carries no data.
package com.huawei.openalliance.ad.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface DataKeep {
}
