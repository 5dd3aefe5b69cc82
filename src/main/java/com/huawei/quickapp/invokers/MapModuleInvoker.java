/*
 * Dispatches calls on a MapModule by the name held in the inherited methodInfo. Most targets take
 * an untyped args[0] plus a JSCallback in args[1] and return null here. createMapContext takes a
 * JSONObject and is the only branch whose result goes back to the caller. Type checks on the
 * instance come first, so a foreign object is logged instead of cast.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.module.MapModule;

import java.lang.reflect.InvocationTargetException;

public class MapModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "MapModuleInvoker";
    public MapModuleInvoker(String componentName) {
        super(MapModule.class,componentName);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if(null == instance){
            FastLogUtils.eF(TAG,"instance is null" );
            return null;
        }

        if(!(instance instanceof MapModule)){
            FastLogUtils.eF(TAG,"unmatch instance" + instance.getClass() );
            return null;
        }

        MapModule moduleInstance = (MapModule)instance;
        if(null != methodInfo){
            String methodName = methodInfo.getName();
            if ("getCenterLocation".equals(methodName)) {
                // args[0] is forwarded as Object without a cast, so no cast on it can fail here;
                // only the JSCallback cast on args[1] can throw ClassCastException.
                moduleInstance.getCenterLocation(args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("getRotate".equals(methodName)) {
                moduleInstance.getRotate(args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("getScale".equals(methodName)) {
                moduleInstance.getScale(args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("getRegion".equals(methodName)) {
                moduleInstance.getRegion(args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("getSkew".equals(methodName)) {
                moduleInstance.getSkew(args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("translateMarker".equals(methodName)) {
                moduleInstance.translateMarker(args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("createMapContext".equals(methodName)) {
                // Returns whatever createMapContext produces, including null, straight to the
                // caller.
                return moduleInstance.createMapContext((com.alibaba.fastjson.JSONObject)args[0]) ;
            }
            if ("includePoints".equals(methodName)) {
                moduleInstance.includePoints(args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("moveToLocation".equals(methodName)) {
                // The last branch has no return and reaches the closing return null, the same
                // result as an unknown name.
                moduleInstance.moveToLocation(args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
            }
        }

        return null;
    }
}
