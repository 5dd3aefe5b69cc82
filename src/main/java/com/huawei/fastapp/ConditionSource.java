package com.huawei.fastapp;

/**
 * Source of a condition used by the rule engine.
 */
public interface ConditionSource {


    /**
     * Get the name for the condition.
     *
     * @return The condition name.
     */
    String getConditionName();

    /**
     * Get the resolver for the condition.
     *
     * @return The resolver.
     */
    RecordResolver getConditionNode();
}
