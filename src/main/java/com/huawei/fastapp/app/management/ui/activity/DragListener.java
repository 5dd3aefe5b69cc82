/*
 * Reacts to the drag callbacks that DragTouchCallback reports for the mine page grid and keeps the
 * adapter rows, the stored my-app order and the accessibility announcements in step with each
 * gesture. Flags on MineActivity (touchLocked, isDragStarted, isFirstExchangeHistory) carry state
 * from one callback to the next. A drop into my apps inserts a blank row of view type 5, which
 * MineActivity turns into a my-app row. The resulting position is kept in index, read by
 * AnimateHolderRunnable and sent as arg1 to the activity's ItemUpdateHandler and
 * DuplicateRemoveHandler after short delays.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.CommonUtils;
import com.huawei.fastapp.DragTouchCallback;
import com.huawei.fastapp.MinePageConfig;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.app.management.ui.adapter.ContextMenuRecyclerAdapter;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DragListener implements DragTouchCallback.DragTouchListener {
    /**
     * Owner whose adapter, recycler view, flags and handlers the callbacks read and change.
     */
    public final MineActivity mineActivity;

    /**
     * Adapter position produced by the last drop or history exchange. It is 0 until then and -1
     * when no blank or history match was found. Only values above 0 start the slide animation, and
     * a positive value makes the next onDragStarted clear leftover blanks first.
     */
    public int index;

    public DragListener(MineActivity mineActivity) {
        this.mineActivity = mineActivity;
        index = 0;
    }

    /**
     * Hides the dragged view and passes its screen position to AnimateHolderRunnable. The runnable
     * is posted as a later main-loop message with a 200 ms slide, so the real row at index
     * animates from the spot the hidden view occupied.
     */
    private void animateBlankHolder(final RecyclerView.ViewHolder fakeHolder, final boolean isOtherData) {
        fakeHolder.itemView.setVisibility(View.INVISIBLE);

        final int[] otherLocation = new int[2];
        fakeHolder.itemView.getLocationOnScreen(otherLocation);

        final float translationX = otherLocation[0];
        final float translationY = otherLocation[1];

        new StringBuilder().append("viewHolder:  translationX:").append(translationX).append("  translationY:")
            .append(translationY);

        new Handler().post(new AnimateHolderRunnable(this, isOtherData, translationX, translationY, 200));
    }

    @Override
    public void onDragStarted(final RecyclerView.ViewHolder holder) {
        new StringBuilder().append("onTopToBlank: viewHolder.getAdapterPosition(): ")
            .append(holder.getAdapterPosition());
        // Only rows whose InstalledAppItem header has a name can be dropped here; any other row is
        // ignored.
        MinePageConfig config = mineActivity.adapter.getItem(holder.getAdapterPosition());
        if (config == null || config.getHeaderProvider() == null || config.getHeaderProvider().getName() == null) {
            return;
        }

        // A positive index means an earlier drop happened, so every remaining blank row is removed
        // first. pos counts only the kept rows, so each removal is reported at its current
        // position. For [A, B, blank, C, blank] the removals are notified at 2 and then at 3.
        if (index > 0) {
            // Remove the blank left by a previous drag
            Iterator<MinePageConfig> iterator = mineActivity.adapter.getDataList().iterator();
            int pos = 0;
            while (iterator.hasNext()) {
                if (iterator.next().getViewType() == 5) {
                    iterator.remove();
                    mineActivity.adapter.notifyItemRemoved(pos);
                } else {
                    pos++;
                }
            }
        }

        // The blank copies the dragged entry's header and name, so findPositionOfItem and
        // findMyAppsBlankIndex can later find it and convert it.
        MinePageConfig item = new MinePageConfig();
        item.setHeaderProvider(config.getHeaderProvider());
        item.setTabName(config.getHeaderProvider().getName());
        item.setViewType(5);

        // p counts the history items, the my-app items and two more rows; with 4 history and 2
        // my-app items p is 8. A no-data row (type 6) already at p is replaced rather than pushed
        // down.
        int p = mineActivity.adapter.getHistoryItems().size() + mineActivity.adapter.getMyAppItems().size() + 2;
        // If there is a no-data item, replace it; otherwise insert directly.
        if (mineActivity.adapter.getItemViewType(p) == 6) {
            mineActivity.adapter.replaceItem(p, item);
            mineActivity.adapter.notifyItemChanged(p);
        } else {
            mineActivity.adapter.insertItemAt(p, item);
            mineActivity.adapter.notifyItemInserted(p);
        }

        // findMyAppsBlankIndex converts the last blank into a my-app row. If none was converted,
        // the blank just added at p is taken out again.
        index = mineActivity.findMyAppsBlankIndex();
        new StringBuilder().append("onTopToBlank: index = ").append(index).append(" getData = ")
            .append(mineActivity.adapter.getDataList().size());
        if (index > 0) {
            animateBlankHolder(holder, false);
        } else {
            mineActivity.adapter.removeItemAt(p);
            mineActivity.adapter.notifyItemRemoved(p);
        }

        // Both follow-ups run later on the activity's handlers with the new index. The app is
        // added to the my-app list after 100 ms, then any duplicate row is removed after 300 ms.
        // The duplicate message is skipped while that handler does not exist.
        Message msg = new Message();
        msg.arg1 = index;
        if (mineActivity.duplicateRemoveHandler != null) {
            mineActivity.duplicateRemoveHandler.sendMessageDelayed(msg, 300L);
        }

        Message msg2 = new Message();
        msg2.what = MineActivity.ItemUpdateHandler.MSG_ADD;
        msg2.arg1 = index;

        mineActivity.itemUpdateHandler.sendMessageDelayed(msg2, 100L);
        new StringBuilder().append("on TopToBlank size = ").append(mineActivity.adapter.getDataList().size());
    }

    @Override
    public void onDragOverTarget(RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder,
        RecyclerView.ViewHolder target) {
        // isDragStarted is set when the drag is prepared, so this toast appears only on the first
        // move over a target in each drag.
        if (mineActivity.isDragStarted) {
            mineActivity.isDragStarted = false;
            AccessibilityHelper.showToast(mineActivity, mineActivity.getResources().getString(1897005146));
        }
        new StringBuilder().append("onTopMoveToBottom: viewHolder.getAdapterPosition(): ")
            .append(viewHolder.getAdapterPosition()).append(" target.getAdapterPosition(): ")
            .append(target.getAdapterPosition());
        // Layout positions drive the move. toPosition2 is looked up after the removal, so it is
        // the position, in the shortened list, of the blank row with the dragged entry's tab name.
        int fromPosition = viewHolder.getLayoutPosition();
        MinePageConfig item = mineActivity.adapter.getItem(fromPosition);
        int toPosition = target.getLayoutPosition();
        MinePageConfig item1 = mineActivity.adapter.removeItemAt(fromPosition);
        int toPosition2 = mineActivity.findPositionOfItem(item);
        if (item1 != null) {
            mineActivity.adapter.insertItem(toPosition, item1);
            mineActivity.adapter.notifyItemMoved(fromPosition, toPosition);
            // Inserting at toPosition pushes the blank one place down when it sat at or after
            // toPosition. For example, a blank at 6 with an insert at 4 ends up at 7.
            if (toPosition2 >= 0 && toPosition2 >= toPosition) {
                toPosition2++;
            }
        }
        // The matching blank is then moved to toPosition as well. It lands in front of the dragged
        // row, which ends at toPosition + 1.
        if (toPosition2 >= 0) {
            MinePageConfig item2 = mineActivity.adapter.removeItemAt(toPosition2);
            if (item2 != null) {
                mineActivity.adapter.insertItem(toPosition, item2);
                mineActivity.adapter.notifyItemMoved(toPosition2, toPosition);
            }
        }

        // On the first move of a history drag, a history-type placeholder is put back at
        // fromPosition so the history area does not lose a cell. The placeholder holds a my-app
        // item for the same app and the same header. exchangeHistoryIndex later turns it back into
        // a plain history entry.
        if (viewHolder.getItemViewType() == 1 && mineActivity.isFirstExchangeHistory) {
            mineActivity.isFirstExchangeHistory = false;
            MinePageConfig item3 = new MinePageConfig();
            item3.setContentProvider(new MyAppItem(item.getHeaderProvider()));
            item3.setTabName(item.getHeaderProvider().getName());
            item3.setHeaderProvider(item.getHeaderProvider());
            item3.setViewType(1);

            mineActivity.adapter.insertItem(fromPosition, item3);
            mineActivity.adapter.notifyItemInserted(fromPosition);
        }

        // For accessibility, a column map is built for the target's title among my apps. One
        // column is added when the dragged app is not yet in my apps, and the announcement appears
        // 1.5 s later through DelayedToastRunnable.
        if (target instanceof ContextMenuRecyclerAdapter.AppViewHolder) {
            String targetPackageName =
                ((ContextMenuRecyclerAdapter.AppViewHolder) target).titleText.getText().toString();
            List<MyAppItem> myApps = mineActivity.adapter.getMyAppItems();
            HashMap<String, String> position = AccessibilityHelper.buildColumnMap(myApps, targetPackageName,
                mineActivity.getSpanCount());
            if (viewHolder instanceof ContextMenuRecyclerAdapter.AppViewHolder) {
                String holderPackageName =
                    ((ContextMenuRecyclerAdapter.AppViewHolder) viewHolder).titleText.getText().toString();
                countUniqueColumns(holderPackageName, myApps, position);
                String announcement = AccessibilityHelper.buildAnnouncement(position, 1, holderPackageName);
                ThreadUtils.runDelayed(new DelayedToastRunnable(this, announcement), 1500L);
            }
        }
    }

    @Override
    public void onDragCleared(RecyclerView parent, RecyclerView.ViewHolder viewHolder) {
        new StringBuilder().append("clearView: viewHolder.getAdapterPosition(): ")
            .append(viewHolder.getLayoutPosition());
        // Ends the touch lock set when the drag was prepared, so restoreItemScale works again.
        mineActivity.touchLocked = false;

        if (viewHolder instanceof ContextMenuRecyclerAdapter.AppViewHolder) {
            ContextMenuRecyclerAdapter.AppViewHolder aVH = (ContextMenuRecyclerAdapter.AppViewHolder) viewHolder;
            aVH.titleText.setVisibility(View.VISIBLE);
            aVH.itemView.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(100L).start();
            // The title is stored so that checkToastRunnable, run 300 ms later, can announce where
            // the app ended up.
            mineActivity.draggedPackage = aVH.titleText.getText().toString();
            ThreadUtils.runDelayed(mineActivity.checkToastRunnable, 300L);
        }
    }

    @Override
    public void onDropToTarget(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder fakeHolder) {
        // Without a network connection the drop is refused with a toast and the list is left
        // unchanged. The dragged view stays visible because it is hidden only after this check.
        if (!NetworkUtils.isNetworkConnected(mineActivity.getApplicationContext())) {
            Toast.makeText(mineActivity.getApplicationContext(), mineActivity.getResources().getString(1897006399),
                Toast.LENGTH_SHORT).show();
            return;
        }
        fakeHolder.itemView.setVisibility(View.GONE);
        MinePageConfig config = mineActivity.adapter.getItem(holder.getAdapterPosition());
        if (config == null || config.getHeaderProvider() == null || config.getHeaderProvider().getName() == null) {
            return;
        }
        MinePageConfig item = new MinePageConfig();
        item.setHeaderProvider(config.getHeaderProvider());
        item.setTabName(config.getHeaderProvider().getName());
        item.setViewType(5);
        if (item.getHeaderProvider() == null || item.getHeaderProvider().getName() == null) {
            return;
        }
        item.setTabName(item.getHeaderProvider().getName());

        // The blank goes in front of the last row. With 10 rows it is inserted at 9, and the old
        // last row moves to 10.
        int p = mineActivity.adapter.getDataList().size() - 1;
        mineActivity.adapter.insertItem(p, item);
        mineActivity.adapter.notifyItemInserted(p);

        index = mineActivity.findMyAppsBlankIndex();
        new StringBuilder().append("onTopToEmpty: index = ").append(index).append(" getData = ")
            .append(mineActivity.adapter.getDataList().size());
        // When no blank could be converted, only the dragged row is redrawn at its layout
        // position.
        if (index > 0) {
            animateBlankHolder(holder, false);
        } else {
            mineActivity.adapter.notifyItemChanged(holder.getLayoutPosition());
        }

        // MSG_APPEND adds the converted item to the end of the my-app list after 100 ms. No
        // duplicate removal is scheduled on this path.
        Message msg = new Message();
        msg.what = MineActivity.ItemUpdateHandler.MSG_APPEND;
        msg.arg1 = index;
        mineActivity.itemUpdateHandler.sendMessageDelayed(msg, 100L);
    }

    @Override
    public void onDragReleased(RecyclerView.ViewHolder viewHolder) {
        new StringBuilder().append("onNormalEnd: viewHolder.getAdapterPosition(): ")
            .append(viewHolder.getAdapterPosition()).append("index = ").append(index)
            .append(" isFirstExchangeHistory = ").append(mineActivity.isFirstExchangeHistory);

        // Handles only a history row whose drag inserted the placeholder, which is why
        // isFirstExchangeHistory is already cleared. exchangeHistoryIndex turns the placeholder
        // back into a history entry and turns the moved copy into a my-app row.
        if (viewHolder.getItemViewType() == 1 && !mineActivity.isFirstExchangeHistory) {
            index = mineActivity.exchangeHistoryIndex();
            new StringBuilder().append("onNormalEnd: index = ").append(index).append(" getData = ")
                .append(mineActivity.adapter.getDataList().size());
            if (index > 0) {
                // isOtherData is true because the row at index now holds different data and must
                // be rebound before it slides in.
                animateBlankHolder(viewHolder, true);

                Message msg1 = new Message();
                msg1.arg1 = index;
                if (mineActivity.duplicateRemoveHandler != null) {
                    mineActivity.duplicateRemoveHandler.sendMessageDelayed(msg1, 300L);
                }

                Message msg2 = new Message();
                msg2.what = MineActivity.ItemUpdateHandler.MSG_INSERT;
                msg2.arg1 = index;

                if (mineActivity.itemUpdateHandler != null) {
                    mineActivity.itemUpdateHandler.sendMessageDelayed(msg2, 100L);
                }

                if (viewHolder instanceof ContextMenuRecyclerAdapter.AppViewHolder) {
                    ContextMenuRecyclerAdapter.AppViewHolder holder =
                        (ContextMenuRecyclerAdapter.AppViewHolder) viewHolder;
                    // The adapter records the package's drop time, and the cached package order is
                    // refreshed 200 ms later.
                    mineActivity.adapter.attachTimes.put(holder.packageName, "" + System.currentTimeMillis());
                    mineActivity.refreshMyAppPackages();
                }

                mineActivity.adapter.setHistoryTipShowing(true);
            }
        }
    }

    @Override
    public void onDragPrepared(RecyclerView.ViewHolder viewHolder) {
        // touchLocked stops restoreItemScale from undoing the lifted look (1.1x scale, 0.85 alpha)
        // while the drag runs.
        mineActivity.touchLocked = true;
        mineActivity.adapter.setHistoryTipShowing(false);
        new StringBuilder().append("onStart: viewHolder.getAdapterPosition(): ")
            .append(viewHolder.getAdapterPosition());
        if (viewHolder instanceof ContextMenuRecyclerAdapter.AppViewHolder) {
            ContextMenuRecyclerAdapter.AppViewHolder aVH = (ContextMenuRecyclerAdapter.AppViewHolder) viewHolder;
            aVH.titleText.setVisibility(View.INVISIBLE);
            aVH.itemView.animate().scaleX(1.1f).scaleY(1.1f).alpha(0.85f).setDuration(100L).start();
        }

        // Both flags are reset for each drag. isFirstExchangeHistory lets onDragOverTarget insert
        // the history placeholder once, and isDragStarted lets it show its toast once.
        mineActivity.isFirstExchangeHistory = true;
        AccessibilityHelper.showToast(mineActivity, mineActivity.getResources().getString(1897005141));

        mineActivity.isDragStarted = true;
    }

    @Override
    public void onItemSwapped(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
        RecyclerView.ViewHolder target) {
        new StringBuilder().append("onBottomMoveToBottom: viewHolder.getAdapterPosition(): ")
            .append(viewHolder.getAdapterPosition()).append(" target.getAdapterPosition(): ")
            .append(target.getAdapterPosition());
        // Moves a row within the my apps area. Adapter positions become my-app list indexes by
        // subtracting 3 when there is no history, and history size plus 2 otherwise. With 4
        // history items, positions 7 and 9 become 1 and 3.
        int fromPosition = viewHolder.getLayoutPosition();
        int toPosition = target.getLayoutPosition();
        MinePageConfig myAppItem = mineActivity.adapter.removeItemAt(fromPosition);

        if (myAppItem != null) {
            mineActivity.adapter.insertItem(toPosition, myAppItem);
            mineActivity.adapter.notifyItemMoved(fromPosition, toPosition);
        }
        int fromIndex;
        int toIndex;

        if (CommonUtils.isEmpty(mineActivity.adapter.getHistoryItems())) {
            fromIndex = fromPosition - 3;
            toIndex = toPosition - 3;
        } else {
            fromIndex = fromPosition - mineActivity.adapter.getHistoryItems().size() - 2;
            toIndex = toPosition - mineActivity.adapter.getHistoryItems().size() - 2;
        }
        String moveText = "";
        // The stored sort order is moved before the bounds check below. updateSortOrder runs its
        // own checks against the stored array.
        updateSortOrder(fromIndex, toIndex, "");

        // The in-memory my-app list is moved only when both indexes are non-negative and the
        // source lies inside the list.
        if (fromIndex >= 0 && toIndex >= 0 && fromIndex < mineActivity.adapter.getMyAppItems().size()) {
            MyAppItem myApp = (MyAppItem) mineActivity.adapter.getMyAppItems().remove(fromIndex);
            mineActivity.adapter.getMyAppItems().add(toIndex, myApp);
            mineActivity.refreshMyAppPackages();

            if (target instanceof ContextMenuRecyclerAdapter.AppViewHolder) {
                String targetPackageName =
                    ((ContextMenuRecyclerAdapter.AppViewHolder) target).titleText.getText().toString();
                // The announcement text depends on the direction of the move; equal indexes leave
                // it empty.
                if (fromIndex > toIndex) {
                    moveText = mineActivity.getResources().getString(1897005145, targetPackageName);
                } else if (fromIndex < toIndex) {
                    moveText = mineActivity.getResources().getString(1897005144, targetPackageName);
                }

                if (viewHolder instanceof ContextMenuRecyclerAdapter.AppViewHolder) {
                    String holderPackageName =
                        ((ContextMenuRecyclerAdapter.AppViewHolder) viewHolder).titleText.getText().toString();
                    String announcement = AccessibilityHelper.buildAnnouncement(AccessibilityHelper.buildColumnMap(
                        mineActivity.adapter.getMyAppItems(), holderPackageName, mineActivity.getSpanCount()), 3,
                        moveText);
                    AccessibilityHelper.showToast(mineActivity, announcement);
                }
            }
        }
    }

    @Override
    public void onCardReachedTop(RecyclerView parent, RecyclerView.ViewHolder viewHolder) {
        // Removes the blank row whose tab name matches the card at this position. Nothing happens
        // when the holder has no layout position or no matching blank exists.
        int pos = viewHolder.getLayoutPosition();
        if (pos >= 0) {
            MinePageConfig config = mineActivity.adapter.getItem(pos);
            int p = mineActivity.findPositionOfItem(config);
            if (p >= 0 && mineActivity.adapter.removeItemAt(p) != null) {
                mineActivity.adapter.notifyItemRemoved(p);
            }
        }
    }

    /**
     * Adds a column when the dragged app is not yet in the my apps data.
     *
     * @param name   The name of the dragged app.
     * @param data   The my apps data.
     * @param result The column map to adjust.
     */
    public final void countUniqueColumns(String name, List<MyAppItem> data, HashMap<String, String> result) {
        // A missing name, list or map is logged and leaves the map unchanged.
        if (TextUtils.isEmpty(name) || data == null || result == null) {
            FastLogUtils.eF(MineActivity.TAG, "disposeNotContain data is null");
            return;
        }
        boolean isContain = false;
        // The whole list is scanned by app name; any match means the dragged app is already
        // counted.
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(name, data.get(i).getAppName())) {
                isContain = true;
            }
        }
        if (!isContain) {
            // The map must already hold a numeric columnNum, because Integer.parseInt throws on
            // null or on non-numbers. For example, 2 becomes 3.
            result.put("columnNum", "" + (Integer.parseInt(result.get("columnNum")) + 1));
        }
    }

    public final void updateSortOrder(int fromPosition, int toPosition, String packageStr) {
        // Keeps the stored my-app order, a JSON array under key_flag_my_app_sort, in step with a
        // move. Nothing happens without an application context.
        if (mineActivity.getApplicationContext() == null) {
            return;
        }

        // A missing value reads as an empty array. No move is possible then, because fromPosition
        // must be below the array size.
        String sortStr = SettingsStore.getInstance(mineActivity.getApplicationContext()).getString(
            "key_flag_my_app_sort", "[]");
        JSONArray arr = JSON.parseArray(sortStr);
        if (fromPosition >= 0 && toPosition >= 0 && fromPosition < arr.size()) {
            // With no package given, the entry is moved: [a, b, c] from 0 to 2 becomes [b, c, a].
            // With a package, it is inserted at toPosition and nothing is removed. A non-string
            // entry is removed and not put back.
            if (TextUtils.isEmpty(packageStr)) {
                Object packageName = arr.remove(fromPosition);
                if (packageName instanceof String) {
                    arr.add(toPosition, packageName);
                }
            } else {
                arr.add(toPosition, packageStr);
            }
            // The array is written back only when the positions passed the check above.
            String newSortStr = arr.toString();
            new StringBuilder().append("onBottomMoveToBottom : sort = ").append(newSortStr);
            SettingsStore.getInstance(mineActivity.getApplicationContext())
                .putString("key_flag_my_app_sort", newSortStr);
        }
    }
}
