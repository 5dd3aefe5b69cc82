/*
 * Maps each script-facing module name to the BaseModule subclass that implements it, in one static
 * map filled when the class initializes. Values are Class objects, not instances, so a caller that
 * looks up a name must build the module itself; ExtConfigModule's constructor takes an appId, as
 * BaseModule's does. Keys are exact, case-sensitive strings. The section comments inside the
 * initializer only group the lines for reading, because HashMap keeps no insertion order.
 */
package com.huawei.ascf.api;

import com.huawei.ascf.api.background.BackgroundModule;
import com.huawei.ascf.api.backgroundaudio.BackgroundAudioModule;
import com.huawei.ascf.api.base.AsyncSubpackageModule;
import com.huawei.ascf.api.base.Base64Module;
import com.huawei.ascf.api.base.UpdateModule;
import com.huawei.ascf.api.battery.BatteryModule;
import com.huawei.ascf.api.camera.CameraModule;
import com.huawei.ascf.api.canvas.CanvasModule;
import com.huawei.ascf.api.device.BleDeviceCenterModule;
import com.huawei.ascf.api.device.BluetoothModule;
import com.huawei.ascf.api.device.CalendarModule;
import com.huawei.ascf.api.device.ClipboardModule;
import com.huawei.ascf.api.device.ContactModule;
import com.huawei.ascf.api.device.InternetModule;
import com.huawei.ascf.api.device.KeyboardModule;
import com.huawei.ascf.api.device.LifeCycleModule;
import com.huawei.ascf.api.device.MediaQueryObserverModule;
import com.huawei.ascf.api.device.MemoryModule;
import com.huawei.ascf.api.device.NetworkModule;
import com.huawei.ascf.api.device.PhoneModule;
import com.huawei.ascf.api.device.ScanCodeModule;
import com.huawei.ascf.api.device.ScreenModule;
import com.huawei.ascf.api.device.SensorModule;
import com.huawei.ascf.api.device.ServiceModule;
import com.huawei.ascf.api.device.SmsModule;
import com.huawei.ascf.api.device.SystemInfoModule;
import com.huawei.ascf.api.device.VibrateModule;
import com.huawei.ascf.api.device.WifiModule;
import com.huawei.ascf.api.file.FileModule;
import com.huawei.ascf.api.hms.AccountModule;
import com.huawei.ascf.api.hms.PaymentModule;
import com.huawei.ascf.api.hms.UserInfoModule;
import com.huawei.ascf.api.iap.IapModule;
import com.huawei.ascf.api.location.LocationModule;
import com.huawei.ascf.api.map.MapModule;
import com.huawei.ascf.api.media.ImageModule;
import com.huawei.ascf.api.media.InnerAudioModule;
import com.huawei.ascf.api.media.VideoContextModule;
import com.huawei.ascf.api.media.VideoModule;
import com.huawei.ascf.api.media.mediaplayer.MediaAudioPlayerModule;
import com.huawei.ascf.api.media.recorder.RecorderModule;
import com.huawei.ascf.api.media.videodecoder.VideoDecoderModule;
import com.huawei.ascf.api.network.DownloadModule;
import com.huawei.ascf.api.network.RequestModule;
import com.huawei.ascf.api.network.UploadModule;
import com.huawei.ascf.api.network.WebSocketModule;
import com.huawei.ascf.api.network.tcp.TcpModule;
import com.huawei.ascf.api.network.udp.UdpSocketModule;
import com.huawei.ascf.api.openapi.AuthorizeModule;
import com.huawei.ascf.api.openapi.EncryptionModule;
import com.huawei.ascf.api.openapi.PrivacyModule;
import com.huawei.ascf.api.openapi.RealNameModule;
import com.huawei.ascf.api.openapi.SettingModule;
import com.huawei.ascf.api.openapi.ShareModule;
import com.huawei.ascf.api.openapi.SubscribeModule;
import com.huawei.ascf.api.pageui.PageUIModule;
import com.huawei.ascf.api.prompt.PromptUIModule;
import com.huawei.ascf.api.push.AAIDModule;
import com.huawei.ascf.api.push.PushServiceModule;
import com.huawei.ascf.api.storage.StorageModule;
import com.huawei.ascf.api.tabbar.TabBarModule;
import com.huawei.ascf.api.ui.MenuModule;
import com.huawei.ascf.api.ui.NavigationBarModule;
import com.huawei.ascf.api.ui.PageNavigateModule;
import com.huawei.ascf.api.ui.RedirectModule;
import com.huawei.ascf.api.ui.WindowModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance state; all its data lives in the static map below.
 */
public class ModuleRegistry {

    /**
     * Built by double-brace initialization, an anonymous HashMap subclass whose instance
     * initializer calls put once per entry, so the map's runtime class is that subclass and not
     * HashMap. The field is final but the map is not: any code can add or replace entries, and a
     * repeated put with an existing key keeps only the last class. HashMap does no locking, so
     * writes after class initialization need outside coordination.
     */
    public static final Map<String, Class<? extends BaseModule>> moduleClasses = new HashMap<String, Class<? extends BaseModule>>() {
        {
            // Basic Configuration
            put("system.extconfig", ExtConfigModule.class);
            // Traffic Mobility
            put("system.backgroundaudio", BackgroundAudioModule.class);
            // Service Center
            put("service.iap", IapModule.class);
            // Data Interaction
            put("system.storage", StorageModule.class);
            // Location & Map
            put("system.location", LocationModule.class);
            // Device Control
            put("system.service", ServiceModule.class);
            // The key names the capability, not the class. Lookups must use "system.scan" exactly,
            // and the class name ScanCodeModule cannot be derived from it.
            put("system.scan", ScanCodeModule.class);
            put("system.keyboard", KeyboardModule.class);
            // Key and class name differ here: "system.device" resolves to SystemInfoModule, so
            // renaming either side must keep this pairing.
            put("system.device", SystemInfoModule.class);
            put("system.sensor", SensorModule.class);
            put("system.vibrate", VibrateModule.class);
            put("system.calendar", CalendarModule.class);
            put("system.contact", ContactModule.class);
            // "system.ble" resolves to BleDeviceCenterModule, while "system.bluetooth" below is a
            // separate key mapped to BluetoothModule.
            put("system.ble", BleDeviceCenterModule.class);
            put("system.memory", MemoryModule.class);
            put("system.screen", ScreenModule.class);
            put("system.phone", PhoneModule.class);
            // Mixed-case key: a lookup with "system.mediaquery" misses, because HashMap compares
            // strings exactly.
            put("system.mediaQuery", MediaQueryObserverModule.class);
            put("system.bluetooth", BluetoothModule.class);
            // "system.network" and "system.internet" are distinct keys with distinct classes;
            // neither one aliases the other.
            put("system.network", NetworkModule.class);
            put("system.lifeCycle", LifeCycleModule.class);
            put("system.sms", SmsModule.class);
            put("system.internet", InternetModule.class);
            put("system.wifi", WifiModule.class);
            put("system.clipboard", ClipboardModule.class);
            // Media & Camera
            put("system.video", VideoModule.class);
            // Each video-related key, "system.video", "system.videoDecoder" and
            // "system.videoContext", maps to its own class.
            put("system.inneraudio", InnerAudioModule.class);
            put("system.videoDecoder", VideoDecoderModule.class);
            put("system.image", ImageModule.class);
            put("system.videoContext", VideoContextModule.class);
            put("system.mediaAudioPlayer", MediaAudioPlayerModule.class);
            put("system.recorder", RecorderModule.class);
            // Basic Components
            put("system.base64", Base64Module.class); // 基础功能组件-Base64
            // The only key with no dot-separated prefix, so callers must ask for "asyncSubpackage"
            // and not "system.asyncSubpackage".
            put("asyncSubpackage", AsyncSubpackageModule.class);
            put("system.update", UpdateModule.class);
            put("system.prompt", PromptUIModule.class);
            // Graphics and Canvas
            put("system.canvas", CanvasModule.class);
            // Payment
            put("service.payment", PaymentModule.class);
            // Account Information
            put("system.userInfo", UserInfoModule.class);
            // The prefix, "system.", "service." or "ui.", is part of the key: "service.account"
            // cannot be reached as "system.account".
            put("service.account", AccountModule.class);
            // Open Capability
            put("system.encryption", EncryptionModule.class);
            put("system.privacy", PrivacyModule.class);
            put("system.setting", SettingModule.class);
            put("service.subscribe", SubscribeModule.class);
            put("system.authorize", AuthorizeModule.class);
            put("service.realName", RealNameModule.class);
            put("system.share", ShareModule.class);
            // Listed under the open-capability group, although the class comes from the tabbar
            // package; group comments carry no meaning at run time.
            put("system.tabbar", TabBarModule.class);

            // push api
            put("service.AAID", AAIDModule.class);
            // "service.AAID" and this key both map to classes in the push package, but each is
            // looked up on its own.
            put("service.push", PushServiceModule.class);

            // file & page ui
            put("system.file", FileModule.class);
            put("system.pageui", PageUIModule.class);
            // Devices & Hardware
            put("system.battery", BatteryModule.class);
            put("system.camera", CameraModule.class);

            // network
            put("system.tcp", TcpModule.class);
            // Network keys differ in case style, "system.tcp" against "system.udpSocket" and
            // "system.webSocket", so each must be copied exactly.
            put("system.download", DownloadModule.class);
            put("system.request", RequestModule.class);
            put("system.upload", UploadModule.class);
            put("system.udpSocket", UdpSocketModule.class);
            put("system.webSocket", WebSocketModule.class);
            // map
            put("system.map", MapModule.class);

            // background
            put("system.background", BackgroundModule.class);

            // system control
            put("system.redirect", RedirectModule.class);
            // "system.navigationbar" is all lower case and is unrelated to "system.navigate",
            // which maps to PageNavigateModule.
            put("system.navigationbar", NavigationBarModule.class);

            // ui component
            put("ui.menu", MenuModule.class);
            put("system.navigate", PageNavigateModule.class);
            // Last entry listed. Code that iterates moduleClasses must not assume this listing
            // order, because HashMap order is unspecified.
            put("ui.window", WindowModule.class);
        }
    };
}
