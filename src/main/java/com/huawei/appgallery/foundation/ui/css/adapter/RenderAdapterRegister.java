/*
 * Chooses which render adapter factory serves a view class. It has built-in entries for view
 * groups, text views and image views, and register adds or replaces entries later.
 */
package com.huawei.appgallery.foundation.ui.css.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 渲染适配器的注册器
 */
public class RenderAdapterRegister {

    private static Map<Class<? extends View>, RenderAdapterFactory> factories = new HashMap<>();

    static {
        factories.put(ViewGroup.class, ViewAdapter.FACTORY);
        factories.put(TextView.class, TextViewAdapter.FACTORY);
        factories.put(ImageView.class, ImageViewAdapter.FACTORY);
    }

    public static void register(Class<? extends View> viewClass, RenderAdapterFactory factory) {

        factories.put(viewClass, factory);
    }

    /**
     * Walks up the superclass chain until View, so a Button, which is a TextView subclass, gets
     * the TextView factory. A class with no registered ancestor gets the generic view factory.
     */
    public static RenderAdapterFactory get(Class viewClass) {
        Class checkClass = viewClass;
        while (checkClass != View.class) {
            RenderAdapterFactory factory = factories.get(checkClass);
            if (factory != null) {
                return factory;
            }
            checkClass = checkClass.getSuperclass();
        }

        return ViewAdapter.FACTORY;

    }
}
