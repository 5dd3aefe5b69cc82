/*
 * Base class for the search result holders. It stores one optional CardActionListener for
 * subclasses and declares the attach, bind and recycle hooks that each subclass implements.
 */
package com.huawei.fastapp.app.search.content.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.app.search.content.ui.common.CardActionListener;
import com.huawei.fastapp.app.search.content.ui.model.SearchBaseData;

import java.util.List;

/**
 * 搜索卡片Holder顶层父类
 *
 */
public abstract class ContentSearchViewHolder extends RecyclerView.ViewHolder {
    /**
     * May be null; subclasses check it before each call.
     */
    protected CardActionListener cardActionListener;

    public ContentSearchViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setCardActionListener(CardActionListener cardActionListener) {
        this.cardActionListener = cardActionListener;
    }

    public abstract void onAttached();

    public abstract void bind(@NonNull List<SearchBaseData> dataList, int position);

    public abstract void onRecycled();
}
