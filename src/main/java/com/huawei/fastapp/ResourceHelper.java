/*
 * Looks up resource ids by name and type in the package of the context it was initialized with,
 * which by default is the Cocos2dx activity. getInstance creates one shared helper on its first
 * call, and init can later point that helper at another context.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;

import org.cocos2dx.lib.Cocos2dxHelper;

public final class ResourceHelper {
    public Resources resources;
    //包名
    public String packageName;

    public static ResourceHelper instance = null;

    public static ResourceHelper getInstance() {
        if (null == instance) {
            instance = new ResourceHelper();
        }
        return instance;
    }

    public ResourceHelper() {
        init(Cocos2dxHelper.getActivity());
    }

    public final void init(Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers must treat
     * 0 as not found.
     */
    public final int getId(String idName) {
        return resources.getIdentifier(idName, "id", packageName);
    }

    public final int getDimenId(String name) {
        return resources.getIdentifier(name, "dimen", packageName);
    }

    public final int getDrawableId(String name) {
        return resources.getIdentifier(name, "drawable", packageName);
    }

    public final int getStringId(String name) {
        return resources.getIdentifier(name, "string", packageName);
    }
}
