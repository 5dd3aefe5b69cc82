/*
 * Merges runs of range calls of the same kind into one call on the wrapped listener. Each of the
 * three range callbacks either widens the pending batch or flushes it to the delegate and starts a
 * new batch of its own kind. The batch lives in the public fields. Nothing reaches the delegate
 * until one of four things happens: a different kind of call arrives, a range arrives that does
 * not touch the batch, onFailure runs, or dispatchLastEvent is called. Callers must call
 * dispatchLastEvent after their last event to deliver the final batch.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

public class BatchingUpdateCallback implements PlaybackListener {

    public static final int TYPE_NONE = 0;

    public static final int TYPE_REMOVE = 1;

    public static final int TYPE_CHANGE = 2;

    public static final int TYPE_ADD = 3;

    public final PlaybackListener delegate;

    public int batchType = TYPE_NONE;
    public int batchPosition = -1;
    public int batchCount = -1;
    public Object batchTag = null;

    public BatchingUpdateCallback(@NonNull PlaybackListener callback) {
        this.delegate = callback;
    }

    @Override
    @SuppressLint("UnknownNullness")
    public void onCustomEvent(int position, int count, Object payload) {
        // Merges only when the new range overlaps or touches the pending one and the payload is
        // the same object (compared with ==, not equals).
        if (batchType == TYPE_ADD && position <= batchPosition + batchCount
                && position + count >= batchPosition && batchTag == payload) {
            // Example: pending position 2 with count 3 ends at 5, and a new call at 4 with count 4
            // ends at 8, so the position stays 2 and the count becomes 8 - 2 = 6.
            final int currentEnd = batchPosition + batchCount;
            batchPosition = Math.min(position, batchPosition);
            batchCount = Math.max(currentEnd, position + count) - batchPosition;
        } else {
            dispatchLastEvent();
            batchPosition = position;
            batchCount = count;
            batchTag = payload;
            batchType = TYPE_ADD;
        }
    }

    @Override
    public void onStateChanged(int position, int count) {
        // Merges when the new position lies inside the pending range or exactly at its end, and
        // adds the counts. Example: pending 5 with count 2, then 6 with count 3, gives 5 with
        // count 5.
        if (batchType == TYPE_REMOVE && position >= batchPosition
                && position <= batchPosition + batchCount) {
            batchCount += count;
            batchPosition = Math.min(position, batchPosition);
        } else {
            dispatchLastEvent();
            batchPosition = position;
            batchCount = count;
            batchType = TYPE_REMOVE;
        }
    }

    @Override
    public void onProgress(int position, int count) {
        // The test is reversed here: the pending start must lie inside the new range, and the
        // merged batch takes the new position. Example: pending 5 with count 2, then 3 with count
        // 4, gives 3 with count 6.
        if (batchType == TYPE_CHANGE && batchPosition >= position
                && batchPosition <= position + count) {
            batchCount += count;
            batchPosition = position;
        } else {
            dispatchLastEvent();
            batchPosition = position;
            batchCount = count;
            batchType = TYPE_CHANGE;
        }
    }

    @Override
    public void onFailure(int what, int extra) {
        // Flushing first lets the delegate see the pending range call before the failure.
        dispatchLastEvent();
        delegate.onFailure(what, extra);
    }

    public void dispatchLastEvent() {
        if (batchType == TYPE_NONE) {
            return;
        }
        switch (batchType) {
            case TYPE_REMOVE:
                delegate.onStateChanged(batchPosition, batchCount);
                break;
            case TYPE_ADD:
                delegate.onCustomEvent(batchPosition, batchCount, batchTag);
                break;
            case TYPE_CHANGE:
                delegate.onProgress(batchPosition, batchCount);
                break;
            default:
                break;
        }
        // batchPosition and batchCount keep stale values, but every merge test also requires a
        // matching batchType, so they are ignored while the type is TYPE_NONE.
        batchTag = null;
        batchType = TYPE_NONE;
    }
}
