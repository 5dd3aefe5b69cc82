/*
 * Extends the big-image item bean with a custom display field and custom text, each exposed
 * through a plain getter and setter. equals and hashCode defer to the superclass, so neither added
 * field takes part in equality or hashing.
 */
package com.huawei.fastapp.app.card;

import com.huawei.fastapp.app.card.bean.HorizontalBigImageItemBean;

/**
 * 大图子卡片数据
 *
 */
public class HorizontalBigImgCustomedItemBean extends HorizontalBigImageItemBean {

    private static final long serialVersionUID = 4813832658034908210L;

    private int customDisplayField_;

    private String customtext_;

    public String getCustomText() {
        return customtext_;
    }

    public void setCustomText(String customtext_) {
        this.customtext_ = customtext_;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int getCustomDisplayField_() {
        return customDisplayField_;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public void setCustomDisplayField_(int customDisplayField_) {
        this.customDisplayField_ = customDisplayField_;
    }
}
