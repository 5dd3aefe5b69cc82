/*
 * Dispatches bridge calls by public name to a DownloadFactoryModule after checking the target is
 * non-null and of that type, logging and returning null otherwise. Only downloadFile hands its
 * result back to the caller; the listener methods and unknown names return null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.request.download.DownloadFactoryModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class DownloadFactoryModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "DownloadFactoryModuleInvoker";

    public DownloadFactoryModuleInvoker(String pubClassEntry) {
        super(DownloadFactoryModule.class, pubClassEntry);
    }

    @Override
    public Object invoke(Object object, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF("DownloadFactoryModuleInvoker", "instance is null");
            return null;
        }
        if (!(object instanceof DownloadFactoryModule)) {
            FastLogUtils.eF("DownloadFactoryModuleInvoker", "unmatch instance" + object.getClass());
            return null;
        }
        DownloadFactoryModule instance = (DownloadFactoryModule)object;
        // With no methodInfo set, no call is made and null is returned.
        if (methodInfo != null) {
            String publicName = methodInfo.getName();
            // args[0] is passed uncast; args[1] must be a JSCallback or a ClassCastException is
            // thrown.
            if ("downloadFile".equals(publicName)) {
                return instance.downloadFile(args[0],(JSCallback)args[1]);
            }if ("removeAllEventListeners".equals(publicName)) {
                instance.removeAllEventListeners((String)args[0]);
                return null;
            }if ("addEventListener".equals(publicName)) {
                // Needs three args: two Strings and a Map, the Map passed as a raw type.
                instance.addEventListener((String)args[0],(String)args[1],(Map)args[2]);
                return null;
            }
        }
        return null;
    }
}
