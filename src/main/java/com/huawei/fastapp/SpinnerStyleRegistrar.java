/*
 * Adds two entries to the map passed in, linking the Spinner attributes dropDownSelector and
 * popupBackground to their handler classes. An existing entry with an equal key is replaced.
 */
package com.huawei.fastapp;

import android.widget.Spinner;

import java.util.Map;

public class SpinnerStyleRegistrar implements AttributeRegistrar {
    @Override
    public void register(Map<ViewAttributeRegistry.AttributeKey, Class<? extends ViewAttributeHandler>> map) {
        map.put(ViewAttributeRegistry.AttributeKey.of("dropDownSelector", Spinner.class), SpinnerDropDownDrawable.class);
        map.put(ViewAttributeRegistry.AttributeKey.of("popupBackground", Spinner.class), SpinnerPopupDrawable.class);
    }
}
