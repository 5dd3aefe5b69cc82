package com.huawei.fastapp;

/**
 * 约束层样式监听回调
 */
public abstract class ConstraintStateListener {

    /**
     * 在约束层添加样式时回调
     *
     * @param stateId      状态id
     * @param constraintId 约束id
     */
    public void onStateConstraintAdded(int stateId, int constraintId) {

    }

    /**
     * 在约束层删除样式时回调
     *
     * @param stateId      状态id
     * @param constraintId 约束id
     */
    public void onStateConstraintRemoved(int stateId, int constraintId) {

    }
}
