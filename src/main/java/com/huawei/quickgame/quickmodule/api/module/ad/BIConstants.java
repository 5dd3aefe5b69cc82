/*
 * Collects the identifiers for the award analytics events: the two event IDs, the parameter names
 * placed in the report map, and the string codes for award event, award result and run mode.
 */
package com.huawei.quickgame.quickmodule.api.module.ad;

public class BIConstants {
    /** 获取BI上报的事件ID、事件属性、事件属性值 */
    public interface EventId {
        String CUSTOM_AWARD_SHOW = "1520101501";
        String CUSTOM_AWARD_RESULT = "1520101502";
    }

    public interface PropertyKey {
        String AWARD_EVENT = "awardEvent";
        String AWARD_RESULT = "awardResult";
    }

    public interface PropertyValue {
        String AWARD_EVENT_SHARE = "share";
        String AWARD_RESULT_COMPLETE = "0";
        String AWARD_RESULT_CANCEL = "1";

        String RUN_MODE_TRIAL = "0";
        String RUN_MODE_CHILD = "1";
    }
}
