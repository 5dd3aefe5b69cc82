/*
 * Receives the outcome of the asynchronous location settings check; the exception may be null.
 */
package com.huawei.quickgame.quickmodule.api.module.geolocation.location;

public interface ILocationSettingCallback {
    public void onSuccess();
    public void onFail(Exception e);
}
