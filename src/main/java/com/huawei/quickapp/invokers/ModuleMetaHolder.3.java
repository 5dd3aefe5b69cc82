package com.huawei.quickapp.invokers;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FieldItem;
import com.huawei.fastapp.MethodAnnotationMeta;
import com.huawei.fastapp.api.ai.HiAiModule;
import com.huawei.fastapp.api.awareness.AwarenessModule;
import com.huawei.fastapp.api.awareness.AwarenessModuleEnhance;
import com.huawei.fastapp.api.biometriverify.Biometriverify;
import com.huawei.fastapp.api.configuration.ConfigurationModule;
import com.huawei.fastapp.api.module.AppModule;
import com.huawei.fastapp.api.module.ApplicationModule;
import com.huawei.fastapp.api.module.BarcodeModule;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.api.module.NotifyDateTimeModule;
import com.huawei.fastapp.api.module.RecordModule;
import com.huawei.fastapp.api.module.ShortcutModule;
import com.huawei.fastapp.api.module.VibratorModule;
import com.huawei.fastapp.api.module.VolumeModule;
import com.huawei.fastapp.api.module.ability.AbilityModule;
import com.huawei.fastapp.api.module.ad.AdvertisementFactoryModule;
import com.huawei.fastapp.api.module.agd.AgdModule;
import com.huawei.fastapp.api.module.alarm.AlarmModule;
import com.huawei.fastapp.api.module.audio.AudioModule;
import com.huawei.fastapp.api.module.battery.BatteryModule;
import com.huawei.fastapp.api.module.bireport.BIReportModule;
import com.huawei.fastapp.api.module.bluetooth.BlueTooth;
import com.huawei.fastapp.api.module.brightness.BrightModule;
import com.huawei.fastapp.api.module.calendar.CalendarModule;
import com.huawei.fastapp.api.module.cardmessage.CardMessageModule;
import com.huawei.fastapp.api.module.cipher.CipherModule;
import com.huawei.fastapp.api.module.clipboard.QAClipboardModule;
import com.huawei.fastapp.api.module.contact.ContactModule;
import com.huawei.fastapp.api.module.decode.DecodeModule;
import com.huawei.fastapp.api.module.exchange.ExchangeModule;
import com.huawei.fastapp.api.module.feedback.FeedbackModule;
import com.huawei.fastapp.api.module.fetch.FetchModule;
import com.huawei.fastapp.api.module.file.FileStorage;
import com.huawei.fastapp.api.module.formatutils.FormatUtilsModule;
import com.huawei.fastapp.api.module.geolocation.QAGeolocationModule;
import com.huawei.fastapp.api.module.health.HealthModule;
import com.huawei.fastapp.api.module.hwpush.HwPush;
import com.huawei.fastapp.api.module.image.ImageModule;
import com.huawei.fastapp.api.module.keyguard.KeyguardModule;
import com.huawei.fastapp.api.module.media.MediaModule;
import com.huawei.fastapp.api.module.message.QASendMessageModule;
import com.huawei.fastapp.api.module.messagechannel.MessageChannelFactoryModule;
import com.huawei.fastapp.api.module.network.NetworkModule;
import com.huawei.fastapp.api.module.notification.NotificationModule;
import com.huawei.fastapp.api.module.packages.PackageModule;
import com.huawei.fastapp.api.module.permission.PermissionModule;
import com.huawei.fastapp.api.module.prompt.PromptUIModule;
import com.huawei.fastapp.api.module.recents.RecentModule;
import com.huawei.fastapp.api.module.request.RequestModule;
import com.huawei.fastapp.api.module.request.download.DownloadFactoryModule;
import com.huawei.fastapp.api.module.request.request.RequestFactoryModule;
import com.huawei.fastapp.api.module.request.upload.UploadFactoryModule;
import com.huawei.fastapp.api.module.resident.ResidentModule;
import com.huawei.fastapp.api.module.router.RouterModule;
import com.huawei.fastapp.api.module.screenshot.ScreenshotModule;
import com.huawei.fastapp.api.module.securitydatashield.QuickAppDataShieldModule;
import com.huawei.fastapp.api.module.sensor.QASensorModule;
import com.huawei.fastapp.api.module.settings.SettingsModule;
import com.huawei.fastapp.api.module.share.ShareModule;
import com.huawei.fastapp.api.module.storage.StorageModule;
import com.huawei.fastapp.api.module.telecom.TelecomModule;
import com.huawei.fastapp.api.module.tta.TextToAudioModule;
import com.huawei.fastapp.api.module.updater.UpdaterModule;
import com.huawei.fastapp.api.module.video.module.VideoFactoryModule;
import com.huawei.fastapp.api.module.websocket.WebSocketFactoryModule;
import com.huawei.fastapp.api.module.webview.WebViewModule;
import com.huawei.fastapp.api.module.wifi.WifiModule;
import com.huawei.fastapp.api.module.zip.ZipModule;
import com.huawei.fastapp.api.proxy.petalpay.PetalPayProxy;
import com.huawei.fastapp.api.service.account.ServiceWXAccount;
import com.huawei.fastapp.api.service.alipay.AliPay;
import com.huawei.fastapp.api.service.apptoolkit.DevToolKitModule;
import com.huawei.fastapp.api.service.hihealth.HiHealth;
import com.huawei.fastapp.api.service.hmsaccount.HwAccount;
import com.huawei.fastapp.api.service.hmspay.HwPay;
import com.huawei.fastapp.api.service.share.ServiceShareModule;
import com.huawei.fastapp.api.service.stats.StatsModule;
import com.huawei.fastapp.api.service.wxpay.WXPay;
import com.huawei.fastapp.webapp.module.Camera;
import com.huawei.fastapp.webapp.module.LocationModule;
import com.huawei.fastapp.webapp.module.MapModule;
import com.huawei.fastapp.webapp.module.barcode.BarcodeModulePlus;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.ui.module.QAMetaModule;
import com.huawei.quickapp.framework.ui.module.QANavigatorModule;
import com.huawei.quickapp.framework.ui.module.QATimerModule;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * A static registry with no instance state. Every block below follows the same order: a new
 * ModuleInfo for the invoker class, its methods, then its fields, then one put keyed by the module
 * class. The invoker and the key are paired only by appearing in the same block, so a block must
 * not be split or have its key swapped.
 */
public class ModuleMetaHolder
{
    /**
     * Maps each script module class to the ModuleInfo built around its invoker class. It is a
     * plain HashMap filled only by put, so a second put for the same module class would replace
     * the first entry without error. Each module class is put exactly once in this table, and new
     * modules must keep to that.
     */
    public static final Map<Class<?>, ModuleInfo> MODULE_INFO_MAP = new HashMap<>();

    /**
     * Registers the method and field metadata of each module's invoker, keyed by module class.
     */
    private static void addModuleInfo ()
    {
        // The first block keys CardMessageModule to CardMessageModuleInvoker. Its three data
        // methods use (false,true,false) and take a JSCallback last.
        ModuleInfo moduleInfo = new ModuleInfo(CardMessageModuleInvoker.class);
        // The Type array lists the parameter types in call order: here a String first and a
        // JSCallback second. Reordering the array describes a different signature, even though the
        // same types are present.
        MethodInfo methodInfo = new MethodInfo("sendMessage", new Type[]{String.class, JSCallback.class});
        // MethodAnnotationMeta takes the method name twice, followed by three flags. In every
        // entry of this table the two name strings are identical and the first and third flags are
        // equal. Four combinations occur: (false,true,false), (true,true,true),
        // (false,false,false) and (true,false,true). A new entry that breaks either pattern would
        // be the first of its kind here.
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "sendMessage", "sendMessage", false, true, false));
        moduleInfo.addMethod(methodInfo);

        // The value parameter is Object rather than String or JSONObject, so any script value
        // shape is described for this entry.
        methodInfo = new MethodInfo("setStorageValueToQuickApp", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setStorageValueToQuickApp", "setStorageValueToQuickApp", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getStorageValueFromQuickApp", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getStorageValueFromQuickApp", "getStorageValueFromQuickApp", false,true, false));
        moduleInfo.addMethod(methodInfo);

        // removeAllEventListeners (String) and addEventListener (String, String, Map) recur in
        // almost every module below, always with all three flags true. Modules that omit them are
        // PromptUIModule, ExchangeModule, Camera, MapModule, PetalPayProxy and StorageModule.
        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // The listener signature is two Strings then a raw Map, in that order. Map.class is the
        // interface type, not a concrete map class.
        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // Field keys are the script name with a "__FIELD__" prefix, and the FieldItem below
        // carries the bare name. For example, key "__FIELD__onmessage" goes with name "onmessage".
        // TextToAudioModule is the only block where the two differ in case.
        FieldInfo fieldInfo = new FieldInfo("__FIELD__onmessage");
        FieldItem fieldItem = new FieldItem();
        // Handler fields of type JSCallback (the on* names) set runOnUIThread to true in most
        // blocks. Plain value fields (strings, numbers, booleans, the platform type) always set it
        // to false in this table.
        fieldItem.setRunOnUIThread(true);
        fieldItem.setName("onmessage");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        // setClzz is called after addField, on the same FieldInfo object that was just added. The
        // type must stay on this instance. Moving the call onto a newly created FieldInfo would
        // leave the added one without it.
        fieldInfo.setClzz(JSCallback.class);

        MODULE_INFO_MAP.put(CardMessageModule.class, moduleInfo);

        // A fresh ModuleInfo is needed for each module. The HashMap holds the CardMessageModule
        // entry by reference, so adding methods to the previous instance would change that entry
        // in place.
        moduleInfo = new ModuleInfo(ShortcutModuleInvoker.class);
        // ShortcutModule's methods all use (true,true,true), including the query methods hasWidget
        // and hasInstalled.
        methodInfo = new MethodInfo("install", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "install", "install", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("hasWidget", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "hasWidget", "hasWidget", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addWidget", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addWidget", "addWidget", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("hasInstalled", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "hasInstalled", "hasInstalled", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // onInstalled is a method that takes a single callback. It is separate from the
        // event-handler fields, which are registered as FieldInfo entries.
        methodInfo = new MethodInfo("onInstalled", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "onInstalled", "onInstalled", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // systemPromptEnabled is a value field of primitive boolean.class, so runOnUIThread is
        // false, as for every non-handler field here.
        fieldInfo = new FieldInfo("__FIELD__systemPromptEnabled");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("systemPromptEnabled");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(boolean.class);

        MODULE_INFO_MAP.put(ShortcutModule.class, moduleInfo);

        // TelecomModule registers a single data method plus the listener pair, and no fields.
        moduleInfo = new ModuleInfo(TelecomModuleInvoker.class);
        methodInfo = new MethodInfo("getTelecomInfo", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getTelecomInfo", "getTelecomInfo", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(TelecomModule.class, moduleInfo);

        moduleInfo = new ModuleInfo(AudioModuleInvoker.class);
        // Methods without parameters use the MethodInfo constructor that takes only the name. No
        // Type array is passed.
        methodInfo = new MethodInfo("play");
        // AudioModule's playback controls take no parameters at all, not even a callback, and use
        // all-false flags. The listener methods of the same module use all-true flags.
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "play", "play", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("stop");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "stop", "stop", false, false, false));
        moduleInfo.addMethod(methodInfo);

        // getPlayState takes a JSCallback yet keeps all three flags false. In this table, a
        // callback parameter alone does not decide the flags.
        methodInfo = new MethodInfo("getPlayState", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getPlayState", "getPlayState", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("pause");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "pause", "pause", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // AudioModule has 21 fields, the most of any module in this table. The on* handlers are
        // JSCallback with runOnUIThread true; src, artist, title, cover and streamType are String;
        // autoplay, loop, notificationVisible and muted are boolean; currentTime and duration are
        // int; volume is float. All of the value fields use false.
        fieldInfo = new FieldInfo("__FIELD__onerror");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(true);
        fieldItem.setName("onerror");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        // Each field block reassigns fieldInfo and fieldItem with new objects. The previous
        // FieldInfo has already been passed to addField, so changing it instead of creating a new
        // one would alter that earlier field.
        fieldInfo = new FieldInfo("__FIELD__src");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("src");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(String.class);
        fieldInfo = new FieldInfo("__FIELD__artist");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("artist");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(String.class);
        fieldInfo = new FieldInfo("__FIELD__onprevious");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(true);
        fieldItem.setName("onprevious");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        fieldInfo = new FieldInfo("__FIELD__title");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("title");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(String.class);
        fieldInfo = new FieldInfo("__FIELD__ondurationchange");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(true);
        fieldItem.setName("ondurationchange");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        fieldInfo = new FieldInfo("__FIELD__autoplay");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("autoplay");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(boolean.class);
        fieldInfo = new FieldInfo("__FIELD__ontimeupdate");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(true);
        fieldItem.setName("ontimeupdate");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        // currentTime and duration are registered as primitive int.class and volume as
        // float.class. These primitive Types are distinct from Integer.class and Float.class.
        fieldInfo = new FieldInfo("__FIELD__currentTime");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("currentTime");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(int.class);
        fieldInfo = new FieldInfo("__FIELD__duration");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("duration");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(int.class);
        fieldInfo = new FieldInfo("__FIELD__volume");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("volume");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(float.class);
        fieldInfo = new FieldInfo("__FIELD__cover");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("cover");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(String.class);
        fieldInfo = new FieldInfo("__FIELD__onloadeddata");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(true);
        fieldItem.setName("onloadeddata");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        fieldInfo = new FieldInfo("__FIELD__onended");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(true);
        fieldItem.setName("onended");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        fieldInfo = new FieldInfo("__FIELD__streamType");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("streamType");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(String.class);
        fieldInfo = new FieldInfo("__FIELD__loop");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("loop");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(boolean.class);
        fieldInfo = new FieldInfo("__FIELD__onpause");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(true);
        fieldItem.setName("onpause");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        fieldInfo = new FieldInfo("__FIELD__onnext");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(true);
        fieldItem.setName("onnext");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        fieldInfo = new FieldInfo("__FIELD__notificationVisible");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("notificationVisible");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(boolean.class);
        fieldInfo = new FieldInfo("__FIELD__muted");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("muted");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(boolean.class);
        fieldInfo = new FieldInfo("__FIELD__onplay");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(true);
        fieldItem.setName("onplay");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        MODULE_INFO_MAP.put(AudioModule.class, moduleInfo);

        // QANavigatorModule has the largest method set in the table. Actions use (true,true,true),
        // while the parameterless route and window getters use (false,false,false).
        moduleInfo = new ModuleInfo(QANavigatorModuleInvoker.class);
        methodInfo = new MethodInfo("setNavBarRightItem", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setNavBarRightItem", "setNavBarRightItem", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // getWindowWidth, getWindowHeight, getStatusBarHeight, getScreenOrientation and the route
        // getters take no arguments and keep all flags false.
        methodInfo = new MethodInfo("getWindowWidth");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getWindowWidth", "getWindowWidth", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("scrollBy", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "scrollBy", "scrollBy", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setNavBarTitle", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setNavBarTitle", "setNavBarTitle", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // The route getter names are registered exactly as written: getPageRouteQuery,
        // getPageRouterAction, getPageRouterUri, getPagerRoutePath, getPagerRouteComponent and
        // getPagerRouteName. Each string is a separate entry.
        methodInfo = new MethodInfo("getPageRouteQuery");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getPageRouteQuery", "getPageRouteQuery", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("enableAlertBeforeUnload", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "enableAlertBeforeUnload", "enableAlertBeforeUnload", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getPageRouterAction");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getPageRouterAction", "getPageRouterAction", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getScreenOrientation");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getScreenOrientation", "getScreenOrientation", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getWindowHeight");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getWindowHeight", "getWindowHeight", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("disableAlertBeforeUnload");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "disableAlertBeforeUnload", "disableAlertBeforeUnload", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("pop", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "pop", "pop", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("clearNavBarMoreItem", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "clearNavBarMoreItem", "clearNavBarMoreItem", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setNavigationBar", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setNavigationBar", "setNavigationBar", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // finish, disableAlertBeforeUnload and hideSkeleton take no arguments but still use
        // (true,true,true). A missing parameter list does not imply all-false flags here.
        methodInfo = new MethodInfo("finish");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "finish", "finish", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // close is one of only two methods in the table with two JSCallback parameters; the other
        // is open below. The positions of the two callbacks in the Type array fix which one is
        // first and must not be swapped.
        methodInfo = new MethodInfo("close", new Type[]{JSONObject.class, JSCallback.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "close", "close", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("clearNavBarRightItem", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "clearNavBarRightItem", "clearNavBarRightItem", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getPagerRoutePath");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getPagerRoutePath", "getPagerRoutePath", false, false, false));
        moduleInfo.addMethod(methodInfo);

        // setNavBarHidden takes two Strings and no callback, yet uses (true,true,true).
        methodInfo = new MethodInfo("setNavBarHidden", new Type[]{String.class, String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setNavBarHidden", "setNavBarHidden", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setStatusBarColor", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setStatusBarColor", "setStatusBarColor", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getPageRouterUri");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getPageRouterUri", "getPageRouterUri", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getPagerRouteComponent");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getPagerRouteComponent", "getPagerRouteComponent", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setNavBarLeftItem", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setNavBarLeftItem", "setNavBarLeftItem", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getStatusBarHeight");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getStatusBarHeight", "getStatusBarHeight", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setMenubarData", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setMenubarData", "setMenubarData", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // This push takes a String and a JSCallback. RouterModule also registers push, but with
        // only a String, under its own key.
        methodInfo = new MethodInfo("push", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "push", "push", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("scrollTo", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "scrollTo", "scrollTo", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("hideSkeleton");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "hideSkeleton", "hideSkeleton", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("exitFullscreen", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "exitFullscreen", "exitFullscreen", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setNavBarMoreItem", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setNavBarMoreItem", "setNavBarMoreItem", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("clearNavBarLeftItem", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "clearNavBarLeftItem", "clearNavBarLeftItem", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getPagerRouteName");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getPagerRouteName", "getPagerRouteName", false, false, false));
        moduleInfo.addMethod(methodInfo);

        // open mirrors close: a JSONObject followed by two JSCallbacks, with all flags true. Any
        // change to one signature should be checked against the other.
        methodInfo = new MethodInfo("open", new Type[]{JSONObject.class, JSCallback.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "open", "open", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setSecure", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setSecure", "setSecure", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setPageMeta", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setPageMeta", "setPageMeta", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(QANavigatorModule.class, moduleInfo);

        // All HiAiModule methods take a JSONObject then a JSCallback. The analysis calls use
        // (false,true,false), and only the three recognize controls use (true,true,true).
        moduleInfo = new ModuleInfo(HiAiModuleInvoker.class);
        methodInfo = new MethodInfo("imageSegmentation", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "imageSegmentation", "imageSegmentation", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getWordPos", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getWordPos", "getWordPos", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("parseFace", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "parseFace", "parseFace", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("superImageResolution", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "superImageResolution", "superImageResolution", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("detectScene", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "detectScene", "detectScene", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("detectFaceAttributes", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "detectFaceAttributes", "detectFaceAttributes", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("startRecognize", new Type[]{JSONObject.class, JSCallback.class});
        // startRecognize, stopRecognize and cancelRecognize are the only HiAiModule entries with
        // all flags true.
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "startRecognize", "startRecognize", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("detectLabel", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "detectLabel", "detectLabel", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("stopRecognize", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "stopRecognize", "stopRecognize", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("cancelRecognize", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "cancelRecognize", "cancelRecognize", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getWordSegment", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getWordSegment", "getWordSegment", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("detectHeadPose", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "detectHeadPose", "detectHeadPose", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("detectFace", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "detectFace", "detectFace", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getChatIntention", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getChatIntention", "getChatIntention", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("detectBarcode", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "detectBarcode", "detectBarcode", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("faceCompare", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "faceCompare", "faceCompare", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getAssistantIntention", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getAssistantIntention", "getAssistantIntention", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getEntity", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getEntity", "getEntity", false, true, false));
        moduleInfo.addMethod(methodInfo);

        // canIUse is registered like the analysis calls: JSONObject then JSCallback, with
        // (false,true,false).
        methodInfo = new MethodInfo("canIUse", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "canIUse", "canIUse", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("detectDoc", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "detectDoc", "detectDoc", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("detectAestheticsScore", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "detectAestheticsScore", "detectAestheticsScore", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("detectText", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "detectText", "detectText", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("detectFaceLandMark", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "detectFaceLandMark", "detectFaceLandMark", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("superTextImageResolution", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "superTextImageResolution", "superTextImageResolution", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("refineDoc", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "refineDoc", "refineDoc", false, true, false));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(HiAiModule.class, moduleInfo);

        moduleInfo = new ModuleInfo(VibratorModuleInvoker.class);
        // vibrate takes an Object and no callback, with (true,false,true). The same combination is
        // used for the RouterModule and QASensorModule calls.
        methodInfo = new MethodInfo("vibrate", new Type[]{Object.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "vibrate", "vibrate", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(VibratorModule.class, moduleInfo);

        moduleInfo = new ModuleInfo(PermissionModuleInvoker.class);
        // appNotificationControl and rpkNotificationControl share the same signature but differ in
        // the middle flag: (false,false,false) against (false,true,false).
        methodInfo = new MethodInfo("appNotificationControl", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "appNotificationControl", "appNotificationControl", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("rpkNotificationControl", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "rpkNotificationControl", "rpkNotificationControl", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // Both permission fields are primitive boolean value fields with runOnUIThread false.
        fieldInfo = new FieldInfo("__FIELD__appNotificationPermission");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("appNotificationPermission");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(boolean.class);
        fieldInfo = new FieldInfo("__FIELD__rpkNotificationPermission");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("rpkNotificationPermission");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(boolean.class);
        MODULE_INFO_MAP.put(PermissionModule.class, moduleInfo);

        moduleInfo = new ModuleInfo(StatsModuleInvoker.class);
        // Here getProvider takes no parameters. AwarenessModule, AwarenessModuleEnhance and
        // QuickAppDataShieldModule register getProvider with a JSCallback, so this signature is
        // set per module and must not be copied across.
        methodInfo = new MethodInfo("getProvider");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getProvider", "getProvider", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(StatsModule.class, moduleInfo);

        // RequestModule and RequestFactoryModule are separate keys with separate invokers. Their
        // entries do not share any objects.
        moduleInfo = new ModuleInfo(RequestModuleInvoker.class);
        // onDownloadComplete is registered as a callable method taking Object and JSCallback, not
        // as a field.
        methodInfo = new MethodInfo("onDownloadComplete", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "onDownloadComplete", "onDownloadComplete", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("download", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "download", "download", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("upload", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "upload", "upload", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(RequestModule.class, moduleInfo);

        // The key is BlueTooth and the invoker is BlueToothInvoker, not a ...ModuleInvoker name.
        // Every BlueTooth call uses (false,true,false).
        moduleInfo = new ModuleInfo(BlueToothInvoker.class);
        methodInfo = new MethodInfo("getDevices", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getDevices", "getDevices", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("closeBLEConnection", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "closeBLEConnection", "closeBLEConnection", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("startDevicesDiscovery", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "startDevicesDiscovery", "startDevicesDiscovery", false, true, false));
        moduleInfo.addMethod(methodInfo);

        // getDevicesBattery declares JSONObject where the neighbouring BlueTooth calls declare
        // Object.
        methodInfo = new MethodInfo("getDevicesBattery", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getDevicesBattery", "getDevicesBattery", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("writeBLECharacteristicValue", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "writeBLECharacteristicValue", "writeBLECharacteristicValue", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("readBLECharacteristicValue", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "readBLECharacteristicValue", "readBLECharacteristicValue", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("createBLEConnection", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "createBLEConnection", "createBLEConnection", false, true, false));
        moduleInfo.addMethod(methodInfo);

        // getAdapterState and stopDevicesDiscovery take only a callback. The other BlueTooth calls
        // take an argument first.
        methodInfo = new MethodInfo("getAdapterState", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getAdapterState", "getAdapterState", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("notifyBLECharacteristicValueChange", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "notifyBLECharacteristicValueChange", "notifyBLECharacteristicValueChange", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("stopDevicesDiscovery", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "stopDevicesDiscovery", "stopDevicesDiscovery", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getBLEDeviceCharacteristics", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getBLEDeviceCharacteristics", "getBLEDeviceCharacteristics", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("openAdapter", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "openAdapter", "openAdapter", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getBLEDeviceServices", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getBLEDeviceServices", "getBLEDeviceServices", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getBatteryLevel", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getBatteryLevel", "getBatteryLevel", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("closeAdapter", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "closeAdapter", "closeAdapter", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getConnectedDevices", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getConnectedDevices", "getConnectedDevices", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getConnectStatus", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getConnectStatus", "getConnectStatus", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // BlueTooth registers four handler fields, all JSCallback with runOnUIThread true.
        fieldInfo = new FieldInfo("__FIELD__onblecharacteristicvaluechange");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(true);
        fieldItem.setName("onblecharacteristicvaluechange");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        fieldInfo = new FieldInfo("__FIELD__onadapterstatechange");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(true);
        fieldItem.setName("onadapterstatechange");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        fieldInfo = new FieldInfo("__FIELD__ondevicefound");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(true);
        fieldItem.setName("ondevicefound");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        fieldInfo = new FieldInfo("__FIELD__onbleconnectionstatechange");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(true);
        fieldItem.setName("onbleconnectionstatechange");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        MODULE_INFO_MAP.put(BlueTooth.class, moduleInfo);

        // Every HwPay call takes a String and a JSCallback with (false,true,false). getProvider is
        // the one entry without parameters.
        moduleInfo = new ModuleInfo(HwPayInvoker.class);
        methodInfo = new MethodInfo("consumeOwnedPurchase", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "consumeOwnedPurchase", "consumeOwnedPurchase", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getWalletStatus", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getWalletStatus", "getWalletStatus", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("productPay", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "productPay", "productPay", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getPurchaseInfo", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getPurchaseInfo", "getPurchaseInfo", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("createPurchaseIntent", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "createPurchaseIntent", "createPurchaseIntent", false, true, false));
        moduleInfo.addMethod(methodInfo);

        // HwPay's pay uses (false,true,false), as AliPay's does. WXPay registers pay with
        // (true,true,true).
        methodInfo = new MethodInfo("pay", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "pay", "pay", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("obtainOwnedPurchases", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "obtainOwnedPurchases", "obtainOwnedPurchases", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("isEnvReady", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "isEnvReady", "isEnvReady", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("startIapActivity", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "startIapActivity", "startIapActivity", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("obtainOwnedPurchaseRecord", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "obtainOwnedPurchaseRecord", "obtainOwnedPurchaseRecord", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getOrderDetail", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getOrderDetail", "getOrderDetail", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("isSandboxActivated", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "isSandboxActivated", "isSandboxActivated", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("createPurchaseIntentWithPrice", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "createPurchaseIntentWithPrice", "createPurchaseIntentWithPrice", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getProvider");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getProvider", "getProvider", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("startWalletPay", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "startWalletPay", "startWalletPay", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("obtainProductInfo", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "obtainProductInfo", "obtainProductInfo", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addWithholdingPlan", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addWithholdingPlan", "addWithholdingPlan", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getProductDetails", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getProductDetails", "getProductDetails", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(HwPay.class, moduleInfo);

        // The clipboard set and get both use (true,true,true). get takes only a callback.
        moduleInfo = new ModuleInfo(QAClipboardModuleInvoker.class);
        methodInfo = new MethodInfo("set", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "set", "set", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("get", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "get", "get", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(QAClipboardModule.class, moduleInfo);

        // The MediaModule pickers and capture calls use (true,true,true). saveToPhotosAlbum and
        // getRingtone use (false,true,false), and previewImage uses (true,false,true).
        moduleInfo = new ModuleInfo(MediaModuleInvoker.class);
        methodInfo = new MethodInfo("pickVideos", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "pickVideos", "pickVideos", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // takeVideo and setRingtone take an Object before the callback. The pick* methods take
        // only the callback.
        methodInfo = new MethodInfo("takeVideo", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "takeVideo", "takeVideo", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("pickFiles", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "pickFiles", "pickFiles", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("pickVideo", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "pickVideo", "pickVideo", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("saveToPhotosAlbum", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "saveToPhotosAlbum", "saveToPhotosAlbum", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("takePhoto", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "takePhoto", "takePhoto", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("pickImages", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "pickImages", "pickImages", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("pickImage", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "pickImage", "pickImage", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setRingtone", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setRingtone", "setRingtone", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("pickFile", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "pickFile", "pickFile", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getRingtone", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getRingtone", "getRingtone", false, true, false));
        moduleInfo.addMethod(methodInfo);

        // previewImage is the only MediaModule entry typed JSONObject, and the only one with
        // (true,false,true).
        methodInfo = new MethodInfo("previewImage", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "previewImage", "previewImage", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(MediaModule.class, moduleInfo);

        // RouterModule's getters getState, getLength and getPages take no parameters and are all
        // false. The navigation calls push, replace, back and clear use (true,false,true).
        moduleInfo = new ModuleInfo(RouterModuleInvoker.class);
        methodInfo = new MethodInfo("getState");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getState", "getState", false, false, false));
        moduleInfo.addMethod(methodInfo);

        // launchNativeApp and resolveDeeplinkTarget also use (true,false,true), like the
        // navigation calls, even though they take a callback.
        methodInfo = new MethodInfo("launchNativeApp", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "launchNativeApp", "launchNativeApp", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("resolveDeeplinkTarget", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "resolveDeeplinkTarget", "resolveDeeplinkTarget", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("clear");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "clear", "clear", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("replace", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "replace", "replace", true, false, true));
        moduleInfo.addMethod(methodInfo);

        // back takes an Object rather than a String.
        methodInfo = new MethodInfo("back", new Type[]{Object.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "back", "back", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getLength");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getLength", "getLength", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getPages");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getPages", "getPages", false, false, false));
        moduleInfo.addMethod(methodInfo);

        // RouterModule's push takes only a String. QANavigatorModule's push also takes a
        // JSCallback. The two are separate entries under different keys.
        methodInfo = new MethodInfo("push", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "push", "push", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(RouterModule.class, moduleInfo);

        // SettingsModule registers a single getString(Object, JSCallback) plus the listener pair.
        moduleInfo = new ModuleInfo(SettingsModuleInvoker.class);
        methodInfo = new MethodInfo("getString", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getString", "getString", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(SettingsModule.class, moduleInfo);

        // BatteryModule's getInfo and getStatus both take only a callback, with
        // (false,true,false).
        moduleInfo = new ModuleInfo(BatteryModuleInvoker.class);
        methodInfo = new MethodInfo("getInfo", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getInfo", "getInfo", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getStatus", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getStatus", "getStatus", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(BatteryModule.class, moduleInfo);

        // UpdaterModule registers loadSubpackage only, plus the listener pair.
        moduleInfo = new ModuleInfo(UpdaterModuleInvoker.class);
        methodInfo = new MethodInfo("loadSubpackage", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "loadSubpackage", "loadSubpackage", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(UpdaterModule.class, moduleInfo);

        // FileStorage mixes parameter types. readArrayBuffer, access, rmdir, writeArrayBuffer and
        // mkdir declare JSONObject, and the other calls declare Object. All of them use
        // (false,true,false).
        moduleInfo = new ModuleInfo(FileStorageInvoker.class);
        methodInfo = new MethodInfo("readArrayBuffer", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "readArrayBuffer", "readArrayBuffer", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("writeText", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "writeText", "writeText", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("move", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "move", "move", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("access", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "access", "access", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("readText", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "readText", "readText", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("rmdir", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "rmdir", "rmdir", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("list", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "list", "list", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("delete", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "delete", "delete", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("writeArrayBuffer", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "writeArrayBuffer", "writeArrayBuffer", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("copyFileToPublicDir", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "copyFileToPublicDir", "copyFileToPublicDir", false, true, false));
        moduleInfo.addMethod(methodInfo);

        // get here takes Object and JSCallback. ExchangeModule and StorageModule also register
        // get, each under its own key.
        methodInfo = new MethodInfo("get", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "get", "get", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("copy", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "copy", "copy", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("mkdir", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "mkdir", "mkdir", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(FileStorage.class, moduleInfo);

        // NetworkModule's getters use (false,true,false). subscribe and unsubscribe are all false.
        moduleInfo = new ModuleInfo(NetworkModuleInvoker.class);
        methodInfo = new MethodInfo("getSimOperators", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getSimOperators", "getSimOperators", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getType", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getType", "getType", false, true, false));
        moduleInfo.addMethod(methodInfo);

        // This subscribe takes only a callback with all flags false. QAGeolocationModule and
        // LocationModule register subscribe with a String and (true,false,true).
        methodInfo = new MethodInfo("subscribe", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "subscribe", "subscribe", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("unsubscribe");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "unsubscribe", "unsubscribe", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getNetworkOperator", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getNetworkOperator", "getNetworkOperator", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(NetworkModule.class, moduleInfo);

        // AlarmModule's getProvider takes no parameters. setAlarm uses (true,true,true).
        moduleInfo = new ModuleInfo(AlarmModuleInvoker.class);
        methodInfo = new MethodInfo("getProvider");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getProvider", "getProvider", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setAlarm", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setAlarm", "setAlarm", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // This entry uses Android's activity-result shape (int requestCode, int resultCode, Intent
        // data) with primitive int.class. It is the only entry in the table that takes an Intent.
        methodInfo = new MethodInfo("onActivityResult", new Type[]{int.class, int.class, Intent.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "onActivityResult", "onActivityResult", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(AlarmModule.class, moduleInfo);

        // show uses (true,false,true). postDelayedShow and cancelDelayedShow take a String and a
        // callback with all flags false.
        moduleInfo = new ModuleInfo(NotificationModuleInvoker.class);
        methodInfo = new MethodInfo("show", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "show", "show", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("cancelDelayedShow", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "cancelDelayedShow", "cancelDelayedShow", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("postDelayedShow", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "postDelayedShow", "postDelayedShow", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(NotificationModule.class, moduleInfo);

        // In AppModule, getPackageInfo, getUpdateManager and getInfo are all false. Only
        // createQuickAppQRCode uses (false,true,false).
        moduleInfo = new ModuleInfo(AppModuleInvoker.class);
        methodInfo = new MethodInfo("getPackageInfo", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getPackageInfo", "getPackageInfo", false, false, false));
        moduleInfo.addMethod(methodInfo);

        // getUpdateManager and getInfo take no parameters.
        methodInfo = new MethodInfo("getUpdateManager");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getUpdateManager", "getUpdateManager", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getInfo");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getInfo", "getInfo", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("createQuickAppQRCode", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "createQuickAppQRCode", "createQuickAppQRCode", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(AppModule.class, moduleInfo);

        // ZipModule registers decompress only, plus the listener pair.
        moduleInfo = new ModuleInfo(ZipModuleInvoker.class);
        methodInfo = new MethodInfo("decompress", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "decompress", "decompress", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(ZipModule.class, moduleInfo);

        // ShareModule's share takes a String and uses (true,true,true), matching
        // ServiceShareModule's share.
        moduleInfo = new ModuleInfo(ShareModuleInvoker.class);
        methodInfo = new MethodInfo("share", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "share", "share", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(ShareModule.class, moduleInfo);

        // ContactModule's list uses (false,true,false) and pick uses (true,true,true), although
        // both take only a callback.
        moduleInfo = new ModuleInfo(ContactModuleInvoker.class);
        methodInfo = new MethodInfo("list", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "list", "list", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("pick", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "pick", "pick", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(ContactModule.class, moduleInfo);

        // RecordModule registers both start/stop and startRecord/stopRecord as separate names with
        // identical flags.
        moduleInfo = new ModuleInfo(RecordModuleInvoker.class);
        methodInfo = new MethodInfo("start", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "start", "start", false, true, false));
        moduleInfo.addMethod(methodInfo);

        // stop here takes a JSCallback. AudioModule, TextToAudioModule and ResidentModule each
        // register a stop with no parameters and different flags.
        methodInfo = new MethodInfo("stop", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "stop", "stop", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("stopRecord", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "stopRecord", "stopRecord", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("startRecord", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "startRecord", "startRecord", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // onframerecorded is RecordModule's only field.
        fieldInfo = new FieldInfo("__FIELD__onframerecorded");
        fieldItem = new FieldItem();
        // This handler field sets runOnUIThread to false, unlike most on* JSCallback fields here.
        // The one other handler field with false belongs to TextToAudioModule. Copying a block
        // from AudioModule or WifiModule would change it to true.
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("onframerecorded");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        MODULE_INFO_MAP.put(RecordModule.class, moduleInfo);

        // rsa takes a String and aes takes a JSONObject, both with (true,true,true).
        // getRandomValues uses (false,true,false).
        moduleInfo = new ModuleInfo(CipherModuleInvoker.class);
        methodInfo = new MethodInfo("rsa", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "rsa", "rsa", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("aes", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "aes", "aes", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // getRandomValues takes a primitive int.class. As a Type value it is distinct from
        // Integer.class, so a boxed type here would describe a different signature.
        methodInfo = new MethodInfo("getRandomValues", new Type[]{int.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getRandomValues", "getRandomValues", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(CipherModule.class, moduleInfo);

        // syncNumberFormat and syncDateFormat take only a JSONObject and no callback. numberFormat
        // and dateFormat below add a JSCallback. All four use (false,true,false).
        moduleInfo = new ModuleInfo(FormatUtilsModuleInvoker.class);
        methodInfo = new MethodInfo("syncNumberFormat", new Type[]{JSONObject.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "syncNumberFormat", "syncNumberFormat", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("syncDateFormat", new Type[]{JSONObject.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "syncDateFormat", "syncDateFormat", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("numberFormat", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "numberFormat", "numberFormat", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("dateFormat", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "dateFormat", "dateFormat", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(FormatUtilsModule.class, moduleInfo);

        // PromptUIModule registers no addEventListener or removeAllEventListeners, unlike most
        // modules here.
        moduleInfo = new ModuleInfo(PromptUIModuleInvoker.class);
        // hideLoading takes only a callback. showLoading takes a String and a callback.
        methodInfo = new MethodInfo("hideLoading", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "hideLoading", "hideLoading", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("showContextMenu", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "showContextMenu", "showContextMenu", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // showToast takes only a String and no callback, with (true,false,true). The other
        // PromptUIModule calls take a callback and use (true,true,true).
        methodInfo = new MethodInfo("showToast", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "showToast", "showToast", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("showDialog", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "showDialog", "showDialog", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("showLoading", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "showLoading", "showLoading", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(PromptUIModule.class, moduleInfo);

        // Every BrightModule call uses (true,true,true), including the getters getValue and
        // getMode.
        moduleInfo = new ModuleInfo(BrightModuleInvoker.class);
        methodInfo = new MethodInfo("setKeepScreenOn", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setKeepScreenOn", "setKeepScreenOn", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getValue", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getValue", "getValue", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setValue", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setValue", "setValue", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setMode", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setMode", "setMode", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getMode", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getMode", "getMode", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(BrightModule.class, moduleInfo);

        // AwarenessModuleEnhance registers the same names, signatures and flags as
        // AwarenessModule, in a different order and under a different invoker. An edit to one
        // block is not reflected in the other.
        moduleInfo = new ModuleInfo(AwarenessModuleEnhanceInvoker.class);
        methodInfo = new MethodInfo("getBarrierLastStatus", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getBarrierLastStatus", "getBarrierLastStatus", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("exitLocationBarrier", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "exitLocationBarrier", "exitLocationBarrier", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addBarrier", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addBarrier", "addBarrier", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // getProvider here takes a JSCallback, unlike the parameterless getProvider in
        // StatsModule, HwPay, AlarmModule and others.
        methodInfo = new MethodInfo("getProvider", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getProvider", "getProvider", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("deleteBarrier", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "deleteBarrier", "deleteBarrier", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("enterLocationBarrier", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "enterLocationBarrier", "enterLocationBarrier", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("stayLocationBarrier", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "stayLocationBarrier", "stayLocationBarrier", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(AwarenessModuleEnhance.class, moduleInfo);

        // QAGeolocationModule and LocationModule share geocodeQuery, getLocation, subscribe,
        // unsubscribe, getSupportedCoordTypes, reverseGeocodeQuery, chooseLocation,
        // getLocationType and openLocation with the same signatures and flags. Each block holds
        // its own copy.
        moduleInfo = new ModuleInfo(QAGeolocationModuleInvoker.class);
        methodInfo = new MethodInfo("geocodeQuery", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "geocodeQuery", "geocodeQuery", false, true, false));
        moduleInfo.addMethod(methodInfo);

        // getLocation and getLocationType use (true,true,true). The geocode and map calls use
        // (false,true,false).
        methodInfo = new MethodInfo("getLocation", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getLocation", "getLocation", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // subscribe and unsubscribe use (true,false,true) here, unlike NetworkModule's all-false
        // pair.
        methodInfo = new MethodInfo("subscribe", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "subscribe", "subscribe", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("unsubscribe");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "unsubscribe", "unsubscribe", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // getSupportedCoordTypes takes no parameters and is all false.
        methodInfo = new MethodInfo("getSupportedCoordTypes");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getSupportedCoordTypes", "getSupportedCoordTypes", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("reverseGeocodeQuery", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "reverseGeocodeQuery", "reverseGeocodeQuery", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("chooseLocation", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "chooseLocation", "chooseLocation", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getLocationType", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getLocationType", "getLocationType", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("openLocation", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "openLocation", "openLocation", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(QAGeolocationModule.class, moduleInfo);

        // ConfigurationModule's parameterless getters are all false. The setters setGrayMode,
        // setScreenOrientation and setLocale are all false as well, even with a callback.
        moduleInfo = new ModuleInfo(ConfigurationModuleInvoker.class);
        methodInfo = new MethodInfo("getWideScreenFitMode");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getWideScreenFitMode", "getWideScreenFitMode", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getThemeMode");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getThemeMode", "getThemeMode", false, false, false));
        moduleInfo.addMethod(methodInfo);

        // formatDateAndTime and simpleFormatDate are the only ConfigurationModule entries with all
        // flags true.
        methodInfo = new MethodInfo("formatDateAndTime", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "formatDateAndTime", "formatDateAndTime", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getFoldableState");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getFoldableState", "getFoldableState", false, false, false));
        moduleInfo.addMethod(methodInfo);

        // getScreenOrientation is also registered on QANavigatorModule. The two entries are
        // independent.
        methodInfo = new MethodInfo("getScreenOrientation");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getScreenOrientation", "getScreenOrientation", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setGrayMode", new Type[]{JSONObject.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setGrayMode", "setGrayMode", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getEnhancedDisplayMode");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getEnhancedDisplayMode", "getEnhancedDisplayMode", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getLayoutDirection");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getLayoutDirection", "getLayoutDirection", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setScreenOrientation", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setScreenOrientation", "setScreenOrientation", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getLocale");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getLocale", "getLocale", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("simpleFormatDate", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "simpleFormatDate", "simpleFormatDate", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setLocale", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setLocale", "setLocale", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(ConfigurationModule.class, moduleInfo);

        // FetchModule registers fetch(JSONObject, JSCallback) only, plus the listener pair.
        moduleInfo = new ModuleInfo(FetchModuleInvoker.class);
        methodInfo = new MethodInfo("fetch", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "fetch", "fetch", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(FetchModule.class, moduleInfo);

        // WebViewModule's preloadCustomTabsUrl, loadUrl and loadCustomTabsUrl use
        // (true,false,true). setCookie uses (true,true,true), and getCustomTabsVersion is all
        // false.
        moduleInfo = new ModuleInfo(WebViewModuleInvoker.class);
        methodInfo = new MethodInfo("preloadCustomTabsUrl", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "preloadCustomTabsUrl", "preloadCustomTabsUrl", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("loadUrl", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "loadUrl", "loadUrl", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setCookie", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setCookie", "setCookie", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getCustomTabsVersion");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getCustomTabsVersion", "getCustomTabsVersion", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("loadCustomTabsUrl", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "loadCustomTabsUrl", "loadCustomTabsUrl", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(WebViewModule.class, moduleInfo);

        // QAMetaModule's setViewport takes a single String with no callback and uses
        // (false,true,false).
        moduleInfo = new ModuleInfo(QAMetaModuleInvoker.class);
        methodInfo = new MethodInfo("setViewport", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setViewport", "setViewport", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(QAMetaModule.class, moduleInfo);

        // notifyDateTimeChange takes no parameters yet uses (true,true,true).
        moduleInfo = new ModuleInfo(NotifyDateTimeModuleInvoker.class);
        methodInfo = new MethodInfo("notifyDateTimeChange");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "notifyDateTimeChange", "notifyDateTimeChange", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(NotifyDateTimeModule.class, moduleInfo);

        // Every AgdModule task call takes a JSONObject and a JSCallback with (false,true,false).
        // disconnect takes no parameters and keeps the same flags.
        moduleInfo = new ModuleInfo(AgdModuleInvoker.class);
        methodInfo = new MethodInfo("queryTasks", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "queryTasks", "queryTasks", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("disconnect");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "disconnect", "disconnect", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("registerDownloadCallback", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "registerDownloadCallback", "registerDownloadCallback", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("pauseTask", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "pauseTask", "pauseTask", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getInstallReferrer", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getInstallReferrer", "getInstallReferrer", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("resumeTask", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "resumeTask", "resumeTask", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("startDownloadTask", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "startDownloadTask", "startDownloadTask", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("unregisterDownloadCallback", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "unregisterDownloadCallback", "unregisterDownloadCallback", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("cancelTask", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "cancelTask", "cancelTask", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("connect", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "connect", "connect", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(AgdModule.class, moduleInfo);

        // MessageChannelFactoryModule's create takes one Object and no callback, with all flags
        // false.
        moduleInfo = new ModuleInfo(MessageChannelFactoryModuleInvoker.class);
        methodInfo = new MethodInfo("create", new Type[]{Object.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "create", "create", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // exportAsFunc is registered only on MessageChannelFactoryModule and VideoFactoryModule,
        // as a primitive int value field. The other factory modules register no fields.
        fieldInfo = new FieldInfo("__FIELD__exportAsFunc");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("exportAsFunc");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(int.class);
        MODULE_INFO_MAP.put(MessageChannelFactoryModule.class, moduleInfo);

        // WifiModule's scan takes only a callback. getConnectedWifi and connect take an Object
        // first. All use (false,true,false).
        moduleInfo = new ModuleInfo(WifiModuleInvoker.class);
        methodInfo = new MethodInfo("scan", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "scan", "scan", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getConnectedWifi", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getConnectedWifi", "getConnectedWifi", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("connect", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "connect", "connect", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // WifiModule's two handler fields, onscanned and onstatechanged, are JSCallback with
        // runOnUIThread true.
        fieldInfo = new FieldInfo("__FIELD__onscanned");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(true);
        fieldItem.setName("onscanned");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        fieldInfo = new FieldInfo("__FIELD__onstatechanged");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(true);
        fieldItem.setName("onstatechanged");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        MODULE_INFO_MAP.put(WifiModule.class, moduleInfo);

        // In HwAccount, isLogin and verifyPassword take only a callback, and getProvider takes
        // nothing. The rest take a String and a callback. All use (false,true,false).
        moduleInfo = new ModuleInfo(HwAccountInvoker.class);
        methodInfo = new MethodInfo("isLogin", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "isLogin", "isLogin", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("verifyPassword", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "verifyPassword", "verifyPassword", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("realNameFaceVerify", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "realNameFaceVerify", "realNameFaceVerify", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("checkUserSession", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "checkUserSession", "checkUserSession", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getProfile", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getProfile", "getProfile", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getProvider");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getProvider", "getProvider", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getPhoneNumber", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getPhoneNumber", "getPhoneNumber", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("authorize", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "authorize", "authorize", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("checkMobile", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "checkMobile", "checkMobile", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(HwAccount.class, moduleInfo);

        // QuickAppDataShieldModule's credential calls take a JSONObject and a JSCallback.
        // getProvider takes only a callback.
        moduleInfo = new ModuleInfo(QuickAppDataShieldModuleInvoker.class);
        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getProvider", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getProvider", "getProvider", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("findCredential", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "findCredential", "findCredential", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("saveCredential", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "saveCredential", "saveCredential", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getCredentialContent", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getCredentialContent", "getCredentialContent", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("deleteCredential", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "deleteCredential", "deleteCredential", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(QuickAppDataShieldModule.class, moduleInfo);

        // RequestFactoryModule registers request(JSONObject, JSCallback) with (false,true,false).
        moduleInfo = new ModuleInfo(RequestFactoryModuleInvoker.class);
        methodInfo = new MethodInfo("request", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "request", "request", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(RequestFactoryModule.class, moduleInfo);

        // FeedbackModule registers getLogFiles only, plus the listener pair.
        moduleInfo = new ModuleInfo(FeedbackModuleInvoker.class);
        methodInfo = new MethodInfo("getLogFiles", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getLogFiles", "getLogFiles", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(FeedbackModule.class, moduleInfo);

        // ServiceShareModule's getProvider takes no parameters and uses (false,true,false). share
        // and getAvailablePlatforms use (true,true,true).
        moduleInfo = new ModuleInfo(ServiceShareModuleInvoker.class);
        methodInfo = new MethodInfo("getProvider");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getProvider", "getProvider", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("share", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "share", "share", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getAvailablePlatforms", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getAvailablePlatforms", "getAvailablePlatforms", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(ServiceShareModule.class, moduleInfo);

        // RecentModule registers add(JSONObject, JSCallback) with (false,true,false).
        moduleInfo = new ModuleInfo(RecentModuleInvoker.class);
        methodInfo = new MethodInfo("add", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "add", "add", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(RecentModule.class, moduleInfo);

        // DevToolKitModule's getAppFingerPrint and install both use (true,true,true).
        // ShortcutModule and PackageModule also register install under their own keys.
        moduleInfo = new ModuleInfo(DevToolKitModuleInvoker.class);
        methodInfo = new MethodInfo("getAppFingerPrint", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getAppFingerPrint", "getAppFingerPrint", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("install", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "install", "install", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(DevToolKitModule.class, moduleInfo);

        // Every HiHealth call uses (false,true,false). Calls that read the user or start and stop
        // streams take only a callback. Query, save and delete calls take a String first.
        moduleInfo = new ModuleInfo(HiHealthInvoker.class);
        methodInfo = new MethodInfo("startReadingHeartRate", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "startReadingHeartRate", "startReadingHeartRate", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getWeight", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getWeight", "getWeight", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getDeviceList", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getDeviceList", "getDeviceList", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("execQuery", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "execQuery", "execQuery", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getDataAuthStatus", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getDataAuthStatus", "getDataAuthStatus", false, true, false));
        moduleInfo.addMethod(methodInfo);

        // deleteSample and deleteSamples, like saveSample and saveSamples, are separate names with
        // separate entries.
        methodInfo = new MethodInfo("deleteSample", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "deleteSample", "deleteSample", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getHeight", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getHeight", "getHeight", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("stopReadingRri", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "stopReadingRri", "stopReadingRri", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("startReadingRri", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "startReadingRri", "startReadingRri", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("requestAuthorization", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "requestAuthorization", "requestAuthorization", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getCount", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getCount", "getCount", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("saveSamples", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "saveSamples", "saveSamples", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("readFromWearable", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "readFromWearable", "readFromWearable", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("pushMsgToWearable", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "pushMsgToWearable", "pushMsgToWearable", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("init", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "init", "init", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("stopRealTimeSportData", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "stopRealTimeSportData", "stopRealTimeSportData", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getBirthday", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getBirthday", "getBirthday", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("startReadingAtrial", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "startReadingAtrial", "startReadingAtrial", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("writeToWearable", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "writeToWearable", "writeToWearable", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getGender", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getGender", "getGender", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("deleteSamples", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "deleteSamples", "deleteSamples", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("startRealTimeSportData", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "startRealTimeSportData", "startRealTimeSportData", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("stopReadingAtrial", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "stopReadingAtrial", "stopReadingAtrial", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("stopReadingHeartRate", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "stopReadingHeartRate", "stopReadingHeartRate", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("sendDeviceCommand", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "sendDeviceCommand", "sendDeviceCommand", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("saveSample", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "saveSample", "saveSample", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(HiHealth.class, moduleInfo);

        moduleInfo = new ModuleInfo(QASensorModuleInvoker.class);
        methodInfo = new MethodInfo("unsubscribeProximity");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "unsubscribeProximity", "unsubscribeProximity", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("subscribeProximity", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "subscribeProximity", "subscribeProximity", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("subscribeLight", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "subscribeLight", "subscribeLight", true, false, true));
        moduleInfo.addMethod(methodInfo);

        // subscribeAccelerometer is the only sensor subscription that takes a String before the
        // callback.
        methodInfo = new MethodInfo("subscribeAccelerometer", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "subscribeAccelerometer", "subscribeAccelerometer", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("unsubscribeAccelerometer");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "unsubscribeAccelerometer", "unsubscribeAccelerometer", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("subscribeStepCounter", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "subscribeStepCounter", "subscribeStepCounter", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("unsubscribeStepCounter");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "unsubscribeStepCounter", "unsubscribeStepCounter", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("subscribeCompass", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "subscribeCompass", "subscribeCompass", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("unsubscribeLight");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "unsubscribeLight", "unsubscribeLight", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("unsubscribeCompass");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "unsubscribeCompass", "unsubscribeCompass", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(QASensorModule.class, moduleInfo);

        // In AdvertisementFactoryModule, the create* factories take a single argument and no
        // callback, with all flags false. The set* configuration calls take a String and use
        // (false,true,false).
        moduleInfo = new ModuleInfo(AdvertisementFactoryModuleInvoker.class);
        // requestConsentUpdate is the only advertisement entry with a JSCallback.
        methodInfo = new MethodInfo("requestConsentUpdate", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "requestConsentUpdate", "requestConsentUpdate", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("createTemplateAd", new Type[]{JSONObject.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "createTemplateAd", "createTemplateAd", false, false, false));
        moduleInfo.addMethod(methodInfo);

        // createAppBoxBannerAd and createBannerAd declare Object. The other create* factories
        // declare JSONObject.
        methodInfo = new MethodInfo("createAppBoxBannerAd", new Type[]{Object.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "createAppBoxBannerAd", "createAppBoxBannerAd", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setNonPersonalizedAd", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setNonPersonalizedAd", "setNonPersonalizedAd", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("createBannerAd", new Type[]{Object.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "createBannerAd", "createBannerAd", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("createInterstitialAd", new Type[]{JSONObject.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "createInterstitialAd", "createInterstitialAd", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setAdContentClassification", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setAdContentClassification", "setAdContentClassification", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("createAppBoxAd", new Type[]{JSONObject.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "createAppBoxAd", "createAppBoxAd", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getProvider");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getProvider", "getProvider", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setUnderAgeOfPromise", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setUnderAgeOfPromise", "setUnderAgeOfPromise", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setTagForChildProtection", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setTagForChildProtection", "setTagForChildProtection", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("createRewardedVideoAd", new Type[]{JSONObject.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "createRewardedVideoAd", "createRewardedVideoAd", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setConsentStatus", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setConsentStatus", "setConsentStatus", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("createNativeAd", new Type[]{JSONObject.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "createNativeAd", "createNativeAd", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setTagForUnderAgeOfPromise", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setTagForUnderAgeOfPromise", "setTagForUnderAgeOfPromise", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(AdvertisementFactoryModule.class, moduleInfo);

        // ApplicationModule's exit and moveToBackground take no parameters yet use
        // (true,true,true).
        moduleInfo = new ModuleInfo(ApplicationModuleInvoker.class);
        methodInfo = new MethodInfo("exit");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "exit", "exit", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("moveToBackground");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "moveToBackground", "moveToBackground", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(ApplicationModule.class, moduleInfo);

        // WXPay's pay uses (true,true,true). payScoreEnable and the parameterless getType use
        // (false,true,false).
        moduleInfo = new ModuleInfo(WXPayInvoker.class);
        methodInfo = new MethodInfo("pay", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "pay", "pay", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getType");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getType", "getType", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("payScoreEnable", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "payScoreEnable", "payScoreEnable", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(WXPay.class, moduleInfo);

        // LocationModule extends the QAGeolocationModule set with update and change-listener
        // calls. startLocationUpdateBackground uses (false,true,false), while startLocationUpdate,
        // stopLocationUpdate, onLocationChange and offLocationChange use (true,false,true).
        moduleInfo = new ModuleInfo(LocationModuleInvoker.class);
        methodInfo = new MethodInfo("startLocationUpdateBackground", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "startLocationUpdateBackground", "startLocationUpdateBackground", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getLocation", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getLocation", "getLocation", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("subscribe", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "subscribe", "subscribe", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("onLocationChange", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "onLocationChange", "onLocationChange", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("offLocationChange", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "offLocationChange", "offLocationChange", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("stopLocationUpdate", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "stopLocationUpdate", "stopLocationUpdate", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("geocodeQuery", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "geocodeQuery", "geocodeQuery", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("startLocationUpdate", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "startLocationUpdate", "startLocationUpdate", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("unsubscribe");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "unsubscribe", "unsubscribe", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getSupportedCoordTypes");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getSupportedCoordTypes", "getSupportedCoordTypes", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("reverseGeocodeQuery", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "reverseGeocodeQuery", "reverseGeocodeQuery", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("chooseLocation", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "chooseLocation", "chooseLocation", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getLocationType", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getLocationType", "getLocationType", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("openLocation", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "openLocation", "openLocation", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(LocationModule.class, moduleInfo);

        // ExchangeModule registers no addEventListener or removeAllEventListeners. All of its
        // calls use (false,true,false).
        moduleInfo = new ModuleInfo(ExchangeModuleInvoker.class);
        methodInfo = new MethodInfo("set", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "set", "set", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("grantPermission", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "grantPermission", "grantPermission", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("get", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "get", "get", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("revokePermission", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "revokePermission", "revokePermission", false, true, false));
        moduleInfo.addMethod(methodInfo);

        // clear here takes only a callback. RouterModule's clear takes nothing, and
        // StorageModule's clear takes a callback, each under its own key.
        methodInfo = new MethodInfo("clear", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "clear", "clear", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("remove", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "remove", "remove", false, true, false));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(ExchangeModule.class, moduleInfo);

        // VideoFactoryModule's create takes one String with all flags false. getVideoInfo and
        // getVideoThumbnail take a String and a callback.
        moduleInfo = new ModuleInfo(VideoFactoryModuleInvoker.class);
        methodInfo = new MethodInfo("getVideoInfo", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getVideoInfo", "getVideoInfo", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("create", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "create", "create", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getVideoThumbnail", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getVideoThumbnail", "getVideoThumbnail", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // This exportAsFunc block matches the one in MessageChannelFactoryModule: primitive int,
        // runOnUIThread false.
        fieldInfo = new FieldInfo("__FIELD__exportAsFunc");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("exportAsFunc");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(int.class);
        MODULE_INFO_MAP.put(VideoFactoryModule.class, moduleInfo);

        moduleInfo = new ModuleInfo(QATimerModuleInvoker.class);
        // The timer methods take two primitive ints, and the clear* methods below take one.
        // int.class is not interchangeable with Integer.class as a Type value.
        methodInfo = new MethodInfo("setTimeout", new Type[]{int.class, int.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setTimeout", "setTimeout", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setInterval", new Type[]{int.class, int.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setInterval", "setInterval", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("clearInterval", new Type[]{int.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "clearInterval", "clearInterval", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("clearTimeout", new Type[]{int.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "clearTimeout", "clearTimeout", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(QATimerModule.class, moduleInfo);

        // BIReportModule's reportBI uses (false,true,false). onReport, operReport and onEvent use
        // (true,true,true), with the same String and callback signature.
        moduleInfo = new ModuleInfo(BIReportModuleInvoker.class);
        methodInfo = new MethodInfo("reportBI", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "reportBI", "reportBI", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("onReport", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "onReport", "onReport", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("operReport", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "operReport", "operReport", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("onEvent", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "onEvent", "onEvent", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(BIReportModule.class, moduleInfo);

        // Camera registers no listener pair. createCameraContext takes only a JSONObject, and the
        // capture calls add a JSCallback.
        moduleInfo = new ModuleInfo(CameraInvoker.class);
        methodInfo = new MethodInfo("takePhoto", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "takePhoto", "takePhoto", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("stopRecord", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "stopRecord", "stopRecord", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("startRecord", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "startRecord", "startRecord", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("createCameraContext", new Type[]{JSONObject.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "createCameraContext", "createCameraContext", false, true, false));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(Camera.class, moduleInfo);

        // QASendMessageModule's send and readSafely take an Object and a JSCallback with
        // (false,true,false).
        moduleInfo = new ModuleInfo(QASendMessageModuleInvoker.class);
        methodInfo = new MethodInfo("send", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "send", "send", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("readSafely", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "readSafely", "readSafely", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(QASendMessageModule.class, moduleInfo);

        // MapModule registers no listener pair. createMapContext takes a single JSONObject with
        // (false,true,false). The map queries and moves take an Object and a callback with
        // (true,true,true).
        moduleInfo = new ModuleInfo(MapModuleInvoker.class);
        methodInfo = new MethodInfo("getCenterLocation", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getCenterLocation", "getCenterLocation", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getRotate", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getRotate", "getRotate", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getScale", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getScale", "getScale", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getRegion", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getRegion", "getRegion", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getSkew", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getSkew", "getSkew", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("translateMarker", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "translateMarker", "translateMarker", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("createMapContext", new Type[]{JSONObject.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "createMapContext", "createMapContext", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("includePoints", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "includePoints", "includePoints", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("moveToLocation", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "moveToLocation", "moveToLocation", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(MapModule.class, moduleInfo);

        // getKeyguardLockedStatus takes a callback but keeps all flags false.
        moduleInfo = new ModuleInfo(KeyguardModuleInvoker.class);
        methodInfo = new MethodInfo("getKeyguardLockedStatus", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getKeyguardLockedStatus", "getKeyguardLockedStatus", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(KeyguardModule.class, moduleInfo);

        // PetalPayProxy registers only its two pay calls, with no listener pair.
        moduleInfo = new ModuleInfo(PetalPayProxyInvoker.class);
        methodInfo = new MethodInfo("startQuickAppPay", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "startQuickAppPay", "startQuickAppPay", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("startQuickAppIsvPay", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "startQuickAppIsvPay", "startQuickAppIsvPay", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(PetalPayProxy.class, moduleInfo);

        // Every ImageModule call uses (true,true,true). getExifAttributes, setExifAttributes and
        // getImage declare JSONObject, and the rest declare String.
        moduleInfo = new ModuleInfo(ImageModuleInvoker.class);
        methodInfo = new MethodInfo("applyOperations", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "applyOperations", "applyOperations", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getImageInfo", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getImageInfo", "getImageInfo", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getExifAttributes", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getExifAttributes", "getExifAttributes", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("compressImage", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "compressImage", "compressImage", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setExifAttributes", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setExifAttributes", "setExifAttributes", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("editImage", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "editImage", "editImage", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getImage", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getImage", "getImage", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("pickColor", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "pickColor", "pickColor", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(ImageModule.class, moduleInfo);

        // WebSocketFactoryModule's create takes an Object and a JSCallback, with all flags false.
        moduleInfo = new ModuleInfo(WebSocketFactoryModuleInvoker.class);
        methodInfo = new MethodInfo("create", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "create", "create", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(WebSocketFactoryModule.class, moduleInfo);

        // AbilityModule's startAbility and stopAbility use (true,false,true).
        moduleInfo = new ModuleInfo(AbilityModuleInvoker.class);
        methodInfo = new MethodInfo("stopAbility", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "stopAbility", "stopAbility", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("startAbility", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "startAbility", "startAbility", true, false, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(AbilityModule.class, moduleInfo);

        // UploadFactoryModule's uploadFile keeps all flags false, as does DownloadFactoryModule's
        // downloadFile.
        moduleInfo = new ModuleInfo(UploadFactoryModuleInvoker.class);
        methodInfo = new MethodInfo("uploadFile", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "uploadFile", "uploadFile", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(UploadFactoryModule.class, moduleInfo);

        // ServiceWXAccount's getType takes no parameters. authorize takes a String and a callback.
        moduleInfo = new ModuleInfo(ServiceWXAccountInvoker.class);
        methodInfo = new MethodInfo("getType");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getType", "getType", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("authorize", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "authorize", "authorize", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(ServiceWXAccount.class, moduleInfo);

        // Every HealthModule step query takes only a callback and uses (true,true,true).
        moduleInfo = new ModuleInfo(HealthModuleInvoker.class);
        methodInfo = new MethodInfo("getLastWeekSteps", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getLastWeekSteps", "getLastWeekSteps", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getTodaySteps", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getTodaySteps", "getTodaySteps", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("hasStepsOfDay", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "hasStepsOfDay", "hasStepsOfDay", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(HealthModule.class, moduleInfo);

        // AliPay's getVersion takes only a callback. pay takes a String and a callback. Both use
        // (false,true,false).
        moduleInfo = new ModuleInfo(AliPayInvoker.class);
        methodInfo = new MethodInfo("getVersion", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getVersion", "getVersion", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("pay", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "pay", "pay", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(AliPay.class, moduleInfo);

        // ScreenshotModule's offUserCaptureScreen takes no parameters, and onUserCaptureScreen
        // takes a callback. Both use (false,true,false).
        moduleInfo = new ModuleInfo(ScreenshotModuleInvoker.class);
        methodInfo = new MethodInfo("offUserCaptureScreen");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "offUserCaptureScreen", "offUserCaptureScreen", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("onUserCaptureScreen", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "onUserCaptureScreen", "onUserCaptureScreen", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(ScreenshotModule.class, moduleInfo);

        // In TextToAudioModule, isSpeaking and stop take no parameters, and the other calls take a
        // JSONObject and a callback. All use (false,true,false).
        moduleInfo = new ModuleInfo(TextToAudioModuleInvoker.class);
        methodInfo = new MethodInfo("isSpeaking");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "isSpeaking", "isSpeaking", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("isLanguageAvailable", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "isLanguageAvailable", "isLanguageAvailable", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("stop");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "stop", "stop", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("textToAudioFile", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "textToAudioFile", "textToAudioFile", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("speak", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "speak", "speak", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        fieldInfo = new FieldInfo("__FIELD__onTtsStateChange");
        fieldItem = new FieldItem();
        // This JSCallback handler field sets runOnUIThread to false. Most on* handler fields in
        // this table set it to true, so copying a neighbouring handler block would silently flip
        // this flag.
        fieldItem.setRunOnUIThread(false);
        // The script-facing name here is all lower case, while the key above keeps
        // "onTtsStateChange" in camel case. This is the one field in the table where key and name
        // differ by more than the "__FIELD__" prefix, so code matching fields must not rebuild one
        // name from the other by adding or stripping that prefix.
        fieldItem.setName("onttsstatechange");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(JSCallback.class);
        MODULE_INFO_MAP.put(TextToAudioModule.class, moduleInfo);

        // BarcodeModule registers scan only. BarcodeModulePlus registers scan with the same flags
        // and adds scanCode.
        moduleInfo = new ModuleInfo(BarcodeModuleInvoker.class);
        methodInfo = new MethodInfo("scan", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "scan", "scan", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(BarcodeModule.class, moduleInfo);

        // In HwPush, subscribe, unsubscribe, on and off use (true,true,true), while getProvider
        // uses (false,true,false). off takes no parameters.
        moduleInfo = new ModuleInfo(HwPushInvoker.class);
        methodInfo = new MethodInfo("subscribe", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "subscribe", "subscribe", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("unsubscribe", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "unsubscribe", "unsubscribe", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("requestSubscribeMessage", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "requestSubscribeMessage", "requestSubscribeMessage", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getProvider");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getProvider", "getProvider", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("off");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "off", "off", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("on", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "on", "on", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(HwPush.class, moduleInfo);

        // Every PackageModule call takes a String and a callback with (true,true,true).
        moduleInfo = new ModuleInfo(PackageModuleInvoker.class);
        methodInfo = new MethodInfo("getSignatureDigests", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getSignatureDigests", "getSignatureDigests", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getInfo", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getInfo", "getInfo", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("install", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "install", "install", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("hasInstalled", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "hasInstalled", "hasInstalled", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(PackageModule.class, moduleInfo);

        // DeviceModule mixes three flag patterns. The id and info queries use (true,true,true),
        // isCodecSupported uses (false,true,false), and the sync getters and locale formatters are
        // all false.
        moduleInfo = new ModuleInfo(DeviceModuleInvoker.class);
        methodInfo = new MethodInfo("getOAID", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getOAID", "getOAID", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getUDID", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getUDID", "getUDID", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getCpuInfo", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getCpuInfo", "getCpuInfo", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // isCodecSupported takes a single String and no callback.
        methodInfo = new MethodInfo("isCodecSupported", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "isCodecSupported", "isCodecSupported", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getId", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getId", "getId", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getResources", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getResources", "getResources", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("host", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "host", "host", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("isFoldable");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "isFoldable", "isFoldable", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getAdvertisingId", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getAdvertisingId", "getAdvertisingId", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getCountryCode", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getCountryCode", "getCountryCode", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getTheme", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getTheme", "getTheme", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // getInfo takes only a callback and uses (true,true,true). getInfoSync below takes nothing
        // and is all false.
        methodInfo = new MethodInfo("getInfo", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getInfo", "getInfo", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // toLocaleDateString, toLocaleTimeString and toLocaleDateTimeString take a String and a
        // callback but keep all flags false.
        methodInfo = new MethodInfo("toLocaleDateString", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "toLocaleDateString", "toLocaleDateString", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getInfoSync");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getInfoSync", "getInfoSync", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getFoldDisp");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getFoldDisp", "getFoldDisp", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getDensityDpi", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getDensityDpi", "getDensityDpi", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getDeviceId", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getDeviceId", "getDeviceId", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("toLocaleTimeString", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "toLocaleTimeString", "toLocaleTimeString", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getSerial", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getSerial", "getSerial", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getAvailableStorage", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getAvailableStorage", "getAvailableStorage", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getTotalStorage", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getTotalStorage", "getTotalStorage", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getThemeSync");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getThemeSync", "getThemeSync", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("onFontScaleChange", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "onFontScaleChange", "onFontScaleChange", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getSupportedAbis", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getSupportedAbis", "getSupportedAbis", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getBrandCust");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getBrandCust", "getBrandCust", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("toLocaleDateTimeString", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "toLocaleDateTimeString", "toLocaleDateTimeString", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getUserId", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getUserId", "getUserId", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getServiceCountryCode", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getServiceCountryCode", "getServiceCountryCode", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        // DeviceModule's two value fields are allowTrackOAID (primitive boolean) and platform
        // (DeviceModule.Platform). Both use runOnUIThread false.
        fieldInfo = new FieldInfo("__FIELD__allowTrackOAID");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("allowTrackOAID");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        fieldInfo.setClzz(boolean.class);
        fieldInfo = new FieldInfo("__FIELD__platform");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("platform");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        // platform is typed with the nested DeviceModule.Platform. It is the only field here whose
        // type is neither a primitive, String, nor JSCallback.
        fieldInfo.setClzz(DeviceModule.Platform.class);
        MODULE_INFO_MAP.put(DeviceModule.class, moduleInfo);

        // DownloadFactoryModule's downloadFile takes an Object and a callback with all flags
        // false.
        moduleInfo = new ModuleInfo(DownloadFactoryModuleInvoker.class);
        methodInfo = new MethodInfo("downloadFile", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "downloadFile", "downloadFile", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(DownloadFactoryModule.class, moduleInfo);

        // ResidentModule's start takes one Object and no callback, and stop takes nothing. Both
        // use (true,true,true).
        moduleInfo = new ModuleInfo(ResidentModuleInvoker.class);
        methodInfo = new MethodInfo("start", new Type[]{Object.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "start", "start", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("stop");
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "stop", "stop", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(ResidentModule.class, moduleInfo);

        // AwarenessModule uses the same entries as AwarenessModuleEnhance with a different invoker
        // class. Both keys are registered separately.
        moduleInfo = new ModuleInfo(AwarenessModuleInvoker.class);
        methodInfo = new MethodInfo("getBarrierLastStatus", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getBarrierLastStatus", "getBarrierLastStatus", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addBarrier", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addBarrier", "addBarrier", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("exitLocationBarrier", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "exitLocationBarrier", "exitLocationBarrier", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getProvider", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getProvider", "getProvider", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("deleteBarrier", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "deleteBarrier", "deleteBarrier", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("enterLocationBarrier", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "enterLocationBarrier", "enterLocationBarrier", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("stayLocationBarrier", new Type[]{String.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "stayLocationBarrier", "stayLocationBarrier", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(AwarenessModule.class, moduleInfo);

        // CalendarModule registers insert(Object, JSCallback) with (false,true,false).
        moduleInfo = new ModuleInfo(CalendarModuleInvoker.class);
        methodInfo = new MethodInfo("insert", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "insert", "insert", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(CalendarModule.class, moduleInfo);

        // VolumeModule's getters take only a callback, and the setters take an Object first. All
        // use (false,true,false).
        moduleInfo = new ModuleInfo(VolumeModuleInvoker.class);
        methodInfo = new MethodInfo("setMediaValue", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setMediaValue", "setMediaValue", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getMediaValue", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getMediaValue", "getMediaValue", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("getMediaVolume", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "getMediaVolume", "getMediaVolume", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("setMediaVolume", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "setMediaVolume", "setMediaVolume", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(VolumeModule.class, moduleInfo);

        // DecodeModule's decode takes a single String with no callback, and all flags are false.
        moduleInfo = new ModuleInfo(DecodeModuleInvoker.class);
        methodInfo = new MethodInfo("decode", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "decode", "decode", false, false, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(DecodeModule.class, moduleInfo);

        // StorageModule registers no listener pair. All five calls use (false,true,false).
        moduleInfo = new ModuleInfo(StorageModuleInvoker.class);
        methodInfo = new MethodInfo("clear", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "clear", "clear", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("set", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "set", "set", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("delete", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "delete", "delete", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("key", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "key", "key", false, true, false));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("get", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "get", "get", false, true, false));
        moduleInfo.addMethod(methodInfo);

        // length is StorageModule's only field, a value field with runOnUIThread false.
        fieldInfo = new FieldInfo("__FIELD__length");
        fieldItem = new FieldItem();
        fieldItem.setRunOnUIThread(false);
        fieldItem.setName("length");
        fieldInfo.setFieldMetaData(fieldItem);
        moduleInfo.addField(fieldInfo);
        // length is the only long.class field in the table. Other numeric fields use int.class or
        // float.class, so this type is not copied from elsewhere.
        fieldInfo.setClzz(long.class);
        MODULE_INFO_MAP.put(StorageModule.class, moduleInfo);

        // BarcodeModulePlus is keyed separately from BarcodeModule. scan appears in both with
        // identical signature and flags, and scanCode adds an Object argument.
        moduleInfo = new ModuleInfo(BarcodeModulePlusInvoker.class);
        methodInfo = new MethodInfo("scan", new Type[]{JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "scan", "scan", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("scanCode", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "scanCode", "scanCode", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(BarcodeModulePlus.class, moduleInfo);

        // Biometriverify registers verifyLivingPerson(Object, JSCallback) with (true,true,true),
        // plus the listener pair.
        moduleInfo = new ModuleInfo(BiometriverifyInvoker.class);
        methodInfo = new MethodInfo("verifyLivingPerson", new Type[]{Object.class, JSCallback.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "verifyLivingPerson", "verifyLivingPerson", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "removeAllEventListeners", "removeAllEventListeners", true, true, true));
        moduleInfo.addMethod(methodInfo);

        methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
        methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta( "addEventListener", "addEventListener", true, true, true));
        moduleInfo.addMethod(methodInfo);

        MODULE_INFO_MAP.put(Biometriverify.class, moduleInfo);
    }
}
