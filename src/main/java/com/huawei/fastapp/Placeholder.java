/*
 * Final class with no members, fields or behaviour at all.
 */
package com.huawei.fastapp;

public final class Placeholder {

}
