/*
 * A one-method contract for objects that return a name as a String.
 */
package com.huawei.fastapp.app.card.support;

public interface NameProvider {
    String getName();
}
