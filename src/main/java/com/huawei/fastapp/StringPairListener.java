/*
 * Declares a callback that receives two strings, keys and values, through onPair.
 */
package com.huawei.fastapp;

public interface StringPairListener
{
    void onPair(String keys, String values);
}
