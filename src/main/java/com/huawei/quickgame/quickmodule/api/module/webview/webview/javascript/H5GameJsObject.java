/*
 * Exposes methods to JavaScript running in a web view, each marked @JavascriptInterface, and
 * forwards each call unchanged to the H5GameJSApi given to the constructor. The object holds no
 * state but that delegate, so what a call does and how a result gets back to the page are decided
 * by the implementation. Android runs such methods on a thread other than the UI thread, so the
 * delegate must not assume it is on the main thread. Most JavaScript names match the delegate's
 * methods; the two login calls and three no-argument overloads are the exceptions.
 */
package com.huawei.quickgame.quickmodule.api.module.webview.webview.javascript;

import android.webkit.JavascriptInterface;

public class H5GameJsObject {

    private static final String TAG = "H5GameJsObject";

    /**
     * Set once in the constructor and read by every bridge method.
     */
    private H5GameJSApi h5GameJsApi;

    public H5GameJsObject(H5GameJSApi arg) {
        // The argument is not checked, so a null delegate makes every later bridge call throw
        // NullPointerException.
        this.h5GameJsApi = arg;
    }

    @JavascriptInterface
    public void consumeOwnedPurchase(String args) {
        h5GameJsApi.consumeOwnedPurchase(args);
    }

    @JavascriptInterface
    public void createPurchaseIntent(String args) {
        h5GameJsApi.createPurchaseIntent(args);
    }

    @JavascriptInterface
    public void createPurchaseIntentWithPrice(String args) {
        h5GameJsApi.createPurchaseIntentWithPrice(args);
    }

    @JavascriptInterface
    public void downloadApp(String args) {
        h5GameJsApi.downloadApp(args);
    }

    /**
     * The page calls gameLogin, but the delegate method it reaches is login.
     */
    @JavascriptInterface
    public void gameLogin(String args) {
        h5GameJsApi.login(args);
    }

    /**
     * Likewise, gameLoginWithReal reaches loginWithReal.
     */
    @JavascriptInterface
    public void gameLoginWithReal(String args) {
        h5GameJsApi.loginWithReal(args);
    }

    /**
     * Takes no argument, matching the delegate method, which has no callback parameter.
     */
    @JavascriptInterface
    public void getCachePlayerId() {
        h5GameJsApi.getCachePlayerId();
    }

    @JavascriptInterface
    public void getOrderDetail(String args) {
        h5GameJsApi.getOrderDetail(args);
    }

    @JavascriptInterface
    public void getPlayerExtraInfo(String args) {
        h5GameJsApi.getPlayerExtraInfo(args);
    }

    @JavascriptInterface
    public void getProductDetails(String args) {
        h5GameJsApi.getProductDetails(args);
    }

    @JavascriptInterface
    public void getPurchaseInfo(String args) {
        h5GameJsApi.getPurchaseInfo(args);
    }

    /**
     * Also takes no argument; whatever it finds is not returned to the page here.
     */
    @JavascriptInterface
    public void hasInstalled() {
        h5GameJsApi.hasInstalled();
    }

    @JavascriptInterface
    public void hideFloatWindow(String args) {
        h5GameJsApi.hideFloatWindow(args);
    }

    @JavascriptInterface
    public void install(String args) {
        h5GameJsApi.install(args);
    }

    @JavascriptInterface
    public void isEnvReady(String args) {
        h5GameJsApi.isEnvReady(args);
    }

    @JavascriptInterface
    public void isSandboxActivated(String args) {
        h5GameJsApi.isSandboxActivated(args);
    }

    @JavascriptInterface
    public void obtainOwnedPurchaseRecord(String args) {
        h5GameJsApi.obtainOwnedPurchaseRecord(args);
    }

    @JavascriptInterface
    public void obtainOwnedPurchases(String args) {
        h5GameJsApi.obtainOwnedPurchases(args);
    }

    @JavascriptInterface
    public void obtainProductInfo(String args) {
        h5GameJsApi.obtainProductInfo(args);
    }

    @JavascriptInterface
    public void pay(String args) {
        h5GameJsApi.pay(args);
    }

    @JavascriptInterface
    public void productPay(String args) {
        h5GameJsApi.productPay(args);
    }

    @JavascriptInterface
    public void reserveApp(String args) {
        h5GameJsApi.reserveApp(args);
    }

    @JavascriptInterface
    public void savePlayerInfo(String args) {
        h5GameJsApi.savePlayerInfo(args);
    }

    @JavascriptInterface
    public void savePlayerInfoWithReal(String args) {
        h5GameJsApi.savePlayerInfoWithReal(args);
    }

    @JavascriptInterface
    public void showFloatWindow(String args) {
        h5GameJsApi.showFloatWindow(args);
    }

    @JavascriptInterface
    public void startIapActivity(String args) {
        h5GameJsApi.startIapActivity(args);
    }

    @JavascriptInterface
    public void submitPlayerEvent(String arguments){
        h5GameJsApi.submitPlayerEvent(arguments);
    }

    /**
     * No-argument overload for pages that call without a callback; it passes an empty string in
     * its place.
     */
    @JavascriptInterface
    public void getPlayerExtraInfo(){
        h5GameJsApi.getPlayerExtraInfo("");
    }

    /**
     * Same pattern: a call with no argument reaches install with an empty string.
     */
    @JavascriptInterface
    public void install(){
        h5GameJsApi.install("");
    }

    /**
     * Unlike the other two no-argument overloads, this passes null rather than an empty string, so
     * savePlayerInfoWithReal receives null as its arguments.
     */
    @JavascriptInterface
    public void savePlayerInfoWithReal(){
        h5GameJsApi.savePlayerInfoWithReal(null);
    }
}
