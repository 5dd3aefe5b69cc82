/*
 * Base adapter that owns a list of items plus a context, an event callback and an item-click
 * listener for subclasses. The list helpers tolerate a null list: reads return null, -1 or false,
 * and writes first create an ArrayList through ensureList. Of the list helpers, only setData calls
 * notifyDataSetChanged; every other mutator leaves notifying to the caller. Bound rows get a click
 * listener that reports the holder's current adapter position.
 */
package com.huawei.fastapp.app.base.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.EventCallback;
import com.huawei.fastapp.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器基类。提供item click事件的封装，adapter事件回调接口和dataList数据维护
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static final String TAG = "BaseRecyclerViewAdapter";

    public Context context;

    /**
     * Stays null until setData, the list constructor or a write helper sets it, and getItemCount
     * reports 0 meanwhile. A list passed in is stored as is, so outside changes to it show up
     * here.
     */
    public List<T> dataList;

    public EventCallback eventListener;

    public OnItemClickListener itemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public BaseRecyclerViewAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setData(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Returns null for an out-of-range position or a missing list, and also when the stored
     * element itself is null.
     */
    public T getItem(int pos) {
        return isValidPosition(pos) ? dataList.get(pos) : null;
    }

    public void setItem(int pos, T value) {
        if (isValidPosition(pos)) {
            dataList.set(pos, value);
        }
    }

    public int indexOfItem(T item) {
        // Matches by equals and returns the first match, or -1 when not found.
        return (dataList == null || item == null) ? -1 : dataList.indexOf(item);
    }

    public boolean removeItem(T t) {
        // Removes only the first element equal to t.
        return dataList == null || t == null ? false : dataList.remove(t);
    }

    /**
     * 移除指定位置的元素
     *
     * @param pos 列表中的位置
     * @return 移除的元素
     */
    public T removeItemAt(int pos) {
        // Because pos is an int this calls List.remove(int), so it removes by index rather than by
        // value.
        return isValidPosition(pos) ? dataList.remove(pos) : null;
    }

    /**
     * Position may equal the size, which appends. An out-of-range position such as 5 on a list of
     * 3 throws inside add, is caught, and leaves the list unchanged. Null values are accepted
     * here, unlike appendItem.
     */
    public void insertItem(int pos, T value) {
        ensureList();
        try {
            dataList.add(pos, value);
        } catch (Exception e) {
            new StringBuilder().append(toString()).append(" add item throw ");
        }
    }

    public void appendItem(T value) {
        ensureList();
        if (value != null) {
            dataList.add(value);
        }
    }

    /**
     * If remove throws because pos is out of range, nothing changes. If it succeeds, pos is at
     * most the new size, so the add cannot fail: size 3, pos 2 removes the last item and
     * re-appends at index 2.
     */
    public void replaceItem(int pos, T value) {
        ensureList();
        try {
            dataList.remove(pos);
            dataList.add(pos, value);
        } catch (Exception e) {
            new StringBuilder().append(toString()).append(" add item throw ");
        }
    }

    public void insertItemAt(int pos, T value) {
        ensureList();
        try {
            dataList.add(pos, value);
        } catch (Exception e) {
            new StringBuilder().append(toString()).append(" add item throw ");
        }
    }

    /**
     * A null list of items is ignored, and a bad position is caught with nothing added.
     */
    public void insertAll(int pos, List<T> t) {
        ensureList();
        if (t != null) {
            try {
                dataList.addAll(pos, t);
            } catch (Exception e) {
                new StringBuilder().append(toString()).append(" add all item throw ");
            }
        }
    }

    /**
     * Null input is ignored.
     */
    public void appendAll(List<T> t) {
        ensureList();
        if (t != null) {
            dataList.addAll(t);
        }
    }

    public void clearItems() {
        if (dataList == null) {
            return;
        }
        dataList.clear();
    }

    public final void ensureList() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
    }

    public final boolean isValidPosition(int pos) {
        return dataList != null && pos >= 0 && pos < dataList.size();
    }

    public void setEventListener(EventCallback eventListener) {
        this.eventListener = eventListener;
    }

    public EventCallback getEventListener() {
        return eventListener;
    }

    /**
     * The varargs array is passed through as is; with no listener registered the event is dropped.
     */
    public void dispatchEvent(int type, int source, Object... data) {
        if (eventListener != null) {
            eventListener.onEvent(type, source, data);
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no context has been set.
     */
    public String getStringRes(int id) {
        if (context != null) {
            return context.getResources().getString(id);
        }

        return null;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * A click listener is set only when one is registered and isBindable allows it. The position
     * is read at click time, so it follows moves after binding and can be RecyclerView.NO_POSITION
     * if the item was removed.
     */
    @Override
    public void onBindViewHolder(final VH viewHolder, int pos) {
        if (itemClickListener != null
                && isBindable(viewHolder, pos)) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again because the listener may have been cleared after the row was
                    // bound.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                    }
                }
            });
        }
    }

    public int getHeaderCount() {
        return 0;
    }

    /**
     * Hook for subclasses to exclude rows from click handling; the default allows every row.
     */
    public boolean isBindable(VH viewHolder, int pos) {
        return true;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
