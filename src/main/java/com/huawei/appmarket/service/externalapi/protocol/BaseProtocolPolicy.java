/*
 * Abstract base that policy classes extend so DefaultProtocolPolicy can instantiate them by class.
 */
package com.huawei.appmarket.service.externalapi.protocol;

public abstract class BaseProtocolPolicy implements ProtocolPolicy {
}
