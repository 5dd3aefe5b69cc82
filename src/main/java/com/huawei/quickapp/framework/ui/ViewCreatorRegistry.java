/*
 * Static map from view type to creator. A second creator with the same viewType replaces the
 * first, and unknown types return null.
 */
package com.huawei.quickapp.framework.ui;

import java.util.HashMap;
import java.util.Map;

public class ViewCreatorRegistry {
    private static final Map<String, ViewCreator> VIEW_CREATORS = new HashMap<>();

    public static ViewCreator getViewCreator(String viewType) {
        return VIEW_CREATORS.get(viewType);
    }

    public static void registerViewCreator(ViewCreator viewCreator) {
        VIEW_CREATORS.put(viewCreator.viewType(), viewCreator);
    }
}
