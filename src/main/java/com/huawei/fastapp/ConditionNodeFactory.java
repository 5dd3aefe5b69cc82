/*
 * Turns rule-engine conditions into handler objects, choosing each handler class by an action name
 * and building it by reflection. A caller passes a list of conditions to createHandlers, which
 * asks createHandler for each one in turn. When no registered class fits, or construction fails,
 * that condition is still represented by a TypedCondition, so one handler is produced per
 * condition.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ruleengine.bean.Condition;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Factory to create conditionNode.
 *
 */
public class ConditionNodeFactory {
    public static final String LOG_TAG = "CNodeFactory";

    /**
     * Registry from action name to handler class, filled once in the static block; several action
     * names share the same ConditionNode class. It is public and mutable, so entries added
     * elsewhere change what createHandler can build.
     */
    public static final Map<String, Class<? extends ConditionHandler>> handlerClasses = new HashMap<>();

    static {
        handlerClasses.put(Condition.Type.REMOTE.toString(), ConditionRule.class);
        handlerClasses.put(Condition.Type.CHANNEL.toString(), ChannelCondition.class);
        handlerClasses.put(Condition.Type.RPK.toString(), RpkConditionHandler.class);
        handlerClasses.put(Condition.Type.MODEL.toString(), DeviceModelCondition.class);
        handlerClasses.put(Condition.Type.CLIENT.toString(), CompositeRuleNode.class);
        handlerClasses.put("jumpUserSingle", ConditionNode.class);
        handlerClasses.put("jumpUserGlobal", ConditionNode.class);
        handlerClasses.put("jumpSelfPull", ConditionNode.class);
        handlerClasses.put("h5ComponentPull", H5ComponentPullHandler.class);
        handlerClasses.put("jumpUserReject", InstalledDaysCondition.class);
        handlerClasses.put("continueToReject", ConditionNode.class);
        handlerClasses.put("quickExitToReject", ConditionNode.class);
        handlerClasses.put(Condition.Type.KIND.toString(), KindInfoRule.class);

    }

    /**
     * Create condition node
     *
     * @param action action
     * @param condition condition
     * @param request request
     * @return ConditionHandler
     */
    public static ConditionHandler createHandler(String action, Condition condition,
        RuleEngineRequestBean request) {
        // An action with no registered class, including a null action, gives null here and is
        // logged.
        Class<?> handlerClass = handlerClasses.get(action);
        if (handlerClass == null) {
            FastLogUtils.eF(LOG_TAG, "create fail: not match handler");
            return null;
        }
        try {
            // Every registered class must declare a public constructor taking exactly a Condition
            // and a RuleEngineRequestBean, because getConstructor finds only public constructors
            // with that exact signature.
            Constructor<?> constructor =
                handlerClass.getConstructor(Condition.class, RuleEngineRequestBean.class);
            return (ConditionHandler) constructor.newInstance(condition, request);
        } catch (Exception exception) {
            FastLogUtils.eF(LOG_TAG, "create fail: exception");
            return null;
        }
    }

    /**
     * Create conditionHandlers
     *
     * @param conditions conditions
     * @param request request
     * @return linkedList
     */
    public static LinkedList<ConditionHandler> createHandlers(@NonNull List<Condition> conditions,
        RuleEngineRequestBean request) {
        LinkedList<ConditionHandler> handlers = new LinkedList<>();
        for (Condition condition : conditions) {
            // The condition's own name is the lookup key, so a condition named "jumpUserReject" is
            // built as an InstalledDaysCondition.
            ConditionHandler handler = ConditionNodeFactory.createHandler(condition.getConditionName(), condition,
                request);
            if (handler != null) {
                handlers.add(handler);
            } else {
                // The fallback keeps the result the same length and order as the input; an empty
                // input list gives an empty list.
                handlers.add(new TypedCondition(condition, request));
            }
        }
        return handlers;
    }
}
