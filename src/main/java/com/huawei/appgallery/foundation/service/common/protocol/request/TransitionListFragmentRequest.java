/*
 * Extends the list fragment request with three transition values: a long command value, a target
 * view holder name and a flag for whether the transition is open. All three are plain fields with
 * no checks.
 */
package com.huawei.appgallery.foundation.service.common.protocol.request;

/**
 * TransitionListFragmentRequest Class
 */
public class TransitionListFragmentRequest extends AppListFragmentRequest {

    /**
     * Stays 0, like the flag stays false and the holder name null, until its setter is called.
     */
    private long lastCardBeanCommand;

    private String targetViewHolder;

    private boolean isOpenTransition;

    public long getLastCardBeanCommand() {
        return lastCardBeanCommand;
    }

    public String getTargetViewHolder() {
        return targetViewHolder;
    }

    public boolean isOpenTransition() {
        return isOpenTransition;
    }

    public void setLastCardBeanCommand(long lastCardBeanCommand) {
        this.lastCardBeanCommand = lastCardBeanCommand;
    }

    public void setOpenTransition(boolean openTransition) {
        isOpenTransition = openTransition;
    }

    public void setTargetViewHolder(String targetViewHolder) {
        this.targetViewHolder = targetViewHolder;
    }
}
