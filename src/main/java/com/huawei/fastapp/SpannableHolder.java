package com.huawei.fastapp;

import android.text.Spannable;

/**
 * 持有 {@link Spannable} 的对象
 *
 */
public interface SpannableHolder
{
    /**
     * 无效值
     */
    int NO_SPAN = -1;

    /**
     * 获取持有的 {@link Spannable}
     *
     * @return Spannable
     */
    Spannable getSpannable();

    /**
     * This spannable should be applied to the data/content source of the holder.
     */
    void applySpannable();
}
