/*
 * Registers the modules callable from script and the web components the framework builds by tag
 * name. register first binds 38 module names to their implementing classes through ModuleFactory.
 * It then binds 9 component tags to class names through ComponentFactory. Module names carry a
 * system. or service. prefix, while component tags are bare element names. Each string is the key
 * under which its class is filed, so renaming one changes how it is looked up.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.webapp.ComponentFactory;
import com.huawei.fastapp.webapp.component.video.VideoComponent;
import com.huawei.fastapp.webapp.module.AppNavigateModule;
import com.huawei.fastapp.webapp.module.AuthorizeManager;
import com.huawei.fastapp.webapp.module.CanvasModule;
import com.huawei.fastapp.webapp.module.ContactModule;
import com.huawei.fastapp.webapp.module.DebugModule;
import com.huawei.fastapp.webapp.module.DownloadTaskManager;
import com.huawei.fastapp.webapp.module.FontFaceModule;
import com.huawei.fastapp.webapp.module.HwAccountPlus;
import com.huawei.fastapp.webapp.module.KeyboardModule;
import com.huawei.fastapp.webapp.module.MenuModule;
import com.huawei.fastapp.webapp.module.NavigationBarModule;
import com.huawei.fastapp.webapp.module.PageNavigateModule;
import com.huawei.fastapp.webapp.module.PageUiModule;
import com.huawei.fastapp.webapp.module.PerformanceModule;
import com.huawei.fastapp.webapp.module.ScreenModule;
import com.huawei.fastapp.webapp.module.ServiceShareModulePlus;
import com.huawei.fastapp.webapp.module.UploadTaskManager;
import com.huawei.fastapp.webapp.module.VideoManager;
import com.huawei.fastapp.webapp.module.WebSocketModuleManager;
import com.huawei.fastapp.webapp.module.WebViewModule;
import com.huawei.fastapp.webapp.module.appplus.APPPlusModule;
import com.huawei.fastapp.webapp.module.audio.AudioManager;
import com.huawei.fastapp.webapp.module.audio.BackgroundAudioManager;
import com.huawei.fastapp.webapp.module.battery.BatteryModulePlus;
import com.huawei.fastapp.webapp.module.device.DeviceModulePlus;
import com.huawei.fastapp.webapp.module.device.WifiModulePlus;
import com.huawei.fastapp.webapp.module.file.FileStoragePlus;
import com.huawei.fastapp.webapp.module.image.ImageModule;
import com.huawei.fastapp.webapp.module.interaction.UIInteractionMisc;
import com.huawei.fastapp.webapp.module.loading.LoadingModule;
import com.huawei.fastapp.webapp.module.network.NetworkModulePlus;
import com.huawei.fastapp.webapp.module.phonecalendar.PhoneCalendar;
import com.huawei.fastapp.webapp.module.prompt.PromptUIModulePlus;
import com.huawei.fastapp.webapp.module.record.RecordManager;
import com.huawei.fastapp.webapp.module.request.RequestModule;
import com.huawei.fastapp.webapp.module.sensor.QASensorModulePlus;
import com.huawei.fastapp.webapp.module.storage.StorageModulePlus;
import com.huawei.fastapp.webapp.module.tabbar.TabBarModule;
import com.huawei.quickapp.framework.adapter.IApiRegistryAdapter;

/**
 * ModuleRegistry<br>
 * Registers the JsApi modules and the web components.
 *<br>
 */
public class ModuleRegistry implements IApiRegistryAdapter {

    /**
     * Performs every registration in one pass, with no checks and no return value. Calling it is
     * what makes these names resolvable.
     */
    @Override
    public void register() {
        // Modules are passed as Class objects, so ModuleFactory receives the type itself rather
        // than an instance.
        ModuleFactory.registerModule("system.debug", DebugModule.class);
        ModuleFactory.registerModule("system.upload", UploadTaskManager.class);
        ModuleFactory.registerModule("system.download", DownloadTaskManager.class);
        ModuleFactory.registerModule("system.websocket", WebSocketModuleManager.class);
        ModuleFactory.registerModule("system.screen", ScreenModule.class);
        ModuleFactory.registerModule("system.performance", PerformanceModule.class);
        ModuleFactory.registerModule("system.recorder", RecordManager.class);
        // Foreground and background audio use separate names and classes: system.inneraudio and
        // system.backgroundaudio.
        ModuleFactory.registerModule("system.inneraudio", AudioManager.class);
        ModuleFactory.registerModule("system.backgroundaudio", BackgroundAudioManager.class);
        // system.canvas is the module entry; the canvas tag below is registered separately, as a
        // component with its own class.
        ModuleFactory.registerModule("system.canvas", CanvasModule.class);
        // In the same way, system.videoContext maps to VideoManager, while the video tag below
        // maps to VideoComponent.
        ModuleFactory.registerModule("system.videoContext", VideoManager.class);
        ModuleFactory.registerModule("system.navigate", PageNavigateModule.class);
        ModuleFactory.registerModule("system.navigationBar", NavigationBarModule.class);
        ModuleFactory.registerModule("system.pageui", PageUiModule.class);
        ModuleFactory.registerModule("system.keyboard", KeyboardModule.class);
        ModuleFactory.registerModule("system.imageContext", ImageModule.class);
        ModuleFactory.registerModule("system.promptLoading", LoadingModule.class);
        // One of three service-prefixed names, with service.shareplus and service.accountplus
        // further down.
        ModuleFactory.registerModule("service.authorize", AuthorizeManager.class);
        ModuleFactory.registerModule("system.contactPlus", ContactModule.class);
        ModuleFactory.registerModule("system.requestWx", RequestModule.class);
        // Each lowercase plus name from here through system.networkplus maps to a class whose name
        // ends in Plus.
        ModuleFactory.registerModule("system.deviceplus", DeviceModulePlus.class);
        ModuleFactory.registerModule("system.batteryplus", BatteryModulePlus.class);
        ModuleFactory.registerModule("system.fileplus", FileStoragePlus.class);
        ModuleFactory.registerModule("system.promptplus", PromptUIModulePlus.class);
        ModuleFactory.registerModule("system.sensorplus", QASensorModulePlus.class);
        ModuleFactory.registerModule("system.storageplus", StorageModulePlus.class);
        ModuleFactory.registerModule("system.networkplus", NetworkModulePlus.class);
        ModuleFactory.registerModule("system.fontFace", FontFaceModule.class);
        ModuleFactory.registerModule("system.appNavigate", AppNavigateModule.class);
        // system.web-view names the module. The web-view component tag near the end reuses the
        // same text under ComponentFactory.
        ModuleFactory.registerModule("system.web-view", WebViewModule.class);
        ModuleFactory.registerModule("system.wifiplus", WifiModulePlus.class);
        ModuleFactory.registerModule("system.tabbar", TabBarModule.class);
        ModuleFactory.registerModule("system.menu", MenuModule.class);
        ModuleFactory.registerModule("service.shareplus", ServiceShareModulePlus.class);
        ModuleFactory.registerModule("service.accountplus", HwAccountPlus.class);
        ModuleFactory.registerModule("system.appplus", APPPlusModule.class);
        ModuleFactory.registerModule("system.phoneCalendar", PhoneCalendar.class);
        ModuleFactory.registerModule("system.interaction", UIInteractionMisc.class);

        // Components are registered by the fully qualified class-name string from getName(), not
        // by Class object.
        ComponentFactory.register("image", CoverImageComponent.class.getName());
        ComponentFactory.register("textarea", TextareaComponent.class.getName());
        ComponentFactory.register("canvas", CanvasComponent.class.getName());
        // VideoComponent comes from the webapp component package, while the other tag classes here
        // sit in this file's own package.
        ComponentFactory.register("video", VideoComponent.class.getName());
        ComponentFactory.register("input", InputComponent.class.getName());
        // cover-image resolves to CoverImageComponent, the same class already bound to the image
        // tag.
        ComponentFactory.register("cover-image", CoverImageComponent.class.getName());
        ComponentFactory.register("cover-view", CoverViewComponent.class.getName());
        ComponentFactory.register("web-view", WebviewComponent.class.getName());
        ComponentFactory.register("ad-button", AdButtonComponent.class.getName());
    }
}
