/*
 * Callback that receives a name, phone number and email as strings.
 */
package com.huawei.fastapp;

public interface StringTripleCallback {
    void handle(String name, String phoneNumber, String email);
}
