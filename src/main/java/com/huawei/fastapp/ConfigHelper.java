package com.huawei.fastapp;

import android.content.res.Configuration;

import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A page's view of the device configuration: it keeps the last one the page saw and, when the
 * activity reports a new one, tells the page's root of a changed theme or locale through
 * "onConfigurationChanged" ({params: {type: "themeMode" | "locale"}}).
 */
public class ConfigHelper {
    public static final String EVENT = "onConfigurationChanged";

    private Configuration configuration;
    private QAComponent root;
    private String instanceId;

    public void bindRoot(QAComponent root, String instanceId) {
        this.root = root;
        this.instanceId = instanceId;
    }

    /**
     * Stores the configuration; with notify, a change against the stored one is fired to the page.
     */
    public void updateConfiguration(Configuration newConfig, boolean notify) {
        if (newConfig == null) {
            return;
        }
        Configuration old = configuration;
        configuration = new Configuration(newConfig);
        if (!notify || old == null || root == null || instanceId == null) {
            return;
        }
        int oldNight = old.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int newNight = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (oldNight != newNight) {
            fire("themeMode");
        }
        if (!Objects.equals(old.getLocales(), newConfig.getLocales())) {
            fire("locale");
        }
    }

    private void fire(String type) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("type", type);
        Map<String, Object> data = new HashMap<>(1);
        data.put("params", params);
        QABridgeManager.getInstance().fireEventOnNode(instanceId, root.getRef(), null, EVENT, data, null);
    }
}
