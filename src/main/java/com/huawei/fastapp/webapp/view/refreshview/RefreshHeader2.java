package com.huawei.fastapp.webapp.view.refreshview;

/**
 * 刷新头部.
 */
public interface RefreshHeader2 {

    /**
     * 返回刷新头部内容大小.
     *
     * @return the content size.
     */
    int getContentSize();

    /**
     * BasePullToRefresh passes the signed scroll Y, which is negative while pulling, from
     * moveHeader, and the absolute value from its settle animation.
     */
    void onPull(int scrollDistance);

    /**
     * 设置状态
     */
    void setState(RefreshState state);

    /**
     * 返回当前状态
     * @return RefreshState.
     */
    RefreshState getState();

    /**
     * The State for refreshing. NONE : Beginning of pull down refresh. RESET:
     * During pull down refresh, release to complete or incomplete canceled.
     * PULL_TO_REFRESH and RELEASE_TO REFRESH toggles: when pulling down,
     * headerHeight movement becomes large, PULL_TO_REFRESH becomes
     * RELEASE_TO_REFRESH, when headerHeight size beccomes smaller,
     * RELEASE_TO_REFRESH becomes PULL_TO_REFRESH
     */
    enum RefreshState {
        /** 开始状态 */
        NONE,

        /** 重置 */
        RESET,

        /** 下拉中 */
        PULL_TO_REFRESH,

        /** 移动到刷新 */
        RELEASE_TO_REFRESH,

        /** 刷新中 */
        REFRESHING,

    }
}
