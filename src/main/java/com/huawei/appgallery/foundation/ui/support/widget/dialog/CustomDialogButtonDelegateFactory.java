/*
 * Creates the CustomDialogButtonDelegate used for dialog button colors. setDelegateClass registers
 * a subclass in a static field, and createDelegate instantiates that class through its no-argument
 * constructor on every call. If no class is registered, or instantiation fails and is logged,
 * createDelegate falls back to the default delegate, so it never returns null.
 */
package com.huawei.appgallery.foundation.ui.support.widget.dialog;

import com.huawei.fastapp.FastAppLogger;

public class CustomDialogButtonDelegateFactory {

    private static final String TAG = "CustomDialogButtonDelegateFactory";

    /**
     * Shared by all callers and null until setDelegateClass is called; passing null brings back
     * the default delegate.
     */
    private static Class<? extends CustomDialogButtonDelegate> mImplClass;

    /**
     * 创建自定义按钮的delegate
     *
     * @return CustomDialogButtonDelegate
     */
    public static CustomDialogButtonDelegate createDelegate() {
        CustomDialogButtonDelegate delegate = null;
        if (mImplClass != null) {
            try {
                delegate = mImplClass.newInstance();
            } catch (InstantiationException e) {
                FastAppLogger.warn(TAG, "InstantiationException: " + e.toString());
            } catch (IllegalAccessException e) {
                FastAppLogger.warn(TAG, "IllegalAccessException: " + e.toString());
            }
        }

        if (delegate == null) {
            // fallback
            delegate = new CustomDialogButtonDelegate();
        }

        return delegate;
    }

    /**
     * 设置类
     *
     * @param implClass clazz
     */
    public static void setDelegateClass(Class<? extends CustomDialogButtonDelegate> implClass) {
        mImplClass = implClass;
    }
}
