/*
 * Calls notifyAppearStateChange on a List component on every scroll callback of a RecyclerView. It
 * holds the component only through a weak reference, so this listener does not keep the component
 * alive, and scrolls are ignored once the component is collected.
 */
package com.huawei.fastapp.api.view.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.api.component.list.List;

import java.lang.ref.WeakReference;

public class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener{
    private WeakReference<List> listRef;

    public RecyclerViewOnScrollListener(List list) {
        this.listRef = new WeakReference<>(list);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        List list = listRef.get();
        if (list != null){
            list.notifyAppearStateChange();
        }
    }

}
