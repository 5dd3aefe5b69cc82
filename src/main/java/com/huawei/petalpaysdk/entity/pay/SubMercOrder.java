package com.huawei.petalpaysdk.entity.pay;

/**
 * A part of a merchant order, carried as it is in the order's JSON.
 */
public class SubMercOrder {
}
