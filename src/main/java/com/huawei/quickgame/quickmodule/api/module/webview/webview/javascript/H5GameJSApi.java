/*
 * Lists the operations a web-hosted game can ask of its host: installing, reserving and
 * downloading apps, showing or hiding a float window, player login and player info, payment and
 * in-app purchase queries, and player events. Every method returns void, so any result has to
 * reach the page some other way. All but getCachePlayerId and hasInstalled take a single string,
 * named either callback or arguments.
 */
package com.huawei.quickgame.quickmodule.api.module.webview.webview.javascript;

public interface H5GameJSApi {

    void install(String callback);

    void reserveApp(String arguments);

    void downloadApp(String arguments);

    void showFloatWindow(String callback);

    void hideFloatWindow(String callback);

    void getCachePlayerId();

    void login(String callback);

    void getPlayerExtraInfo(String callback);

    void loginWithReal(String callback);

    void savePlayerInfo(String arguments);

    void savePlayerInfoWithReal(String arguments);

    void hasInstalled();

    /**
     * Unlike its neighbours, the single string here is named as payment info, not as a callback or
     * arguments.
     */
    void pay(String fastGamePayInfo);

    void isSandboxActivated(String callback);

    void startIapActivity(String callback);

    void isEnvReady(String callback);

    void getProductDetails(String callback);

    void createPurchaseIntent(String callback);

    void productPay(String callback);

    void createPurchaseIntentWithPrice(String callback);

    void obtainProductInfo(String callback);

    void getPurchaseInfo(String callback);

    void obtainOwnedPurchaseRecord(String callback);

    void obtainOwnedPurchases(String callback);

    void getOrderDetail(String callback);

    void consumeOwnedPurchase(String callback);

    void submitPlayerEvent(String arguments);
}
