/*
 * Declares an empty public class with no fields or methods.
 */
package com.taobao.weex.dom;

public class ActionApplier {
}
