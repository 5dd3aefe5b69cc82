/*
 * Provides a lazily created, process-wide rule engine backed by the rules.json asset. The first
 * getInstance call reads and parses that file through the framework context, and later calls reuse
 * the same config. resolveJumpType decides whether a jump to a package is allowed, needs a choice
 * or is denied, and getScene passes scene lookups to the config.
 */
package com.huawei.ascf.framework.control.ruleengine;

import android.content.Context;

import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.control.entry.AscfFramework;

import java.util.Comparator;
import java.util.Optional;

public class RuleEngine {
    /**
     * Double-checked locking: the engine is fully loaded before it is published to the volatile
     * field, so other threads never see a half-built instance.
     */
    private static final Object lock = new byte[0];
    private static volatile RuleEngine instance;
    private RuleConfig config;

    public static RuleEngine getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    RuleEngine engine = new RuleEngine();
                    Context context = AscfFramework.getContext();
                    engine.loadConfig(context);
                    instance = engine;
                }
            }
        }
        return instance;
    }

    public String resolveJumpType(String packageName) {
        // Order decides the result: hwApps membership wins, then a thirdApps match, then the
        // atomic service prefix. For example, a "com.atomicservice." package also listed in hwApps
        // gets ALLOW, not CHOOSE.
        boolean isAtomicApp = packageName.startsWith("com.atomicservice.");
        boolean isHwApp = config.isHwApp(packageName);
        boolean isThirdApp = config.isThirdApp(packageName);
        if (isHwApp) {
            return RuleConfig.JumpRule.ALLOW;
        } else if (isThirdApp) {
            return RuleConfig.JumpRule.CHOOSE;
        } else if (isAtomicApp) {
            return RuleConfig.JumpRule.CHOOSE;
        } else {
            return RuleConfig.JumpRule.DENY;
        }
    }

    /**
     * 加载配置
     *
     * @param context context
     */
    public void loadConfig(Context context) {
        String file = FileUtil.readAssetFile(context, "rules.json");
        // When parsing yields null, an empty RuleConfig is used. With it, every package resolves
        // to DENY except "com.atomicservice." ones, which get CHOOSE.
        config = JsonUtil.parseJsonSafe(file, RuleConfig.class, null);
        if (config != null) {
            // Jump rules are sorted ascending by p, once, at load time.
            config.getJumpRules().sort(Comparator.comparingInt(RuleEngine::getPriority));
        } else {
            config = new RuleConfig();
        }
    }

    private static int getPriority(RuleConfig.JumpRule jumpRule) {
        return jumpRule.p;
    }

    /**
     * getScene
     *
     * @param name name
     * @return getScene
     */
    public Optional<String> getScene(String name) {
        return config.getScene(name);
    }
}
