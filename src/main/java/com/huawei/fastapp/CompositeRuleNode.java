/*
 * Builds and evaluates a composite rule node: at construction it turns the members of the
 * condition's named groups into child handlers, and match() folds the children's match codes into
 * one code. Members are key_value strings, and each distinct key yields one child from
 * ConditionNodeFactory, or a TypedCondition when the factory does not return a ConditionNode. The
 * first matching ConditionNode child leaves its key and value in matchedKey.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.Condition;
import com.huawei.fastapp.ruleengine.bean.Group;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

public class CompositeRuleNode extends ConditionHandler {
    /** 匹配成功的子节点标识，格式为 key_value */
    public String matchedKey = "";

    /** 复合节点的子节点列表 */
    public LinkedList<ConditionHandler> childNodes;

    /**
     * 构造函数
     *
     * @param condition 条件bean
     * @param requestParams 请求过来的参数
     */
    public CompositeRuleNode(Condition condition, RuleEngineRequestBean requestParams) {
        super(condition, requestParams);
        // The list must exist before buildChildNodes runs, since that method appends to it;
        // buildChildNodes is final, so this constructor call cannot reach a subclass override.
        childNodes = new LinkedList<ConditionHandler>();
        buildChildNodes();
    }

    /**
     * 匹配子节点逻辑：没有子节点或任一子节点返回1时返回1；
     * 所有子节点都返回3时返回3，否则返回2；模式不为2时返回3
     *
     * @return int
     */
    @Override
    public int match() {
        if (CollectionUtils.isEmpty(childNodes)) {
            return 1;
        }

        // Only mode 2 evaluates children; every other mode reports 3 without calling any child.
        if (condition.getMode() == 2) {
            // result stays 0 until a child answers something other than 1. A 3 is recorded only
            // over 0, while any other code overwrites result, so children answering 3 then 2 end
            // as 2, and 2 then 3 also end as 2.
            int result = 0;
            for (Iterator<ConditionHandler> it = childNodes.iterator(); it.hasNext();) {
                ConditionHandler child = it.next();
                int ret = child.match();
                if (ret == 1) {
                    if (child instanceof ConditionNode) {
                        // matchedKey is written only here, so a match by a non-ConditionNode
                        // child, or a later failed match, leaves the earlier value in place.
                        matchedKey = ((ConditionNode) child).clientKey + "_"
                                + ((ConditionNode) child).clientValue;
                    }
                    new StringBuilder().append("subnode match: ").append(matchedKey);
                    return 1;
                } else if (ret == 3) {
                    if (result == 0) {
                        result = 3;
                    }
                } else {
                    result = ret;
                }
            }
            if (result == 3) {
                return 3;
            } else {
                return 2;
            }
        }
        return 3;
    }

    /**
     * 根据约束组名称列表构建子节点列表；
     * 任一约束组不存在或没有成员时停止构建
     */
    public final void buildChildNodes() {
        Map<String, String> map = new HashMap<String, String>();
        List<String> groupNameList = condition.getGroupNameList();
        if (CollectionUtils.isEmpty(groupNameList)) {
            return;
        }
        for (String groupName : groupNameList) {
            Group g = FeatureInfoCenter.getInstance().getGroup(groupName);
            // A missing group or a null member list returns before any child is created, dropping
            // members already collected from earlier groups; an empty member list just adds
            // nothing.
            if (g == null || g.getMemberList() == null) {
                return;
            }
            for (String member : g.getMemberList()) {
                try {
                    // Only the first two parts are kept, so "os_android_x" gives key os and value
                    // android; a member without "_" is skipped, and a repeated key keeps the value
                    // seen last.
                    String[] keyArr = member.split("_");
                    if (keyArr.length < 2) {
                        continue;
                    }
                    map.put(keyArr[0], keyArr[1]);
                } catch (PatternSyntaxException e) {
                    FastLogUtils.eF("BaseCNode", "getClientKey throw PatternSyntaxException");
                }
            }
        }

        // Child order follows HashMap iteration, not group order, so it also decides which
        // matching child is tried first in match().
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            new StringBuilder().append("key: ").append(key);
            ConditionHandler conditionHandler =
                    ConditionNodeFactory.createHandler(key, condition, requestBean);
            if (conditionHandler instanceof ConditionNode) {
                ((ConditionNode) conditionHandler).clientKey = key;
                ((ConditionNode) conditionHandler).clientValue = entry.getValue();
                childNodes.add((ConditionNode) conditionHandler);
            } else {
                // A null or non-ConditionNode handler is replaced by a TypedCondition over the
                // whole condition, which carries no key or value.
                TypedCondition typeCondition = new TypedCondition(condition, requestBean);
                childNodes.add(typeCondition);
            }
        }

    }
}
