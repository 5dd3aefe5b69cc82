package com.huawei.fastapp.app.search.content.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.ContentSearchItem;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchItemListener;

import java.util.List;

/**
 * Content Search BaseViewHolder
 */
public abstract class ContentSearchBaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * May be null; subclasses check before every call.
     */
    protected ContentSearchItemListener listener;

    public ContentSearchBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void onUnbind();

    public abstract void bindData(@NonNull List<ContentSearchItem> list, int position);

    public abstract void onDestroy();

    public void setListener(ContentSearchItemListener listener) {
        this.listener = listener;
    }
}
