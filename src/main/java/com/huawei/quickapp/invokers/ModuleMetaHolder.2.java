package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ComponentPropType;
import com.huawei.fastapp.FieldItem;
import com.huawei.fastapp.MethodAnnotationMeta;
import com.huawei.fastapp.agd.component.AdView;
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
import com.huawei.fastapp.api.module.animation.AnimationModule;
import com.huawei.fastapp.api.module.canvas.CanvasModule;
import com.huawei.fastapp.app.ad.AdButton;
import com.huawei.fastapp.app.share.ShareButton;
import com.huawei.fastapp.app.shortcut.ShortcutButton;
import com.huawei.fastapp.component.camera.Camerax;
import com.huawei.hms.jsb.adapter.quickapp.view.HmsComponent;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ModuleMetaHolder {

    /**
     * Keyed by the component's Class object. Class equality is identity, so a subclass of a
     * registered component finds no entry unless it is put under its own class. HashMap.put
     * replaces on a repeated key, so a second registration of the same component keeps only the
     * later ModuleInfo. A lookup of an unregistered class returns null. The map is a plain public
     * HashMap with no synchronization, so it should be filled before other threads read it.
     */
    public static final Map<Class<?>, ModuleInfo> MODULE_INFO_MAP = new HashMap<>();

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
}
