/*
 * Carries out a custom drag gesture in a RecyclerView through ItemTouchHelper and reports each
 * outcome to a DragTouchListener. Only items of view type ITEM_TYPE_CARD or 3 can be dragged. A
 * card may be dragged over type-3 items, and type-3 items swap among themselves. During a card
 * drag, canDropOver and onChildDraw keep moveState up to date from the drop target and the card's
 * vertical translation measured against removeToTopDistance. On release, onSelectedChanged reads
 * moveState to pick one listener callback and then resets the drag state.
 */
package com.huawei.fastapp;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Drag and Drop CallBack.
 *
 */
public class DragTouchCallback extends ItemTouchHelper.Callback {
    public static final String TAG = "DragTouchCallBack";

    /**
     * These values are compared against getItemViewType(). The code also tests the literal types 3
     * to 7, which have no named constant.
     */
    public static final int ITEM_TYPE_CARD = 1;

    public static final int ITEM_TYPE_HEADER = 0;

    public static final int ITEM_TYPE_FOOTER = 9;

    public static final int ITEM_TYPE_DRAGGABLE = 2;

    /**
     * Every callback dereferences the listener without a null check.
     */
    public DragTouchListener listener;

    /**
     * Holds the last state passed to onSelectedChanged. It starts as drag, so onChildDraw's check
     * passes even before the first selection change.
     */
    public int actionState = ItemTouchHelper.ACTION_STATE_DRAG;
    /**
     * 0 is the default, 1 means a card was last checked against a type-4 target, and 2 means a
     * card passed removeToTopDistance over a type 2, 6, 7 or 9 target. Only onSelectedChanged
     * reads it, at release.
     */
    public int moveState = 0;
    /**
     * Set when a drag starts and cleared on release. On release ItemTouchHelper passes a null
     * holder, so release callbacks use this field instead.
     */
    public RecyclerView.ViewHolder draggedViewHolder;
    /**
     * canDropOver runs once per candidate, so this holds the last target checked for a card drag.
     * It is handed to onDropToTarget when moveState is 1.
     */
    public RecyclerView.ViewHolder dropTargetHolder;
    /**
     * This is a translationY threshold in pixels, 0 until set. For example, with a distance of
     * 100, a translation of 150 over a type-2 target sets moveState to 2. A translation of 50
     * makes onChildDraw reset moveState and call onCardReachedTop on every draw frame.
     */
    public int removeToTopDistance;

    public void setRemoveToTopDistance(int distance) {
        removeToTopDistance = distance;
    }

    public DragTouchCallback(@NonNull DragTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true only for a card over a type-3 item or a type-3 item over another type-3 item.
     * Neither case moves adapter data here, so the listener must reorder the items itself. Every
     * other pair returns false and nothing moves.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        new StringBuilder().append("onMove").append(target.getAdapterPosition()).append("target.getItemViewType() = ")
                .append(target.getItemViewType()).append("viewHolder.getItemViewType() = ")
                .append(viewHolder.getItemViewType());
        if (viewHolder.getItemViewType() == ITEM_TYPE_CARD) {
            if (target.getItemViewType() == 3) {
                listener.onDragOverTarget(recyclerView, viewHolder, target);
                return true;
            }
        } else if (viewHolder.getItemViewType() == 3
            && target.getItemViewType() == 3) {
            listener.onItemSwapped(recyclerView, viewHolder, target);
            return true;
        }
        return false;
    }

    /**
     * 滑动结束时，被触发
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // NOOP
    }

    /**
     * 不支持长按拖动事件，采用自定义的拖动手势
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press dragging is off, so a drag begins only when ItemTouchHelper.startDrag is
        // called for a holder.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Card and type-3 items may drag in all four directions. All other types get no flags at
        // all.
        int itemType = viewHolder.getItemViewType();
        // 根据ViewHolder的类型定制可拖拽的方向
        if (itemType != ITEM_TYPE_CARD && itemType != 3) {
            // makeFlag(0, 0) is 0, so ItemTouchHelper never picks up this holder.
            return makeFlag(0, 0);
        }
        // 支持上下及左右方向拖动
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.START | ItemTouchHelper.END;
        // The swipe flags are zero, so ItemTouchHelper never starts a swipe and onSwiped stays a
        // no-op.
        int swipeFlags = 0;
        // 不支持滑动删除
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
        return super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize, msSinceStartScroll);
    }

    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        // The dragged item must cover 60% of its size over a target before ItemTouchHelper treats
        // it as a move.
        return 0.6f;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        new StringBuilder().append("canDropOver : ").append("target.getAdapterPosition() = ").
                append(target.getAdapterPosition()).append("viewHolder.getItemViewType() = ")
                .append(current.getItemViewType()).append("target.getItemViewType() = ")
                .append(target.getItemViewType()).append("drag y= ")
                .append(current.itemView.getTranslationY()).
                        append(" mReMoveToTopDistance = ").append(removeToTopDistance).append("moveState = ").append(moveState);
        // Besides answering whether a drop is allowed, this records the card's target and
        // moveState for the release in onSelectedChanged.
        boolean canDrop = false;
        if (current.getItemViewType() == ITEM_TYPE_CARD) {
            // 记录拖拽到的目标
            dropTargetHolder = target;
            // A type-4 target is never accepted here, so onMove is not called for it. Its effect
            // shows only at release, through onDropToTarget.
            if (target.getItemViewType() == 4) {
                moveState = 1;
                return false;
            } else if (target.getItemViewType() == ITEM_TYPE_DRAGGABLE
                    || target.getItemViewType() == 7
                    || target.getItemViewType() == ITEM_TYPE_FOOTER
                    || target.getItemViewType() == 6) {
                // 拖动距离达到移除距离时记录移动状态
                if (current.itemView.getTranslationY() >= removeToTopDistance) {
                    // If the translation is still below the distance, moveState is left as it was
                    // rather than reset.
                    moveState = 2;
                }
            } else {
                // 默认状态
                moveState = 0;
            }
            // Types 7 and 9 can both set state 2 and accept the drop. A type-2 or type-6 target
            // can set state 2 but is refused.
            canDrop = target.getItemViewType() == 3
                    || target.getItemViewType() == 5
                    || target.getItemViewType() == ITEM_TYPE_FOOTER
                    || target.getItemViewType() == 7;
        } else if (current.getItemViewType() == 3 && target.getItemViewType() == 3) {
            canDrop = true;
        }
        return canDrop;
    }

    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected,
                                            List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        new StringBuilder().append("dropTargets = ").append(dropTargets).append("curX = ").append(curX).append("curY = ")
                .append(curY).append(" chooseDropTarget = ").append(super.chooseDropTarget(selected, dropTargets, curX, curY));
        // When no candidates overlap, the default choice is used as is.
        if (dropTargets.size() == 0) {
            return super.chooseDropTarget(selected, dropTargets, curX, curY);
        }
        // 将ViewHolder转换为View
        View dragView = selected.itemView;

        // 获取选中项的宽度和高度，并换算其右、底的坐标
        int width = dragView.getWidth();
        int height = dragView.getHeight();
        // The right and bottom edges of the dragged view at its current drag position.
        int right = curX + width;
        int bottom = curY + height;

        // 计算选中项的相对位移[位移主要由drag手势引起]
        int relativeShiftX = curX - dragView.getLeft();
        // Positive values mean the drag moved right or down from the view's layout position. A
        // diagonal drag can run both a horizontal and a vertical test for the same candidate.
        int relativeShiftY = curY - dragView.getTop();

        // 定义存放最合适的拖动目标的值
        int maxCriteria = -1;
        RecyclerView.ViewHolder maxCriteriaViewHolder = null;

        // 获取可被拖动的ViewHolder数量并进行遍历
        int dropTargetsSize = dropTargets.size();
        for (int i = 0; i < dropTargetsSize; i++) {
            RecyclerView.ViewHolder currentViewHolder = dropTargets.get(i);
            View currentView = currentViewHolder.itemView;

            // 如果向左或者向右移动，则计算左右的ViewHolder
            if (relativeShiftX > 0) {
                // 在将对调的项右侧时，计算的是右侧的距离差
                int deltaRight = currentView.getRight() - dragView.getWidth() / 2 - right;
                if (deltaRight < 0 && currentView.getRight() > dragView.getRight()) {
                    // 记录接近右侧的距离差值，取最大值
                    int diff = Math.abs(deltaRight);
                    if (diff > maxCriteria) {
                        maxCriteria = diff;
                        maxCriteriaViewHolder = currentViewHolder;
                    }
                }
            }

            if (relativeShiftX < 0) {
                // 在将对调的项左侧时，计算的是左侧的距离差
                int deltaLeft = currentView.getLeft() + (int) (dragView.getWidth() * 0.4) - curX;
                if (deltaLeft > 0 && currentView.getLeft() < dragView.getLeft()) {
                    // 记录接近左侧的距离差值，取最大值
                    int diff = Math.abs(deltaLeft);
                    if (diff > maxCriteria) {
                        maxCriteria = diff;
                        maxCriteriaViewHolder = currentViewHolder;
                    }
                }
            }

            // 如果向上或向下移动，则计算上方和下方的ViewHolder
            if (relativeShiftY < 0) {
                // 计算顶部的位移差
                int deltaTop = currentView.getTop() + (int) (dragView.getHeight() * 0.2) - curY;
                int shiftX = curX - currentView.getLeft() - (int) (dragView.getWidth() * 0.2);
                int deltaShiftRight =  Math.abs(right - currentView.getRight()) - dragView.getWidth();
                // Upward moves also require curX to be left of the candidate's left edge plus 20%
                // of the width, and the dragged right edge to be within one width of the
                // candidate's right edge.
                if (deltaTop > 0 && currentView.getTop() < dragView.getTop() && shiftX < 0 && deltaShiftRight < 0) {
                    int diff = Math.abs(deltaTop);
                    if (diff > maxCriteria) {
                        maxCriteria = diff;
                        maxCriteriaViewHolder = currentViewHolder;
                    }
                }
            }

            if (relativeShiftY > 0) {
                // 计算底部的位移差
                int deltaBottom = currentView.getBottom() - (int) (dragView.getHeight() * 0.2) - bottom;
                if (deltaBottom < 0 && currentView.getBottom() > dragView.getBottom()) {
                    // 记录接近底部的距离差值，取最大值
                    int diff = Math.abs(deltaBottom);
                    // The comparison is strict, so on a tie the earlier candidate in the list
                    // keeps the win.
                    if (diff > maxCriteria) {
                        maxCriteria = diff;
                        maxCriteriaViewHolder = currentViewHolder;
                    }
                }
            }
        }

        // Returns null when no candidate passed a test, so ItemTouchHelper makes no move this
        // frame.
        return maxCriteriaViewHolder;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The default drawing runs first, so getTranslationY already reflects this frame's dY.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // 如果viewHolder仍是活动状态中的“拖动中”，则需要进行检查是否进入目标移除的拖动状态
        if (isCurrentlyActive && this.actionState == ItemTouchHelper.ACTION_STATE_DRAG) {

            // 仅在ViewHolder的状态是"拖动中"并且是card类型时检查
            if (viewHolder.getItemViewType() == ITEM_TYPE_CARD) {
                new StringBuilder().append("viewHolder mReMoveToTopDistance = ").append(removeToTopDistance).
                        append("viewHolder.itemView.getTranslationY() = ").append(viewHolder.itemView.getTranslationY());

                // Only a card drag that is still active is checked. Falling below the distance
                // undoes state 2 until canDropOver sets it again.
                if (viewHolder.itemView.getTranslationY() < removeToTopDistance) {
                    moveState = 0;
                    listener.onCardReachedTop(recyclerView, viewHolder);
                }
            }
        }
    }

    /**
     * 选中状态变化时触发
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        new StringBuilder().append("onSelectedChanged : ")
                .append("actionState").append(actionState);
        super.onSelectedChanged(viewHolder, actionState);
        // 触发拖动后会触发当前函数，然后传入ACTION_STATE_DRAG
        this.actionState = actionState;
        // Any state other than drag counts as the release. The order of the checks means state 1
        // wins over 2, and any other value reports onDragReleased.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            this.draggedViewHolder = viewHolder;
            listener.onDragPrepared(viewHolder);
        } else {
            if (moveState == 1) {
                listener.onDropToTarget(draggedViewHolder, dropTargetHolder);
            } else if (moveState == 2) {
                listener.onDragStarted(draggedViewHolder);
            } else {
                listener.onDragReleased(draggedViewHolder);
            }
            // Clearing everything here keeps the next drag from starting in a stale state or
            // reporting old holders.
            moveState = 0;
            draggedViewHolder = null;
            dropTargetHolder = null;
        }
    }

    /**
     * 手指结束拖拽触发的操作
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        new StringBuilder().append("clearView : ").append("mActionState").append(actionState);
        super.clearView(recyclerView, viewHolder);
        // ItemTouchHelper calls clearView after the release animation has finished, so this comes
        // after the callback chosen in onSelectedChanged.
        listener.onDragCleared(recyclerView, viewHolder);
    }

    @Override
    public int getBoundingBoxMargin() {
        new StringBuilder().append("getBoundingBoxMargin = ").append(super.getBoundingBoxMargin());
        return super.getBoundingBoxMargin();
    }

    /**
     * 拖拽交互事件的处理接口
     */
    public interface DragTouchListener {

        /**
         * 拖动手势识别时触发
         *
         * @param viewHolder The viewHolder of item.
         */
        void onDragPrepared(RecyclerView.ViewHolder viewHolder);

        /**
         * 在拖动显示发生拖动项互换时触发
         *
         * @param recyclerView The recyclerView.
         * @param viewHolder   The viewHolder of item being dragged.
         * @param target       The viewHolder of item to be dragged over.
         */
        void onItemSwapped(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        /**
         * 在拖动交互过程完成之后触发
         *
         * @param recyclerView The recyclerView.
         * @param viewHolder   The viewHolder of item being dropped.
         */
        void onDragCleared(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /**
         * 拖动结束时，卡片已越过移除距离时触发
         *
         * @param source The viewHolder of item being dragged.
         */
        void onDragStarted(RecyclerView.ViewHolder source);

        /**
         * 拖动结束且未落入目标时触发
         *
         * @param source The viewHolder of item being dragged.
         */
        void onDragReleased(RecyclerView.ViewHolder source);

        /**
         * 在具有拖拽目标效果的移动位置变化时触发
         *
         * @param recyclerView The recyclerView.
         * @param source       The viewHolder of item being dragged.
         * @param target       The viewHolder of item to be dragged over.
         */
        void onDragOverTarget(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

        /**
         * 在拖动落到具有拖拽目标效果的位置时触发
         *
         * @param source The viewHolder of item being dropped.
         * @param target The viewHolder of item being dropped over.
         */
        void onDropToTarget(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

        /**
         * 拖动到达顶部的触发事件
         *
         * @param recyclerView The recyclerView.
         * @param viewHolder   The viewHolder of item being dragged.
         */
        void onCardReachedTop(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
    }
}
