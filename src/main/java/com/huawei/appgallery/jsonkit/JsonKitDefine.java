/*
 * Module provider for the JSON kit; its initialize step does nothing.
 */
package com.huawei.appgallery.jsonkit;

import com.huawei.hmf.services.ModuleProvider;

public class JsonKitDefine extends ModuleProvider {

    @Override
    public void initialize() {
    }
}
