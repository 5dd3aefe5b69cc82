/*
 * Adds no members of its own to FunctionBase and only names this extension type.
 */
package com.huawei.fastapp;

public interface ServiceExtension extends FunctionBase {

}
