/*
 * Maps a call named by the inherited methodInfo onto a LocationModule instance, casting args
 * positionally to each target's parameters. Most branches answer null and leave results to the
 * JSCallback they forward. getSupportedCoordTypes is the one branch whose return value is handed
 * back to the caller. The instance is type-checked before any cast, and a null methodInfo or an
 * unknown name ends in null with no log.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.module.LocationModule;

import java.lang.reflect.InvocationTargetException;

public class LocationModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "LocationModuleInvoker";
    public LocationModuleInvoker(String componentName) {
        super(LocationModule.class,componentName);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if(null == instance){
            FastLogUtils.eF(TAG,"instance is null" );
            return null;
        }

        if(!(instance instanceof LocationModule)){
            FastLogUtils.eF(TAG,"unmatch instance" + instance.getClass() );
            return null;
        }

        LocationModule moduleInstance = (LocationModule)instance;
        if(null != methodInfo){
            String methodName = methodInfo.getName();
            if ("startLocationUpdateBackground".equals(methodName)) {
                // Each single-callback call, such as startLocationUpdateBackground, needs args[0]
                // to be a JSCallback. An empty args throws ArrayIndexOutOfBoundsException, and a
                // null args throws NullPointerException.
                moduleInstance.startLocationUpdateBackground((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("getLocation".equals(methodName)) {
                moduleInstance.getLocation((java.lang.String)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("subscribe".equals(methodName)) {
                moduleInstance.subscribe((java.lang.String)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("onLocationChange".equals(methodName)) {
                moduleInstance.onLocationChange((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("offLocationChange".equals(methodName)) {
                moduleInstance.offLocationChange((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("stopLocationUpdate".equals(methodName)) {
                moduleInstance.stopLocationUpdate((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("geocodeQuery".equals(methodName)) {
                // geocodeQuery, reverseGeocodeQuery, chooseLocation and openLocation pass args[0]
                // as a plain Object with no cast, so only the cast on args[1] can fail for them.
                moduleInstance.geocodeQuery(args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("startLocationUpdate".equals(methodName)) {
                moduleInstance.startLocationUpdate((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("unsubscribe".equals(methodName)) {
                // unsubscribe reads no args, so an empty or null args array is accepted for this
                // name.
                moduleInstance.unsubscribe() ;
                return null ;
            }
            if ("removeAllEventListeners".equals(methodName)) {
                moduleInstance.removeAllEventListeners((java.lang.String)args[0]) ;
                return null ;
            }
            if ("getSupportedCoordTypes".equals(methodName)) {
                // Returns the module's value directly, unlike the surrounding branches, which
                // discard results and return null.
                return moduleInstance.getSupportedCoordTypes() ;
            }
            if ("reverseGeocodeQuery".equals(methodName)) {
                moduleInstance.reverseGeocodeQuery(args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("chooseLocation".equals(methodName)) {
                moduleInstance.chooseLocation(args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("getLocationType".equals(methodName)) {
                moduleInstance.getLocationType((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("openLocation".equals(methodName)) {
                moduleInstance.openLocation(args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("addEventListener".equals(methodName)) {
                // The last branch falls through to the shared return null; it needs three args,
                // with args[2] cast to a raw Map.
                moduleInstance.addEventListener((java.lang.String)args[0],(java.lang.String)args[1],(java.util.Map)args[2]) ;
            }
        }

        return null;
    }
}
