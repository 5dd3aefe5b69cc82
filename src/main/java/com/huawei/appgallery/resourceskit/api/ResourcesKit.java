package com.huawei.appgallery.resourceskit.api;

import android.content.Context;
import android.content.res.Resources;

import com.huawei.appgallery.resourceskit.impl.ResourcesKitImpl;

/**
 * 资源覆写(Runtime Resource Overlay, RRO)的代码框架。
 * <p>
 * RRO Overlay用于替换原有包中的资源，可以是整个包，也可以是包中的部分资源，由应用自行把一个资源名映射为一个RRO Overlay名。
 *
 * @see IOverlayMapping
 */
public final class ResourcesKit {

    /**
     * 使能资源覆写(Runtime Resource Overlay, RRO)包的子功能。
     *
     * @param suite RRO Overlay包的包名后缀
     */
    public static void setEnabled(String suite) {
        // A null or empty suite leaves overlays off. Objects created by newResourcesOverlay are
        // then plain wrappers.
        ResourcesKitImpl.setEnabled(suite);
    }

    /**
     * 注册一个新的资源覆写(Runtime Resource Overlay, RRO)资源名。
     * <p>
     * 此接口注册的名称优先级更高，为尽可能避免冲突，建议用一个非法资源名<br>
     * 这个接口可以用于Overlay一个不属于包名的资源<br>
     * 函数原形：<br>
     * <code>int getResources().getIdentifier("com.package.overlay:string/overlay", "", "");</code>
     *
     * @param name    资源的名称
     * @param overlay 资源覆写(Runtime Resource Overlay, RRO)资源名
     */
    public static void addOverlay(String name, String overlay) {
        // An empty name or overlay is ignored. A repeated name replaces the earlier overlay.
        ResourcesKitImpl.addOverlay(name, overlay);
    }

    /**
     * 设置资源覆写(Runtime Resource Overlay, RRO)的映射回调。
     * <p>
     * 由应用把一个资源名映射为一个RRO Overlay名。
     *
     * @param mapping RRO资源名的回调接口，为空时忽略
     */
    public static void setOverlayMapping(IOverlayMapping mapping) {
        ResourcesKitImpl.setOverlayMapping(mapping);
    }

    /**
     * 新建包含资源覆写(Runtime Resource Overlay, RRO)功能的Resources对象。
     * <p>
     * 注意此Resources还支持字符串变量的扩展${name}。
     *
     * @param context   Context对象，不能为空
     * @param resources 需要包装的Resources对象，不能为空
     * @return Resources的替代品，支持资源覆写及部分同Resources一样的接口
     */
    public static IResourcesOverlay newResourcesOverlay(Context context, Resources resources) {
        // The returned object keeps the application context of context, not context itself.
        // Whether overlays apply is fixed when it is created.
        return ResourcesKitImpl.newResourcesOverlay(context, resources);
    }
}
