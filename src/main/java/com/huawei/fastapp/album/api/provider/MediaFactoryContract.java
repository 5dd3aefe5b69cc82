/*
 * Generic factory for one image provider and one video provider.
 */
package com.huawei.fastapp.album.api.provider;

public interface MediaFactoryContract<Image, Video> {
    Image createImageProvider();

    Video createVideoProvider();
}
