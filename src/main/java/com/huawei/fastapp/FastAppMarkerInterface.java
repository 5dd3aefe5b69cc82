/*
 * Adds no members of its own and only extends IntResultCallback under another name.
 */
package com.huawei.fastapp;

public interface FastAppMarkerInterface extends com.huawei.fastapp.IntResultCallback {}
