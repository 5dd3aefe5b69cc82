// Network-kit stand-in: RestClient parameter annotation (FieldMap).
package com.huawei.hms.network.restclient.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface FieldMap {
    /** true when the values are already URL-encoded. */
    boolean encoded() default false;
}
