/*
 * Keeps rules in a singly linked chain ordered by sortNo, where each node's parent field points to
 * the next node. It then runs them one at a time. The builder passes itself to each node as the
 * callback, so every result comes back to onResult. After execute starts, tail stops marking the
 * end of the chain and becomes the cursor for the running node. The first error, or the end of the
 * chain, is reported to the wrapped callback.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.ruleengine.bean.Rule;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;

public class RuleChainBuilder implements RuleCallback {

    public static final String TAG = "RBuilder";

    public RuleNode head;

    public RuleNode tail;

    public RuleCallback callback;

    public RuleChainBuilder(RuleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(String errMsg, String params) {
        new StringBuilder().append("onComplete: ").append(errMsg);
        // 如果有出错，不在执行下面的规则
        if (!TextUtils.isEmpty(errMsg)) {
            callback.onResult(errMsg, params);
            return;
        }

        // tail holds the node that just finished, and its parent is the next rule to run.
        RuleNode nextNode = tail.parent;
        if (nextNode == null) {
            callback.onResult("", params);
            return;
        }

        // The cursor is moved forward before the next node runs, so its result is read against the
        // correct node.
        tail = nextNode;
        nextNode.execute(this);
    }

    /**
     * 根据排序号添加规则
     *
     * @param rule
     * @param ruleEngineRequestBean
     */
    public void addRule(Rule rule, RuleEngineRequestBean ruleEngineRequestBean) {
        // 规则为空
        if (rule == null) {
            return;
        }

        // 序号小于0
        int sortNo = rule.getSortNo();
        if (sortNo < 0) {
            return;
        }

        RuleNode ruleNode = new RuleNode(rule, ruleEngineRequestBean);
        // 第一次添加
        if (tail == null) {
            head = ruleNode;
            tail = ruleNode;
            return;
        }

        // 最后添加
        int tailSortNo = tail.rule.getSortNo();
        // A rule with a sortNo equal to one already in the list goes after the existing equals. If
        // it equals the tail's sortNo, it is appended after the tail.
        if (sortNo >= tailSortNo) {
            tail.parent = ruleNode;
            tail = ruleNode;
            return;
        }

        // 第一个
        int headSortNo = head.rule.getSortNo();
        // Only a strictly smaller sortNo goes before the head. A value equal to the head's falls
        // through to the scan and lands after the existing equal nodes.
        if (sortNo < headSortNo) {
            ruleNode.parent = head;
            head = ruleNode;
            return;
        }

        // 从头顺序查找
        RuleNode preNode = head;
        RuleNode nextNode = preNode.parent;

        // Given sortNos 1, 3 and 5, adding 3 fails the check 3 < 3, moves on, then passes 3 < 5
        // and is linked between the old 3 and 5. The loop always inserts, because sortNo is below
        // the tail's.
        while (nextNode != null) {
            // 中间
            int nextSortNo = nextNode.rule.getSortNo();
            if (sortNo < nextSortNo) {
                ruleNode.parent = nextNode;
                preNode.parent = ruleNode;
                return;
            }
            preNode = nextNode;
            nextNode = nextNode.parent;
        }

    }

    public void execute() {
        // 如果没有规则，不执行，直接返回
        if (head == null) {
            callback.onResult("", "");
            return;
        }

        // Resets the cursor to the head because each advance in onResult overwrites tail.
        tail = head;
        head.execute(this);
    }
}
