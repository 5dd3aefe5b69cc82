/*
 * Groups three maps, one for each host kind named by the fields, and each map links a string key
 * to an AdTypeConfig holding two timing values.
 */
package com.huawei.quickgame.ad.bean;

import java.util.Map;

public class AdHostPolicyConfig {

    /**
     * Each map stays null until its setter runs, and the getters return the stored map itself, so
     * callers that change it change this object.
     */
    private Map<String, AdTypeConfig> fastApp;
    private Map<String, AdTypeConfig> gamecenterApp;
    private Map<String, AdTypeConfig> minigameApp;

    public Map<String, AdTypeConfig> getFastApp() {
        return fastApp;
    }

    public Map<String, AdTypeConfig> getGamecenterApp() {
        return gamecenterApp;
    }

    public Map<String, AdTypeConfig> getMinigameApp() {
        return minigameApp;
    }

    public void setFastApp(Map<String, AdTypeConfig> fastApp) {
        this.fastApp = fastApp;
    }

    public void setGamecenterApp(Map<String, AdTypeConfig> gamecenterApp) {
        this.gamecenterApp = gamecenterApp;
    }

    public void setMinigameApp(Map<String, AdTypeConfig> minigameApp) {
        this.minigameApp = minigameApp;
    }
}
