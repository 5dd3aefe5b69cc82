/*
 * Declares a public interface with no methods or constants, so implementing it adds no behaviour.
 */
package com.huawei.ascf.common.hmacsha256;

public interface CipherFactory {
}
