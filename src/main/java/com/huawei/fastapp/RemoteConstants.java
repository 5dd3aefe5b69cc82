/*
 * Holds one shared string constant naming the remote mode.
 */
package com.huawei.fastapp;

public interface RemoteConstants {
    String REMOTE_MODE = "remote";
}
