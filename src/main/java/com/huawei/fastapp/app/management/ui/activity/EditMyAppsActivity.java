/*
 * Shows the user's saved apps in a grid where they can be removed or dragged into a new order,
 * then saves the result. onCreate builds the toolbar and grid before starting an asynchronous
 * query whose result fills the adapter. Removals collect in removedApps and moves reorder the
 * adapter's list, and both set the changed flag. When changed is set, the confirm icon sends the
 * adapter's final order and the removed items to MyAppManager. The activity then closes once that
 * call reports back. Column count and side padding are derived from the display width and are
 * recomputed when the configuration changes.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.base.listener.EventListener;
import com.huawei.fastapp.app.base.listener.RequestCallback;
import com.huawei.fastapp.app.base.callback.ResultCallback;
import com.huawei.fastapp.app.db.MyAppItem;
import com.huawei.fastapp.app.helper.ScreenUtils;
import com.huawei.fastapp.app.helper.StatusBarColor;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.app.management.manager.MyAppManager;
import com.huawei.fastapp.app.management.ui.adapter.EditMyAppsAdapter;
import com.huawei.fastapp.app.management.view.ItemMoveCallback;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.List;

public class EditMyAppsActivity extends BaseFastAppActivity {
    private static final String TAG = "EditMyAppsActivity";

    private RecyclerView recyclerView;

    private GridLayoutManager layoutManager;

    private EditMyAppsAdapter adapter;

    private ImageView confirmIcon;

    /**
     * Set only by enableConfirm; the confirm click does nothing until it is true.
     */
    private boolean changed = false;

    /**
     * Items the adapter reported as deleted, passed to reorderApps alongside the remaining list.
     */
    private List<MyAppItem> removedApps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarColor.setBarColorsFromRes(this, R.color.emui_white, R.color.emui_white);

        setContentView(R.layout.activity_edit_my_apps);
        getQuery();
        registerExitReceiver();

        initRecyclerView();
        loadAppList();
    }

    protected void registerExitReceiver() {
        // Sets the cutout mode of this activity's window; no receiver is registered here.
        DisplayCutoutHelper cutoutWatcher = new DisplayCutoutHelper();
        cutoutWatcher.setDisplayCutoutMode(this, 1);
    }

    @Override
    protected void setupToolbar(int titleRes) {
        super.setupToolbar(titleRes);

        ImageView cancelIcon = findViewById(android.R.id.icon1);
        if (null != cancelIcon) {
            cancelIcon.setImageResource(R.drawable.ic_cancel);
        }
        // The stub must be inflated first, or icon2 would not exist for the lookup below.
        ViewStub actionEntry2 = findViewById(R.id.hwtoolbar_icon2);
        if (actionEntry2 != null) {
            actionEntry2.inflate();
        }
        confirmIcon = findViewById(android.R.id.icon2);
        if (null != confirmIcon) {
            confirmIcon.setVisibility(View.VISIBLE);
            // Starts with the disabled image; enableConfirm swaps it once an edit happens.
            confirmIcon.setImageResource(R.drawable.ic_comfirm_disable);
            confirmIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (changed) { // save the changed apps
                        saveChanges();
                    }
                }
            });
        }
    }

    private void initRecyclerView() {
        // Runs before the grid is built, so confirmIcon is ready before any edit can call
        // enableConfirm.
        setupToolbar(R.string.edit_my_apps_title);

        recyclerView = findViewById(R.id.rvRecyclerView);
        adapter = new EditMyAppsAdapter(this);

        layoutManager = new GridLayoutManager(this, calculateColumnCount());
        // Must follow creating layoutManager, because updateSidePadding reads its span count.
        updateSidePadding();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setEventListener(new EventListener() {
            @Override
            public void onEvent(int eventId, int position, Object... extParams) {
                // Event 2 is handled as a removal; other event ids are ignored.
                if (eventId == 2) {
                    MyAppItem myAppItem = (MyAppItem) adapter.getItem(position);
                    if (null != myAppItem) {
                        removedApps.add(myAppItem);
                        adapter.notifyItemRemoved(position);
                        enableConfirm();
                    }
                }
            }
        });

        ItemTouchHelper.Callback callback = new ItemMoveCallback(new ItemMoveCallback.ItemMoveListener() {
            @Override
            public void onItemMoved(RecyclerView recyclerView, RecyclerView.ViewHolder from,
                    RecyclerView.ViewHolder to) {
                int fromPosition = from.getLayoutPosition();
                int toPosition = to.getLayoutPosition();
                FastAppLog.debug(TAG, "TouchCallBack----->     from:" + fromPosition + "" + toPosition);
                if (adapter.getItems() != null) {
                    // Moving means taking the item out and inserting it at the target index, so
                    // dragging from 1 to 3 leaves the item at index 3 and shifts the old 2 and 3
                    // up one.
                    MyAppItem item = (MyAppItem) adapter.removeItem(fromPosition);
                    if (item != null) {
                        adapter.addItem(toPosition, item);
                        adapter.notifyItemMoved(fromPosition, toPosition);
                        enableConfirm();
                    }

                }
            }
        });

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);

        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void loadAppList() {
        MyAppManager.getInstance().queryMyApps(this, new RequestCallback<List<MyAppItem>>() {
            @Override
            public void onSuccess(List<MyAppItem> packages) {
                // The query is asynchronous, so the grid stays empty until this runs.
                adapter.setItems(packages);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }

    private void enableConfirm() {
        changed = true;
        if (null != confirmIcon) {
            confirmIcon.setImageResource(R.drawable.ic_comfirm);
            confirmIcon.setEnabled(true);
        }
    }

    private void saveChanges() {
        List<MyAppItem> myAppItems = adapter.getItems();
        if (myAppItems != null) {
            for (MyAppItem item : myAppItems) {
                // Only logs the final order; the list passed on is the adapter's own.
                FastAppLog.debug(TAG, "saveChanges----->" + item.getAppName());
            }
            MyAppManager.getInstance().reorderApps(this, myAppItems, removedApps, new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer ok) {
                    // Ignore ok, just close the activity
                    finish();
                }
            });
        }
    }

    /**
     * 根据可用显示区域宽度计算应显示的图标列数。
     *
     * @return 列数计算结果
     */
    private int calculateColumnCount() {
        // Example: width 1080, margin_l plus offset 24, icon 48, gap 24, so (1080 - 48 + 24) / 72
        // = 14.67, rounded to 15 columns. One gap is added back because n icons need only n - 1
        // gaps between them.
        float contentWidth = ScreenUtils.getDisplayWidth(this);
        float verticalGapSize =
                getResources().getDimension(R.dimen.margin_l) + ScreenUiHelper.getLayoutPaddingOffsetStart(this);
        float appItemIconSize = getResources().getDimension(R.dimen.list_item_one_line_icon_size);
        float appItemGapSize = appItemIconSize / 2;
        float availableContentWidth = contentWidth - 2 * verticalGapSize + appItemGapSize;
        float availableItemWidth = appItemIconSize + appItemGapSize;
        return Math.round(availableContentWidth / availableItemWidth);
    }

    /**
     * 判断a是否不大于b。
     *
     * @param a a
     * @param b b
     * @return a is not more than b
     */
    private boolean isLessOrEqual(float a, float b) {
        float epsilon = a - b;
        return epsilon <= 0;
    }

    /** 更新列表外部的左右空隙。 */
    private void updateSidePadding() {
        int iconCount;
        int dividerSize;
        int sidePadding;
        int margin;
        float contentWidth = ScreenUtils.getDisplayWidth(this);
        float appItemIconSize = getResources().getDimension(R.dimen.list_item_one_line_icon_size);
        float marginSize = getResources().getDimension(R.dimen.padding_l)
                + ScreenUiHelper.getLayoutPaddingOffsetStart(this);
        iconCount = layoutManager.getSpanCount();
        // Tries every padding from -marginSize to +marginSize in steps of 1 and keeps the first
        // one whose gap reaches marginSize. If none does, the padding is left as it was.
        for (float i = -marginSize; isLessOrEqual(i, marginSize); i++) {
            // Half of each cell's spare width plus the padding. With width 1080, 15 columns, icon
            // 48 and margin 24, this is 12 + 14i/15, which first rounds to at least 24 at i = 13.
            dividerSize = Math.round(((contentWidth - 2 * i) / iconCount - appItemIconSize) / 2 + i);
            sidePadding = Math.round(i);
            if (dividerSize >= marginSize) {
                margin = sidePadding;
                recyclerView.setPaddingRelative(margin, 0, margin, 0);
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (layoutManager != null) {
            // Span count is updated before updateSidePadding because the padding is computed from
            // it. The rebind then applies the new layout to every item.
            layoutManager.setSpanCount(calculateColumnCount());
            updateSidePadding();
            adapter.notifyDataSetChanged();
        }
    }

    private void getQuery() {
    }
}
