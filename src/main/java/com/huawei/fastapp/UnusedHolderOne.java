/*
 * Declares only an empty final class with no declared fields, constructors or methods.
 */
package com.huawei.fastapp;

public final class UnusedHolderOne {
}
