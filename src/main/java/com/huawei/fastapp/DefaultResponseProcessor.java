/*
 * Turns a successful plugin load into a stored record. process hands the response to intercept,
 * which answers false when the code is nonzero or there is no path. Otherwise intercept builds a
 * PluginEntry and saves it through PluginRecordStore. All three steps are public, so a subclass
 * can add work before the save.
 */
package com.huawei.fastapp;

import com.huawei.pluginmanager.api.PluginLoadResponse;
import com.huawei.pluginmanager.database.PluginRecordStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records a loaded plugin in the plugin database; subclasses (MapUnpackInterceptor) install it first.
 */
public class DefaultResponseProcessor implements ResponseProcessor {
    @Override
    public boolean process(PluginLoadResponse response) {
        return intercept(response);
    }

    public boolean intercept(PluginLoadResponse response) {
        if (response.getCode() != 0 || response.getPath() == null) {
            return false;
        }
        saveEntry(buildEntry(response));
        return true;
    }

    public PluginEntry buildEntry(PluginLoadResponse response) {
        PluginEntry entry = new PluginEntry();
        if (response.getRequest() != null) {
            entry.setName(response.getRequest().getName());
        }
        entry.setVersion(response.getVersion());
        // The install time is the current local time as text, from year to seconds; Locale.ROOT
        // keeps the digits ASCII whatever the device language.
        entry.setInstallTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        entry.setHash(response.getHash());
        entry.setSize(response.getSize());
        entry.setPath(response.getPath());
        entry.setInstallPath(response.getInstallPath());
        entry.setType(response.getType());
        return entry;
    }

    public void saveEntry(PluginEntry entry) {
        PluginRecordStore.INSTANCE.savePlugin(entry);
    }
}
