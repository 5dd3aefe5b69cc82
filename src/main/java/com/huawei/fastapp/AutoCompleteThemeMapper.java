/*
 * Registers the handler classes for two AutoCompleteTextView attributes into a table passed in by
 * the caller. Each key combines an attribute name with the view class.
 */
package com.huawei.fastapp;

import android.widget.AutoCompleteTextView;

import java.util.Map;

/**
 * auto-complete text view attributes準備
 *
 */
public class AutoCompleteThemeMapper implements AttributeRegistrar {
    @Override
    public void register(Map<AttributeMapping.AttributeKey, Class<? extends ViewAttributeHandler>> mapperTable) {
        // AutoCompleteTextView Specific
        mapperTable.put(AttributeMapping.AttributeKey.of("dropDownSelector", AutoCompleteTextView.class),
                DropdownSelectorApplier.class);
        // Map.put replaces any handler already stored under an equal key, so the last registration
        // for a name and class wins.
        mapperTable.put(AttributeMapping.AttributeKey.of("popupBackground", AutoCompleteTextView.class),
                AutoCompleteDropdownBackgroundApplier.class);
    }
}
