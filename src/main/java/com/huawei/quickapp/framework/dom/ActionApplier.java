/*
 * Declares an empty public class with no fields or methods.
 */
package com.huawei.quickapp.framework.dom;

public class ActionApplier {
}
