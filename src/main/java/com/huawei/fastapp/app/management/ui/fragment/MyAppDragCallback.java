/*
 * Reacts to each phase of a drag in the my-app list and keeps FragMine's adapter rows, its my-app
 * list and the saved sort order in step. onStart lifts the held row. onDragBegin, onDragMove and
 * onDragCancel move rows. onDragEnd and onDragSwap add a type-5 placeholder row and ask FragMine
 * to convert a slot, and onDragDrop asks FragMine to mark one. When a slot comes back,
 * startHolderAnimation posts a HolderSlideRunnable that reads blankIndex and slides the new holder
 * in from where the dragged view was. All shared state lives on FragMine: the adapter, the
 * isSortMode and isCallbackEnabled flags, and the handlers that receive delayed follow-up
 * messages.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.app.databasemanager.AppListItem;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.app.management.ui.adapter.ContextMenuRecyclerAdapter;
import com.huawei.fastapp.app.management.view.DragTouchCallback;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.PreferenceStore;
import com.huawei.fastapp.AppLogger;

import java.util.Iterator;
import java.util.List;

class MyAppDragCallback implements DragTouchCallback.DragActionListener {
    final FragMine fragMine;
    /**
     * Adapter position of the slot returned by the last FragMine conversion. Callers treat only a
     * positive value as a slot to animate into. HolderSlideRunnable reads it when it runs, so it
     * must be set before startHolderAnimation is called.
     */
    int blankIndex = 0;
    MyAppDragCallback(FragMine fragMine) {
        this.fragMine = fragMine;
    }
    @Override
    public void onDragEnd(RecyclerView.ViewHolder viewHolder) {
        AppLogger.debug("FragMine", "onTopToBlank: viewHolder.getAdapterPosition(): " + viewHolder.getAdapterPosition());
        RecyclerView.ViewHolder drop = viewHolder;
        // Nothing happens for an item without app info or key; every later step needs that key.
        AppListItem me = (AppListItem) fragMine.adapter.getItem(drop.getAdapterPosition());
        if (me != null && me.getAppInfo() != null && me.getAppInfo().getKey() != null) {
            int index2 = blankIndex;
            AppListItem lastMyAppItem = me;
            // A positive blankIndex means an earlier drag already produced a slot, so stale
            // placeholders are cleared before a new one is added.
            if (index2 > 0) {
                // Drop any placeholder items (type 5) left from a previous drag
                List<AppListItem> data = fragMine.adapter.getDataList();
                int i = 0;
                Iterator<AppListItem> it = data.iterator();
                while (it.hasNext()) {
                    AppListItem element = it.next();
                    // i follows the adapter position: after a removal the next element shifts into
                    // the same index, so i is not advanced. For example, types [1,5,5,1] notify
                    // removals at 1 and again at 1, leaving two rows.
                    int nextIndex = i + 1;
                    if (element.getType() == 5) {
                        it.remove();
                        fragMine.adapter.notifyItemRemoved(i);
                        nextIndex = i;
                    }
                    i = nextIndex;
                }
            }
            AppListItem myApp = new AppListItem();
            myApp.setAppInfo(lastMyAppItem.getAppInfo());
            myApp.setKey(lastMyAppItem.getAppInfo().getKey());
            myApp.setType(5);
            // The placeholder goes after the header rows, the my-app rows and two more rows; for
            // example, 3 headers and 4 my-apps give position 9.
            int count = fragMine.adapter.getHeaderList().size() + fragMine.adapter.getMyAppList().size() + 2;
            fragMine.adapter.addItem(count, myApp);
            fragMine.adapter.notifyItemInserted(count);
            // When no slot is found (0 or less), the placeholder inserted above is taken back out
            // at the same position, so the row count is unchanged.
            blankIndex = fragMine.convertEmptySlotToMyApp();
            AppLogger.info("FragMine", "onTopToBlank: index = " + blankIndex + " getData = " + fragMine.adapter.getDataList().size());
            if (blankIndex > 0) {
                startHolderAnimation(drop, false);
            } else {
                fragMine.adapter.removeItem(count);
                fragMine.adapter.notifyItemRemoved(count);
            }
            // Follow-up work goes to FragMine's handlers with staggered delays: sort after 100 ms,
            // duplicate after 300 ms and item show after 400 ms.
            Message msg = new Message();
            msg.arg1 = blankIndex;
            if (fragMine.duplicateHandler != null) {
                fragMine.duplicateHandler.sendMessageDelayed(msg, 300);
            }
            Message message = new Message();
            // Sort messages use what 1 here, 2 from onDragSwap and 0 from onDragDrop, which tells
            // the three paths apart; arg2 is the my-app count after the conversion.
            message.what = 1;
            message.arg1 = blankIndex;
            message.arg2 = fragMine.adapter.getMyAppList().size();
            fragMine.sortHandler.sendMessageDelayed(message, 100);
            if (fragMine.itemShowHandler != null) {
                fragMine.itemShowHandler.setViews(viewHolder, fragMine.bottomNavigationView);
                fragMine.itemShowHandler.sendEmptyMessageDelayed(0, 400);
            }
            AppLogger.debug("FragMine", "on TopToBlank size = " + fragMine.adapter.getDataList().size());
        }
    }
    @Override
    public void onDragSwap(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // 8 is View.GONE, so the target row takes no space while the placeholder is added.
        target.itemView.setVisibility(8);
        AppListItem me = (AppListItem) fragMine.adapter.getItem(viewHolder.getAdapterPosition());
        if (me != null && me.getAppInfo() != null && me.getAppInfo().getKey() != null) {
            AppListItem myApp = new AppListItem();
            myApp.setAppInfo(me.getAppInfo());
            myApp.setKey(me.getAppInfo().getKey());
            myApp.setType(5);
            if (!(myApp.getAppInfo() == null || myApp.getAppInfo().getKey() == null)) {
                myApp.setKey(myApp.getAppInfo().getKey());
                // Records when this app was swapped, keyed by app id, as milliseconds in a string.
                fragMine.adapter.updateTimestamps.put(myApp.getAppInfo().getAppId(), "" + System.currentTimeMillis());
                // Inserted before the last row; with 10 rows it lands at 9 and the old last row
                // moves to 10.
                int index = fragMine.adapter.getDataList().size() - 1;
                fragMine.adapter.addItem(index, myApp);
                fragMine.adapter.notifyItemInserted(index);
                blankIndex = fragMine.convertEmptySlotToMyApp();
                AppLogger.debug("FragMine", "onTopToEmpty: index = " + blankIndex + " getData = " + fragMine.adapter.getDataList().size());
                if (blankIndex > 0) {
                    startHolderAnimation(viewHolder, false);
                } else {
                    // With no slot found, the dragged row is only refreshed in place rather than
                    // animated.
                    fragMine.adapter.notifyItemChanged(viewHolder.getLayoutPosition());
                }
                if (fragMine.itemShowHandler != null) {
                    fragMine.itemShowHandler.setViews(viewHolder, fragMine.bottomNavigationView);
                    fragMine.itemShowHandler.sendEmptyMessageDelayed(0, 400);
                }
                Message message = new Message();
                message.what = 2;
                message.arg1 = blankIndex;
                fragMine.sortHandler.sendMessageDelayed(message, 100);
            }
        }
    }
    @Override
    public void onDragLeave(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        AppLogger.debug("FragMine", "clearView: viewHolder.getAdapterPosition(): " + viewHolder.getLayoutPosition());
        // Undoes what onStart changed: sort mode, the hidden content view (0 is View.VISIBLE), and
        // the 1.1 scale and 0.85 alpha.
        fragMine.isSortMode = false;
        if (viewHolder instanceof ContextMenuRecyclerAdapter.ItemViewHolder) {
            ContextMenuRecyclerAdapter.ItemViewHolder holder = (ContextMenuRecyclerAdapter.ItemViewHolder) viewHolder;
            holder.contentView.setVisibility(0);
            holder.itemView.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(100).start();
        }
        if (fragMine.bottomNavigationView != null) {
            fragMine.bottomNavigationView.setVisibility(0);
        }
        // The notify box comes back only when FragMine reports notify state 0.
        if (fragMine.notifyBoxView != null && fragMine.getNotifyState() == 0) {
            fragMine.notifyBoxView.setVisibility(0);
        }
    }
    @Override
    public void onDragMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        AppLogger.debug("FragMine", "onTopMoveToBottom: viewHolder.getAdapterPosition(): " + viewHolder.getAdapterPosition() + " target.getAdapterPosition(): " + target.getAdapterPosition());
        // Layout positions match what is on screen even while earlier adapter updates are still
        // pending.
        int fromPosition = viewHolder.getLayoutPosition();
        AppListItem from = (AppListItem) fragMine.adapter.getItem(fromPosition);
        int toPosition = target.getLayoutPosition();
        AppListItem removeItem = (AppListItem) fragMine.adapter.removeItem(fromPosition);
        // Looked up after the dragged row has been removed, so the index refers to the list
        // without it; a match is moved to toPosition as well.
        int oldIndex = fragMine.findMyAppIndex(from);
        if (removeItem != null) {
            fragMine.adapter.addItem(toPosition, removeItem);
            fragMine.adapter.notifyItemMoved(fromPosition, toPosition);
        }
        if (oldIndex >= 0) {
            AppListItem fromMyApp = (AppListItem) fragMine.adapter.removeItem(oldIndex);
            if (fromMyApp != null) {
                fragMine.adapter.addItem(toPosition, fromMyApp);
                fragMine.adapter.notifyItemMoved(oldIndex, toPosition);
            }
        }
        // onStart sets isCallbackEnabled and this clears it, so only the first move of a type-1
        // row puts a type-1 copy back at the row's original position. That keeps the spot filled
        // while the dragged row travels.
        if (viewHolder.getItemViewType() == 1 && fragMine.isCallbackEnabled) {
            fragMine.isCallbackEnabled = false;
            AppListItem myApp = new AppListItem();
            myApp.setAppInfo(new MyAppItem(from.getAppInfo()));
            myApp.setKey(from.getAppInfo().getKey());
            myApp.setAppInfo(from.getAppInfo());
            myApp.setType(1);
            fragMine.adapter.addItem(fromPosition, myApp);
            fragMine.adapter.notifyItemInserted(fromPosition);
        }
    }
    @Override
    public void onDragDrop(RecyclerView.ViewHolder viewHolder) {
        AppLogger.debug("FragMine", "onNormalEnd: viewHolder.getAdapterPosition(): " + viewHolder.getAdapterPosition() + "index = " + blankIndex + " isFirstExchangeHistory = " + fragMine.isCallbackEnabled);
        // Only a type-1 row that has moved at least once, which cleared the flag in onDragMove, is
        // converted. Any other drop only schedules the item-show message.
        if (viewHolder.getItemViewType() != 1 || fragMine.isCallbackEnabled) {
            if (fragMine.itemShowHandler != null) {
                fragMine.itemShowHandler.setViews(viewHolder, fragMine.bottomNavigationView);
                fragMine.itemShowHandler.sendEmptyMessageDelayed(0, 400);
                return;
            }
            return;
        }
        // With notifyChanged true, HolderSlideRunnable rebinds this slot before reading its screen
        // position.
        blankIndex = fragMine.markFirstSlotAsHistory();
        AppLogger.debug("FragMine", "onNormalEnd: index = " + blankIndex + " getData = " + fragMine.adapter.getDataList().size());
        if (blankIndex > 0) {
            startHolderAnimation(viewHolder, true);
            Message message = new Message();
            message.arg1 = blankIndex;
            if (fragMine.duplicateHandler != null) {
                fragMine.duplicateHandler.sendMessageDelayed(message, 300);
            }
            Message message2 = new Message();
            message2.what = 0;
            message2.arg1 = blankIndex;
            if (fragMine.sortHandler != null) {
                fragMine.sortHandler.sendMessageDelayed(message2, 100);
            }
            if (fragMine.itemShowHandler != null) {
                fragMine.itemShowHandler.setViews(viewHolder, fragMine.bottomNavigationView);
                fragMine.itemShowHandler.sendEmptyMessageDelayed(0, 400);
            }
            if (viewHolder instanceof ContextMenuRecyclerAdapter.ItemViewHolder) {
                // Stores the click time under the dropped holder's app key, then reloads the
                // my-app rows.
                fragMine.adapter.clickTimestamps.put(((ContextMenuRecyclerAdapter.ItemViewHolder) viewHolder).appKey, "" + System.currentTimeMillis());
                fragMine.refreshMyApps();
            }
            // Only a successful conversion sets dragging to true; onStart clears it.
            fragMine.adapter.setDragging(true);
        }
    }
    @Override
    public void onDragBegin(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // When a drag begins, the my-app copy of the held item is removed. A negative layout
        // position (holder not laid out) skips this.
        int position = viewHolder.getLayoutPosition();
        if (position >= 0) {
            AppListItem me = (AppListItem) fragMine.adapter.getItem(position);
            int myAppIndex = fragMine.findMyAppIndex(me);
            if (myAppIndex >= 0 && ((AppListItem) fragMine.adapter.removeItem(myAppIndex)) != null) {
                fragMine.adapter.notifyItemRemoved(myAppIndex);
            }
        }
    }
    @Override
    public void onDragCancel(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        AppLogger.debug("FragMine", "onBottomMoveToBottom: viewHolder.getAdapterPosition(): " + viewHolder.getAdapterPosition() + " target.getAdapterPosition(): " + target.getAdapterPosition());
        int fromPosition = viewHolder.getLayoutPosition();
        int toPosition = target.getLayoutPosition();
        AppListItem removeItem = (AppListItem) fragMine.adapter.removeItem(fromPosition);
        if (removeItem != null) {
            fragMine.adapter.addItem(toPosition, removeItem);
            fragMine.adapter.notifyItemMoved(fromPosition, toPosition);
        }
        // Convert adapter positions into positions within the my-app list
        if (CollectionUtils.isEmpty(fragMine.adapter.getHeaderList())) {
            fromPosition--;
            toPosition--;
        } else {
            // For example, with 3 header rows adapter position 7 becomes my-app index 2; without
            // headers only one leading row is skipped.
            fromPosition = fromPosition - fragMine.adapter.getHeaderList().size() - 2;
            toPosition = toPosition - fragMine.adapter.getHeaderList().size() - 2;
        }
        // The saved order is moved first, then the in-memory my-app list. Each has its own range
        // check, so one can change while the other does not.
        updateSortOrder(fromPosition, toPosition, "");
        if (fromPosition >= 0 && toPosition >= 0 && fromPosition < fragMine.adapter.getMyAppList().size()) {
            MyAppItem record = (MyAppItem) fragMine.adapter.getMyAppList().remove(fromPosition);
            fragMine.adapter.getMyAppList().add(toPosition, record);
        }
    }
    @Override
    public void onStart(RecyclerView.ViewHolder viewHolder) {
        // Arms isCallbackEnabled (set at the end) for the first onDragMove. The cast below expects
        // every dragged holder to be an ItemViewHolder.
        fragMine.isSortMode = true;
        fragMine.adapter.setDragging(false);
        AppLogger.debug("FragMine", "onStart: viewHolder.getAdapterPosition(): " + viewHolder.getAdapterPosition());
        ContextMenuRecyclerAdapter.ItemViewHolder holder = (ContextMenuRecyclerAdapter.ItemViewHolder) viewHolder;
        // 4 is View.INVISIBLE: the content is hidden but keeps its space while the row is scaled
        // up.
        holder.contentView.setVisibility(4);
        holder.itemView.animate().scaleX(1.1f).scaleY(1.1f).alpha(0.85f).setDuration(100).start();
        fragMine.isCallbackEnabled = true;
    }
    private void startHolderAnimation(RecyclerView.ViewHolder viewHolder, boolean notifyChanged) {
        // INVISIBLE keeps the dragged view's place in the layout while the runnable animates the
        // replacement holder from this view's screen position.
        viewHolder.itemView.setVisibility(4);
        int[] imgPosition = new int[2];
        viewHolder.itemView.getLocationOnScreen(imgPosition);
        float startX = (float) imgPosition[0];
        float startY = (float) imgPosition[1];
        AppLogger.debug("FragMine", "viewHolder:  translationX:" + startX + "  translationY:" + startY);
        // Posting defers the holder lookup to a later message on this thread's looper, after this
        // callback's adapter changes; 200 is the slide duration in milliseconds.
        new Handler().post(new HolderSlideRunnable(this, notifyChanged, startX, startY, 200));
    }
    // Moves or inserts an entry in the stored my-app sort order; an empty key moves the entry at origin
    private void updateSortOrder(int origin, int currentPos, String key) {
        // Skipped when the fragment has no context. Both indices must be non-negative and origin
        // must be inside the saved array. For example, ["a","b","c"] with origin 0 and currentPos
        // 2 becomes ["b","c","a"].
        if (fragMine.getContext() != null) {
            JSONArray myAppSort = JSON.parseArray(PreferenceStore.getInstance(fragMine.getContext()).getString("key_flag_my_app_sort", "[]"));
            if (origin >= 0 && currentPos >= 0 && origin < myAppSort.size()) {
                if (TextUtils.isEmpty(key)) {
                    Object removeOldValue = myAppSort.remove(origin);
                    // Only string entries are put back; any other removed value drops out of the
                    // saved order.
                    if (removeOldValue instanceof String) {
                        myAppSort.add(currentPos, removeOldValue);
                    }
                } else {
                    // A non-empty key is inserted at currentPos and nothing is removed; origin
                    // only has to pass the range check.
                    myAppSort.add(currentPos, key);
                }
                String sortStr = myAppSort.toString();
                AppLogger.debug("FragMine", "onBottomMoveToBottom : sort = " + sortStr);
                PreferenceStore.getInstance(fragMine.getContext()).putString("key_flag_my_app_sort", sortStr);
            }
        }
    }
}
