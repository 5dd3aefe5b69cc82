package com.huawei.quickapp.invokers;

import android.content.Intent;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ComponentPropType;
import com.huawei.fastapp.FieldItem;
import com.huawei.fastapp.MethodAnnotationMeta;
import com.huawei.fastapp.agd.component.AdView;
import com.huawei.fastapp.api.ai.HiAiModule;
import com.huawei.fastapp.api.awareness.AwarenessModule;
import com.huawei.fastapp.api.awareness.AwarenessModuleEnhance;
import com.huawei.fastapp.api.biometriverify.Biometriverify;
import com.huawei.fastapp.api.component.A;
import com.huawei.fastapp.api.component.AdNativeView;
import com.huawei.fastapp.api.component.AdTemplate;
import com.huawei.fastapp.api.component.Canvas;
import com.huawei.fastapp.api.component.CocosComponent;
import com.huawei.fastapp.api.component.Div;
import com.huawei.fastapp.api.component.Image;
import com.huawei.fastapp.api.component.MarqueeText;
import com.huawei.fastapp.api.component.Popup;
import com.huawei.fastapp.api.component.Rating;
import com.huawei.fastapp.api.component.RichText;
import com.huawei.fastapp.api.component.Slide;
import com.huawei.fastapp.api.component.Slider;
import com.huawei.fastapp.api.component.Span;
import com.huawei.fastapp.api.component.Stack;
import com.huawei.fastapp.api.component.Swiper;
import com.huawei.fastapp.api.component.Video;
import com.huawei.fastapp.api.component.Web;
import com.huawei.fastapp.api.component.drawer.Drawer;
import com.huawei.fastapp.api.component.drawer.DrawerNavigation;
import com.huawei.fastapp.api.component.input.Label;
import com.huawei.fastapp.api.component.input.Switch;
import com.huawei.fastapp.api.component.input.TextArea;
import com.huawei.fastapp.api.component.list.List;
import com.huawei.fastapp.api.component.list.ListItem;
import com.huawei.fastapp.api.component.lottie.Lottie;
import com.huawei.fastapp.api.component.map.CustomMarker;
import com.huawei.fastapp.api.component.map.QAMap;
import com.huawei.fastapp.api.component.refresh.Refresh;
import com.huawei.fastapp.api.component.refresh2.Refresh2;
import com.huawei.fastapp.api.component.refresh2.RefreshFooter;
import com.huawei.fastapp.api.component.refresh2.RefreshHeader;
import com.huawei.fastapp.api.component.scrollview.ScrollView;
import com.huawei.fastapp.api.component.section.SectionGroup;
import com.huawei.fastapp.api.component.section.SectionHeader;
import com.huawei.fastapp.api.component.section.SectionItem;
import com.huawei.fastapp.api.component.section.SectionList;
import com.huawei.fastapp.api.component.select.Option;
import com.huawei.fastapp.api.component.select.Selector;
import com.huawei.fastapp.api.component.tab.TabBar;
import com.huawei.fastapp.api.component.tab.TabContent;
import com.huawei.fastapp.api.component.tab.Tabs;
import com.huawei.fastapp.api.component.text.Text;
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
import com.huawei.fastapp.api.module.animation.AnimationModule;
import com.huawei.fastapp.api.module.audio.AudioModule;
import com.huawei.fastapp.api.module.battery.BatteryModule;
import com.huawei.fastapp.api.module.bireport.BIReportModule;
import com.huawei.fastapp.api.module.bluetooth.BlueTooth;
import com.huawei.fastapp.api.module.brightness.BrightModule;
import com.huawei.fastapp.api.module.calendar.CalendarModule;
import com.huawei.fastapp.api.module.canvas.CanvasModule;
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
import com.huawei.fastapp.app.ad.AdButton;
import com.huawei.fastapp.app.share.ShareButton;
import com.huawei.fastapp.app.shortcut.ShortcutButton;
import com.huawei.fastapp.component.camera.Camerax;
import com.huawei.fastapp.webapp.module.Camera;
import com.huawei.fastapp.webapp.module.LocationModule;
import com.huawei.fastapp.webapp.module.MapModule;
import com.huawei.fastapp.webapp.module.barcode.BarcodeModulePlus;
import com.huawei.hms.jsb.adapter.quickapp.view.HmsComponent;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.ui.module.QAMetaModule;
import com.huawei.quickapp.framework.ui.module.QANavigatorModule;
import com.huawei.quickapp.framework.ui.module.QATimerModule;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ModuleMetaHolder {
    /**
     * Keyed by the public module or component class, while each ModuleInfo carries the matching
     * invoker class. Filled only during class initialization.
     */
    public static final Map<Class<?>, ModuleInfo> MODULE_INFO_MAP = new HashMap<>();

    static {
        addModuleInfo();
        addComponentInfo();
        // Runs last, so if an earlier step puts the same key, HashMap.put keeps this step's entry.
        addClassInAsm();
    }

    // Registers the animation module and the web component with their exposed methods and fields.
    private static void addClassInAsm() {
        {
            // Built around the invoker class but stored under AnimationModule.class.
            ModuleInfo info = new ModuleInfo(AnimationModuleInvoker.class);
            MethodInfo methodInfo;
            methodInfo = new MethodInfo("play");
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("play","play", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("cancel");
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("cancel","cancel", true, true, true));
            info.addMethod(methodInfo);
            // The Type array gives the parameter types in order; methods taking no arguments use
            // the name-only constructor.
            methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("removeAllEventListeners","removeAllEventListeners", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("finish");
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("finish","finish", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("reverse");
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("reverse","reverse", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("pause");
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("pause","pause", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener","addEventListener", true, true, true));
            info.addMethod(methodInfo);
            FieldInfo field;
            // The key carries the "__FIELD__" prefix, while setFieldName holds the bare name, here
            // playState.
            field = new FieldInfo("__FIELD__playState");
            FieldItem metadata = new FieldItem();
            metadata.setRunOnUIThread(false);
            metadata.setFieldName("playState");
            field.setFieldMetaData(metadata);
            info.addField(field);
            field.setClzz(String.class);

            field = new FieldInfo("__FIELD__oncancel");
            // Each field gets its own FieldItem instead of reusing the previous one.
            metadata = new FieldItem();
            // Callback fields (oncancel, onfinish) are flagged to run on the UI thread; the plain
            // state fields are not.
            metadata.setRunOnUIThread(true);
            metadata.setFieldName("oncancel");
            field.setFieldMetaData(metadata);
            info.addField(field);
            field.setClzz(JSCallback.class);

            field = new FieldInfo("__FIELD__pending");
            metadata = new FieldItem();
            metadata.setRunOnUIThread(false);
            metadata.setFieldName("pending");
            field.setFieldMetaData(metadata);
            info.addField(field);
            // Registered as the primitive boolean.class, not Boolean.class; startTime likewise
            // uses long.class.
            field.setClzz(boolean.class);

            field = new FieldInfo("__FIELD__finished");
            metadata = new FieldItem();
            metadata.setRunOnUIThread(false);
            metadata.setFieldName("finished");
            field.setFieldMetaData(metadata);
            info.addField(field);
            field.setClzz(boolean.class);

            field = new FieldInfo("__FIELD__startTime");
            metadata = new FieldItem();
            metadata.setRunOnUIThread(false);
            metadata.setFieldName("startTime");
            field.setFieldMetaData(metadata);
            info.addField(field);
            field.setClzz(long.class);

            field = new FieldInfo("__FIELD__onfinish");
            metadata = new FieldItem();
            metadata.setRunOnUIThread(true);
            metadata.setFieldName("onfinish");
            field.setFieldMetaData(metadata);
            info.addField(field);
            field.setClzz(JSCallback.class);
            // The key is the module class, so lookups by AnimationModuleInvoker.class find
            // nothing.
            MODULE_INFO_MAP.put(AnimationModule.class, info);
        }

        {
            // Built around WebInvoker but stored under Web.class.
            ModuleInfo info = new ModuleInfo(WebInvoker.class);
            MethodInfo methodInfo;
            methodInfo = new MethodInfo("reload");
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("reload","reload", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("forward");
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("forward","forward", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("canForward", new Type[]{JSCallback.class});
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("canForward","canForward", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("postMessage", new Type[]{Object.class, JSCallback.class});
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("postMessage","postMessage", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
            // getBoundingClientRect, animate and addEventListener on Web are registered with flags
            // that differ from the other methods' all-true set.
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect","getBoundingClientRect", false, true, false));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("back");
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("back","back", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("setCookie", new Type[]{JSONObject.class, JSCallback.class});
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("setCookie","setCookie", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath","toTempFilePath", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("canBack", new Type[]{JSCallback.class});
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("canBack","canBack", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
            MethodAnnotationMeta metaData = new MethodAnnotationMeta("animate","animate", false, true, false);
            // Ties animate on the web component to the AnimationModule entry registered in the
            // block above.
            metaData.setTargetClass(AnimationModule.class);
            methodInfo.setMethodAnnotationMeta(metaData);
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener","addEventListener", false, false, false));
            info.addMethod(methodInfo);
            FieldInfo field;
            // The only field exposed for Web; computedStyle is typed as JSONObject and not run on
            // the UI thread.
            field = new FieldInfo("__FIELD__computedStyle");
            FieldItem metadata = new FieldItem();
            metadata.setRunOnUIThread(false);
            metadata.setFieldName("computedStyle");
            field.setFieldMetaData(metadata);
            info.addField(field);
            field.setClzz(JSONObject.class);
            MODULE_INFO_MAP.put(Web.class, info);
        }
    }

    // Fills the shared module map with the method and field descriptions of each component invoker.
    private static void addComponentInfo() {
        // Every block below follows the same order. It creates the ModuleInfo for the invoker,
        // adds each MethodInfo with its meta, adds each FieldInfo, and only then puts the
        // ModuleInfo into the map under the component class. All 48 components get toTempFilePath,
        // animate, getBoundingClientRect, addEventListener and a computedStyle field. Slider adds
        // nothing beyond that common set.
        ModuleInfo<SliderInvoker> moduleInfo218 = new ModuleInfo<>(SliderInvoker.class);
        MethodInfo methodInfo849 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        // toTempFilePath is built with its meta inline and the flags true, true, true. Every
        // component here registers it with a String followed by a JSCallback. Most
        // component-specific methods also use true, true, true.
        methodInfo849.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo218.addMethod(methodInfo849);
        MethodInfo methodInfo850 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        // animate is registered with the flags false, true, false and with AnimationModule as its
        // module class. This exact pair is repeated in all 48 blocks. A change to animate's meta
        // has to be copied into every block, or components will disagree.
        MethodAnnotationMeta methodAnnotationMeta790 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta790.setModuleClass(AnimationModule.class);
        methodInfo850.setMethodAnnotationMeta(methodAnnotationMeta790);
        moduleInfo218.addMethod(methodInfo850);
        MethodInfo methodInfo851 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        // getBoundingClientRect uses the same false, true, false flags as animate but sets no
        // module class. It takes only a JSCallback, and that signature is identical in every
        // block.
        methodInfo851.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo218.addMethod(methodInfo851);
        MethodInfo methodInfo852 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        // addEventListener is the only entry in this method with all three flags false. Its
        // parameters are always a String and a JSCallback. Keep both the flags and the types when
        // copying the entry into a new component block.
        methodInfo852.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo218.addMethod(methodInfo852);
        // The FieldInfo key carries the __FIELD__ prefix, and the FieldItem below holds the bare
        // name. For computedStyle both keep the same camel case. Both strings are written out by
        // hand in every block, so a rename must touch both in all 48 places.
        FieldInfo fieldInfo106 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem106 = new FieldItem();
        // Every field registered in this method sets run-on-UI-thread to false. A new field that
        // copies this block inherits that setting unless it is changed here.
        fieldItem106.setRunOnUIThread(false);
        fieldItem106.setFieldName("computedStyle");
        fieldInfo106.setFieldMetaData(fieldItem106);
        moduleInfo218.addField(fieldInfo106);
        // computedStyle is typed as fastjson's JSONObject in every block. The type is set after
        // addField, on the same FieldInfo reference that was added.
        fieldInfo106.setClzz(JSONObject.class);
        // Put comes last, so the map receives the entry only after its methods and fields are
        // attached. A second put under Slider.class later in this method would replace this whole
        // entry, not merge into it.
        MODULE_INFO_MAP.put(Slider.class, moduleInfo218);
        // Lottie adds play with a JSONObject argument and the no-argument resume, reset and pause.
        // All four use true, true, true.
        ModuleInfo<LottieInvoker> moduleInfo219 = new ModuleInfo<>(LottieInvoker.class);
        MethodInfo methodInfo853 = new MethodInfo("play", new Type[]{JSONObject.class});
        methodInfo853.setMethodAnnotationMeta(new MethodAnnotationMeta("play", "play", true, true, true));
        moduleInfo219.addMethod(methodInfo853);
        // resume, reset and pause are built with the name only and no Type array, in the same way
        // as the other no-argument methods in this method.
        MethodInfo methodInfo854 = new MethodInfo("resume");
        methodInfo854.setMethodAnnotationMeta(new MethodAnnotationMeta("resume", "resume", true, true, true));
        moduleInfo219.addMethod(methodInfo854);
        MethodInfo methodInfo855 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo855.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo219.addMethod(methodInfo855);
        MethodInfo methodInfo856 = new MethodInfo("reset");
        methodInfo856.setMethodAnnotationMeta(new MethodAnnotationMeta("reset", "reset", true, true, true));
        moduleInfo219.addMethod(methodInfo856);
        MethodInfo methodInfo857 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo857.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo219.addMethod(methodInfo857);
        MethodInfo methodInfo858 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta791 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta791.setModuleClass(AnimationModule.class);
        methodInfo858.setMethodAnnotationMeta(methodAnnotationMeta791);
        moduleInfo219.addMethod(methodInfo858);
        MethodInfo methodInfo859 = new MethodInfo("pause");
        methodInfo859.setMethodAnnotationMeta(new MethodAnnotationMeta("pause", "pause", true, true, true));
        moduleInfo219.addMethod(methodInfo859);
        MethodInfo methodInfo860 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo860.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo219.addMethod(methodInfo860);
        FieldInfo fieldInfo107 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem107 = new FieldItem();
        fieldItem107.setRunOnUIThread(false);
        fieldItem107.setFieldName("computedStyle");
        fieldInfo107.setFieldMetaData(fieldItem107);
        moduleInfo219.addField(fieldInfo107);
        fieldInfo107.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Lottie.class, moduleInfo219);
        // Stack adds requestFullscreen with a String argument and exitFullscreen with none. Video
        // registers requestFullscreen with an Object instead, so the two entries differ.
        ModuleInfo<StackInvoker> moduleInfo220 = new ModuleInfo<>(StackInvoker.class);
        MethodInfo methodInfo861 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo861.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo220.addMethod(methodInfo861);
        MethodInfo methodInfo862 = new MethodInfo("requestFullscreen", new Type[]{String.class});
        methodInfo862.setMethodAnnotationMeta(new MethodAnnotationMeta("requestFullscreen", "requestFullscreen", true, true, true));
        moduleInfo220.addMethod(methodInfo862);
        MethodInfo methodInfo863 = new MethodInfo("exitFullscreen");
        methodInfo863.setMethodAnnotationMeta(new MethodAnnotationMeta("exitFullscreen", "exitFullscreen", true, true, true));
        moduleInfo220.addMethod(methodInfo863);
        MethodInfo methodInfo864 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta792 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta792.setModuleClass(AnimationModule.class);
        methodInfo864.setMethodAnnotationMeta(methodAnnotationMeta792);
        moduleInfo220.addMethod(methodInfo864);
        MethodInfo methodInfo865 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo865.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo220.addMethod(methodInfo865);
        MethodInfo methodInfo866 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo866.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo220.addMethod(methodInfo866);
        FieldInfo fieldInfo108 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem108 = new FieldItem();
        fieldItem108.setRunOnUIThread(false);
        fieldItem108.setFieldName("computedStyle");
        fieldInfo108.setFieldMetaData(fieldItem108);
        moduleInfo220.addField(fieldInfo108);
        fieldInfo108.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Stack.class, moduleInfo220);
        // Swiper adds swipeTo, typed as Object rather than a specific class.
        ModuleInfo<SwiperInvoker> moduleInfo221 = new ModuleInfo<>(SwiperInvoker.class);
        MethodInfo methodInfo867 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo867.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo221.addMethod(methodInfo867);
        MethodInfo methodInfo868 = new MethodInfo("swipeTo", new Type[]{Object.class});
        methodInfo868.setMethodAnnotationMeta(new MethodAnnotationMeta("swipeTo", "swipeTo", true, true, true));
        moduleInfo221.addMethod(methodInfo868);
        MethodInfo methodInfo869 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta793 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta793.setModuleClass(AnimationModule.class);
        methodInfo869.setMethodAnnotationMeta(methodAnnotationMeta793);
        moduleInfo221.addMethod(methodInfo869);
        MethodInfo methodInfo870 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo870.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo221.addMethod(methodInfo870);
        MethodInfo methodInfo871 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo871.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo221.addMethod(methodInfo871);
        FieldInfo fieldInfo109 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem109 = new FieldItem();
        fieldItem109.setRunOnUIThread(false);
        fieldItem109.setFieldName("computedStyle");
        fieldInfo109.setFieldMetaData(fieldItem109);
        moduleInfo221.addField(fieldInfo109);
        fieldInfo109.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Swiper.class, moduleInfo221);
        // Selector's extra entries are text style setters. Each one gets
        // ComponentPropType.QACOMPONENTPROP on its meta before being attached. Only Selector and
        // Option set a prop type in this method.
        ModuleInfo<SelectorInvoker> moduleInfo222 = new ModuleInfo<>(SelectorInvoker.class);
        MethodInfo methodInfo872 = new MethodInfo("setTextFontStyle", new Type[]{String.class});
        MethodAnnotationMeta methodAnnotationMeta794 = new MethodAnnotationMeta("setTextFontStyle", "setTextFontStyle", true, true, true);
        // The prop type is set on the meta object before setMethodAnnotationMeta. The common
        // entries in this block (getBoundingClientRect, toTempFilePath, animate, addEventListener)
        // get no prop type.
        methodAnnotationMeta794.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo872.setMethodAnnotationMeta(methodAnnotationMeta794);
        moduleInfo222.addMethod(methodInfo872);
        MethodInfo methodInfo873 = new MethodInfo("setTextFontWeight", new Type[]{String.class});
        MethodAnnotationMeta methodAnnotationMeta795 = new MethodAnnotationMeta("setTextFontWeight", "setTextFontWeight", true, true, true);
        methodAnnotationMeta795.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo873.setMethodAnnotationMeta(methodAnnotationMeta795);
        moduleInfo222.addMethod(methodInfo873);
        MethodInfo methodInfo874 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo874.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo222.addMethod(methodInfo874);
        MethodInfo methodInfo875 = new MethodInfo("setTextColor", new Type[]{String.class});
        MethodAnnotationMeta methodAnnotationMeta796 = new MethodAnnotationMeta("setTextColor", "setTextColor", true, true, true);
        methodAnnotationMeta796.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo875.setMethodAnnotationMeta(methodAnnotationMeta796);
        moduleInfo222.addMethod(methodInfo875);
        MethodInfo methodInfo876 = new MethodInfo("setTextFontFamily", new Type[]{String.class});
        MethodAnnotationMeta methodAnnotationMeta797 = new MethodAnnotationMeta("setTextFontFamily", "setTextFontFamily", true, true, true);
        methodAnnotationMeta797.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo876.setMethodAnnotationMeta(methodAnnotationMeta797);
        moduleInfo222.addMethod(methodInfo876);
        MethodInfo methodInfo877 = new MethodInfo("setTextDecoration", new Type[]{String.class});
        MethodAnnotationMeta methodAnnotationMeta798 = new MethodAnnotationMeta("setTextDecoration", "setTextDecoration", true, true, true);
        methodAnnotationMeta798.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo877.setMethodAnnotationMeta(methodAnnotationMeta798);
        moduleInfo222.addMethod(methodInfo877);
        MethodInfo methodInfo878 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo878.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo222.addMethod(methodInfo878);
        MethodInfo methodInfo879 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta799 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta799.setModuleClass(AnimationModule.class);
        methodInfo879.setMethodAnnotationMeta(methodAnnotationMeta799);
        moduleInfo222.addMethod(methodInfo879);
        // Selector's setTextSize takes a String. Option's entry with the same name is built with
        // the name only and no Type array, so the two components register it differently.
        MethodInfo methodInfo880 = new MethodInfo("setTextSize", new Type[]{String.class});
        MethodAnnotationMeta methodAnnotationMeta800 = new MethodAnnotationMeta("setTextSize", "setTextSize", true, true, true);
        methodAnnotationMeta800.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo880.setMethodAnnotationMeta(methodAnnotationMeta800);
        moduleInfo222.addMethod(methodInfo880);
        MethodInfo methodInfo881 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo881.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo222.addMethod(methodInfo881);
        FieldInfo fieldInfo110 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem110 = new FieldItem();
        fieldItem110.setRunOnUIThread(false);
        fieldItem110.setFieldName("computedStyle");
        fieldInfo110.setFieldMetaData(fieldItem110);
        moduleInfo222.addField(fieldInfo110);
        fieldInfo110.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Selector.class, moduleInfo222);
        // CustomMarker carries only the common set, even though QAMap, the other map component,
        // has many extra methods.
        ModuleInfo<CustomMarkerInvoker> moduleInfo223 = new ModuleInfo<>(CustomMarkerInvoker.class);
        MethodInfo methodInfo882 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo882.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo223.addMethod(methodInfo882);
        MethodInfo methodInfo883 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta801 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta801.setModuleClass(AnimationModule.class);
        methodInfo883.setMethodAnnotationMeta(methodAnnotationMeta801);
        moduleInfo223.addMethod(methodInfo883);
        MethodInfo methodInfo884 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo884.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo223.addMethod(methodInfo884);
        MethodInfo methodInfo885 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo885.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo223.addMethod(methodInfo885);
        FieldInfo fieldInfo111 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem111 = new FieldItem();
        fieldItem111.setRunOnUIThread(false);
        fieldItem111.setFieldName("computedStyle");
        fieldInfo111.setFieldMetaData(fieldItem111);
        moduleInfo223.addField(fieldInfo111);
        fieldInfo111.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(CustomMarker.class, moduleInfo223);
        // SectionList adds scrollTo with a JSONObject argument, matching SectionGroup. List and
        // ScrollView register scrollTo with a String.
        ModuleInfo<SectionListInvoker> moduleInfo224 = new ModuleInfo<>(SectionListInvoker.class);
        MethodInfo methodInfo886 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo886.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo224.addMethod(methodInfo886);
        MethodInfo methodInfo887 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta802 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta802.setModuleClass(AnimationModule.class);
        methodInfo887.setMethodAnnotationMeta(methodAnnotationMeta802);
        moduleInfo224.addMethod(methodInfo887);
        MethodInfo methodInfo888 = new MethodInfo("scrollTo", new Type[]{JSONObject.class});
        methodInfo888.setMethodAnnotationMeta(new MethodAnnotationMeta("scrollTo", "scrollTo", true, true, true));
        moduleInfo224.addMethod(methodInfo888);
        MethodInfo methodInfo889 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo889.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo224.addMethod(methodInfo889);
        MethodInfo methodInfo890 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo890.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo224.addMethod(methodInfo890);
        FieldInfo fieldInfo112 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem112 = new FieldItem();
        fieldItem112.setRunOnUIThread(false);
        fieldItem112.setFieldName("computedStyle");
        fieldInfo112.setFieldMetaData(fieldItem112);
        moduleInfo224.addField(fieldInfo112);
        fieldInfo112.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(SectionList.class, moduleInfo224);
        // Rating carries only the common methods and computedStyle.
        ModuleInfo<RatingInvoker> moduleInfo225 = new ModuleInfo<>(RatingInvoker.class);
        MethodInfo methodInfo891 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo891.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo225.addMethod(methodInfo891);
        MethodInfo methodInfo892 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta803 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta803.setModuleClass(AnimationModule.class);
        methodInfo892.setMethodAnnotationMeta(methodAnnotationMeta803);
        moduleInfo225.addMethod(methodInfo892);
        MethodInfo methodInfo893 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo893.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo225.addMethod(methodInfo893);
        MethodInfo methodInfo894 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo894.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo225.addMethod(methodInfo894);
        FieldInfo fieldInfo113 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem113 = new FieldItem();
        fieldItem113.setRunOnUIThread(false);
        fieldItem113.setFieldName("computedStyle");
        fieldInfo113.setFieldMetaData(fieldItem113);
        moduleInfo225.addField(fieldInfo113);
        fieldInfo113.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Rating.class, moduleInfo225);
        // TabBar carries only the common set. Tabs and TabContent below are registered as separate
        // entries.
        ModuleInfo<TabBarInvoker> moduleInfo226 = new ModuleInfo<>(TabBarInvoker.class);
        MethodInfo methodInfo895 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo895.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo226.addMethod(methodInfo895);
        MethodInfo methodInfo896 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta804 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta804.setModuleClass(AnimationModule.class);
        methodInfo896.setMethodAnnotationMeta(methodAnnotationMeta804);
        moduleInfo226.addMethod(methodInfo896);
        MethodInfo methodInfo897 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo897.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo226.addMethod(methodInfo897);
        MethodInfo methodInfo898 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo898.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo226.addMethod(methodInfo898);
        FieldInfo fieldInfo114 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem114 = new FieldItem();
        fieldItem114.setRunOnUIThread(false);
        fieldItem114.setFieldName("computedStyle");
        fieldInfo114.setFieldMetaData(fieldItem114);
        moduleInfo226.addField(fieldInfo114);
        fieldInfo114.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(TabBar.class, moduleInfo226);
        // Tabs carries only the common set, separate from TabBar and TabContent.
        ModuleInfo<TabsInvoker> moduleInfo227 = new ModuleInfo<>(TabsInvoker.class);
        MethodInfo methodInfo899 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo899.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo227.addMethod(methodInfo899);
        MethodInfo methodInfo900 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta805 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta805.setModuleClass(AnimationModule.class);
        methodInfo900.setMethodAnnotationMeta(methodAnnotationMeta805);
        moduleInfo227.addMethod(methodInfo900);
        MethodInfo methodInfo901 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo901.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo227.addMethod(methodInfo901);
        MethodInfo methodInfo902 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo902.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo227.addMethod(methodInfo902);
        FieldInfo fieldInfo115 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem115 = new FieldItem();
        fieldItem115.setRunOnUIThread(false);
        fieldItem115.setFieldName("computedStyle");
        fieldInfo115.setFieldMetaData(fieldItem115);
        moduleInfo227.addField(fieldInfo115);
        fieldInfo115.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Tabs.class, moduleInfo227);
        // TextArea, Switch and ShareButton register the same extra set: getSelectionRange, select,
        // focus and setSelectionRange. A change to any of these signatures has to be repeated in
        // all three blocks.
        ModuleInfo<TextAreaInvoker> moduleInfo228 = new ModuleInfo<>(TextAreaInvoker.class);
        MethodInfo methodInfo903 = new MethodInfo("getSelectionRange", new Type[]{JSCallback.class});
        methodInfo903.setMethodAnnotationMeta(new MethodAnnotationMeta("getSelectionRange", "getSelectionRange", true, true, true));
        moduleInfo228.addMethod(methodInfo903);
        // select is built with the name only and no Type array. It is the only no-argument method
        // in this block.
        MethodInfo methodInfo904 = new MethodInfo("select");
        methodInfo904.setMethodAnnotationMeta(new MethodAnnotationMeta("select", "select", true, true, true));
        moduleInfo228.addMethod(methodInfo904);
        MethodInfo methodInfo905 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo905.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo228.addMethod(methodInfo905);
        // focus is typed as Object in all three blocks that register it, not as Boolean.
        MethodInfo methodInfo906 = new MethodInfo("focus", new Type[]{Object.class});
        methodInfo906.setMethodAnnotationMeta(new MethodAnnotationMeta("focus", "focus", true, true, true));
        moduleInfo228.addMethod(methodInfo906);
        MethodInfo methodInfo907 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo907.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo228.addMethod(methodInfo907);
        MethodInfo methodInfo908 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta806 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta806.setModuleClass(AnimationModule.class);
        methodInfo908.setMethodAnnotationMeta(methodAnnotationMeta806);
        moduleInfo228.addMethod(methodInfo908);
        // setSelectionRange takes a single String. getSelectionRange above takes only a
        // JSCallback.
        MethodInfo methodInfo909 = new MethodInfo("setSelectionRange", new Type[]{String.class});
        methodInfo909.setMethodAnnotationMeta(new MethodAnnotationMeta("setSelectionRange", "setSelectionRange", true, true, true));
        moduleInfo228.addMethod(methodInfo909);
        MethodInfo methodInfo910 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo910.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo228.addMethod(methodInfo910);
        FieldInfo fieldInfo116 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem116 = new FieldItem();
        fieldItem116.setRunOnUIThread(false);
        fieldItem116.setFieldName("computedStyle");
        fieldInfo116.setFieldMetaData(fieldItem116);
        moduleInfo228.addField(fieldInfo116);
        fieldInfo116.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(TextArea.class, moduleInfo228);
        // Video's extras are fullscreen control, codecs, seeking, start, pause and snapshot. All
        // use true, true, true.
        ModuleInfo<VideoInvoker> moduleInfo229 = new ModuleInfo<>(VideoInvoker.class);
        // Video registers requestFullscreen with an Object argument. Stack registers it with a
        // String, so the two entries are not interchangeable. setCurrentTime in this block is also
        // typed as Object.
        MethodInfo methodInfo911 = new MethodInfo("requestFullscreen", new Type[]{Object.class});
        methodInfo911.setMethodAnnotationMeta(new MethodAnnotationMeta("requestFullscreen", "requestFullscreen", true, true, true));
        moduleInfo229.addMethod(methodInfo911);
        MethodInfo methodInfo912 = new MethodInfo("exitFullscreen");
        methodInfo912.setMethodAnnotationMeta(new MethodAnnotationMeta("exitFullscreen", "exitFullscreen", true, true, true));
        moduleInfo229.addMethod(methodInfo912);
        // getSupportedVideoCodecs and snapshot take only a JSCallback.
        MethodInfo methodInfo913 = new MethodInfo("getSupportedVideoCodecs", new Type[]{JSCallback.class});
        methodInfo913.setMethodAnnotationMeta(new MethodAnnotationMeta("getSupportedVideoCodecs", "getSupportedVideoCodecs", true, true, true));
        moduleInfo229.addMethod(methodInfo913);
        MethodInfo methodInfo914 = new MethodInfo("setCurrentTime", new Type[]{Object.class});
        methodInfo914.setMethodAnnotationMeta(new MethodAnnotationMeta("setCurrentTime", "setCurrentTime", true, true, true));
        moduleInfo229.addMethod(methodInfo914);
        MethodInfo methodInfo915 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo915.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo229.addMethod(methodInfo915);
        // start and pause here take no arguments. MarqueeText also registers a no-argument start,
        // but under its own component key, so the entries do not collide.
        MethodInfo methodInfo916 = new MethodInfo("start");
        methodInfo916.setMethodAnnotationMeta(new MethodAnnotationMeta("start", "start", true, true, true));
        moduleInfo229.addMethod(methodInfo916);
        MethodInfo methodInfo917 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo917.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo229.addMethod(methodInfo917);
        MethodInfo methodInfo918 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta807 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta807.setModuleClass(AnimationModule.class);
        methodInfo918.setMethodAnnotationMeta(methodAnnotationMeta807);
        moduleInfo229.addMethod(methodInfo918);
        MethodInfo methodInfo919 = new MethodInfo("pause");
        methodInfo919.setMethodAnnotationMeta(new MethodAnnotationMeta("pause", "pause", true, true, true));
        moduleInfo229.addMethod(methodInfo919);
        MethodInfo methodInfo920 = new MethodInfo("snapshot", new Type[]{JSCallback.class});
        methodInfo920.setMethodAnnotationMeta(new MethodAnnotationMeta("snapshot", "snapshot", true, true, true));
        moduleInfo229.addMethod(methodInfo920);
        MethodInfo methodInfo921 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo921.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo229.addMethod(methodInfo921);
        FieldInfo fieldInfo117 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem117 = new FieldItem();
        fieldItem117.setRunOnUIThread(false);
        fieldItem117.setFieldName("computedStyle");
        fieldInfo117.setFieldMetaData(fieldItem117);
        moduleInfo229.addField(fieldInfo117);
        fieldInfo117.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Video.class, moduleInfo229);
        // CocosComponent carries only the common methods and computedStyle.
        ModuleInfo<CocosComponentInvoker> moduleInfo230 = new ModuleInfo<>(CocosComponentInvoker.class);
        MethodInfo methodInfo922 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo922.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo230.addMethod(methodInfo922);
        MethodInfo methodInfo923 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta808 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta808.setModuleClass(AnimationModule.class);
        methodInfo923.setMethodAnnotationMeta(methodAnnotationMeta808);
        moduleInfo230.addMethod(methodInfo923);
        MethodInfo methodInfo924 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo924.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo230.addMethod(methodInfo924);
        MethodInfo methodInfo925 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo925.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo230.addMethod(methodInfo925);
        FieldInfo fieldInfo118 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem118 = new FieldItem();
        fieldItem118.setRunOnUIThread(false);
        fieldItem118.setFieldName("computedStyle");
        fieldInfo118.setFieldMetaData(fieldItem118);
        moduleInfo230.addField(fieldInfo118);
        fieldInfo118.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(CocosComponent.class, moduleInfo230);
        // RefreshHeader and RefreshFooter are each keyed by their own class and carry only the
        // common set, with none of Refresh2's pull methods.
        ModuleInfo<RefreshHeaderInvoker> moduleInfo231 = new ModuleInfo<>(RefreshHeaderInvoker.class);
        MethodInfo methodInfo926 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo926.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo231.addMethod(methodInfo926);
        MethodInfo methodInfo927 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta809 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta809.setModuleClass(AnimationModule.class);
        methodInfo927.setMethodAnnotationMeta(methodAnnotationMeta809);
        moduleInfo231.addMethod(methodInfo927);
        MethodInfo methodInfo928 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo928.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo231.addMethod(methodInfo928);
        MethodInfo methodInfo929 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo929.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo231.addMethod(methodInfo929);
        FieldInfo fieldInfo119 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem119 = new FieldItem();
        fieldItem119.setRunOnUIThread(false);
        fieldItem119.setFieldName("computedStyle");
        fieldInfo119.setFieldMetaData(fieldItem119);
        moduleInfo231.addField(fieldInfo119);
        fieldInfo119.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(RefreshHeader.class, moduleInfo231);
        // Switch registers the same extra set as TextArea and ShareButton, in the same order, with
        // the same parameter types.
        ModuleInfo<SwitchInvoker> moduleInfo232 = new ModuleInfo<>(SwitchInvoker.class);
        MethodInfo methodInfo930 = new MethodInfo("getSelectionRange", new Type[]{JSCallback.class});
        methodInfo930.setMethodAnnotationMeta(new MethodAnnotationMeta("getSelectionRange", "getSelectionRange", true, true, true));
        moduleInfo232.addMethod(methodInfo930);
        MethodInfo methodInfo931 = new MethodInfo("select");
        methodInfo931.setMethodAnnotationMeta(new MethodAnnotationMeta("select", "select", true, true, true));
        moduleInfo232.addMethod(methodInfo931);
        MethodInfo methodInfo932 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo932.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo232.addMethod(methodInfo932);
        MethodInfo methodInfo933 = new MethodInfo("focus", new Type[]{Object.class});
        methodInfo933.setMethodAnnotationMeta(new MethodAnnotationMeta("focus", "focus", true, true, true));
        moduleInfo232.addMethod(methodInfo933);
        MethodInfo methodInfo934 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo934.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo232.addMethod(methodInfo934);
        MethodInfo methodInfo935 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta810 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta810.setModuleClass(AnimationModule.class);
        methodInfo935.setMethodAnnotationMeta(methodAnnotationMeta810);
        moduleInfo232.addMethod(methodInfo935);
        MethodInfo methodInfo936 = new MethodInfo("setSelectionRange", new Type[]{String.class});
        methodInfo936.setMethodAnnotationMeta(new MethodAnnotationMeta("setSelectionRange", "setSelectionRange", true, true, true));
        moduleInfo232.addMethod(methodInfo936);
        MethodInfo methodInfo937 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo937.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo232.addMethod(methodInfo937);
        FieldInfo fieldInfo120 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem120 = new FieldItem();
        fieldItem120.setRunOnUIThread(false);
        fieldItem120.setFieldName("computedStyle");
        fieldInfo120.setFieldMetaData(fieldItem120);
        moduleInfo232.addField(fieldInfo120);
        fieldInfo120.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Switch.class, moduleInfo232);
        // Div carries only the common methods and computedStyle.
        ModuleInfo<DivInvoker> moduleInfo233 = new ModuleInfo<>(DivInvoker.class);
        MethodInfo methodInfo938 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo938.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo233.addMethod(methodInfo938);
        MethodInfo methodInfo939 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta811 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta811.setModuleClass(AnimationModule.class);
        methodInfo939.setMethodAnnotationMeta(methodAnnotationMeta811);
        moduleInfo233.addMethod(methodInfo939);
        MethodInfo methodInfo940 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo940.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo233.addMethod(methodInfo940);
        MethodInfo methodInfo941 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo941.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo233.addMethod(methodInfo941);
        FieldInfo fieldInfo121 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem121 = new FieldItem();
        fieldItem121.setRunOnUIThread(false);
        fieldItem121.setFieldName("computedStyle");
        fieldInfo121.setFieldMetaData(fieldItem121);
        moduleInfo233.addField(fieldInfo121);
        fieldInfo121.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Div.class, moduleInfo233);
        ModuleInfo<RefreshFooterInvoker> moduleInfo234 = new ModuleInfo<>(RefreshFooterInvoker.class);
        MethodInfo methodInfo942 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo942.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo234.addMethod(methodInfo942);
        MethodInfo methodInfo943 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta812 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta812.setModuleClass(AnimationModule.class);
        methodInfo943.setMethodAnnotationMeta(methodAnnotationMeta812);
        moduleInfo234.addMethod(methodInfo943);
        MethodInfo methodInfo944 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo944.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo234.addMethod(methodInfo944);
        MethodInfo methodInfo945 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo945.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo234.addMethod(methodInfo945);
        FieldInfo fieldInfo122 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem122 = new FieldItem();
        fieldItem122.setRunOnUIThread(false);
        fieldItem122.setFieldName("computedStyle");
        fieldInfo122.setFieldMetaData(fieldItem122);
        moduleInfo234.addField(fieldInfo122);
        fieldInfo122.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(RefreshFooter.class, moduleInfo234);
        // ShareButton carries the text-input extras (getSelectionRange, select, focus,
        // setSelectionRange) exactly as TextArea and Switch do.
        ModuleInfo<ShareButtonInvoker> moduleInfo235 = new ModuleInfo<>(ShareButtonInvoker.class);
        MethodInfo methodInfo946 = new MethodInfo("getSelectionRange", new Type[]{JSCallback.class});
        methodInfo946.setMethodAnnotationMeta(new MethodAnnotationMeta("getSelectionRange", "getSelectionRange", true, true, true));
        moduleInfo235.addMethod(methodInfo946);
        MethodInfo methodInfo947 = new MethodInfo("select");
        methodInfo947.setMethodAnnotationMeta(new MethodAnnotationMeta("select", "select", true, true, true));
        moduleInfo235.addMethod(methodInfo947);
        MethodInfo methodInfo948 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo948.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo235.addMethod(methodInfo948);
        MethodInfo methodInfo949 = new MethodInfo("focus", new Type[]{Object.class});
        methodInfo949.setMethodAnnotationMeta(new MethodAnnotationMeta("focus", "focus", true, true, true));
        moduleInfo235.addMethod(methodInfo949);
        MethodInfo methodInfo950 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo950.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo235.addMethod(methodInfo950);
        MethodInfo methodInfo951 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta813 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta813.setModuleClass(AnimationModule.class);
        methodInfo951.setMethodAnnotationMeta(methodAnnotationMeta813);
        moduleInfo235.addMethod(methodInfo951);
        MethodInfo methodInfo952 = new MethodInfo("setSelectionRange", new Type[]{String.class});
        methodInfo952.setMethodAnnotationMeta(new MethodAnnotationMeta("setSelectionRange", "setSelectionRange", true, true, true));
        moduleInfo235.addMethod(methodInfo952);
        MethodInfo methodInfo953 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo953.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo235.addMethod(methodInfo953);
        FieldInfo fieldInfo123 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem123 = new FieldItem();
        fieldItem123.setRunOnUIThread(false);
        fieldItem123.setFieldName("computedStyle");
        fieldInfo123.setFieldMetaData(fieldItem123);
        moduleInfo235.addField(fieldInfo123);
        fieldInfo123.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(ShareButton.class, moduleInfo235);
        // SectionHeader carries only the common set. SectionList, SectionGroup and SectionItem are
        // registered separately.
        ModuleInfo<SectionHeaderInvoker> moduleInfo236 = new ModuleInfo<>(SectionHeaderInvoker.class);
        MethodInfo methodInfo954 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo954.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo236.addMethod(methodInfo954);
        MethodInfo methodInfo955 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta814 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta814.setModuleClass(AnimationModule.class);
        methodInfo955.setMethodAnnotationMeta(methodAnnotationMeta814);
        moduleInfo236.addMethod(methodInfo955);
        MethodInfo methodInfo956 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo956.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo236.addMethod(methodInfo956);
        MethodInfo methodInfo957 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo957.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo236.addMethod(methodInfo957);
        FieldInfo fieldInfo124 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem124 = new FieldItem();
        fieldItem124.setRunOnUIThread(false);
        fieldItem124.setFieldName("computedStyle");
        fieldInfo124.setFieldMetaData(fieldItem124);
        moduleInfo236.addField(fieldInfo124);
        fieldInfo124.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(SectionHeader.class, moduleInfo236);
        // RichText carries only the common methods and computedStyle.
        ModuleInfo<RichTextInvoker> moduleInfo237 = new ModuleInfo<>(RichTextInvoker.class);
        MethodInfo methodInfo958 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo958.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo237.addMethod(methodInfo958);
        MethodInfo methodInfo959 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta815 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta815.setModuleClass(AnimationModule.class);
        methodInfo959.setMethodAnnotationMeta(methodAnnotationMeta815);
        moduleInfo237.addMethod(methodInfo959);
        MethodInfo methodInfo960 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo960.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo237.addMethod(methodInfo960);
        MethodInfo methodInfo961 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo961.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo237.addMethod(methodInfo961);
        FieldInfo fieldInfo125 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem125 = new FieldItem();
        fieldItem125.setRunOnUIThread(false);
        fieldItem125.setFieldName("computedStyle");
        fieldInfo125.setFieldMetaData(fieldItem125);
        moduleInfo237.addField(fieldInfo125);
        fieldInfo125.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(RichText.class, moduleInfo237);
        // Text carries only the common set. The text style setters exist only on Selector and
        // Option.
        ModuleInfo<TextInvoker> moduleInfo238 = new ModuleInfo<>(TextInvoker.class);
        MethodInfo methodInfo962 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo962.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo238.addMethod(methodInfo962);
        MethodInfo methodInfo963 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta816 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta816.setModuleClass(AnimationModule.class);
        methodInfo963.setMethodAnnotationMeta(methodAnnotationMeta816);
        moduleInfo238.addMethod(methodInfo963);
        MethodInfo methodInfo964 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo964.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo238.addMethod(methodInfo964);
        MethodInfo methodInfo965 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo965.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo238.addMethod(methodInfo965);
        FieldInfo fieldInfo126 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem126 = new FieldItem();
        fieldItem126.setRunOnUIThread(false);
        fieldItem126.setFieldName("computedStyle");
        fieldInfo126.setFieldMetaData(fieldItem126);
        moduleInfo238.addField(fieldInfo126);
        fieldInfo126.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Text.class, moduleInfo238);
        // Camerax has the longest method list here and six fields. startRecord and stopRecord are
        // the only component-specific methods, apart from Canvas getContext, that use animate's
        // false, true, false flags. Unlike getContext, they set no module class.
        ModuleInfo<CameraxInvoker> moduleInfo239 = new ModuleInfo<>(CameraxInvoker.class);
        // The Camerax setters take a JSONObject of options plus a JSCallback. The matching
        // getters, such as getExposureCompensation and getPreviewFpsRange, take only a JSCallback.
        // Keep each pair's shapes consistent when adding a new setting.
        MethodInfo methodInfo966 = new MethodInfo("setExposureCompensation", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo966.setMethodAnnotationMeta(new MethodAnnotationMeta("setExposureCompensation", "setExposureCompensation", true, true, true));
        moduleInfo239.addMethod(methodInfo966);
        MethodInfo methodInfo967 = new MethodInfo("setPreviewFpsRange", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo967.setMethodAnnotationMeta(new MethodAnnotationMeta("setPreviewFpsRange", "setPreviewFpsRange", true, true, true));
        moduleInfo239.addMethod(methodInfo967);
        MethodInfo methodInfo968 = new MethodInfo("startRecord", new Type[]{String.class, JSCallback.class});
        // startRecord takes a String and a JSCallback. stopRecord, further down, takes a
        // JSONObject and a JSCallback. The two record entries do not share a parameter shape.
        methodInfo968.setMethodAnnotationMeta(new MethodAnnotationMeta("startRecord", "startRecord", false, true, false));
        moduleInfo239.addMethod(methodInfo968);
        MethodInfo methodInfo969 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo969.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo239.addMethod(methodInfo969);
        MethodInfo methodInfo970 = new MethodInfo("takePhoto", new Type[]{String.class, JSCallback.class});
        methodInfo970.setMethodAnnotationMeta(new MethodAnnotationMeta("takePhoto", "takePhoto", true, true, true));
        moduleInfo239.addMethod(methodInfo970);
        MethodInfo methodInfo971 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta817 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta817.setModuleClass(AnimationModule.class);
        methodInfo971.setMethodAnnotationMeta(methodAnnotationMeta817);
        moduleInfo239.addMethod(methodInfo971);
        MethodInfo methodInfo972 = new MethodInfo("getPreviewFpsRange", new Type[]{JSCallback.class});
        methodInfo972.setMethodAnnotationMeta(new MethodAnnotationMeta("getPreviewFpsRange", "getPreviewFpsRange", true, true, true));
        moduleInfo239.addMethod(methodInfo972);
        MethodInfo methodInfo973 = new MethodInfo("getSupportedSceneModes", new Type[]{JSCallback.class});
        methodInfo973.setMethodAnnotationMeta(new MethodAnnotationMeta("getSupportedSceneModes", "getSupportedSceneModes", true, true, true));
        moduleInfo239.addMethod(methodInfo973);
        MethodInfo methodInfo974 = new MethodInfo("getSupportedPreviewFpsRange", new Type[]{JSCallback.class});
        methodInfo974.setMethodAnnotationMeta(new MethodAnnotationMeta("getSupportedPreviewFpsRange", "getSupportedPreviewFpsRange", true, true, true));
        moduleInfo239.addMethod(methodInfo974);
        MethodInfo methodInfo975 = new MethodInfo("stopRecord", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo975.setMethodAnnotationMeta(new MethodAnnotationMeta("stopRecord", "stopRecord", false, true, false));
        moduleInfo239.addMethod(methodInfo975);
        MethodInfo methodInfo976 = new MethodInfo("getExposureCompensationRange", new Type[]{JSCallback.class});
        methodInfo976.setMethodAnnotationMeta(new MethodAnnotationMeta("getExposureCompensationRange", "getExposureCompensationRange", true, true, true));
        moduleInfo239.addMethod(methodInfo976);
        MethodInfo methodInfo977 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo977.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo239.addMethod(methodInfo977);
        MethodInfo methodInfo978 = new MethodInfo("getExposureCompensation", new Type[]{JSCallback.class});
        methodInfo978.setMethodAnnotationMeta(new MethodAnnotationMeta("getExposureCompensation", "getExposureCompensation", true, true, true));
        moduleInfo239.addMethod(methodInfo978);
        MethodInfo methodInfo979 = new MethodInfo("setSceneMode", new Type[]{JSONObject.class, JSCallback.class});
        methodInfo979.setMethodAnnotationMeta(new MethodAnnotationMeta("setSceneMode", "setSceneMode", true, true, true));
        moduleInfo239.addMethod(methodInfo979);
        MethodInfo methodInfo980 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo980.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo239.addMethod(methodInfo980);
        // The FieldInfo key keeps camel case (__FIELD__devicePosition) while the FieldItem name is
        // all lower case (deviceposition). String comparison in Java is case-sensitive, so these
        // are two distinct names and neither is derived from the other. Renaming the field means
        // editing both strings by hand.
        FieldInfo fieldInfo127 = new FieldInfo("__FIELD__devicePosition");
        FieldItem fieldItem127 = new FieldItem();
        fieldItem127.setRunOnUIThread(false);
        fieldItem127.setFieldName("deviceposition");
        fieldInfo127.setFieldMetaData(fieldItem127);
        moduleInfo239.addField(fieldInfo127);
        fieldInfo127.setClzz(String.class);
        // computedStyle is the second field added for Camerax, between devicePosition and
        // frameSize. It keeps camel case in both of its names, unlike the other Camerax fields.
        FieldInfo fieldInfo128 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem128 = new FieldItem();
        fieldItem128.setRunOnUIThread(false);
        fieldItem128.setFieldName("computedStyle");
        fieldInfo128.setFieldMetaData(fieldItem128);
        moduleInfo239.addField(fieldInfo128);
        fieldInfo128.setClzz(JSONObject.class);
        // frameSize follows the same rule as devicePosition: a camel-case key with an
        // all-lower-case FieldItem name (framesize). Both strings must be edited together.
        FieldInfo fieldInfo129 = new FieldInfo("__FIELD__frameSize");
        FieldItem fieldItem129 = new FieldItem();
        fieldItem129.setRunOnUIThread(false);
        fieldItem129.setFieldName("framesize");
        fieldInfo129.setFieldMetaData(fieldItem129);
        moduleInfo239.addField(fieldInfo129);
        fieldInfo129.setClzz(String.class);
        FieldInfo fieldInfo130 = new FieldInfo("__FIELD__autoExposureLock");
        FieldItem fieldItem130 = new FieldItem();
        fieldItem130.setRunOnUIThread(false);
        fieldItem130.setFieldName("autoexposurelock");
        fieldInfo130.setFieldMetaData(fieldItem130);
        moduleInfo239.addField(fieldInfo130);
        // The lock fields are typed with Boolean.TYPE, the primitive boolean Class, not
        // java.lang.Boolean. Their FieldItem names are lower case (autoexposurelock), and the keys
        // keep camel case.
        fieldInfo130.setClzz(Boolean.TYPE);
        FieldInfo fieldInfo131 = new FieldInfo("__FIELD__autoWhiteBalanceLock");
        FieldItem fieldItem131 = new FieldItem();
        fieldItem131.setRunOnUIThread(false);
        fieldItem131.setFieldName("autowhitebalancelock");
        fieldInfo131.setFieldMetaData(fieldItem131);
        moduleInfo239.addField(fieldInfo131);
        fieldInfo131.setClzz(Boolean.TYPE);
        // flash has no capitals, so its key and FieldItem name agree apart from the prefix. Its
        // value type is String.
        FieldInfo fieldInfo132 = new FieldInfo("__FIELD__flash");
        FieldItem fieldItem132 = new FieldItem();
        fieldItem132.setRunOnUIThread(false);
        fieldItem132.setFieldName("flash");
        fieldInfo132.setFieldMetaData(fieldItem132);
        moduleInfo239.addField(fieldInfo132);
        fieldInfo132.setClzz(String.class);
        MODULE_INFO_MAP.put(Camerax.class, moduleInfo239);
        // QAMap's component-specific methods all use true, true, true. Position and level setters
        // take Object, some followed by a JSCallback. Point, coordinate and marker methods take a
        // String with a JSCallback.
        ModuleInfo<QAMapInvoker> moduleInfo240 = new ModuleInfo<>(QAMapInvoker.class);
        MethodInfo methodInfo981 = new MethodInfo("setMaxAndMinScaleLevel", new Type[]{Object.class});
        methodInfo981.setMethodAnnotationMeta(new MethodAnnotationMeta("setMaxAndMinScaleLevel", "setMaxAndMinScaleLevel", true, true, true));
        moduleInfo240.addMethod(methodInfo981);
        MethodInfo methodInfo982 = new MethodInfo("getCenterLocation", new Type[]{JSCallback.class});
        methodInfo982.setMethodAnnotationMeta(new MethodAnnotationMeta("getCenterLocation", "getCenterLocation", true, true, true));
        moduleInfo240.addMethod(methodInfo982);
        MethodInfo methodInfo983 = new MethodInfo("setScalePosition", new Type[]{Object.class, JSCallback.class});
        methodInfo983.setMethodAnnotationMeta(new MethodAnnotationMeta("setScalePosition", "setScalePosition", true, true, true));
        moduleInfo240.addMethod(methodInfo983);
        MethodInfo methodInfo984 = new MethodInfo("setIndoorEnable", new Type[]{Object.class});
        methodInfo984.setMethodAnnotationMeta(new MethodAnnotationMeta("setIndoorEnable", "setIndoorEnable", true, true, true));
        moduleInfo240.addMethod(methodInfo984);
        MethodInfo methodInfo985 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo985.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo240.addMethod(methodInfo985);
        MethodInfo methodInfo986 = new MethodInfo("setZoomPosition", new Type[]{Object.class, JSCallback.class});
        methodInfo986.setMethodAnnotationMeta(new MethodAnnotationMeta("setZoomPosition", "setZoomPosition", true, true, true));
        moduleInfo240.addMethod(methodInfo986);
        MethodInfo methodInfo987 = new MethodInfo("includePoints", new Type[]{String.class, JSCallback.class});
        methodInfo987.setMethodAnnotationMeta(new MethodAnnotationMeta("includePoints", "includePoints", true, true, true));
        moduleInfo240.addMethod(methodInfo987);
        MethodInfo methodInfo988 = new MethodInfo("convertCoord", new Type[]{String.class, JSCallback.class});
        methodInfo988.setMethodAnnotationMeta(new MethodAnnotationMeta("convertCoord", "convertCoord", true, true, true));
        moduleInfo240.addMethod(methodInfo988);
        MethodInfo methodInfo989 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta818 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta818.setModuleClass(AnimationModule.class);
        methodInfo989.setMethodAnnotationMeta(methodAnnotationMeta818);
        moduleInfo240.addMethod(methodInfo989);
        MethodInfo methodInfo990 = new MethodInfo("getScale", new Type[]{JSCallback.class});
        methodInfo990.setMethodAnnotationMeta(new MethodAnnotationMeta("getScale", "getScale", true, true, true));
        moduleInfo240.addMethod(methodInfo990);
        MethodInfo methodInfo991 = new MethodInfo("moveToMyLocation");
        methodInfo991.setMethodAnnotationMeta(new MethodAnnotationMeta("moveToMyLocation", "moveToMyLocation", true, true, true));
        moduleInfo240.addMethod(methodInfo991);
        MethodInfo methodInfo992 = new MethodInfo("getRegion", new Type[]{JSCallback.class});
        methodInfo992.setMethodAnnotationMeta(new MethodAnnotationMeta("getRegion", "getRegion", true, true, true));
        moduleInfo240.addMethod(methodInfo992);
        MethodInfo methodInfo993 = new MethodInfo("getCoordType", new Type[]{JSCallback.class});
        methodInfo993.setMethodAnnotationMeta(new MethodAnnotationMeta("getCoordType", "getCoordType", true, true, true));
        moduleInfo240.addMethod(methodInfo993);
        MethodInfo methodInfo994 = new MethodInfo("setCompassPosition", new Type[]{Object.class, JSCallback.class});
        methodInfo994.setMethodAnnotationMeta(new MethodAnnotationMeta("setCompassPosition", "setCompassPosition", true, true, true));
        moduleInfo240.addMethod(methodInfo994);
        MethodInfo methodInfo995 = new MethodInfo("translateMarker", new Type[]{String.class, JSCallback.class});
        methodInfo995.setMethodAnnotationMeta(new MethodAnnotationMeta("translateMarker", "translateMarker", true, true, true));
        moduleInfo240.addMethod(methodInfo995);
        // getSupportedCoordTypes is built with the name only and no Type array. The other getters
        // in this block take a JSCallback.
        MethodInfo methodInfo996 = new MethodInfo("getSupportedCoordTypes");
        methodInfo996.setMethodAnnotationMeta(new MethodAnnotationMeta("getSupportedCoordTypes", "getSupportedCoordTypes", true, true, true));
        moduleInfo240.addMethod(methodInfo996);
        MethodInfo methodInfo997 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo997.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo240.addMethod(methodInfo997);
        // switchIndoorFloor takes an Object and a JSCallback, the same shape as setScalePosition,
        // setZoomPosition and setCompassPosition.
        MethodInfo methodInfo998 = new MethodInfo("switchIndoorFloor", new Type[]{Object.class, JSCallback.class});
        methodInfo998.setMethodAnnotationMeta(new MethodAnnotationMeta("switchIndoorFloor", "switchIndoorFloor", true, true, true));
        moduleInfo240.addMethod(methodInfo998);
        MethodInfo methodInfo999 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo999.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo240.addMethod(methodInfo999);
        FieldInfo fieldInfo133 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem133 = new FieldItem();
        fieldItem133.setRunOnUIThread(false);
        fieldItem133.setFieldName("computedStyle");
        fieldInfo133.setFieldMetaData(fieldItem133);
        moduleInfo240.addField(fieldInfo133);
        fieldInfo133.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(QAMap.class, moduleInfo240);
        // AdView carries only the common set. AdButton, AdNativeView and AdTemplate are separate
        // entries with the same shape.
        ModuleInfo<AdViewInvoker> moduleInfo241 = new ModuleInfo<>(AdViewInvoker.class);
        MethodInfo methodInfo1000 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1000.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo241.addMethod(methodInfo1000);
        MethodInfo methodInfo1001 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta819 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta819.setModuleClass(AnimationModule.class);
        methodInfo1001.setMethodAnnotationMeta(methodAnnotationMeta819);
        moduleInfo241.addMethod(methodInfo1001);
        MethodInfo methodInfo1002 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1002.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo241.addMethod(methodInfo1002);
        MethodInfo methodInfo1003 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1003.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo241.addMethod(methodInfo1003);
        FieldInfo fieldInfo134 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem134 = new FieldItem();
        fieldItem134.setRunOnUIThread(false);
        fieldItem134.setFieldName("computedStyle");
        fieldInfo134.setFieldMetaData(fieldItem134);
        moduleInfo241.addField(fieldInfo134);
        fieldInfo134.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(AdView.class, moduleInfo241);
        // ShortcutButton carries only the common set, unlike ShareButton, which also has the
        // text-input extras.
        ModuleInfo<ShortcutButtonInvoker> moduleInfo242 = new ModuleInfo<>(ShortcutButtonInvoker.class);
        MethodInfo methodInfo1004 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1004.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo242.addMethod(methodInfo1004);
        MethodInfo methodInfo1005 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta820 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta820.setModuleClass(AnimationModule.class);
        methodInfo1005.setMethodAnnotationMeta(methodAnnotationMeta820);
        moduleInfo242.addMethod(methodInfo1005);
        MethodInfo methodInfo1006 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1006.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo242.addMethod(methodInfo1006);
        MethodInfo methodInfo1007 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1007.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo242.addMethod(methodInfo1007);
        FieldInfo fieldInfo135 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem135 = new FieldItem();
        fieldItem135.setRunOnUIThread(false);
        fieldItem135.setFieldName("computedStyle");
        fieldInfo135.setFieldMetaData(fieldItem135);
        moduleInfo242.addField(fieldInfo135);
        fieldInfo135.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(ShortcutButton.class, moduleInfo242);
        // SectionGroup adds expand and scrollTo, both with a JSONObject argument. The JSONObject
        // type for scrollTo matches SectionList.
        ModuleInfo<SectionGroupInvoker> moduleInfo243 = new ModuleInfo<>(SectionGroupInvoker.class);
        MethodInfo methodInfo1008 = new MethodInfo("expand", new Type[]{JSONObject.class});
        methodInfo1008.setMethodAnnotationMeta(new MethodAnnotationMeta("expand", "expand", true, true, true));
        moduleInfo243.addMethod(methodInfo1008);
        MethodInfo methodInfo1009 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1009.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo243.addMethod(methodInfo1009);
        MethodInfo methodInfo1010 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta821 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta821.setModuleClass(AnimationModule.class);
        methodInfo1010.setMethodAnnotationMeta(methodAnnotationMeta821);
        moduleInfo243.addMethod(methodInfo1010);
        MethodInfo methodInfo1011 = new MethodInfo("scrollTo", new Type[]{JSONObject.class});
        methodInfo1011.setMethodAnnotationMeta(new MethodAnnotationMeta("scrollTo", "scrollTo", true, true, true));
        moduleInfo243.addMethod(methodInfo1011);
        MethodInfo methodInfo1012 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1012.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo243.addMethod(methodInfo1012);
        MethodInfo methodInfo1013 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1013.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo243.addMethod(methodInfo1013);
        FieldInfo fieldInfo136 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem136 = new FieldItem();
        fieldItem136.setRunOnUIThread(false);
        fieldItem136.setFieldName("computedStyle");
        fieldInfo136.setFieldMetaData(fieldItem136);
        moduleInfo243.addField(fieldInfo136);
        fieldInfo136.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(SectionGroup.class, moduleInfo243);
        // AInvoker is registered under A.class with only the common four methods and
        // computedStyle.
        ModuleInfo<AInvoker> moduleInfo244 = new ModuleInfo<>(AInvoker.class);
        MethodInfo methodInfo1014 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1014.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo244.addMethod(methodInfo1014);
        MethodInfo methodInfo1015 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta822 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta822.setModuleClass(AnimationModule.class);
        methodInfo1015.setMethodAnnotationMeta(methodAnnotationMeta822);
        moduleInfo244.addMethod(methodInfo1015);
        MethodInfo methodInfo1016 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1016.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo244.addMethod(methodInfo1016);
        MethodInfo methodInfo1017 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1017.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo244.addMethod(methodInfo1017);
        FieldInfo fieldInfo137 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem137 = new FieldItem();
        fieldItem137.setRunOnUIThread(false);
        fieldItem137.setFieldName("computedStyle");
        fieldInfo137.setFieldMetaData(fieldItem137);
        moduleInfo244.addField(fieldInfo137);
        fieldInfo137.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(A.class, moduleInfo244);
        // Image adds the no-argument startAnimation and stopAnimation. These are separate from
        // animate, which still goes through AnimationModule.
        ModuleInfo<ImageInvoker> moduleInfo245 = new ModuleInfo<>(ImageInvoker.class);
        MethodInfo methodInfo1018 = new MethodInfo("stopAnimation");
        methodInfo1018.setMethodAnnotationMeta(new MethodAnnotationMeta("stopAnimation", "stopAnimation", true, true, true));
        moduleInfo245.addMethod(methodInfo1018);
        MethodInfo methodInfo1019 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1019.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo245.addMethod(methodInfo1019);
        MethodInfo methodInfo1020 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta823 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta823.setModuleClass(AnimationModule.class);
        methodInfo1020.setMethodAnnotationMeta(methodAnnotationMeta823);
        moduleInfo245.addMethod(methodInfo1020);
        MethodInfo methodInfo1021 = new MethodInfo("startAnimation");
        methodInfo1021.setMethodAnnotationMeta(new MethodAnnotationMeta("startAnimation", "startAnimation", true, true, true));
        moduleInfo245.addMethod(methodInfo1021);
        MethodInfo methodInfo1022 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1022.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo245.addMethod(methodInfo1022);
        MethodInfo methodInfo1023 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1023.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo245.addMethod(methodInfo1023);
        FieldInfo fieldInfo138 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem138 = new FieldItem();
        fieldItem138.setRunOnUIThread(false);
        fieldItem138.setFieldName("computedStyle");
        fieldInfo138.setFieldMetaData(fieldItem138);
        moduleInfo245.addField(fieldInfo138);
        fieldInfo138.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Image.class, moduleInfo245);
        ModuleInfo<AdButtonInvoker> moduleInfo246 = new ModuleInfo<>(AdButtonInvoker.class);
        MethodInfo methodInfo1024 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1024.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo246.addMethod(methodInfo1024);
        MethodInfo methodInfo1025 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta824 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta824.setModuleClass(AnimationModule.class);
        methodInfo1025.setMethodAnnotationMeta(methodAnnotationMeta824);
        moduleInfo246.addMethod(methodInfo1025);
        MethodInfo methodInfo1026 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1026.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo246.addMethod(methodInfo1026);
        MethodInfo methodInfo1027 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1027.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo246.addMethod(methodInfo1027);
        FieldInfo fieldInfo139 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem139 = new FieldItem();
        fieldItem139.setRunOnUIThread(false);
        fieldItem139.setFieldName("computedStyle");
        fieldInfo139.setFieldMetaData(fieldItem139);
        moduleInfo246.addField(fieldInfo139);
        fieldInfo139.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(AdButton.class, moduleInfo246);
        // Canvas is the only block with a non-animation module class (getContext) and the only one
        // with integer fields.
        ModuleInfo<CanvasInvoker> moduleInfo247 = new ModuleInfo<>(CanvasInvoker.class);
        MethodInfo methodInfo1028 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1028.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo247.addMethod(methodInfo1028);
        // getContext is the only entry in this method whose meta names CanvasModule as its module
        // class. Every other entry that sets a module class uses AnimationModule. It also shares
        // animate's flag pattern: false, true, false.
        MethodInfo methodInfo1029 = new MethodInfo("getContext", new Type[]{String.class});
        MethodAnnotationMeta methodAnnotationMeta825 = new MethodAnnotationMeta("getContext", "getContext", false, true, false);
        methodAnnotationMeta825.setModuleClass(CanvasModule.class);
        methodInfo1029.setMethodAnnotationMeta(methodAnnotationMeta825);
        moduleInfo247.addMethod(methodInfo1029);
        MethodInfo methodInfo1030 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta826 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta826.setModuleClass(AnimationModule.class);
        methodInfo1030.setMethodAnnotationMeta(methodAnnotationMeta826);
        moduleInfo247.addMethod(methodInfo1030);
        MethodInfo methodInfo1031 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1031.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo247.addMethod(methodInfo1031);
        MethodInfo methodInfo1032 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1032.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo247.addMethod(methodInfo1032);
        // width and height use Integer.TYPE, the primitive int Class. computedStyle is added
        // between them, so field order in a block follows no fixed rule here.
        FieldInfo fieldInfo140 = new FieldInfo("__FIELD__width");
        FieldItem fieldItem140 = new FieldItem();
        fieldItem140.setRunOnUIThread(false);
        fieldItem140.setFieldName("width");
        fieldInfo140.setFieldMetaData(fieldItem140);
        moduleInfo247.addField(fieldInfo140);
        fieldInfo140.setClzz(Integer.TYPE);
        FieldInfo fieldInfo141 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem141 = new FieldItem();
        fieldItem141.setRunOnUIThread(false);
        fieldItem141.setFieldName("computedStyle");
        fieldInfo141.setFieldMetaData(fieldItem141);
        moduleInfo247.addField(fieldInfo141);
        fieldInfo141.setClzz(JSONObject.class);
        FieldInfo fieldInfo142 = new FieldInfo("__FIELD__height");
        FieldItem fieldItem142 = new FieldItem();
        fieldItem142.setRunOnUIThread(false);
        fieldItem142.setFieldName("height");
        fieldInfo142.setFieldMetaData(fieldItem142);
        moduleInfo247.addField(fieldInfo142);
        fieldInfo142.setClzz(Integer.TYPE);
        MODULE_INFO_MAP.put(Canvas.class, moduleInfo247);
        // DrawerNavigation carries only the common set. openDrawer and closeDrawer are registered
        // on Drawer only.
        ModuleInfo<DrawerNavigationInvoker> moduleInfo248 = new ModuleInfo<>(DrawerNavigationInvoker.class);
        MethodInfo methodInfo1033 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1033.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo248.addMethod(methodInfo1033);
        MethodInfo methodInfo1034 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta827 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta827.setModuleClass(AnimationModule.class);
        methodInfo1034.setMethodAnnotationMeta(methodAnnotationMeta827);
        moduleInfo248.addMethod(methodInfo1034);
        MethodInfo methodInfo1035 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1035.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo248.addMethod(methodInfo1035);
        MethodInfo methodInfo1036 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1036.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo248.addMethod(methodInfo1036);
        FieldInfo fieldInfo143 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem143 = new FieldItem();
        fieldItem143.setRunOnUIThread(false);
        fieldItem143.setFieldName("computedStyle");
        fieldInfo143.setFieldMetaData(fieldItem143);
        moduleInfo248.addField(fieldInfo143);
        fieldInfo143.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(DrawerNavigation.class, moduleInfo248);
        ModuleInfo<AdNativeViewInvoker> moduleInfo249 = new ModuleInfo<>(AdNativeViewInvoker.class);
        MethodInfo methodInfo1037 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1037.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo249.addMethod(methodInfo1037);
        MethodInfo methodInfo1038 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta828 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta828.setModuleClass(AnimationModule.class);
        methodInfo1038.setMethodAnnotationMeta(methodAnnotationMeta828);
        moduleInfo249.addMethod(methodInfo1038);
        MethodInfo methodInfo1039 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1039.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo249.addMethod(methodInfo1039);
        MethodInfo methodInfo1040 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1040.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo249.addMethod(methodInfo1040);
        FieldInfo fieldInfo144 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem144 = new FieldItem();
        fieldItem144.setRunOnUIThread(false);
        fieldItem144.setFieldName("computedStyle");
        fieldInfo144.setFieldMetaData(fieldItem144);
        moduleInfo249.addField(fieldInfo144);
        fieldInfo144.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(AdNativeView.class, moduleInfo249);
        // ListItem carries only the common set. scrollBy and scrollTo are on List only.
        ModuleInfo<ListItemInvoker> moduleInfo250 = new ModuleInfo<>(ListItemInvoker.class);
        MethodInfo methodInfo1041 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1041.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo250.addMethod(methodInfo1041);
        MethodInfo methodInfo1042 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta829 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta829.setModuleClass(AnimationModule.class);
        methodInfo1042.setMethodAnnotationMeta(methodAnnotationMeta829);
        moduleInfo250.addMethod(methodInfo1042);
        MethodInfo methodInfo1043 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1043.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo250.addMethod(methodInfo1043);
        MethodInfo methodInfo1044 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1044.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo250.addMethod(methodInfo1044);
        FieldInfo fieldInfo145 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem145 = new FieldItem();
        fieldItem145.setRunOnUIThread(false);
        fieldItem145.setFieldName("computedStyle");
        fieldInfo145.setFieldMetaData(fieldItem145);
        moduleInfo250.addField(fieldInfo145);
        fieldInfo145.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(ListItem.class, moduleInfo250);
        // Refresh2 adds four no-argument pull methods and three boolean fields besides
        // computedStyle.
        ModuleInfo<Refresh2Invoker> moduleInfo251 = new ModuleInfo<>(Refresh2Invoker.class);
        MethodInfo methodInfo1045 = new MethodInfo("startPullDownRefresh");
        methodInfo1045.setMethodAnnotationMeta(new MethodAnnotationMeta("startPullDownRefresh", "startPullDownRefresh", true, true, true));
        moduleInfo251.addMethod(methodInfo1045);
        MethodInfo methodInfo1046 = new MethodInfo("stopPullDownRefresh");
        methodInfo1046.setMethodAnnotationMeta(new MethodAnnotationMeta("stopPullDownRefresh", "stopPullDownRefresh", true, true, true));
        moduleInfo251.addMethod(methodInfo1046);
        MethodInfo methodInfo1047 = new MethodInfo("startPullUpRefresh");
        methodInfo1047.setMethodAnnotationMeta(new MethodAnnotationMeta("startPullUpRefresh", "startPullUpRefresh", true, true, true));
        moduleInfo251.addMethod(methodInfo1047);
        MethodInfo methodInfo1048 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1048.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo251.addMethod(methodInfo1048);
        MethodInfo methodInfo1049 = new MethodInfo("stopPullUpRefresh");
        methodInfo1049.setMethodAnnotationMeta(new MethodAnnotationMeta("stopPullUpRefresh", "stopPullUpRefresh", true, true, true));
        moduleInfo251.addMethod(methodInfo1049);
        MethodInfo methodInfo1050 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1050.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo251.addMethod(methodInfo1050);
        MethodInfo methodInfo1051 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta830 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta830.setModuleClass(AnimationModule.class);
        methodInfo1051.setMethodAnnotationMeta(methodAnnotationMeta830);
        moduleInfo251.addMethod(methodInfo1051);
        MethodInfo methodInfo1052 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1052.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo251.addMethod(methodInfo1052);
        FieldInfo fieldInfo146 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem146 = new FieldItem();
        fieldItem146.setRunOnUIThread(false);
        fieldItem146.setFieldName("computedStyle");
        fieldInfo146.setFieldMetaData(fieldItem146);
        moduleInfo251.addField(fieldInfo146);
        fieldInfo146.setClzz(JSONObject.class);
        // The FieldItem names are the keys lower-cased without the prefix. For example,
        // __FIELD__pullUpRefreshing becomes pulluprefreshing. refreshing has no capitals, so its
        // two spellings agree.
        FieldInfo fieldInfo147 = new FieldInfo("__FIELD__pullUpRefreshing");
        FieldItem fieldItem147 = new FieldItem();
        fieldItem147.setRunOnUIThread(false);
        fieldItem147.setFieldName("pulluprefreshing");
        fieldInfo147.setFieldMetaData(fieldItem147);
        moduleInfo251.addField(fieldInfo147);
        // All three Refresh2 state fields use primitive Boolean.TYPE.
        fieldInfo147.setClzz(Boolean.TYPE);
        FieldInfo fieldInfo148 = new FieldInfo("__FIELD__pullDownRefreshing");
        FieldItem fieldItem148 = new FieldItem();
        fieldItem148.setRunOnUIThread(false);
        fieldItem148.setFieldName("pulldownrefreshing");
        fieldInfo148.setFieldMetaData(fieldItem148);
        moduleInfo251.addField(fieldInfo148);
        fieldInfo148.setClzz(Boolean.TYPE);
        FieldInfo fieldInfo149 = new FieldInfo("__FIELD__refreshing");
        FieldItem fieldItem149 = new FieldItem();
        fieldItem149.setRunOnUIThread(false);
        fieldItem149.setFieldName("refreshing");
        fieldInfo149.setFieldMetaData(fieldItem149);
        moduleInfo251.addField(fieldInfo149);
        fieldInfo149.setClzz(Boolean.TYPE);
        MODULE_INFO_MAP.put(Refresh2.class, moduleInfo251);
        // Drawer adds openDrawer and closeDrawer, each with a String argument.
        ModuleInfo<DrawerInvoker> moduleInfo252 = new ModuleInfo<>(DrawerInvoker.class);
        MethodInfo methodInfo1053 = new MethodInfo("openDrawer", new Type[]{String.class});
        methodInfo1053.setMethodAnnotationMeta(new MethodAnnotationMeta("openDrawer", "openDrawer", true, true, true));
        moduleInfo252.addMethod(methodInfo1053);
        MethodInfo methodInfo1054 = new MethodInfo("closeDrawer", new Type[]{String.class});
        methodInfo1054.setMethodAnnotationMeta(new MethodAnnotationMeta("closeDrawer", "closeDrawer", true, true, true));
        moduleInfo252.addMethod(methodInfo1054);
        MethodInfo methodInfo1055 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1055.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo252.addMethod(methodInfo1055);
        MethodInfo methodInfo1056 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta831 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta831.setModuleClass(AnimationModule.class);
        methodInfo1056.setMethodAnnotationMeta(methodAnnotationMeta831);
        moduleInfo252.addMethod(methodInfo1056);
        MethodInfo methodInfo1057 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1057.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo252.addMethod(methodInfo1057);
        MethodInfo methodInfo1058 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1058.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo252.addMethod(methodInfo1058);
        FieldInfo fieldInfo150 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem150 = new FieldItem();
        fieldItem150.setRunOnUIThread(false);
        fieldItem150.setFieldName("computedStyle");
        fieldInfo150.setFieldMetaData(fieldItem150);
        moduleInfo252.addField(fieldInfo150);
        fieldInfo150.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Drawer.class, moduleInfo252);
        // Refresh and Refresh2 are different classes from different packages, so their entries
        // coexist under separate keys. Refresh carries only the common set.
        ModuleInfo<RefreshInvoker> moduleInfo253 = new ModuleInfo<>(RefreshInvoker.class);
        MethodInfo methodInfo1059 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1059.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo253.addMethod(methodInfo1059);
        MethodInfo methodInfo1060 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta832 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta832.setModuleClass(AnimationModule.class);
        methodInfo1060.setMethodAnnotationMeta(methodAnnotationMeta832);
        moduleInfo253.addMethod(methodInfo1060);
        MethodInfo methodInfo1061 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1061.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo253.addMethod(methodInfo1061);
        MethodInfo methodInfo1062 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1062.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo253.addMethod(methodInfo1062);
        FieldInfo fieldInfo151 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem151 = new FieldItem();
        fieldItem151.setRunOnUIThread(false);
        fieldItem151.setFieldName("computedStyle");
        fieldInfo151.setFieldMetaData(fieldItem151);
        moduleInfo253.addField(fieldInfo151);
        fieldInfo151.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Refresh.class, moduleInfo253);
        // MarqueeText adds the no-argument start and stop.
        ModuleInfo<MarqueeTextInvoker> moduleInfo254 = new ModuleInfo<>(MarqueeTextInvoker.class);
        MethodInfo methodInfo1063 = new MethodInfo("start");
        methodInfo1063.setMethodAnnotationMeta(new MethodAnnotationMeta("start", "start", true, true, true));
        moduleInfo254.addMethod(methodInfo1063);
        MethodInfo methodInfo1064 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1064.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo254.addMethod(methodInfo1064);
        MethodInfo methodInfo1065 = new MethodInfo("stop");
        methodInfo1065.setMethodAnnotationMeta(new MethodAnnotationMeta("stop", "stop", true, true, true));
        moduleInfo254.addMethod(methodInfo1065);
        MethodInfo methodInfo1066 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta833 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta833.setModuleClass(AnimationModule.class);
        methodInfo1066.setMethodAnnotationMeta(methodAnnotationMeta833);
        moduleInfo254.addMethod(methodInfo1066);
        MethodInfo methodInfo1067 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1067.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo254.addMethod(methodInfo1067);
        MethodInfo methodInfo1068 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1068.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo254.addMethod(methodInfo1068);
        FieldInfo fieldInfo152 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem152 = new FieldItem();
        fieldItem152.setRunOnUIThread(false);
        fieldItem152.setFieldName("computedStyle");
        fieldInfo152.setFieldMetaData(fieldItem152);
        moduleInfo254.addField(fieldInfo152);
        fieldInfo152.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(MarqueeText.class, moduleInfo254);
        // Label carries only the common methods and computedStyle, unlike TextArea and Switch from
        // the same input package.
        ModuleInfo<LabelInvoker> moduleInfo255 = new ModuleInfo<>(LabelInvoker.class);
        MethodInfo methodInfo1069 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1069.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo255.addMethod(methodInfo1069);
        MethodInfo methodInfo1070 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta834 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta834.setModuleClass(AnimationModule.class);
        methodInfo1070.setMethodAnnotationMeta(methodAnnotationMeta834);
        moduleInfo255.addMethod(methodInfo1070);
        MethodInfo methodInfo1071 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1071.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo255.addMethod(methodInfo1071);
        MethodInfo methodInfo1072 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1072.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo255.addMethod(methodInfo1072);
        FieldInfo fieldInfo153 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem153 = new FieldItem();
        fieldItem153.setRunOnUIThread(false);
        fieldItem153.setFieldName("computedStyle");
        fieldInfo153.setFieldMetaData(fieldItem153);
        moduleInfo255.addField(fieldInfo153);
        fieldInfo153.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Label.class, moduleInfo255);
        // HmsComponent comes from a different package from the other components, but its entry has
        // the same common shape.
        ModuleInfo<HmsComponentInvoker> moduleInfo256 = new ModuleInfo<>(HmsComponentInvoker.class);
        MethodInfo methodInfo1073 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1073.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo256.addMethod(methodInfo1073);
        MethodInfo methodInfo1074 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta835 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta835.setModuleClass(AnimationModule.class);
        methodInfo1074.setMethodAnnotationMeta(methodAnnotationMeta835);
        moduleInfo256.addMethod(methodInfo1074);
        MethodInfo methodInfo1075 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1075.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo256.addMethod(methodInfo1075);
        MethodInfo methodInfo1076 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1076.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo256.addMethod(methodInfo1076);
        FieldInfo fieldInfo154 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem154 = new FieldItem();
        fieldItem154.setRunOnUIThread(false);
        fieldItem154.setFieldName("computedStyle");
        fieldInfo154.setFieldMetaData(fieldItem154);
        moduleInfo256.addField(fieldInfo154);
        fieldInfo154.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(HmsComponent.class, moduleInfo256);
        // List adds scrollBy and scrollTo, both with a String argument.
        ModuleInfo<ListInvoker> moduleInfo257 = new ModuleInfo<>(ListInvoker.class);
        MethodInfo methodInfo1077 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1077.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo257.addMethod(methodInfo1077);
        MethodInfo methodInfo1078 = new MethodInfo("scrollBy", new Type[]{String.class});
        methodInfo1078.setMethodAnnotationMeta(new MethodAnnotationMeta("scrollBy", "scrollBy", true, true, true));
        moduleInfo257.addMethod(methodInfo1078);
        MethodInfo methodInfo1079 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta836 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta836.setModuleClass(AnimationModule.class);
        methodInfo1079.setMethodAnnotationMeta(methodAnnotationMeta836);
        moduleInfo257.addMethod(methodInfo1079);
        // List registers scrollTo with a String argument, and ScrollView does the same.
        // SectionList and SectionGroup register scrollTo with a JSONObject. Entries are stored per
        // component class, so one method name can carry different parameter types on different
        // components.
        MethodInfo methodInfo1080 = new MethodInfo("scrollTo", new Type[]{String.class});
        methodInfo1080.setMethodAnnotationMeta(new MethodAnnotationMeta("scrollTo", "scrollTo", true, true, true));
        moduleInfo257.addMethod(methodInfo1080);
        MethodInfo methodInfo1081 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1081.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo257.addMethod(methodInfo1081);
        MethodInfo methodInfo1082 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1082.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo257.addMethod(methodInfo1082);
        FieldInfo fieldInfo155 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem155 = new FieldItem();
        fieldItem155.setRunOnUIThread(false);
        fieldItem155.setFieldName("computedStyle");
        fieldInfo155.setFieldMetaData(fieldItem155);
        moduleInfo257.addField(fieldInfo155);
        fieldInfo155.setClzz(JSONObject.class);
        // List here is the imported component class com.huawei.fastapp.api.component.list.List,
        // not java.util.List, which this file does not import. Adding an import of java.util.List
        // next to it would make the simple name ambiguous and the file would not compile. Any use
        // of the collection type would then need its full name.
        MODULE_INFO_MAP.put(List.class, moduleInfo257);
        ModuleInfo<PopupInvoker> moduleInfo258 = new ModuleInfo<>(PopupInvoker.class);
        MethodInfo methodInfo1083 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1083.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo258.addMethod(methodInfo1083);
        MethodInfo methodInfo1084 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta837 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta837.setModuleClass(AnimationModule.class);
        methodInfo1084.setMethodAnnotationMeta(methodAnnotationMeta837);
        moduleInfo258.addMethod(methodInfo1084);
        MethodInfo methodInfo1085 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1085.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo258.addMethod(methodInfo1085);
        MethodInfo methodInfo1086 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1086.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo258.addMethod(methodInfo1086);
        FieldInfo fieldInfo156 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem156 = new FieldItem();
        fieldItem156.setRunOnUIThread(false);
        fieldItem156.setFieldName("computedStyle");
        fieldInfo156.setFieldMetaData(fieldItem156);
        moduleInfo258.addField(fieldInfo156);
        fieldInfo156.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Popup.class, moduleInfo258);
        ModuleInfo<TabContentInvoker> moduleInfo259 = new ModuleInfo<>(TabContentInvoker.class);
        MethodInfo methodInfo1087 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1087.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo259.addMethod(methodInfo1087);
        MethodInfo methodInfo1088 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta838 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta838.setModuleClass(AnimationModule.class);
        methodInfo1088.setMethodAnnotationMeta(methodAnnotationMeta838);
        moduleInfo259.addMethod(methodInfo1088);
        MethodInfo methodInfo1089 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1089.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo259.addMethod(methodInfo1089);
        MethodInfo methodInfo1090 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1090.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo259.addMethod(methodInfo1090);
        FieldInfo fieldInfo157 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem157 = new FieldItem();
        fieldItem157.setRunOnUIThread(false);
        fieldItem157.setFieldName("computedStyle");
        fieldInfo157.setFieldMetaData(fieldItem157);
        moduleInfo259.addField(fieldInfo157);
        fieldInfo157.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(TabContent.class, moduleInfo259);
        ModuleInfo<SlideInvoker> moduleInfo260 = new ModuleInfo<>(SlideInvoker.class);
        MethodInfo methodInfo1091 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1091.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo260.addMethod(methodInfo1091);
        // Slide's open and close take the boxed Boolean.class. Option's setSelected and setShow
        // take primitive Boolean.TYPE instead, and the two Class objects never compare equal. Keep
        // the chosen one in step with the invoker's signature.
        MethodInfo methodInfo1092 = new MethodInfo("close", new Type[]{Boolean.class});
        methodInfo1092.setMethodAnnotationMeta(new MethodAnnotationMeta("close", "close", true, true, true));
        moduleInfo260.addMethod(methodInfo1092);
        MethodInfo methodInfo1093 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta839 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta839.setModuleClass(AnimationModule.class);
        methodInfo1093.setMethodAnnotationMeta(methodAnnotationMeta839);
        moduleInfo260.addMethod(methodInfo1093);
        MethodInfo methodInfo1094 = new MethodInfo("open", new Type[]{Boolean.class});
        methodInfo1094.setMethodAnnotationMeta(new MethodAnnotationMeta("open", "open", true, true, true));
        moduleInfo260.addMethod(methodInfo1094);
        MethodInfo methodInfo1095 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1095.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo260.addMethod(methodInfo1095);
        MethodInfo methodInfo1096 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1096.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo260.addMethod(methodInfo1096);
        FieldInfo fieldInfo158 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem158 = new FieldItem();
        fieldItem158.setRunOnUIThread(false);
        fieldItem158.setFieldName("computedStyle");
        fieldInfo158.setFieldMetaData(fieldItem158);
        moduleInfo260.addField(fieldInfo158);
        fieldInfo158.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Slide.class, moduleInfo260);
        // ScrollView adds scrollIntoView and scrollTo, both with a String argument, the same types
        // as List.
        ModuleInfo<ScrollViewInvoker> moduleInfo261 = new ModuleInfo<>(ScrollViewInvoker.class);
        MethodInfo methodInfo1097 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1097.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo261.addMethod(methodInfo1097);
        MethodInfo methodInfo1098 = new MethodInfo("scrollIntoView", new Type[]{String.class});
        methodInfo1098.setMethodAnnotationMeta(new MethodAnnotationMeta("scrollIntoView", "scrollIntoView", true, true, true));
        moduleInfo261.addMethod(methodInfo1098);
        MethodInfo methodInfo1099 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta840 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta840.setModuleClass(AnimationModule.class);
        methodInfo1099.setMethodAnnotationMeta(methodAnnotationMeta840);
        moduleInfo261.addMethod(methodInfo1099);
        MethodInfo methodInfo1100 = new MethodInfo("scrollTo", new Type[]{String.class});
        methodInfo1100.setMethodAnnotationMeta(new MethodAnnotationMeta("scrollTo", "scrollTo", true, true, true));
        moduleInfo261.addMethod(methodInfo1100);
        MethodInfo methodInfo1101 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1101.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo261.addMethod(methodInfo1101);
        MethodInfo methodInfo1102 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1102.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo261.addMethod(methodInfo1102);
        FieldInfo fieldInfo159 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem159 = new FieldItem();
        fieldItem159.setRunOnUIThread(false);
        fieldItem159.setFieldName("computedStyle");
        fieldInfo159.setFieldMetaData(fieldItem159);
        moduleInfo261.addField(fieldInfo159);
        fieldInfo159.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(ScrollView.class, moduleInfo261);
        ModuleInfo<SectionItemInvoker> moduleInfo262 = new ModuleInfo<>(SectionItemInvoker.class);
        MethodInfo methodInfo1103 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1103.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo262.addMethod(methodInfo1103);
        MethodInfo methodInfo1104 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta841 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta841.setModuleClass(AnimationModule.class);
        methodInfo1104.setMethodAnnotationMeta(methodAnnotationMeta841);
        moduleInfo262.addMethod(methodInfo1104);
        MethodInfo methodInfo1105 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1105.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo262.addMethod(methodInfo1105);
        MethodInfo methodInfo1106 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1106.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo262.addMethod(methodInfo1106);
        FieldInfo fieldInfo160 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem160 = new FieldItem();
        fieldItem160.setRunOnUIThread(false);
        fieldItem160.setFieldName("computedStyle");
        fieldInfo160.setFieldMetaData(fieldItem160);
        moduleInfo262.addField(fieldInfo160);
        fieldInfo160.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(SectionItem.class, moduleInfo262);
        ModuleInfo<AdTemplateInvoker> moduleInfo263 = new ModuleInfo<>(AdTemplateInvoker.class);
        MethodInfo methodInfo1107 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1107.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo263.addMethod(methodInfo1107);
        MethodInfo methodInfo1108 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta842 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta842.setModuleClass(AnimationModule.class);
        methodInfo1108.setMethodAnnotationMeta(methodAnnotationMeta842);
        moduleInfo263.addMethod(methodInfo1108);
        MethodInfo methodInfo1109 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1109.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo263.addMethod(methodInfo1109);
        MethodInfo methodInfo1110 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1110.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo263.addMethod(methodInfo1110);
        FieldInfo fieldInfo161 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem161 = new FieldItem();
        fieldItem161.setRunOnUIThread(false);
        fieldItem161.setFieldName("computedStyle");
        fieldInfo161.setFieldMetaData(fieldItem161);
        moduleInfo263.addField(fieldInfo161);
        fieldInfo161.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(AdTemplate.class, moduleInfo263);
        ModuleInfo<SpanInvoker> moduleInfo264 = new ModuleInfo<>(SpanInvoker.class);
        MethodInfo methodInfo1111 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1111.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo264.addMethod(methodInfo1111);
        MethodInfo methodInfo1112 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta843 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta843.setModuleClass(AnimationModule.class);
        methodInfo1112.setMethodAnnotationMeta(methodAnnotationMeta843);
        moduleInfo264.addMethod(methodInfo1112);
        MethodInfo methodInfo1113 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1113.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo264.addMethod(methodInfo1113);
        MethodInfo methodInfo1114 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1114.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo264.addMethod(methodInfo1114);
        FieldInfo fieldInfo162 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem162 = new FieldItem();
        fieldItem162.setRunOnUIThread(false);
        fieldItem162.setFieldName("computedStyle");
        fieldInfo162.setFieldMetaData(fieldItem162);
        moduleInfo264.addField(fieldInfo162);
        fieldInfo162.setClzz(JSONObject.class);
        MODULE_INFO_MAP.put(Span.class, moduleInfo264);
        // Option has the most prop-type setters in this method: background color, selected, value,
        // content, show and the text style set. All of them are marked QACOMPONENTPROP and use
        // true, true, true.
        ModuleInfo<OptionInvoker> moduleInfo265 = new ModuleInfo<>(OptionInvoker.class);
        MethodInfo methodInfo1115 = new MethodInfo("setBackgroundColor", new Type[]{String.class});
        MethodAnnotationMeta methodAnnotationMeta844 = new MethodAnnotationMeta("setBackgroundColor", "setBackgroundColor", true, true, true);
        methodAnnotationMeta844.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo1115.setMethodAnnotationMeta(methodAnnotationMeta844);
        moduleInfo265.addMethod(methodInfo1115);
        // Boolean.TYPE is the Class for primitive boolean. It is not equal to Boolean.class, which
        // Slide uses for open and close. Anything matching parameter types against this table must
        // use the exact Class written here, or it will not find the entry.
        MethodInfo methodInfo1116 = new MethodInfo("setSelected", new Type[]{Boolean.TYPE});
        MethodAnnotationMeta methodAnnotationMeta845 = new MethodAnnotationMeta("setSelected", "setSelected", true, true, true);
        methodAnnotationMeta845.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo1116.setMethodAnnotationMeta(methodAnnotationMeta845);
        moduleInfo265.addMethod(methodInfo1116);
        MethodInfo methodInfo1117 = new MethodInfo("setTextFontWeight", new Type[]{String.class});
        MethodAnnotationMeta methodAnnotationMeta846 = new MethodAnnotationMeta("setTextFontWeight", "setTextFontWeight", true, true, true);
        methodAnnotationMeta846.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo1117.setMethodAnnotationMeta(methodAnnotationMeta846);
        moduleInfo265.addMethod(methodInfo1117);
        MethodInfo methodInfo1118 = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
        methodInfo1118.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect", "getBoundingClientRect", false, true, false));
        moduleInfo265.addMethod(methodInfo1118);
        MethodInfo methodInfo1119 = new MethodInfo("setTextColor", new Type[]{String.class});
        MethodAnnotationMeta methodAnnotationMeta847 = new MethodAnnotationMeta("setTextColor", "setTextColor", true, true, true);
        methodAnnotationMeta847.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo1119.setMethodAnnotationMeta(methodAnnotationMeta847);
        moduleInfo265.addMethod(methodInfo1119);
        MethodInfo methodInfo1120 = new MethodInfo("setOptionValue", new Type[]{String.class});
        MethodAnnotationMeta methodAnnotationMeta848 = new MethodAnnotationMeta("setOptionValue", "setOptionValue", true, true, true);
        methodAnnotationMeta848.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo1120.setMethodAnnotationMeta(methodAnnotationMeta848);
        moduleInfo265.addMethod(methodInfo1120);
        MethodInfo methodInfo1121 = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
        MethodAnnotationMeta methodAnnotationMeta849 = new MethodAnnotationMeta("animate", "animate", false, true, false);
        methodAnnotationMeta849.setModuleClass(AnimationModule.class);
        methodInfo1121.setMethodAnnotationMeta(methodAnnotationMeta849);
        moduleInfo265.addMethod(methodInfo1121);
        // setShow, like setSelected, takes primitive Boolean.TYPE. The other Option setters take a
        // String.
        MethodInfo methodInfo1122 = new MethodInfo("setShow", new Type[]{Boolean.TYPE});
        MethodAnnotationMeta methodAnnotationMeta850 = new MethodAnnotationMeta("setShow", "setShow", true, true, true);
        methodAnnotationMeta850.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo1122.setMethodAnnotationMeta(methodAnnotationMeta850);
        moduleInfo265.addMethod(methodInfo1122);
        // setTextSize is built with the name only, with no Type array. This differs from every
        // other Option setter and from Selector's setTextSize, which takes a String.
        MethodInfo methodInfo1123 = new MethodInfo("setTextSize");
        MethodAnnotationMeta methodAnnotationMeta851 = new MethodAnnotationMeta("setTextSize", "setTextSize", true, true, true);
        methodAnnotationMeta851.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo1123.setMethodAnnotationMeta(methodAnnotationMeta851);
        moduleInfo265.addMethod(methodInfo1123);
        MethodInfo methodInfo1124 = new MethodInfo("setTextFontStyle", new Type[]{String.class});
        MethodAnnotationMeta methodAnnotationMeta852 = new MethodAnnotationMeta("setTextFontStyle", "setTextFontStyle", true, true, true);
        methodAnnotationMeta852.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo1124.setMethodAnnotationMeta(methodAnnotationMeta852);
        moduleInfo265.addMethod(methodInfo1124);
        MethodInfo methodInfo1125 = new MethodInfo("setOptionContent", new Type[]{String.class});
        MethodAnnotationMeta methodAnnotationMeta853 = new MethodAnnotationMeta("setOptionContent", "setOptionContent", true, true, true);
        methodAnnotationMeta853.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo1125.setMethodAnnotationMeta(methodAnnotationMeta853);
        moduleInfo265.addMethod(methodInfo1125);
        MethodInfo methodInfo1126 = new MethodInfo("setTextFontFamily", new Type[]{String.class});
        MethodAnnotationMeta methodAnnotationMeta854 = new MethodAnnotationMeta("setTextFontFamily", "setTextFontFamily", true, true, true);
        methodAnnotationMeta854.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo1126.setMethodAnnotationMeta(methodAnnotationMeta854);
        moduleInfo265.addMethod(methodInfo1126);
        MethodInfo methodInfo1127 = new MethodInfo("setTextDecoration", new Type[]{String.class});
        MethodAnnotationMeta methodAnnotationMeta855 = new MethodAnnotationMeta("setTextDecoration", "setTextDecoration", true, true, true);
        methodAnnotationMeta855.setPropType(ComponentPropType.QACOMPONENTPROP);
        methodInfo1127.setMethodAnnotationMeta(methodAnnotationMeta855);
        moduleInfo265.addMethod(methodInfo1127);
        MethodInfo methodInfo1128 = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
        methodInfo1128.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath", "toTempFilePath", true, true, true));
        moduleInfo265.addMethod(methodInfo1128);
        MethodInfo methodInfo1129 = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
        methodInfo1129.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener", "addEventListener", false, false, false));
        moduleInfo265.addMethod(methodInfo1129);
        FieldInfo fieldInfo163 = new FieldInfo("__FIELD__computedStyle");
        FieldItem fieldItem163 = new FieldItem();
        fieldItem163.setRunOnUIThread(false);
        fieldItem163.setFieldName("computedStyle");
        fieldInfo163.setFieldMetaData(fieldItem163);
        moduleInfo265.addField(fieldInfo163);
        fieldInfo163.setClzz(JSONObject.class);
        // This is the last put. This method registers 48 distinct component classes, each exactly
        // once.
        MODULE_INFO_MAP.put(Option.class, moduleInfo265);
    }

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
