/*
 * Registers eleven page components with ComponentFactory, pairing each "q-" tag name with its
 * component's fully qualified class name, taken as a string from getName(). The tags cover
 * web-view, map, video, canvas, camera, the page container, two ad kinds, two cover overlays and
 * the navigation bar. "q-ad" maps to the banner ad component and "q-ad-custom" to the native ad
 * component. The mapping is only put in place when registerComponents is called. Changing a
 * component means editing the class reference here, because the tag string alone decides which
 * class a tag refers to.
 */
package com.huawei.ascf.components;

import com.huawei.ascf.components.ad.BannerAdComponent;
import com.huawei.ascf.components.camera.CameraComponent;
import com.huawei.ascf.components.canvas.CanvasComponent;
import com.huawei.ascf.components.cover.CoverImageComponent;
import com.huawei.ascf.components.cover.CoverViewComponent;
import com.huawei.ascf.components.map.MapComponent;
import com.huawei.ascf.components.nativead.NativeAdComponent;
import com.huawei.ascf.components.navigation.NavigationBarComponent;
import com.huawei.ascf.components.pagecontainer.PageContainerComponent;
import com.huawei.ascf.components.stackcomponents.ComponentFactory;
import com.huawei.ascf.components.video.VideoComponent;
import com.huawei.ascf.components.webview.WebviewComponent;

/**
 * 页面组件注册
 */
public class ComponentRegistry {
    /**
     * 通用组件注册
     */
    public static void registerComponents() {
        // web-view组件
        ComponentFactory.register("q-web-view", WebviewComponent.class.getName());
        // map组件
        ComponentFactory.register("q-map", MapComponent.class.getName());
        // video组件
        ComponentFactory.register("q-video", VideoComponent.class.getName());

        // Canvas component, registered under the "q-canvas" tag.
        ComponentFactory.register("q-canvas", CanvasComponent.class.getName());
        // camera组件
        ComponentFactory.register("q-camera", CameraComponent.class.getName());
        // 容器组件
        ComponentFactory.register("q-page-container", PageContainerComponent.class.getName());
        // ad组件
        ComponentFactory.register("q-ad", BannerAdComponent.class.getName());
        // 原生广告组件
        ComponentFactory.register("q-ad-custom", NativeAdComponent.class.getName());
        // 覆盖层img组件
        ComponentFactory.register("q-cover-image", CoverImageComponent.class.getName());
        // 覆盖层view组件
        ComponentFactory.register("q-cover-view", CoverViewComponent.class.getName());
        // 导航栏组件
        ComponentFactory.register("q-navigation-bar", NavigationBarComponent.class.getName());
    }
}
