/*
 * Single-method callback that supplies a title string.
 */
package com.huawei.appmarket.support.audio;

public interface AudioTitleProvider {
    String getTitle();
}
