/*
 * Records a registered component class and classifies it once, at construction, as an activity or
 * a fragment. Any class that is not an Activity subtype, including one that is not a fragment
 * either, is treated as a fragment. The typed getters return null when asked for the other kind.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.ui.framework.uikit.gentyref.GenericTypeReflector;

public class ComponentItem {

    public ComponentItem(Class<?> clz) {
        if (Activity.class.isAssignableFrom(clz)) {
            type = Type.ACTIVITY;
        } else {
            type = Type.FRAGMENT;
        }
        component = clz;
    }

    public Class<? extends Activity> getComponentAsActivityClass() {
        if (getType() == Type.ACTIVITY) {
            return (Class<? extends Activity>) getComponentClass();
        } else {
            return null;
        }
    }

    public Class<? extends Fragment> getComponentAsFragmentClass() {
        if (getType() == Type.FRAGMENT) {
            return (Class<? extends Fragment>) getComponentClass();
        } else {
            return null;
        }
    }

    public Class<?> getComponentClass() {
        return component;
    }

    public Class<? extends Protocol> getProtocolClass() {
        if (protocol == null) {
            // Resolved on first call from the component class through GenericTypeReflector and
            // cached; a null result is not cached, so it is resolved again on the next call.
            protocol = (Class<? extends Protocol>) (Class) GenericTypeReflector.getType(component);
        }
        return protocol;
    }

    public Type getType() {
        return type;
    }

    private Class<?> component;
    private Class<? extends Protocol> protocol;
    private Type type;

    public enum Type {
        ACTIVITY,
        FRAGMENT
    }
}
