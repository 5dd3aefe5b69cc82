/*
 * Maps a uri key to a creator class registered ahead of time, and builds a fragment for a request
 * by looking up that key and instantiating the creator.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.AppLogger;
import com.huawei.secure.android.common.util.SafeString;

import java.util.HashMap;
import java.util.Map;

public class ExternalFragmentFactory {
    private static Map<String, Class<? extends ExternalFragmentCreator>> fragmentMap = new HashMap();
    private static final String TAG = "ExternalFragmentFactory";

    public interface ExternalFragmentCreator {
        Fragment createFragment(CommonReqInfo commonReqInfo);
    }

    public static Fragment createFragment(CommonReqInfo commonReqInfo) {
        String uri = commonReqInfo.getUri();
        if (StringUtils.j(uri)) {
            return null;
        }
        // Char 124 is '|', so only the part before the first bar is the key: a uri of abc|x looks
        // up abc.
        int indexOf = uri.indexOf(124);
        if (indexOf != -1) {
            uri = SafeString.substring(uri, 0, indexOf);
        }
        Class<? extends ExternalFragmentCreator> cls = fragmentMap.get(uri);
        if (cls != null) {
            try {
                // A new creator is made through its public no-arg constructor on every call; any
                // failure there or inside createFragment is logged and yields null, as does an
                // unregistered key.
                return cls.getConstructor(null).newInstance(null).createFragment(commonReqInfo);
            } catch (Exception unused) {
                AppLogger.m(TAG, "createFragment fail:" + uri);
                return null;
            }
        }
        return null;
    }

    public static void registerFragment(String uri, Class<? extends ExternalFragmentCreator> cls) {
        fragmentMap.put(uri, cls);
    }
}
