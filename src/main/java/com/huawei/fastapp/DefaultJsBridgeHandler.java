package com.huawei.fastapp;

/**
 * The bridge a web view gets when its host hands in none: no app behind the page, so script
 * navigation and messages go nowhere and every permission request is denied.
 */
public class DefaultJsBridgeHandler extends JsBridgeHandler {
    @Override
    public void setPermissionCallback(BooleanCallback callback) {
        callback.onResult(false);
    }

    @Override
    public void handlePostMessage(String param) {
    }

    @Override
    public void handleGo(String url) {
    }

    @Override
    public void getBase64InfoFromBlobURL(boolean ifPreview, String src) {
    }

    @Override
    public boolean getEnv() {
        return false;
    }

    @Override
    public void scan(int status, String data) {
    }

    @Override
    public FastAppInfo3 getBridge() {
        return new FastAppInfo3();
    }

    @Override
    public ClientHelper getClientHelper() {
        return null;
    }
}
