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
     * Pairs each JsApi name string with its module class, then each web component tag with its
     * component class name. The strings are exact identifiers, so renaming one changes the name it
     * is known by.
     */
    @Override
    public void register() {
        e65.a("system.debug", DebugModule.class);
        e65.a("system.upload", UploadTaskManager.class);
        e65.a("system.download", DownloadTaskManager.class);
        e65.a("system.websocket", WebSocketModuleManager.class);
        e65.a("system.screen", ScreenModule.class);
        e65.a("system.performance", PerformanceModule.class);
        e65.a("system.recorder", RecordManager.class);
        e65.a("system.inneraudio", AudioManager.class);
        e65.a("system.backgroundaudio", BackgroundAudioManager.class);
        e65.a("system.canvas", CanvasModule.class);
        e65.a("system.videoContext", VideoManager.class);
        e65.a("system.navigate", PageNavigateModule.class);
        e65.a("system.navigationBar", NavigationBarModule.class);
        e65.a("system.pageui", PageUiModule.class);
        e65.a("system.keyboard", KeyboardModule.class);
        e65.a("system.imageContext", ImageModule.class);
        e65.a("system.promptLoading", LoadingModule.class);
        e65.a("service.authorize", AuthorizeManager.class);
        e65.a("system.contactPlus", ContactModule.class);
        e65.a("system.requestWx", RequestModule.class);
        e65.a("system.deviceplus", DeviceModulePlus.class);
        e65.a("system.batteryplus", BatteryModulePlus.class);
        e65.a("system.fileplus", FileStoragePlus.class);
        e65.a("system.promptplus", PromptUIModulePlus.class);
        e65.a("system.sensorplus", QASensorModulePlus.class);
        e65.a("system.storageplus", StorageModulePlus.class);
        e65.a("system.networkplus", NetworkModulePlus.class);
        e65.a("system.fontFace", FontFaceModule.class);
        e65.a("system.appNavigate", AppNavigateModule.class);
        // The same "web-view" name is used for a component below. Renaming either one leaves the
        // other unchanged.
        e65.a("system.web-view", WebViewModule.class);
        e65.a("system.wifiplus", WifiModulePlus.class);
        e65.a("system.tabbar", TabBarModule.class);
        e65.a("system.menu", MenuModule.class);
        e65.a("service.shareplus", ServiceShareModulePlus.class);
        e65.a("service.accountplus", HwAccountPlus.class);
        e65.a("system.appplus", APPPlusModule.class);
        e65.a("system.phoneCalendar", PhoneCalendar.class);
        e65.a("system.interaction", UIInteractionMisc.class);

        // Components are passed as class name strings via getName(), so a class rename is followed
        // automatically while the tag string stays fixed.
        ComponentFactory.register("image", ImageComponent.class.getName());
        ComponentFactory.register("textarea", TextareaComponent.class.getName());
        ComponentFactory.register("canvas", CanvasComponent.class.getName());
        ComponentFactory.register("video", VideoComponent.class.getName());
        ComponentFactory.register("input", InputComponent.class.getName());
        ComponentFactory.register("cover-image", CoverImageComponent.class.getName());
        ComponentFactory.register("cover-view", CoverViewComponent.class.getName());
        ComponentFactory.register("web-view", WebviewComponent.class.getName());
        ComponentFactory.register("ad-button", AdButtonComponent.class.getName());
    }
}
