/*
 * Shows a node's child card data as pager pages. setNodeData hands the node to CardManager. For
 * each position, instantiateItem gets a CardHolder from CardManager and adds the holder's cell
 * root view to the container. destroyItem detaches that view and returns the holder to
 * CardManager. Pages are matched to views by the holder's root view.
 */
package com.huawei.pnodesupport.impl;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLNodeData;
import com.huawei.flexiblelayout.data.FLPNodeData;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;

/**
 * NodePagerAdapter is an implement of PagerAdapter
 *
 */
public class NodePagerAdapter extends HwPagerAdapter {

    private FLPNodeData nodeData;

    @NonNull
    private final CardManager cardManager;

    public NodePagerAdapter(@NonNull CardManager cardManager) {
        this.cardManager = cardManager;
    }

    public void setNodeData(FLPNodeData nodeData) {
        // Notifies the pager only when the node reference changes, but passes the same node to
        // cardManager again in every case.
        boolean notify = this.nodeData != nodeData;
        this.nodeData = nodeData;
        cardManager.setNodeData(nodeData);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof CardHolder) {
            CardHolder holder = (CardHolder) object;
            FLCell cell = holder.getCell();
            // Detaches the view before recycling, because addView fails on a view that still has a
            // parent.
            if (cell.getRootView().getParent() instanceof ViewGroup) {
                ((ViewGroup) cell.getRootView().getParent()).removeView(cell.getRootView());
            }
            cardManager.recycleHolder(holder);
        }
    }

    @Override
    public int getCount() {
        FLNodeData data = nodeData;
        // With no node set, the pager has zero pages.
        return data == null ? 0 : data.getSize();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Expects setNodeData to have supplied a node.
        FLCardData flCardData = nodeData.getChild(position);
        CardHolder holder = cardManager.obtainHolder(position, flCardData);
        // A plain placeholder Object matches no view in isViewFromObject and is skipped by
        // destroyItem.
        if (holder == null) {
            return new Object();
        }
        container.addView(holder.getCell().getRootView());
        return holder;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return (object instanceof CardHolder) && ((CardHolder) object).getCell().getRootView() == view;
    }
}
