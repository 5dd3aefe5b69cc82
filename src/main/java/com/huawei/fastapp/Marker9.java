/*
 * Empty final class with no fields, constructors or methods declared.
 */
package com.huawei.fastapp;

public final class Marker9 {
}
