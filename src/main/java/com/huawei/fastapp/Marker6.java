/*
 * Declares no members, so implementing it adds no methods.
 */
package com.huawei.fastapp;

public interface Marker6 {

}
