/*
 * Declares an empty final class with no members or behaviour.
 */
package com.huawei.fastapp;

public final class FastAppStub {

}
