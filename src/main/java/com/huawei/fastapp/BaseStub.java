/*
 * Declares an empty abstract base class with no members or behavior.
 */
package com.huawei.fastapp;

public abstract class BaseStub {}
