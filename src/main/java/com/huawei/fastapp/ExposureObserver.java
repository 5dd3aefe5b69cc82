package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Watches a RecyclerView (a linear or grid layout) and tells its listener each time an item becomes fully visible
 * (exposure true) or leaves the screen (false): after each layout and whenever scrolling stops.
 */
public class ExposureObserver {
    /**
     * Told of each change of an item's visibility.
     */
    public interface Listener {
        void onExposureChanged(boolean exposure, int position);
    }

    private final Set<Integer> visible = new HashSet<>();

    public void observe(@NonNull RecyclerView recyclerView, @NonNull Listener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    update(view, listener);
                }
            }
        });
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> update(recyclerView, listener));
    }

    private void update(RecyclerView recyclerView, Listener listener) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        int first = manager.findFirstCompletelyVisibleItemPosition();
        int last = manager.findLastCompletelyVisibleItemPosition();
        Set<Integer> now = new HashSet<>();
        if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
            for (int position = first; position <= last; position++) {
                now.add(position);
            }
        }
        for (Integer position : now) {
            if (!visible.contains(position)) {
                listener.onExposureChanged(true, position);
            }
        }
        for (Integer position : visible) {
            if (!now.contains(position)) {
                listener.onExposureChanged(false, position);
            }
        }
        visible.clear();
        visible.addAll(now);
    }
}
