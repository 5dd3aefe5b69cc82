/*
 * Forwards a call named by the inherited methodInfo to a MediaModule instance, casting the
 * positional args to the parameter types of the chosen method. Every branch returns null, with
 * addEventListener doing so through the closing return. Results therefore reach the caller only
 * through a forwarded JSCallback, where one is passed. Null and foreign instances are logged and
 * rejected before any cast.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.media.MediaModule;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

public class MediaModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "MediaModuleInvoker";
    public MediaModuleInvoker(String componentName) {
        super(MediaModule.class,componentName);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if(null == instance){
            FastLogUtils.eF(TAG,"instance is null" );
            return null;
        }

        if(!(instance instanceof MediaModule)){
            FastLogUtils.eF(TAG,"unmatch instance" + instance.getClass() );
            return null;
        }

        MediaModule moduleInstance = (MediaModule)instance;
        if(null != methodInfo){
            String methodName = methodInfo.getName();
            if ("pickVideos".equals(methodName)) {
                // Single-callback calls such as pickVideos read only args[0], which must be a
                // JSCallback; an empty args throws ArrayIndexOutOfBoundsException.
                moduleInstance.pickVideos((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("takeVideo".equals(methodName)) {
                // takeVideo, saveToPhotosAlbum, setRingtone and getRingtone pass args[0] uncast as
                // Object, so only the cast on args[1] can fail for them.
                moduleInstance.takeVideo(args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("pickFiles".equals(methodName)) {
                moduleInstance.pickFiles((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("pickVideo".equals(methodName)) {
                moduleInstance.pickVideo((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("saveToPhotosAlbum".equals(methodName)) {
                moduleInstance.saveToPhotosAlbum(args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("takePhoto".equals(methodName)) {
                moduleInstance.takePhoto((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("removeAllEventListeners".equals(methodName)) {
                // removeAllEventListeners takes a String in args[0] and no callback.
                moduleInstance.removeAllEventListeners((java.lang.String)args[0]) ;
                return null ;
            }
            if ("pickImages".equals(methodName)) {
                moduleInstance.pickImages((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("pickImage".equals(methodName)) {
                moduleInstance.pickImage((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("setRingtone".equals(methodName)) {
                moduleInstance.setRingtone(args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("pickFile".equals(methodName)) {
                moduleInstance.pickFile((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("getRingtone".equals(methodName)) {
                moduleInstance.getRingtone(args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("previewImage".equals(methodName)) {
                // previewImage differs from the other two-argument calls by requiring a fastjson
                // JSONObject in args[0].
                moduleInstance.previewImage((com.alibaba.fastjson.JSONObject)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("addEventListener".equals(methodName)) {
                // The final branch needs three args, the third cast to a raw Map, and ends at the
                // shared return null; an unlisted name ends there too, with no log.
                moduleInstance.addEventListener((java.lang.String)args[0],(java.lang.String)args[1],(java.util.Map)args[2]) ;
            }
        }

        return null;
    }
}
