/*
 * Maps CSS property names to value factories and turns raw CSS strings into typed values. The
 * single shared instance scans the public fields of CSSPropertyName once, when the class loads.
 * Each field carrying a ValueFactory annotation supplies two things: the property name, as its
 * static String value, and the factory class to instantiate. decode then looks up the factory by
 * name.
 */
package com.huawei.appgallery.foundation.ui.css.adapter;

import android.util.Log;

import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;
import com.huawei.appgallery.foundation.ui.css.adapter.type.factory.CSSValueFactory;
import com.huawei.appgallery.foundation.ui.css.annotation.ValueFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * CSS属性值的解码器
 */
public class CSSValueDecoder {

    private static final String TAG = "CSSValueDecoder";

    private static CSSValueDecoder instance = new CSSValueDecoder();

    Map<String, CSSValueFactory> map = new HashMap<>();

    private CSSValueDecoder() {

        for(Field field : CSSPropertyName.class.getFields()) {
            if(field.isAnnotationPresent(ValueFactory.class)) {
                String propertyName = "";
                try {
                    // Reading the field or creating the factory can fail. The failure is logged
                    // and that property is left out of the map, so decode returns null for it,
                    // just as it does for any unknown name.
                    propertyName = (String)field.get(null);
                    ValueFactory vf = field.getAnnotation(ValueFactory.class);
                    CSSValueFactory valueFactory = (CSSValueFactory)vf.value().newInstance();
                    map.put(propertyName, valueFactory);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "get property name failed!");
                } catch (final InstantiationException e) {
                    Log.e(TAG, "Instancing property " + propertyName + " value's factory failed!", e);
                }

            }
        }
    }

    public static CSSValueDecoder getInstance() {

        return instance;
    }

    public CSSValue decode(String propertyName, String css) {

        CSSValueFactory factory = map.get(propertyName);
        if(factory != null) {
            return factory.create(css);
        }
        return null;
    }
}
