/*
 * Defines the string names of game modules, each with the prefix "game." followed by the module
 * name, together with one generic call method that takes an API name.
 */
package com.huawei.fastapp;

/**
 * game module api
 */
public interface GameApi {
    String PUSH = "game.push";
    String SYSTEM_SHARE = "game.systemShare";
    String SERVICE_SHARE = "game.serviceShare";
    String PAY = "game.pay";
    String ACCOUNT = "game.account";
    String UPDATER = "game.updater";
    String USER_INFO = "game.userInfo";
    String DEEPLINK = "game.deeplink";
    String LOCATION = "game.location";
    String AD = "game.ad";
    String SHORT_CUT = "game.shortCut";
    String INSTALL = "game.install";
    String DEVICE = "game.device";
    String BI_REPORT = "game.biReport";
    String ROUTER = "game.router";
    String PACKAGE = "game.package";
    String AG_MODULE = "game.agmodule";
    String CALENDAR = "game.calendar";
    String ADDICTION_PREVENT = "game.addictionPrevent";
    String NAVIGATE = "game.navigate";
    String UTILS = "game.utils";
    String RECORD = "game.record";
    String NEARBY = "game.nearby";
    String CAPABILITY = "game.capability";

    /**
     * msg is varargs, so zero or more extra arguments may follow errCode.
     */
    public Object callMethod(String apiName, String errCode, Object... msg);
}
