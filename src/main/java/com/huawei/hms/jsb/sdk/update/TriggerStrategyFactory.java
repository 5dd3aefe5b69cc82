package com.huawei.hms.jsb.sdk.update;

/**
 * Picks the update strategy the kit-update screen runs for the trigger type its intent carries.
 */
public final class TriggerStrategyFactory {
    private TriggerStrategyFactory() {
    }

    /**
     * @return the strategy of a TriggerType value, or null for any other value
     */
    public static UpdateStrategy getStrategy(int triggerType) {
        switch (triggerType) {
            case TriggerType.LOAD_UPGRADE_TYPE:
                return new LoadTriggerStrategy();
            case TriggerType.UPGRADE_API_TYPE:
                return new UpgradeApiStrategy();
            case TriggerType.RELOAD_JSB_TYPE:
                return new ReloadJSBStrategy();
            case TriggerType.NEED_REPLAY_TYPE:
                return new NeedReplayStrategy();
            default:
                return null;
        }
    }
}
