/*
 * Front end for quick-app runtime permissions: every method forwards to one DynamicPermissionImpl
 * held in a static field and shared by all instances. That implementation is created lazily on
 * first use, by reflection from a class registered with setDynamicPermission or else from
 * DynamicPermissionImpl itself, with the Context held weakly by whichever instance asks first. All
 * the request methods funnel into requestPermissionInternal, which screens the instance type and
 * render mode before it builds a PermissionRequest2. Queries, saves and removals go straight to
 * the implementation.
 */
package com.huawei.fastapp.api.permission;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.InstalledAppPermissionInfo;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.List;

public class DynamicPermission {
    public static final String TAG = "DynamicPermission";

    /**
     * Consulted only while permissionImpl is still null, so a class registered after the first use
     * has no effect.
     */
    public static Class<? extends DynamicPermissionImpl> permissionImplClass;

    /**
     * Static and shared by every instance; nothing in this class resets it to null.
     */
    public static DynamicPermissionImpl permissionImpl;

    /**
     * get() returns null once the context has been collected, and that null is passed on to the
     * implementation unchanged.
     */
    public final WeakReference<Context> contextRef;

    public DynamicPermission(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * isGranted
     *
     * @param packageName
     * @param requestPermission
     * @return true or false
     */
    public boolean checkPermission(String packageName, String requestPermission) {
        return getPermissionImpl(contextRef.get())
                .isPermissionGranted(contextRef.get(), packageName, requestPermission);
    }

    /**
     * handlePermissionResult
     *
     * @param packageName quick app 's package name
     * @param permissions dynamic permissions
     * @param allow grant result
     * @return result of saving
     */
    public boolean handlePermissionResult(String packageName, String permissions, int allow) {
        return getPermissionImpl(contextRef.get()).savePermission(packageName, permissions, allow);
    }

    /**
     * release
     */
    public void release() {
        getPermissionImpl(contextRef.get()).dismissAllDialogs();
    }

    /**
     * queryRequestedPermissionsByPackageName
     *
     * @param packageName app package name
     * @return App Permission list
     */
    public synchronized List<InstalledAppPermissionInfo> queryRequestedPermissions(
            String packageName) {
        return getPermissionImpl(contextRef.get()).queryRequestedPermissions(packageName);
    }

    /**
     * requestPermission
     *
     * @param instance instance
     * @param callBack callBack
     * @param permission permission
     */
    @Deprecated
    public void requestPermission(@NonNull QASDKInstance instance,
                                  @NonNull DynamicPermissionListener callBack, @NonNull String permission) {
        requestPermissionWithReason(instance, callBack, permission,null);
    }

    /**
     * requestPermission
     *
     * @param instance instance
     * @param callBack callBack
     * @param permission permission
     */
    @Deprecated
    public void requestPermissionWithReason(@NonNull QASDKInstance instance,
                                            @NonNull DynamicPermissionListener callBack,
                                            @NonNull String permission, String permissionReason){
        // The only path that passes true for the request's boolean flag; the other request methods
        // pass false.
        requestPermissionInternal(null,instance, permission, permissionReason,true,callBack);
    }

    @Deprecated
    public void requestPermissionInContext(@NonNull Context context,
            @NonNull QASDKInstance instance, @NonNull DynamicPermissionListener callBack,
                                    @NonNull String permission) {
        // The caller's context is used for the request instead of the instance's own context.
        requestPermissionInternal(context,instance, permission,null, false,callBack);
    }

    public final void requestPermissionInternal(Context context,@NonNull QASDKInstance instance,
                                           @NonNull String permission,
                                           String permissionReason,
                                           boolean isBaiDu,
                                           @NonNull DynamicPermissionListener callBack) {

        // Only a FastSDKInstance supplies the render mode and package info used below, so any
        // other instance is denied at once.
        if (!(instance instanceof FastSDKInstance)) {
            callBack.onRequestDynamicPermissionResult(false);
            return;
        }
        FastSDKInstance fastSdkInstance = (FastSDKInstance) instance;
        // In QUICK_SPRITE render mode the request is granted without asking the implementation.
        if (fastSdkInstance.getRenderMode() == FastSDKInstance.RenderMode.QUICK_SPRITE) {
            FastLogUtils.iF(TAG, "renderMode is QUICK_SPRITE,return true");
            callBack.onRequestDynamicPermissionResult(true);
            return;
        }
        if(context == null){
            context = instance.getContext();
        }
        // The activity stays null when the context is not an Activity, such as an application
        // context; the request is still made, carrying that context.
        Activity activity = null;
        if(context instanceof  Activity){
            activity = (Activity) context;
        }
        FastAppInfo3 packageInfo = fastSdkInstance.getPackageInfo();
        DynamicPermissionImpl.PermissionRequest2 request = new DynamicPermissionImpl.PermissionRequest2(activity,packageInfo, permission, permissionReason,isBaiDu,callBack);

        // The implementation is fetched with this helper's own context, while the request carries
        // the caller's context; the listener is passed both inside the request and as a separate
        // argument.
        getPermissionImpl(contextRef.get()).requestPermission(request,context,callBack);
    }

    /**
     * requestDynamicPermission
     *
     * @param instance instance
     * @param callBack callBack
     * @param permission permission
     */
    @Deprecated
    public void requestDynamicPermission(@NonNull QASDKInstance instance,
        @NonNull DynamicPermissionListener callBack,
        @NonNull String permission) {
        requestDynamicPermissionWithReason(instance, callBack, permission,null);
    }

    @Deprecated
    public void requestDynamicPermissionWithReason(@NonNull QASDKInstance instance,
                                            @NonNull DynamicPermissionListener callBack,
                                            @NonNull String permission,String permissionReason){
        requestPermissionInternal(null,instance,permission, permissionReason,false, callBack);
    }

    /**
     * setDynamicPermission
     *
     * @param dynamicPermisson dynamicPermisson
     */
    public static void setDynamicPermission(
        Class<? extends DynamicPermissionImpl> dynamicPermisson) {
        // Only stores the class; it is used the next time getPermissionImpl finds no cached
        // implementation.
        permissionImplClass = dynamicPermisson;
    }

    /**
     * resetDynamicPermission
     *
     */
    public static void resetDynamicPermission() {
        clearDynamicPermission();
    }

    public static void clearDynamicPermission() {
        // Cancels pending requests through a static call; the cached implementation and the
        // registered class stay in place.
        DynamicPermissionImpl.cancelAllRequests();
    }

    /**
     * Removes the permission records of an app (its uninstall and plugin removal call this).
     *
     * @param packageName packageName
     * @return true when the records were deleted
     */
    public final synchronized boolean clearPermissions(String packageName) {
        return getPermissionImpl(contextRef.get()).removePackage(packageName);
    }

    /**
     * hasPackagePermission
     *
     * @param packageName packageName
     * @return true or false
     */
    public final synchronized boolean hasPackagePermission(String packageName) {
        List<InstalledAppPermissionInfo> records =
                getPermissionImpl(contextRef.get()).queryRequestedPermissions(packageName);
        // A null or empty record list counts as the package having no permissions.
        return records != null && !records.isEmpty();
    }

    /**
     * isPackageAuthorized
     *
     * @param name packagename
     * @return true or false
     */
    public boolean isPackageAuthorized(String name) {
        return hasPackagePermission(name);
    }

    /**
     * Returns the cached implementation; otherwise tries the registered class and falls back to
     * DynamicPermissionImpl only when that produced nothing. If both constructions fail, the
     * result is null.
     */
    public DynamicPermissionImpl getPermissionImpl(Context context) {
        if (permissionImpl != null) {
            return permissionImpl;
        }
        if (DynamicPermission.permissionImplClass != null) {
            createPermissionImpl(DynamicPermission.permissionImplClass, context);
        }
        if (permissionImpl == null) {
            createPermissionImpl(DynamicPermissionImpl.class, context);
        }
        return permissionImpl;
    }

    /**
     * The class needs a public constructor that takes a Context; any reflection or constructor
     * failure is swallowed and leaves permissionImpl unchanged.
     */
    public final void createPermissionImpl(@NonNull Class perimissonImplClass, Context context) {
        try {
            Constructor constructor = perimissonImplClass.getConstructor(Context.class);
            permissionImpl = (DynamicPermissionImpl) constructor.newInstance(context);
        } catch (Exception exp) {
            //ignore
        }
    }

}
