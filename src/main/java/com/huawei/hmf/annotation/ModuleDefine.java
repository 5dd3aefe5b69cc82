package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Links an object or an interface to a uri.
 *
 *
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface ModuleDefine {
    /**
     * value of the annotation.
     *
     * @return the key to map.
     */
    String value();

    /**
     * Describes the scope of the interface definition
     *
     */
    enum Scope {
        /**
         * getValue() returns the number given here: PROJECT is 1, PACKAGE is 4.
         */
        PROJECT(1),
        PACKAGE(4);

        private final int scopeValue;

        Scope(int scope) {
            this.scopeValue = scope;
        }

        public int getValue() {
            return scopeValue;
        }
    }

    /**
     * Defaults to PACKAGE. With SOURCE retention, this annotation cannot be read by reflection at
     * runtime.
     */
    Scope scope() default Scope.PACKAGE;
}
