package com.huawei.appgallery.foundation.ui.framework.cardkit.listener;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;

import java.util.List;

/**
 * All three methods take the same card position, so implementations must resolve them against the
 * same data.
 */
public interface CardSharedElement {

    /**
     * 获取共享元素
     *
     * @param position 卡片位置
     */
    List<ShareElementInfo> getShareElements(int position);

    /**
     * 获取目标viewHolder
     *
     * @param position 卡片位置
     */
    String getTargetViewHolder(int position);

    /**
     * 将卡片数据bean装换成CardBean
     *
     * @param position 卡片位置
     */
    CardBean transferData(int position);
}
