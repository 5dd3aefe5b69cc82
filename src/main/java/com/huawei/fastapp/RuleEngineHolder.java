/*
 * Picks the RuleEngine for the user's region: outside China always the overseas engine, inside
 * China a custom engine if one was set, else the domestic default. Each default engine is created
 * lazily, once.
 */
package com.huawei.fastapp;

public class RuleEngineHolder {

    /**
     * 国内默认RuleEngine
     */
    public static volatile RuleEngine primaryEngine = null;

    /**
     * 设置的自定义RuleEngine
     */
    public static volatile RuleEngine customEngine = null;

    /**
     * 海外RuleEngine
     */
    public static volatile RuleEngine secondaryEngine = null;

    /**
     * 获取默认的RuleEngine,用于国内
     *
     * @return 默认的RuleEngine
     */
    public static RuleEngine getPrimaryEngine() {
        // The second null check under the lock stops two threads from both building an engine, and
        // volatile lets readers see the finished object.
        if (primaryEngine == null) {
            synchronized (DomesticRuleEngine.class) {
                if (primaryEngine == null) {
                    primaryEngine = new DomesticRuleEngine();
                }
            }
        }
        return primaryEngine;
    }

    /**
     * 根据地区获取对应的RuleEngine实例
     *
     * @return 优先级：customEngine > 地区默认 primaryEngine/secondaryEngine
     */
    public static RuleEngine getEngine() {
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            return getSecondaryEngine();
        } else {
            // A custom engine overrides only the domestic default; passing null to setCustomEngine
            // brings the default back.
            if (customEngine == null) {
                return getPrimaryEngine();
            } else {
                return customEngine;
            }
        }
    }

    public static RuleEngine getSecondaryEngine() {
        if (secondaryEngine == null) {
            // Locks on a different class from the domestic engine, so the two defaults do not wait
            // on each other.
            synchronized (OverSeaRuleEngine.class) {
                if (secondaryEngine == null) {
                    secondaryEngine = new OverSeaRuleEngine();
                }
            }
        }
        return secondaryEngine;
    }

    /**
     * 设置自定义的RuleEngine
     *
     * @param ruleEngineImpl 需要替换的RuleEngine
     */
    public static void setCustomEngine(RuleEngine ruleEngineImpl) {
        customEngine = ruleEngineImpl;
    }
}
