/*
 * Builds the tables of UI components and JS-callable modules the framework exposes, and hands them
 * to ComponentModuleRegistry together with the whitelist data from ApiWhitelistRegistry. A static
 * initializer fills the shared component and module lists when the class loads. register() then
 * works through its steps, some gated by two instance flags: it installs the canvas module
 * factory, flushes pending hooks, merges modulesByName into the module list, registers
 * holder-based components and view creators, and registers the component list. It then appends
 * extra modules, registers the module list and logs the elapsed time. Modules supplied later
 * through addDynamicModules wait in a separate pending list until loadDynamicModules finds their
 * names in a JS SDK map and registers them.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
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
import com.huawei.fastapp.api.component.input.Edit;
import com.huawei.fastapp.api.component.input.Label;
import com.huawei.fastapp.api.component.input.Switch;
import com.huawei.fastapp.api.component.input.TextArea;
import com.huawei.fastapp.api.component.list.List;
import com.huawei.fastapp.api.component.list.ListItem;
import com.huawei.fastapp.api.component.lottie.Lottie;
import com.huawei.fastapp.api.component.map.CustomMarker;
import com.huawei.fastapp.api.component.map.QAMap;
import com.huawei.fastapp.api.component.picker.Picker;
import com.huawei.fastapp.api.component.progress.Progress;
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
import com.huawei.fastapp.app.ad.AdButton;
import com.huawei.fastapp.app.share.ShareButton;
import com.huawei.fastapp.app.shortcut.ShortcutButton;
import com.huawei.fastapp.callback.CallbackModule;
import com.huawei.fastapp.component.camera.Camerax;
import com.huawei.fastapp.core.CanvasModuleFactory;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.webapp.module.Camera;
import com.huawei.fastapp.webapp.module.LocationModule;
import com.huawei.fastapp.webapp.module.MapModule;
import com.huawei.fastapp.webapp.module.barcode.BarcodeModulePlus;
import com.huawei.hms.jsb.adapter.quickapp.view.HmsComponent;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.annotations.Registry;
import com.huawei.quickapp.framework.adapter.IApiRegistryAdapter;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.QAException;
import com.huawei.quickapp.framework.mediaquery.MediaQuery;
import com.huawei.quickapp.framework.ui.SimpleComponentHolder;
import com.huawei.quickapp.framework.ui.ViewCreatorRegistry;
import com.huawei.quickapp.framework.ui.module.QAMetaModule;
import com.huawei.quickapp.framework.ui.module.QANavigatorModule;
import com.huawei.quickapp.framework.ui.module.QATimerModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The lists are static, so every instance shares and appends to the same data; the two instance
 * flags only decide which optional steps of register() run.
 */
@Registry
public class ApiRegistry implements IApiRegistryAdapter {
  /**
   * Tag-name-to-class entries filled by the static block; register() passes the whole list, with
   * the component specs, to ComponentModuleRegistry in a single call.
   */
  public static java.util.List<ComponentEntry> components;

  /**
   * Module entries filled by the static block. register() appends the modulesByName values and,
   * when enableExtras is set, three extra entries before handing the list over. The capacity of
   * 256 only presizes the backing array.
   */
  public static java.util.List<ModuleInfo> modules = new ArrayList<>(256);

  /**
   * Set to an empty map as the last step of the static block; register() copies its values, not
   * its keys, into modules.
   */
  public static Map<String, ModuleInfo> modulesByName;

  /**
   * Modules waiting for loadDynamicModules; an entry leaves this list once it is registered there.
   * The reference is final but the contents change.
   */
  public static final java.util.List<ModuleInfo> dynamicModules = new ArrayList<>();

  /**
   * When true, register() registers the holder-based renderer components and the view creators.
   */
  public boolean enableDefaults;

  /**
   * When true, register() installs the module factory first and appends the extra modules before
   * module registration.
   */
  public boolean enableExtras;

  /**
   * The no-argument form enables every optional step of register().
   */
  public ApiRegistry() {
    this(true, true);
  }

  /**
   * Registers the pending dynamic modules whose names appear as keys in jsSdkMap; the map's values
   * are never read. For example, with pending [a, b] and keys {b, c}, only b is registered and a
   * stays pending for a later call.
   */
  public static void loadDynamicModules(Map<String, JSONObject> jsSdkMap) {
    // Nothing can match when either side is empty. A null map throws NullPointerException here
    // unless the pending list is already empty, because the check short-circuits.
    if (dynamicModules.isEmpty() || jsSdkMap.isEmpty()) {
      return;
    }
    // Matches are collected first and removed afterwards, because removing from dynamicModules
    // inside the for-each loop would throw ConcurrentModificationException.
    java.util.List<ModuleInfo> tmpList = new ArrayList<>();
    for (ModuleInfo info : dynamicModules) {
      if (jsSdkMap.containsKey(info.getName())) {
        FastLogUtils.iF("ApiRegistry", "dynamic load modules:" + info.getName());
        tmpList.add(info);
      }
    }
    if (!tmpList.isEmpty()) {
      // Removed before registration so a later call does not register them again; removeAll drops
      // every element equal to one in tmpList, so duplicates of a matched entry leave too.
      dynamicModules.removeAll(tmpList);
      // Registered with the same module whitelist map that register() passes for the static
      // modules.
      ComponentModuleRegistry.registerModules(tmpList, ApiWhitelistRegistry.moduleWhitelists);
    }
  }

  /**
   * Appends to the pending list without checking for duplicates or for modules already registered;
   * entries stay pending until a loadDynamicModules call finds their names. A null list throws
   * NullPointerException.
   */
  public static void addDynamicModules(java.util.List<ModuleInfo> modules) {
    dynamicModules.addAll(modules);
  }

  /**
   * Only stores the flags; nothing is registered until register() is called.
   */
  public ApiRegistry(boolean enableDefaults, boolean enableExtras) {
    this.enableDefaults = enableDefaults;
    this.enableExtras = enableExtras;
  }

  /**
   * Delegates to registerRendererComponents; the entries in the components list are registered
   * separately, in register().
   */
  public final void registerBuiltinComponents() throws QAException {
    registerRendererComponents();
  }

  /**
   * Appends to the shared modules list, so it has to run before
   * ComponentModuleRegistry.registerModules for these entries to be included; register() keeps
   * that order.
   */
  public final void registerExtraModules() {
    modules.add(new ModuleInfo("internal.jsResult", CallbackModule.class, false));
    modules.add(new ModuleInfo("system.mediaquery", MediaQuery.class, false));
    modules.add(new ModuleInfo("service.petalpay", PetalPayProxy.class, true));
  }

  /** register components created by default creator. */
  public final void registerRendererComponents() throws QAException {
    // These components go through a SimpleComponentHolder with their own creator instead of
    // through the components list, under the tag name given as the last argument.
    ComponentModuleRegistry.registerComponentInHolder(
        new SimpleComponentHolder(Web.class, new Web.WebComponentCreator()), false, "web");
    ComponentModuleRegistry.registerComponentInHolder(
        new SimpleComponentHolder(Progress.class, new Progress.ProgressCreator()), false,
        "progress");
    ComponentModuleRegistry.registerComponentInHolder(
        new SimpleComponentHolder(Picker.class, new Picker.PickerCreator()), false, "picker");
    // The input tag is skipped only for a system-type host whose execution mode is not
    // RESTRICTION; a non-system host, or a system host in RESTRICTION mode, gets it.
    if (!HostUtil.isSystemType()
        || ComponentModuleRegistry.getExecutionMode()
            == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
      ComponentModuleRegistry.registerComponentInHolder(
          new SimpleComponentHolder(Edit.class, new Edit.EditCreator()), false, "input");
    }
  }

  /**
   * Gives SimpleComponentHolder a provider that returns a module factory only for the canvas
   * interface and null for every other pair.
   */
  public final void registerModuleFactory() {
    SimpleComponentHolder.setIModuleFactory(new ModuleFactoryProvider() {
      @Override
      public DynaTypeModuleFactory<?> createModuleFactory(Class<?> iface, Class<?> clazz) {
        // A missing interface or class yields no factory rather than an exception.
        if (iface == null || clazz == null) {
          return null;
        }
        // Compares simple names, not Class objects, so any interface named Canvas matches whatever
        // its package. asSubclass throws ClassCastException if clazz does not extend QAModule.
        if (iface.getSimpleName().equals(Canvas.class.getSimpleName())) {
          return new CanvasModuleFactory<>(clazz.asSubclass(QAModule.class));
        }
        return null;
      }
    });
  }

  /**
   * Registers six creators in this fixed sequence each time it is called.
   */
  public final void registerViewCreators() {
    ViewCreatorRegistry.registerViewCreator(new PercentFlexboxViewCreator());
    ViewCreatorRegistry.registerViewCreator(new CoreViewCreator());
    ViewCreatorRegistry.registerViewCreator(new LayoutViewCreator());
    ViewCreatorRegistry.registerViewCreator(new FlexListViewCreator());
    ViewCreatorRegistry.registerViewCreator(new WidgetViewCreator());
    ViewCreatorRegistry.registerViewCreator(new CustomViewCreator());
  }

  /** {@inheritDoc} */
  @Override
  public void register() throws QAException {
    // Wall-clock start time for the cost logged at the end.
    long start = System.currentTimeMillis();
    if (enableExtras) {
      // Installed before any component registration below, so the canvas factory is in place when
      // components are registered.
      registerModuleFactory();
    }
    // Pending hooks are flushed before modulesByName is read, so the copy on the next line sees
    // the map as the flush left it.
    HookRegistry.flushPending();
    // Copies the map's values onto the end of the shared list; the map itself is left unchanged.
    modules.addAll(modulesByName.values());
    // Register built-in components.
    if (enableDefaults) {
      // A QAException thrown here propagates out of register() and skips every later step,
      // including module registration.
      registerBuiltinComponents();
      registerViewCreators();
    }
    // Registers every static component entry whatever enableDefaults is; only the holder-based
    // components and the view creators depend on that flag.
    ComponentModuleRegistry.registerComponents(components, ApiWhitelistRegistry.componentSpecs);
    if (enableExtras) {
      // Must come before registerModules below, since the extra entries are picked up only by
      // being in modules at that point.
      registerExtraModules();
    }
    // Hands over the full list: static entries, modulesByName values and, if enabled, the extras,
    // in that order.
    ComponentModuleRegistry.registerModules(modules, ApiWhitelistRegistry.moduleWhitelists);
    // Elapsed milliseconds; for example, a start of 1000 and an end of 1042 logs a cost of 42.
    long time = System.currentTimeMillis() - start;
    // hashCode tells registry instances apart in the log.
    FastLogUtils.iF("[ApiRegistry" + hashCode() + "] finished to register modules "
        + "and components with time cost: " + time);
  }

  static {
    // Runs once when the class is loaded, so both lists are filled before any instance can call
    // register(). The capacity of 64 only presizes the array.
    components = new ArrayList<>(64);
    // Each entry pairs the tag name used in markup with its class; the third argument is true only
    // for stack, swiper and list-item.
    components.add(new ComponentEntry("slider", Slider.class, false));
    components.add(new ComponentEntry("lottie", Lottie.class, false));
    components.add(new ComponentEntry("stack", Stack.class, true));
    components.add(new ComponentEntry("swiper", Swiper.class, true));
    components.add(new ComponentEntry("select", Selector.class, false));
    components.add(new ComponentEntry("custommarker", CustomMarker.class, false));
    components.add(new ComponentEntry("section-list", SectionList.class, false));
    components.add(new ComponentEntry("rating", Rating.class, false));
    components.add(new ComponentEntry("tab-bar", TabBar.class, false));
    components.add(new ComponentEntry("tabs", Tabs.class, false));
    components.add(new ComponentEntry("textarea", TextArea.class, false));
    components.add(new ComponentEntry("video", Video.class, false));
    components.add(new ComponentEntry("game-view", CocosComponent.class, false));
    components.add(new ComponentEntry("refresh-header", RefreshHeader.class, false));
    components.add(new ComponentEntry("switch", Switch.class, false));
    components.add(new ComponentEntry("div", Div.class, false));
    components.add(new ComponentEntry("refresh-footer", RefreshFooter.class, false));
    components.add(new ComponentEntry("share-button", ShareButton.class, false));
    components.add(new ComponentEntry("section-header", SectionHeader.class, false));
    components.add(new ComponentEntry("richtext", RichText.class, false));
    components.add(new ComponentEntry("text", Text.class, false));
    components.add(new ComponentEntry("camera", Camerax.class, false));
    components.add(new ComponentEntry("map", QAMap.class, false));
    components.add(new ComponentEntry("ad-view", AdView.class, false));
    components.add(new ComponentEntry("shortcut-button", ShortcutButton.class, false));
    components.add(new ComponentEntry("section-group", SectionGroup.class, false));
    components.add(new ComponentEntry("a", A.class, false));
    components.add(new ComponentEntry("image", Image.class, false));
    components.add(new ComponentEntry("ad-button", AdButton.class, false));
    components.add(new ComponentEntry("canvas", Canvas.class, false));
    components.add(new ComponentEntry("drawer-navigation", DrawerNavigation.class, false));
    components.add(new ComponentEntry("ad-native-view", AdNativeView.class, false));
    components.add(new ComponentEntry("list-item", ListItem.class, true));
    components.add(new ComponentEntry("refresh2", Refresh2.class, false));
    components.add(new ComponentEntry("drawer", Drawer.class, false));
    components.add(new ComponentEntry("refresh", Refresh.class, false));
    components.add(new ComponentEntry("marquee", MarqueeText.class, false));
    components.add(new ComponentEntry("label", Label.class, false));
    components.add(new ComponentEntry("hms-component", HmsComponent.class, false));
    components.add(new ComponentEntry("list", List.class, false));
    components.add(new ComponentEntry("popup", Popup.class, false));
    components.add(new ComponentEntry("tab-content", TabContent.class, false));
    components.add(new ComponentEntry("slide-view", Slide.class, false));
    components.add(new ComponentEntry("scroll-view", ScrollView.class, false));
    components.add(new ComponentEntry("section-item", SectionItem.class, false));
    components.add(new ComponentEntry("ad-template", AdTemplate.class, false));
    components.add(new ComponentEntry("span", Span.class, false));
    components.add(new ComponentEntry("option", Option.class, false));
    // The list keeps insertion order, so these modules reach registerModules ahead of anything
    // register() appends later.
    modules.add(new ModuleInfo("card.message", CardMessageModule.class, false));
    modules.add(new ModuleInfo("system.shortcut", ShortcutModule.class, false));
    modules.add(new ModuleInfo("system.telecom", TelecomModule.class, false));
    modules.add(new ModuleInfo("system.audio", AudioModule.class, true));
    modules.add(new ModuleInfo("navigator", QANavigatorModule.class, false));
    modules.add(new ModuleInfo("system.ai", HiAiModule.class, false));
    modules.add(new ModuleInfo("system.vibrator", VibratorModule.class, false));
    modules.add(new ModuleInfo("system.permission", PermissionModule.class, false));
    modules.add(new ModuleInfo("service.stats", StatsModule.class, false));
    modules.add(new ModuleInfo("system.request", RequestModule.class, true));
    modules.add(new ModuleInfo("system.bluetooth", BlueTooth.class, false));
    modules.add(new ModuleInfo("service.pay", HwPay.class, false));
    modules.add(new ModuleInfo("system.clipboard", QAClipboardModule.class, true));
    modules.add(new ModuleInfo("system.media", MediaModule.class, false));
    modules.add(new ModuleInfo("system.router", RouterModule.class, false));
    modules.add(new ModuleInfo("android.settings", SettingsModule.class, true));
    modules.add(new ModuleInfo("system.battery", BatteryModule.class, false));
    modules.add(new ModuleInfo("system.updater", UpdaterModule.class, false));
    modules.add(new ModuleInfo("system.file", FileStorage.class, false));
    modules.add(new ModuleInfo("system.network", NetworkModule.class, false));
    modules.add(new ModuleInfo("system.alarm", AlarmModule.class, false));
    modules.add(new ModuleInfo("system.notification", NotificationModule.class, false));
    modules.add(new ModuleInfo("system.app", AppModule.class, false));
    modules.add(new ModuleInfo("system.zip", ZipModule.class, false));
    modules.add(new ModuleInfo("system.share", ShareModule.class, false));
    modules.add(new ModuleInfo("system.contact", ContactModule.class, false));
    modules.add(new ModuleInfo("system.record", RecordModule.class, true));
    modules.add(new ModuleInfo("system.cipher", CipherModule.class, false));
    modules.add(new ModuleInfo("system.util", FormatUtilsModule.class, true));
    modules.add(new ModuleInfo("system.prompt", PromptUIModule.class, false));
    modules.add(new ModuleInfo("system.brightness", BrightModule.class, false));
    modules.add(new ModuleInfo("system.awareness", AwarenessModuleEnhance.class, false));
    modules.add(new ModuleInfo("system.geolocation", QAGeolocationModule.class, false));
    modules.add(new ModuleInfo("system.configuration", ConfigurationModule.class, true));
    modules.add(new ModuleInfo("system.fetch", FetchModule.class, true));
    modules.add(new ModuleInfo("system.webview", WebViewModule.class, false));
    modules.add(new ModuleInfo("meta", QAMetaModule.class, true));
    modules.add(new ModuleInfo("system.notifydatetime", NotifyDateTimeModule.class, false));
    modules.add(new ModuleInfo("service.agd", AgdModule.class, false));
    modules.add(new ModuleInfo("hap.io.MessageChannel",
        MessageChannelFactoryModule.class, false));
    modules.add(new ModuleInfo("system.wifi", WifiModule.class, true));
    modules.add(new ModuleInfo("service.account", HwAccount.class, false));
    modules.add(new ModuleInfo("service.keyring", QuickAppDataShieldModule.class, true));
    modules.add(new ModuleInfo("system.requesttask", RequestFactoryModule.class, true));
    modules.add(new ModuleInfo("system.feedback", FeedbackModule.class, false));
    modules.add(new ModuleInfo("service.share", ServiceShareModule.class, false));
    modules.add(new ModuleInfo("service.recents", RecentModule.class, false));
    modules.add(new ModuleInfo("hap.engine", DevToolKitModule.class, false));
    modules.add(new ModuleInfo("service.hihealth", HiHealth.class, true));
    modules.add(new ModuleInfo("system.sensor", QASensorModule.class, false));
    modules.add(new ModuleInfo("service.ad", AdvertisementFactoryModule.class, false));
    modules.add(new ModuleInfo("internal.application", ApplicationModule.class, true));
    modules.add(new ModuleInfo("service.wxpay", WXPay.class, false));
    modules.add(new ModuleInfo("system.location", LocationModule.class, false));
    modules.add(new ModuleInfo("service.exchange", ExchangeModule.class, false));
    modules.add(new ModuleInfo("hap.io.Video", VideoFactoryModule.class, false));
    modules.add(new ModuleInfo("timer", QATimerModule.class, false));
    modules.add(new ModuleInfo("service.biReport", BIReportModule.class, false));
    modules.add(new ModuleInfo("system.cameraContext", Camera.class, false));
    modules.add(new ModuleInfo("system.sms", QASendMessageModule.class, false));
    modules.add(new ModuleInfo("system.map", MapModule.class, true));
    modules.add(new ModuleInfo("system.keyguard", KeyguardModule.class, true));
    modules.add(new ModuleInfo("service.petalpay", PetalPayProxy.class, true));
    modules.add(new ModuleInfo("system.image", ImageModule.class, false));
    modules.add(new ModuleInfo("system.websocketfactory", WebSocketFactoryModule.class, false));
    modules.add(new ModuleInfo("system.ability", AbilityModule.class, false));
    modules.add(new ModuleInfo("system.uploadtask", UploadFactoryModule.class, true));
    modules.add(new ModuleInfo("service.wxaccount", ServiceWXAccount.class, false));
    modules.add(new ModuleInfo("service.health", HealthModule.class, false));
    modules.add(new ModuleInfo("service.alipay", AliPay.class, false));
    modules.add(new ModuleInfo("system.screenshot", ScreenshotModule.class, true));
    modules.add(new ModuleInfo("service.texttoaudio", TextToAudioModule.class, true));
    modules.add(new ModuleInfo("system.barcode", BarcodeModule.class, false));
    modules.add(new ModuleInfo("service.push", HwPush.class, false));
    modules.add(new ModuleInfo("system.package", PackageModule.class, false));
    modules.add(new ModuleInfo("system.device", DeviceModule.class, false));
    modules.add(new ModuleInfo("system.downloadtask", DownloadFactoryModule.class, true));
    modules.add(new ModuleInfo("system.resident", ResidentModule.class, true));
    modules.add(new ModuleInfo("service.awareness", AwarenessModule.class, false));
    modules.add(new ModuleInfo("system.calendar", CalendarModule.class, false));
    modules.add(new ModuleInfo("system.volume", VolumeModule.class, false));
    modules.add(new ModuleInfo("system.decode", DecodeModule.class, true));
    modules.add(new ModuleInfo("system.storage", StorageModule.class, true));
    modules.add(new ModuleInfo("system.barcodeplus", BarcodeModulePlus.class, false));
    modules.add(new ModuleInfo("service.biometriverify", Biometriverify.class, false));
    // Created last and empty; 16 is only its starting capacity.
    modulesByName = new HashMap<>(16);
  }
}
