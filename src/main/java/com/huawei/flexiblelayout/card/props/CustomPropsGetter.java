package com.huawei.flexiblelayout.card.props;

import android.content.Context;

import com.huawei.flexiblelayout.data.FLCardData;

/**
 * Supplies a card value that differs between portrait and landscape orientation.
 */
public interface CustomPropsGetter {
    /**
     * 获取自定义属性
     * @param context 上下文
     * @param data FLCardData
     */
    DirectionProps getProps(Context context, FLCardData data);
}
