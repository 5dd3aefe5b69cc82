/*
 * Produces the values a rule condition checks for a request's channel: a combined channel and
 * sub-channel key, then the plain channel.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.Condition;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;

import java.util.ArrayList;
import java.util.List;

public class ChannelCondition extends RuleCondition {

    public ChannelCondition(Condition condition, RuleEngineRequestBean requestBean) {
        super(condition, requestBean);
    }

    @Override
    public List<String> getValues() {
        String channelKey = requestBean.getChannel();
        new StringBuilder("channel: ").append(channelKey);

        String subChannel = requestBean.getSubChannel();
        new StringBuilder("subChannel: ").append(subChannel);

        // Worked cases: channel "a", sub "b" gives "a|b"; channel null, sub "b" gives "|b";
        // channel "a", sub null gives "a"; both null give "".
        String keySub = channelKey == null ? subChannel == null ? "" : "|" + subChannel
                : channelKey + (subChannel == null ? "" : "|" + subChannel);

        // The combined key is always first and the bare channel second, which may be null.
        List<String> keys = new ArrayList<>();
        keys.add(keySub);
        keys.add(channelKey);
        return keys;
    }
}
