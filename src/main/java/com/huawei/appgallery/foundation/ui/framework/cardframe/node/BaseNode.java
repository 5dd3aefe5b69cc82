/*
 * Abstract base for nodes that hold cards. The two-argument constructor stores the per-line card
 * count, card spacing and context, createContainer inflates the container, and the attach and
 * detach callbacks keep a window-attachment flag. Most hooks return fixed defaults for subclasses
 * to override. getPreloadView hands whatever manager setViewPreloadManager last stored, possibly
 * null, to ViewPreloadManager. MoreClickListener forwards clicks on a card to a CardEventListener.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IViewPreloadManager;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;
import com.huawei.appmarket.support.preload.ViewPreloadManager;
import com.huawei.appgallery.agreement.protocolImpl.utils.SingleClickListener;
import com.huawei.fastapp.AppLogger;

import java.util.ArrayList;

public abstract class BaseNode extends AbsNode {

    private IViewPreloadManager viewPreloadManager;

    protected int cardSpace;
    protected Context context;

    private boolean isViewAttachedToWindow = false;

    /**
     * Leaves cardSpace at 0 and context null.
     */
    public BaseNode() {

    }

    public BaseNode(Context context, int maxCardCount) {
        this.cardNumberPreLine = maxCardCount;
        // getDimension returns pixels as a float and the cast truncates, so 12.7 becomes 12.
        cardSpace = (int) context.getResources().getDimension(1896284640);
        this.context = context;
    }

    @Override
    public ViewGroup createContainer(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // With a non-null viewGroup the layout is attached and viewGroup itself is returned; with
        // null the inflated root is returned, and the cast fails unless that root is a ViewGroup.
        return (ViewGroup) layoutInflater.inflate(1896677572, viewGroup);
    }

    public boolean isCompositeComponent() {
        return false;
    }

    public boolean isCalculateChild() {
        return false;
    }

    /**
     * 判断View从Window分离时是否丢弃，默认不丢弃
     *
     * @return
     */
    public boolean isDiscardedByDetachedFromWindow() {
        return false;
    }

    /**
     * 是否包含推荐卡片
     *
     * @return
     */
    public boolean isIncludeRecommendCard() {
        return false;
    }

    /**
     * 是否可以进行曝光
     *
     * @return
     */
    public boolean isExposureEnabled() {
        return true;
    }

    /**
     * 获取可见时长卡片集合
     *
     * @return
     */
    public ArrayList<String> getExposureDetail() {
        // Returns null, not an empty list, as getExposureExceptCard also does, so callers must
        // null-check.
        return null;
    }

    /**
     * 获取不可见时长卡片集合
     *
     * @return
     */
    public ArrayList<String> getExposureExceptCard() {
        return null;
    }

    /**
     * 获取推荐节点
     *
     * @return
     */
    public BaseDistNode getRecommendNode() {
        return null;
    }

    public BaseCard getItem(int index) {
        // Casts the result of getCard: a card that is not a BaseCard throws ClassCastException,
        // while null passes through.
        return (BaseCard) getCard(index);
    }

    public boolean isViewAttachedToWindow() {
        return isViewAttachedToWindow;
    }

    @Override
    public void onViewAttachedToWindow() {
        // The flag changes before super runs, so code reached from the superclass callback already
        // sees the new state; the detach callback mirrors this.
        isViewAttachedToWindow = true;
        super.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow() {
        isViewAttachedToWindow = false;
        super.onViewDetachedFromWindow();
    }

    @Override
    public void setViewPreloadManager(IViewPreloadManager viewPreloadManager) {
        this.viewPreloadManager = viewPreloadManager;
    }

    public View getPreloadView(@NonNull String viewTag, @LayoutRes int resid) {
        return ViewPreloadManager.obtainPreloadView(viewPreloadManager, viewTag, resid);
    }

    public static class MoreClickListener extends SingleClickListener {

        private CardEventListener cardEventListener;
        private BaseCard card;

        public MoreClickListener(CardEventListener cardEventListener, BaseCard card) {
            this.cardEventListener = cardEventListener;
            this.card = card;
        }

        @Override
        public void onSingleClick(View view) {
            if (cardEventListener != null) {
                // Passes the fixed code 9 with the card; with no listener the click is only logged
                // and then dropped.
                cardEventListener.onClick(9, card);
            } else {
                AppLogger.error("BaseNode", "cardEventListener == null");
            }
        }
    }
}
