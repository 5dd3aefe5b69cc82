/*
 * Names the CSS properties cards use. Each is tagged with @ValueFactory, naming the factory class
 * for its value. The strings are the keys that adapters such as ViewAdapter register their setters
 * under.
 */
package com.huawei.appgallery.foundation.ui.css.adapter;

import com.huawei.appgallery.foundation.ui.css.adapter.type.factory.CSSImageFactory;
import com.huawei.appgallery.foundation.ui.css.adapter.type.factory.CSSMonoColorFactory;
import com.huawei.appgallery.foundation.ui.css.adapter.type.factory.CSSPrimitiveFactory;
import com.huawei.appgallery.foundation.ui.css.annotation.ValueFactory;

/**
 * The CSS properties the cards use, each with the factory that decodes its value.
 */
public final class CSSPropertyName {
    /**
     * ViewAdapter's generators for backgroundColor and backgroundTint take a CSSMonoColor,
     * matching the colour factory these keys name.
     */
    @ValueFactory(CSSMonoColorFactory.class)
    public static final String BACKGROUND_COLOR = "backgroundColor";

    @ValueFactory(CSSMonoColorFactory.class)
    public static final String BACKGROUND_TINT = "backgroundTint";

    @ValueFactory(CSSImageFactory.class)
    public static final String BACKGROUND_IMAGE = "backgroundImage";

    @ValueFactory(CSSMonoColorFactory.class)
    public static final String FONT_COLOR = "fontColor";

    @ValueFactory(CSSPrimitiveFactory.class)
    public static final String FONT_SIZE = "fontSize";

    @ValueFactory(CSSPrimitiveFactory.class)
    public static final String ALIGN = "align";

    /**
     * Holds constants only and is never instantiated.
     */
    private CSSPropertyName() {
    }
}
