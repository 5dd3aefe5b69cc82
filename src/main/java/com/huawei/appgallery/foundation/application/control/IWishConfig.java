/*
 * Config type that WishConfigRegister instantiates, answering whether to send a notification.
 */
package com.huawei.appgallery.foundation.application.control;

public interface IWishConfig {
    boolean isSendNotification();
}
