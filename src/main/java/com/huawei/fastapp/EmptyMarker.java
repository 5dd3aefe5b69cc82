/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.huawei.fastapp;

public interface EmptyMarker {
}
