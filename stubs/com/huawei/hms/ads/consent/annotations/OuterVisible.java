// Stand-in for the ads consent SDK's OuterVisible marker (a member of its public API, kept visible to apps); it carries no data.
package com.huawei.hms.ads.consent.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface OuterVisible {
}
