/*
 * Appends "_rro_" and the suite to the key, e.g. "title" with suite "dark" gives "title_rro_dark".
 */
package com.huawei.appgallery.resourceskit.impl;

import com.huawei.appgallery.resourceskit.api.IOverlayMapping;

public class OverlayMappingDefault implements IOverlayMapping {

    @Override
    public String overlay(String suite, String key) {
        return key + "_rro_" + suite;
    }

}
