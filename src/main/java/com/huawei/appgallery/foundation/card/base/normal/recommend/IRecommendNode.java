package com.huawei.appgallery.foundation.card.base.normal.recommend;

/**
 * A recommendation node whose enter and exit animations report completion through
 * IAnimationStateListener.
 */
public interface IRecommendNode {

    /**
     * 推荐节点进场动画
     * @param listener 动画结束的回调监听器
     */
    void showEnterAnim(IAnimationStateListener listener);

    /**
     * 推荐节点退场动画
     * @param listener 动画结束的回调监听器
     */
    void showExitAnim(IAnimationStateListener listener);

    interface IAnimationStateListener {

        /**
         * 监听动画结束事件
         */
        void onAnimationEnd();
    }

}
