/*
 * Runs one rule by matching its condition handlers in order; ConditionNodeFactory builds the
 * handlers from the rule's condition list and the request. Each match result folds into a running
 * outcome: 2 aborts with an empty answer, 3 only counts while nothing else has been seen, and any
 * other value replaces the outcome. execute reports through a callback together with a matched
 * key, while evaluate returns the string directly.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.Rule;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedList;

/**
 * rule node for execute
 *
 */
public class RuleNode {
    public static final String TAG = "RNode";

    public Rule rule;
    public RuleNode parent = null;
    /**
     * Stays an empty list when the rule has no condition list, in which case both runs report the
     * rule result.
     */
    public LinkedList<ConditionHandler> conditions = new LinkedList<>();

    public RuleNode(Rule rule, RuleEngineRequestBean request) {
        this.rule = rule;
        initConditions(request);
    }

    public final void initConditions(RuleEngineRequestBean request) {
        if(rule.getConditionList() == null) {
            return;
        }
        conditions = ConditionNodeFactory.createHandlers(rule.getConditionList(), request);
    }

    public void execute(RuleCallback callback) {
        new StringBuilder().append("execute: ").append(rule.getRuleName());
        int finallyResult = 0;
        String id = null;
        ConditionHandler conditionNode;
        // Conditions are popped, so a run consumes the list; a second run finds it empty and
        // reports the rule result.
        while (!conditions.isEmpty()) {
            conditionNode = conditions.pop();
            if (conditionNode == null) {
                FastLogUtils.eF(TAG, "conditionNode is null!");
                callback.onResult("", "");
                return;
            }
            int result = conditionNode.match();
            new StringBuilder().append("condition name: ").append(conditionNode.condition.getConditionName()).
                    append(", result: ").append(result);
            // 2: stop matching, 3: go on with the next condition
            if (result == 2) {
                callback.onResult("", "");
                return;
            } else if (result == 3) {
                // Example: results 3 then 1 end at 1 and report the rule result; 1 then 3 keep 1;
                // a lone 3 ends with an empty answer.
                if (finallyResult == 0) {
                    finallyResult = 3;
                }
            } else {
                if (conditionNode instanceof CompositeRuleNode) {
                    // The key reported is from the last CompositeRuleNode that matched with a
                    // value other than 2 or 3; otherwise id stays null.
                    id = ((CompositeRuleNode) conditionNode).matchedKey;
                }
                finallyResult = result;
            }
        }
        if (finallyResult == 3) {
            callback.onResult("", "");
        } else {
            callback.onResult(rule.getResult(), id);
        }
    }

    public String evaluate() {
        new StringBuilder().append("execute: ").append(rule.getRuleName());
        int finallyResult = 0;
        ConditionHandler conditionNode;
        while (!conditions.isEmpty()) {
            conditionNode = conditions.pop();
            int result = conditionNode.match();
            new StringBuilder().append("condition name: ").append(conditionNode.condition.getConditionName()).
                    append(", result: ").append(result);
            if (result == 2) {
                return "";
            } else if (result == 3) {
                if (finallyResult == 0) {
                    finallyResult = 3;
                }
            } else {
                finallyResult = result;
            }
        }
        if (finallyResult == 3) {
            return "";
        } else {
            return rule.getResult();
        }
    }

}
