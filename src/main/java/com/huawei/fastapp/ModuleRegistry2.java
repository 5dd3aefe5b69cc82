/*
 * Binds twenty-one API names, each prefixed with game., to the module classes that implement them,
 * calling registerAPI on the GameModuleManager singleton once per name. Only classes are passed,
 * so no module object is created here. Every name is distinct and every class appears once, so no
 * entry here shadows another.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.deeplink.DeeplinkModule;
import com.huawei.fastapp.api.module.router.RouterModule;
import com.huawei.fastapp.api.service.hmsaccount.HwAccount;
import com.huawei.quickgame.module.capability.CapabilityModule;
import com.huawei.quickgame.module.hwpush.GamePushModule;
import com.huawei.quickgame.module.shortcut.ShortcutModule;
import com.huawei.quickgame.module.subscribe.PushMsgSubscribeModule;
import com.huawei.quickgame.module.update.UpdaterModule;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.module.ad.AdvertisementFactoryModule;
import com.huawei.quickgame.quickmodule.api.module.ag.AGModule;
import com.huawei.quickgame.quickmodule.api.module.agd.AgdModule;
import com.huawei.quickgame.quickmodule.api.module.bireport.BIReportModule;
import com.huawei.quickgame.quickmodule.api.module.calendar.CalendarModule;
import com.huawei.quickgame.quickmodule.api.module.devices.DeviceModule;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.GameAccountModule;
import com.huawei.quickgame.quickmodule.api.module.geolocation.WXGeolocationModule;
import com.huawei.quickgame.quickmodule.api.module.packages.PackageModule;
import com.huawei.quickgame.quickmodule.api.module.record.RecordModule;
import com.huawei.quickgame.quickmodule.api.module.share.ShareModule;
import com.huawei.quickgame.quickmodule.api.service.hmspay.HwPay;
import com.huawei.quickgame.quickmodule.api.service.share.ServiceShareModule;

/**
 * <p>
 * [游戏API模块注册]
 */

public class ModuleRegistry2 {
    /**
     * Register game modules.
     */
    public static void registerModules() {
        // Each call fetches the manager through getInstance rather than caching it, and pairs a
        // string key with a Class object, not an instance.
        GameModuleManager.getInstance().registerAPI("game.systemShare", ShareModule.class);
        GameModuleManager.getInstance().registerAPI("game.serviceShare", ServiceShareModule.class);
        GameModuleManager.getInstance().registerAPI("game.push", GamePushModule.class);
        GameModuleManager.getInstance().registerAPI("game.pay", HwPay.class);
        GameModuleManager.getInstance().registerAPI("game.account", GameAccountModule.class);
        GameModuleManager.getInstance().registerAPI("game.updater", UpdaterModule.class);
        // game.userInfo goes to HwAccount while game.account, two lines up, goes to
        // GameAccountModule, so account-related names reach two different classes.
        GameModuleManager.getInstance().registerAPI("game.userInfo", HwAccount.class);
        GameModuleManager.getInstance().registerAPI("game.deeplink", DeeplinkModule.class);
        GameModuleManager.getInstance().registerAPI("game.location", WXGeolocationModule.class);
        GameModuleManager.getInstance().registerAPI("game.ad", AdvertisementFactoryModule.class);
        GameModuleManager.getInstance().registerAPI("game.shortCut", ShortcutModule.class);
        // Several keys do not echo their class names, such as game.install for AgdModule and
        // game.ad for AdvertisementFactoryModule, so trace calls by key string.
        GameModuleManager.getInstance().registerAPI("game.install", AgdModule.class);
        GameModuleManager.getInstance().registerAPI("game.device", DeviceModule.class);
        GameModuleManager.getInstance().registerAPI("game.biReport", BIReportModule.class);
        // RouterModule, DeeplinkModule and HwAccount are the only classes here from fastapp api
        // packages; the rest come from quickgame packages.
        GameModuleManager.getInstance().registerAPI("game.router", RouterModule.class);
        GameModuleManager.getInstance().registerAPI("game.package", PackageModule.class);
        GameModuleManager.getInstance().registerAPI("game.agmodule", AGModule.class);
        GameModuleManager.getInstance().registerAPI("game.calendar", CalendarModule.class);
        GameModuleManager.getInstance().registerAPI("game.record", RecordModule.class);
        GameModuleManager.getInstance().registerAPI("game.capability", CapabilityModule.class);
        // game.subscribe maps to PushMsgSubscribeModule, separate from game.push, which uses
        // GamePushModule.
        GameModuleManager.getInstance().registerAPI("game.subscribe", PushMsgSubscribeModule.class);
    }
}
