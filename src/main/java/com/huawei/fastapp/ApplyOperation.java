/*
 * Declares an operation that is run by apply and reports its outcome through getResult.
 */
package com.huawei.fastapp;

public interface ApplyOperation {

    void apply();

    o21 getResult();
}
