/*
 * Holds the entry and jump rules parsed from JSON: a list of packages allowed to enter, two lists
 * of app descriptors (hwApps and thirdApps), priority-sorted jump rules and caller-to-scene
 * mappings. The query methods treat a list left null by parsing as empty, so it simply matches
 * nothing.
 */
package com.huawei.ascf.framework.control.ruleengine;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.framework.app.AppInstanceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

@KeepNotProguard
public class RuleConfig {
    private List<String> enterAllowApps;

    private List<HwAppInfo> hwApps;
    private List<JumpRule> jumpRules;
    private List<SceneRule> sceneRules;

    private List<HwAppInfo> thirdApps;

    /**
     * 入口判断
     *
     * @param packageName packageName
     * @return 入口判断
     */
    public boolean allowIn(String packageName) {
        if (enterAllowApps != null) {
            if (enterAllowApps.contains("*")) {
                return true;
            }
        }
        return isHwApp(packageName) || (enterAllowApps != null && enterAllowApps.contains(packageName));
    }

    /**
     * Builds a new list of pkg values in input order, and a null argument gives a new empty list
     * rather than null. Callers can change the result without touching the config.
     */
    public List<String> getAppInfos(List<HwAppInfo> hwAppInfos) {
        if (hwAppInfos == null) {
            return new ArrayList<>();
        } else {
            List<String> appInfos = new ArrayList<>();
            for (HwAppInfo hwAppInfo : hwAppInfos) {
                appInfos.add(hwAppInfo.pkg);
            }
            return appInfos;
        }
    }

    public List<String> getEnterAllowApps() {
        return enterAllowApps;
    }

    public List<HwAppInfo> getHwAppInfos() {
        return hwApps;
    }

    public List<JumpRule> getJumpRules() {
        return jumpRules;
    }

    /**
     * getScene
     *
     * @param caller caller
     * @return getScene
     */
    public Optional<String> getScene(String caller) {
        // If several scene rules share a caller, findAny may return any of them. A null sceneRules
        // gives an empty Optional.
        return sceneRules == null ? Optional.empty() : sceneRules.stream().filter(x -> x.caller.equals(caller))
                .map(x -> x.scene).findAny();
    }

    public List<SceneRule> getSceneRules() {
        return sceneRules;
    }

    public List<HwAppInfo> getThirdApps() {
        return thirdApps;
    }

    /**
     * isHwApp
     *
     * @param packageName packageName
     * @return isHwApp
     */
    public boolean isHwApp(String packageName) {
        // Rebuilds the pkg list on every call, so the cost grows with the size of hwApps. Matching
        // is exact string equality.
        return hwApps != null && getAppInfos(hwApps).contains(packageName);
    }

    /**
     * isThirdApp
     *
     * @param packageName packageName
     * @return isThirdApp
     */
    public boolean isThirdApp(String packageName) {
        if (thirdApps == null) {
            return false;
        }
        boolean isThirdApp = false;
        for (HwAppInfo thirdApp : thirdApps) {
            if (thirdApp.pkg.equals(packageName)) {
                if (thirdApp.atomicList != null) {
                    for (HwAppInfo atomicApp : thirdApp.atomicList) {
                        if (("com.atomicservice." + AppInstanceManager.getCurrentAppId()).equals(atomicApp.pkg)) {
                            isThirdApp = true;
                        }
                    }
                }
            }
        }
        return isThirdApp;
    }

    public void setEnterAllowApps(List<String> enterAllowApps) {
        this.enterAllowApps = enterAllowApps;
    }

    public void setHwAppInfos(List<HwAppInfo> hwApps) {
        this.hwApps = hwApps;
    }

    public void setJumpRules(List<JumpRule> jumpRules) {
        this.jumpRules = jumpRules;
    }

    public void setSceneRules(List<SceneRule> sceneRules) {
        this.sceneRules = sceneRules;
    }

    public void setThirdApps(List<HwAppInfo> thirdApps) {
        this.thirdApps = thirdApps;
    }

    /**
     * Shared by hwApps, thirdApps and nested atomicList entries. Of these, only the check on
     * thirdApps entries reads atomicList.
     */
    @KeepNotProguard
    public static class HwAppInfo {
        String name;
        String pkg;
        List<HwAppInfo> atomicList;

        public List<HwAppInfo> getAtomicList() {
            return atomicList;
        }

        public String getName() {
            return name;
        }

        public String getPkg() {
            return pkg;
        }

        public void setAtomicList(List<HwAppInfo> atomicList) {
            this.atomicList = atomicList;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }
    }

    @KeepNotProguard
    public static class JumpRule {
        /**
         * These are the three values RuleEngine.resolveJumpType returns.
         */
        public static final String ALLOW = "allow";
        public static final String CHOOSE = "choose";
        public static final String DENY = "deny";
        String rule;
        String r;
        // priority used to sort the rules
        Integer p;
    }

    /**
     * Maps a caller string to a scene name, matched exactly in getScene.
     */
    @KeepNotProguard
    public static class SceneRule {
        String caller;
        String scene;
    }
}
