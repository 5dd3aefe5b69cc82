/*
 * Lists api names, each a "game."-prefixed string, and one execute entry point that takes an api,
 * a method and variable arguments and returns an Object.
 */
package com.huawei.quickgame.dynamicloader.dexlib.api;

/**
 * IExecuter
 *
 */
public interface IExecuter {

    /**
     * 支持的api列表
     */
    String pay = "game.pay";
    /**
     * Interface fields are implicitly public static final constants.
     */
    String utils = "game.utils";
    String biReport = "game.biReport";
    String updater = "game.updater";
    String userInfo = "game.userInfo";
    String GAME_RECORD = "game.record";
    String agmodule = "game.agmodule";
    String calendar = "game.calendar";
    /**
     * The value "game.ad" does not match the field name, so refer to the constant rather than its
     * name.
     */
    String advert = "game.ad";
    String account = "game.account";
    String gamePackage = "game.package";
    String deeplink = "game.deeplink";
    String push = "game.push";
    /**
     * The value is "game.navigate", not the field name.
     */
    String navigator = "game.navigate";
    String router = "game.router";
    String location = "game.location";
    String serviceShare = "game.serviceShare";
    String systemShare = "game.systemShare";
    String device = "game.device";
    String addictionPrevent = "game.addictionPrevent";
    String shortCut = "game.shortCut";
    String install = "game.install";
    /**
     * 执行指定 api
     * @param api api名称
     * @param method 方法名
     * @param args 参数
     * @return 执行结果
     */
    Object execute(String api, String method, Object... args);
}
