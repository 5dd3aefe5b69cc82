/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.huawei.ascf.components.map;

public interface IMapAdapter {
}
