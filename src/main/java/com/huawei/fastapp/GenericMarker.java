/*
 * Empty generic marker interface: one type parameter, no methods.
 */
package com.huawei.fastapp;

public interface GenericMarker<T>  {
}
