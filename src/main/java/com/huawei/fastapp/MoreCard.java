package com.huawei.fastapp;

import android.view.View;

/**
 * The "more" row at the head of the content search list: the service's name and what a click on it
 * opens; hidden until the list has results (ContentSearchView puts it at index 0).
 */
public class MoreCard implements SearchItem {
    private String serviceName;

    private View.OnClickListener onClickListener;

    private int visibility = View.VISIBLE;

    public static Builder builder() {
        return new Builder();
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public static final class Builder {
        private final MoreCard card = new MoreCard();

        private Builder() {
        }

        public Builder serviceName(String serviceName) {
            card.setServiceName(serviceName);
            return this;
        }

        public Builder clickListener(View.OnClickListener clickListener) {
            card.setOnClickListener(clickListener);
            return this;
        }

        public Builder visibility(int visibility) {
            card.setVisibility(visibility);
            return this;
        }

        public MoreCard build() {
            return card;
        }
    }

    /** The list shows it as the more card (view type 0). */
    @Override
    public CardInfo getCardInfo() {
        return () -> 0;
    }
}
