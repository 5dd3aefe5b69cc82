/*
 * Declares a callback that receives a single int value through onValue.
 */
package com.huawei.fastapp;

public interface IntListener
{
    void onValue(int value);
}
