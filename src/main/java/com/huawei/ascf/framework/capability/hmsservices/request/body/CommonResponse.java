package com.huawei.ascf.framework.capability.hmsservices.request.body;

/**
 * 所有响应透传时需要的基类
 *
 */
public class CommonResponse<T> {

}
