/*
 * Module-wide logger: one shared LOG instance with tag "PresetConfigAppLog", created with argument
 * 1.
 */
package com.huawei.appgallery.presetconfig;

import com.huawei.appgallery.log.LogAdaptor;

public class PresetConfigAppLog extends LogAdaptor {
    public static final PresetConfigAppLog LOG = new PresetConfigAppLog();

    private PresetConfigAppLog() {
        super("PresetConfigAppLog", 1);
    }
}
