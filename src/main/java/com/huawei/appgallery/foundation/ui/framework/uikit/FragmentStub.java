/*
 * Wraps a Fragment class so callers can hold a launch target and build fresh fragment instances
 * from it.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.util.PageReplaceLog;

public class FragmentStub implements Stub {

    private static final String TAG = "FragmentStub";
    private Class<? extends Fragment> clazz;

    public FragmentStub() {
    }

    public FragmentStub(Class<? extends Fragment> clazz) {
        this.clazz = clazz;
    }

    public static FragmentStub create(Class<? extends Fragment> clazz) {
        // A missing class yields no stub at all, so an injected field stays null rather than
        // holding an empty stub.
        if (clazz == null) {
            return null;
        } else {
            return new FragmentStub(clazz);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T newInstance() {
        try {
            // Requires a public no-argument constructor; instantiation and access errors are
            // logged and give null.
            return (T) clazz.newInstance();
        } catch (InstantiationException e) {
            PageReplaceLog.LOG.e(TAG, "FragmentStub newInstance error: " + e.toString());
        } catch (IllegalAccessException e) {
            PageReplaceLog.LOG.e(TAG, "FragmentStub newInstance error: " + e.toString());
        }
        return null;
    }

    @Override
    public Class<? extends Fragment> get() {
        return clazz;
    }
}
