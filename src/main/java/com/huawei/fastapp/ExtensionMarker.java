/*
 * An interface with no members, usable only as a type marker.
 */
package com.huawei.fastapp;

public interface ExtensionMarker {}
