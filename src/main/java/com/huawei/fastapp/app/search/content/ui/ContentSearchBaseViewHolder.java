package com.huawei.fastapp.app.search.content.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.ContentSearchItem;
import com.huawei.fastapp.app.search.content.ui.common.ResultListener;

import java.util.List;

/**
 * Content Search BaseViewHolder
 */
public abstract class ContentSearchBaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * May be null; subclasses check before every call.
     */
    protected ResultListener listener;

    public ContentSearchBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void onUnbind();

    public abstract void bindData(@NonNull List<ContentSearchItem> list, int position);

    public abstract void onDestroy();

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
