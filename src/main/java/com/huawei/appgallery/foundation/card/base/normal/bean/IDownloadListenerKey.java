/*
 * Lets an object supply the string key that identifies its download listener.
 */
package com.huawei.appgallery.foundation.card.base.normal.bean;

public interface IDownloadListenerKey {

    /**
     * @return key
     */
    String getDownloadListenerKey();
}
