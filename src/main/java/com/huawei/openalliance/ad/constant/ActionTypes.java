/*
 * Two integer action type codes, 1 and 2, shared as interface constants.
 */
package com.huawei.openalliance.ad.constant;

public interface ActionTypes {

    int TYPE_ONE = 1;

    int TYPE_TWO = 2;
}
