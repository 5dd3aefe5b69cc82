/*
 * Drives drag and drop for a RecyclerView through ItemTouchHelper and turns the helper's callbacks
 * into DragActionListener events. Long press does not start a drag, and only view types 1 and 3
 * can move. While a type 1 item is dragged, canDropOver records the last candidate target and a
 * moveState. When selection leaves the drag state, onSelectedChanged reads that state, fires one
 * of onDragSwap, onDragEnd or onDragCancel, and then resets. chooseDropTarget replaces the default
 * target choice with a direction-based score, and reMoveToTopDistance is a translation-Y threshold
 * that governs footer drops and onDragStart.
 */
package com.huawei.fastapp.app.management.view;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.utils.Logger2;

import java.util.List;

/**
 * ItemTouchCallback,recycler item拖拽事件操作
 *
 */
public class DragTouchCallback extends ItemTouchHelper.Callback {
    private static final String TAG = "DragTouchCallBack";
    /**
     * These constants serve as both view types and moveState values: 0 is the normal type and the
     * "no decision" state, 1 is the draggable item type and the "swap" state, and 2 is the footer
     * type and the "end" state.
     */
    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    /**
     * Holds the last action state given to onSelectedChanged. It starts as ACTION_STATE_DRAG, so
     * onChildDraw can react before any selection change has been seen.
     */
    private int actionState = ItemTouchHelper.ACTION_STATE_DRAG;
    /**
     * Written by canDropOver and onChildDraw during a drag; onSelectedChanged reads it when the
     * drag ends and resets it to VIEW_TYPE_NORMAL.
     */
    private int moveState = VIEW_TYPE_NORMAL;
    private DragActionListener listener;
    /**
     * Captured when a drag begins, passed to whichever end callback fires, then cleared, so it is
     * null between drags.
     */
    private RecyclerView.ViewHolder selectedViewHolder;
    /**
     * The last candidate that canDropOver checked for a type 1 drag; it is the holder handed to
     * onDragSwap.
     */
    private RecyclerView.ViewHolder targetViewHolder;
    /**
     * Translation-Y threshold in pixels, 0 until set. onChildDraw fires onDragStart when the
     * translation is below it, and canDropOver allows the footer state only when the translation
     * is at or above it.
     */
    private int reMoveToTopDistance;
    /**
     * 构造
     *
     * @param listener DragActionListener
     */
    public DragTouchCallback(@NonNull DragActionListener listener) {
        // Every callback below calls the listener without a null check, which is why the parameter
        // is marked @NonNull.
        this.listener = listener;
    }

    /**
     * An item must travel 60% of its size over a target before the helper considers a move; the
     * library default is half.
     */
    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        return 0.6f;
    }

    /**
     * Logs the library's default margin and returns it unchanged.
     */
    @Override
    public int getBoundingBoxMargin() {
        Logger2.debug(TAG,"getBoundingBoxMargin = " + super.getBoundingBoxMargin());
        return super.getBoundingBoxMargin();
    }

    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
        Logger2.debug(TAG,"interpolateOutOfBoundsScroll");
        return super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize, msSinceStartScroll);
    }

    /**
     * Picks a target by drag direction rather than by the library's distance rule. dx and dy
     * compare the dragged top-left (curX, curY) with the item's laid-out position. Each candidate
     * goes through one horizontal and one vertical check; each check needs a score of the right
     * sign and a candidate lying beyond the selected item on that side. The largest absolute score
     * over all checks and candidates wins, and null means no candidate passed.
     */
    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        // The library's choice is evaluated here only for the log; it does not affect the result.
        Logger2.debug(TAG,"dropTargets = " + dropTargets + "curX = " + curX + "curY = " + curY + " chooseDropTarget = " + super.chooseDropTarget(selected, dropTargets, curX, curY));
        // When there are no candidates, the library's own choice is returned.
        if (dropTargets.size() == 0) {
            return super.chooseDropTarget(selected, dropTargets, curX, curY);
        }
        RecyclerView.ViewHolder target = null;
        int bestScore = -1;
        // bottom and right are the far edges of the dragged rectangle at its current position.
        int bottom = curY + selected.itemView.getHeight();
        int right = curX + selected.itemView.getWidth();
        // A positive dx means the item sits right of its laid-out spot, and a positive dy means it
        // sits below it; a zero offset skips both checks for that axis.
        int dx = curX - selected.itemView.getLeft();
        int dy = curY - selected.itemView.getTop();
        int targetsSize = dropTargets.size();
        for (int idx = 0; idx < targetsSize; idx++) {
            RecyclerView.ViewHolder viewHolder = dropTargets.get(idx);
            int score = -1;
            // 拖拽位置右侧存在相交的Target
            if (dx > 0) {
                // Rightward check: for width 100 and a candidate at 100..200, curX 60 gives right
                // 160 and a score of 200-50-160 = -10, accepted as 10. curX 40 gives +10 and is
                // rejected.
                score = viewHolder.itemView.getRight() - selected.itemView.getWidth() / 2 - right;
                if (score < 0 && viewHolder.itemView.getRight() > selected.itemView.getRight()) {
                    score = Math.abs(score);
                    if (score > bestScore) {
                        bestScore = score;
                        target = viewHolder;
                    }
                }
            }
            // 拖拽位置左侧存在相交的Target
            if (dx < 0) {
                // Leftward check: the dragged left edge must pass the candidate's left edge plus
                // 40% of the width. For example, width 100 with a candidate at 0..100: curX 30
                // scores 40-30 = 10 and is accepted, while curX 50 scores -10 and is rejected.
                score = viewHolder.itemView.getLeft() + (int)(selected.itemView.getWidth() * 0.4) - curX;
                if (score > 0 && viewHolder.itemView.getLeft() < selected.itemView.getLeft()) {
                    score = Math.abs(score);
                    if (score > bestScore) {
                        bestScore = score;
                        target = viewHolder;
                    }
                }
            }
            // 拖拽位置的正上方存在相交的Target
            if (dy < 0) {
                // Upward check: curY must be within 20% of the height below the candidate's top.
                // dxLeft requires the dragged left edge to be less than 20% of the width right of
                // the candidate's left edge. dxRight requires the two right edges to be less than
                // one width apart.
                score = viewHolder.itemView.getTop() + (int)(selected.itemView.getHeight() * 0.2) - curY;
                int dxLeft = curX - viewHolder.itemView.getLeft() - (int)(selected.itemView.getWidth() * 0.2);
                int dxRight = Math.abs(right - viewHolder.itemView.getRight()) - selected.itemView.getWidth();
                if (score > 0 && viewHolder.itemView.getTop() < selected.itemView.getTop()
                        && dxLeft < 0 && dxRight < 0) {
                    score = Math.abs(score);
                    if (score > bestScore) {
                        bestScore = score;
                        target = viewHolder;
                    }
                }
            }
            // 拖拽位置的正下方存在相交的Target
            if (dy > 0) {
                // Downward check: for height 100 with the selected item at 0..100 and a candidate
                // at 100..200, curY 90 gives bottom 190 and a score of 200-20-190 = -10, accepted.
                // curY 70 scores +10 and is rejected.
                score = viewHolder.itemView.getBottom() - (int)(selected.itemView.getHeight() * 0.2) - bottom;
                if (score < 0 && viewHolder.itemView.getBottom() > selected.itemView.getBottom()) {
                    score = Math.abs(score);
                    if (score > bestScore) {
                        bestScore = score;
                        target = viewHolder;
                    }
                }
            }
        }
        // When this is null, the helper performs no move for this frame.
        return target;
    }

    /**
     * the distance to be removed
     *
     * @param distance
     */
    public void setReMoveToTopDistance(int distance) {
        // Both onChildDraw and canDropOver read this value on every call, so a new value applies
        // even during a drag in progress.
        this.reMoveToTopDistance = distance;
    }

    /**
     * After the default translation is drawn, this checks for an actively dragged type 1 item
     * while the last state is drag. If its translation Y is below reMoveToTopDistance, any pending
     * swap or footer decision is cleared and onDragStart fires. This repeats on every such frame,
     * not just once.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (isCurrentlyActive && this.actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder.getItemViewType() == VIEW_TYPE_ITEM) {
            Logger2.debug(TAG, "viewHolder mReMoveToTopDistance = " + reMoveToTopDistance + "viewHolder.itemView.getTranslationY() = " + viewHolder.itemView.getTranslationY());
            if (viewHolder.itemView.getTranslationY() < reMoveToTopDistance) {
                moveState = VIEW_TYPE_NORMAL;
                listener.onDragStart(recyclerView, viewHolder);
            }
        }
    }

    /**
     * Entering the drag state stores the holder and fires onDragBegin. Any other state resolves
     * the drag from moveState: a swap with the last target, an end on the footer, or otherwise a
     * cancel. Afterwards moveState returns to VIEW_TYPE_NORMAL and both holders are cleared.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        Logger2.debug(TAG, "onSelectedChanged : actionState" + actionState);
        super.onSelectedChanged(viewHolder, actionState);
        this.actionState = actionState;
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            selectedViewHolder = viewHolder;
            listener.onDragBegin(viewHolder);
        } else {
            if (moveState == VIEW_TYPE_ITEM) {
                listener.onDragSwap(selectedViewHolder, targetViewHolder);
            } else if (moveState == VIEW_TYPE_FOOTER) {
                listener.onDragEnd(selectedViewHolder);
            } else {
                listener.onDragCancel(selectedViewHolder);
            }
            moveState = VIEW_TYPE_NORMAL;
            selectedViewHolder = null;
            targetViewHolder = null;
        }
    }

    /**
     * The helper calls this once the item's interaction and animation are over; after the default
     * reset of the view, onDragLeave is forwarded.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Logger2.debug(TAG, "clearView : mActionState" + actionState);
        super.clearView(recyclerView, viewHolder);
        listener.onDragLeave(recyclerView, viewHolder);
    }

    /**
     * Decides whether the helper may move onto a candidate and also records the outcome for
     * onSelectedChanged. For a type 1 drag: type 4 marks a swap but blocks the move, and the
     * footer marks an end only once translation Y reaches reMoveToTopDistance, otherwise leaving
     * moveState as it was. Any other type resets moveState, and only types 3 and 5 allow the move.
     * A type 3 drag may pass only over type 3 items; all other types never can.
     */
    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Logger2.debug(TAG, "canDropOver : target.getAdapterPosition() = " + target.getAdapterPosition() + "viewHolder.getItemViewType() = " +
                viewHolder.getItemViewType() + "target.getItemViewType() = " + target.getItemViewType() + "drag y= " + viewHolder.itemView.getTranslationY() +
                " mReMoveToTopDistance = " + reMoveToTopDistance + "moveState = " + moveState);
        if (viewHolder.getItemViewType() == VIEW_TYPE_ITEM) {
            // This is recorded for every candidate checked, so it holds the last one the helper
            // asked about.
            targetViewHolder = target;
            if(target.getItemViewType() == 4){
                moveState = VIEW_TYPE_ITEM;
                return false;
            }else if (target.getItemViewType() == VIEW_TYPE_FOOTER) {
                if (viewHolder.itemView.getTranslationY() >= reMoveToTopDistance) {
                    moveState = VIEW_TYPE_FOOTER;
                }
            } else {
                moveState = VIEW_TYPE_NORMAL;
            }
            return target.getItemViewType() == 3 || target.getItemViewType() == 5;
        } else if (viewHolder.getItemViewType() == 3) {
            return target.getItemViewType() == 3;
        }
        return false;
    }


    /**
     * Left empty because getMovementFlags gives every view type zero swipe flags.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

    }

    /**
     * A type 1 item over a type 3 target is reported as onDragMove, and a type 3 item over a type
     * 3 target as onDragDrop. Returning true makes the helper call onMoved. Type 5 targets pass
     * canDropOver but return false here.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Logger2.debug(TAG, "onMove" + target.getAdapterPosition() + "target.getItemViewType() = " + target.getItemViewType() +
                "viewHolder.getItemViewType() = " + viewHolder.getItemViewType());
        if (viewHolder.getItemViewType() == VIEW_TYPE_ITEM) {
            if (target.getItemViewType() == 3) {
                listener.onDragMove(recyclerView, viewHolder, target);
                return true;
            }
        } else if (viewHolder.getItemViewType() == 3) {
            if (target.getItemViewType() == 3) {
                listener.onDragDrop(recyclerView, viewHolder, target);
                return true;
            }
        } else {
            Logger2.warn(TAG, "onMove other case");
        }
        return false;
    }

    /**
     * Long press starts no drag, so drags must be started through ItemTouchHelper.startDrag.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * View types 1 and 3 may be dragged in all four directions, all other types cannot move, and
     * no type can be swiped.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int viewType = viewHolder.getItemViewType();
        if (viewType == VIEW_TYPE_ITEM || viewType == 3) {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.START | ItemTouchHelper.END | ItemTouchHelper.UP
                    | ItemTouchHelper.DOWN, 0);
        } else {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }
    }

    /**
     * 拖拽事件接口
     *
     */
    public interface DragActionListener {
        /**
         * 拖拽开始
         *
         * @param view
         * @param viewHolder
         */
        void onDragStart(RecyclerView view, RecyclerView.ViewHolder viewHolder);

        /**
         * 拖拽结束
         *
         * @param viewHolder
         */
        void onDragEnd(RecyclerView.ViewHolder viewHolder);

        /**
         * 拖拽交换
         *
         * @param selected
         * @param target
         */
        void onDragSwap(RecyclerView.ViewHolder selected, RecyclerView.ViewHolder target);

        /**
         * 拖拽离开
         *
         * @param recyclerView
         * @param viewHolder
         */
        void onDragLeave(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /**
         * 拖拽移动
         *
         * @param recyclerView
         * @param viewHolder
         * @param target
         */
        void onDragMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        /**
         * 拖拽取消
         *
         * @param viewHolder
         */
        void onDragCancel(RecyclerView.ViewHolder viewHolder);

        /**
         * 拖拽放下
         *
         * @param recyclerView
         * @param viewHolder
         * @param target
         */
        void onDragDrop(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        /**
         * 拖拽开始
         *
         * @param viewHolder
         */
        void onDragBegin(RecyclerView.ViewHolder viewHolder);
    }
}
