/*
 * A list header that shows recently used apps as a horizontal row with snapping, under a titled
 * sub-header. The sub-header's more action opens the full recent-usage screen. Tapping an item
 * launches it through LaunchActivityTask with the record's load path, app id, hash and package,
 * tagged with source "history_other". For long-pressed items, ContextMenuManager builds the menu
 * and maps the menu position back to an adapter item. setData shows or hides the whole container
 * depending on whether the list is empty, then passes the list to the adapter created in the
 * constructor.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.OnItemClickListener;
import com.huawei.fastapp.app.base.menu.MenuHelper;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.app.management.menu.ContextMenuManager;
import com.huawei.fastapp.app.management.ui.activity.RecentlyUsageRecordActivity;
import com.huawei.fastapp.app.management.ui.adapter.FragMineUsageRecordAdapter;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.app.utils.CollectionUtils;

import java.util.Collections;
import java.util.List;

public class MineListHeaderView extends LinearLayout {
    private LinearLayout contentContainer;
    private BounceHorizontalRecyclerView recyclerView;
    private FragMineUsageRecordAdapter adapter;
    private SubHeaderView subHeader;
    /**
     * Builds the long-press menu, and its converter reads the adapter only when a menu is created.
     */
    private ContextMenuManager contextMenu;
    public MineListHeaderView(Context context) {
        this(context, null);
    }

    public MineListHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineListHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.list_header_mine, this);
        contentContainer = (LinearLayout) findViewById(R.id.llContainer);
        recyclerView = (BounceHorizontalRecyclerView) findViewById(R.id.rvRecyclerView);
        subHeader = (SubHeaderView) findViewById(R.id.svSubHeaderView);
        subHeader.setTitle(getResources().getString(R.string.recently_usage));
        subHeader.setMoreClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecentlyUsage();
            }
        });

        // The converter runs only when a menu opens, which is after adapter has been assigned a
        // few lines below.
        contextMenu = new ContextMenuManager(getContext(), new ContextMenuConverter<InstalledAppItem>() {
            @Override
            public InstalledAppItem getItemFromMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                int position = MenuHelper.getPosition(menuInfo);
                return adapter.getItem(position);
            }
        });

        adapter = new FragMineUsageRecordAdapter(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Aligns items to the start edge after scrolls and flings, as GravitySnapHelper
        // implements.
        new GravitySnapHelper().attachToRecyclerView(recyclerView);

        // Hands menu creation for the long-pressed item to contextMenu, whose converter turns the
        // menu info back into an adapter item.
        recyclerView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                contextMenu.onCreateContextMenu(menu, v, menuInfo);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                InstalledAppItem record = adapter.getItem(position);
                // The tap is ignored when the adapter returns no item for the position.
                if (record != null && getContext() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("rpk_load_path", record.getLoadPath());
                    intent.putExtra("rpk_load_app_id", record.getAppId());
                    intent.putExtra("rpk_load_hash", record.getLoadPathHash());
                    intent.putExtra("rpk_load_package", record.getPackageName());
                    // A fixed source value marks launches that come from this header.
                    intent.putExtra("rpk_load_source",
                            "history_other");
                    new LaunchActivityTask(getContext()).execute(intent);
                }
            }
        });
    }

    private void openRecentlyUsage() {
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent(getContext(), RecentlyUsageRecordActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Delegates to the adapter and returns null only if no adapter exists.
     */
    public InstalledAppItem getItem(int position) {
        if (adapter != null)  {
            return adapter.getItem(position);
        }

        return null;
    }

    /**
     * Rebinds every row without changing the data.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns whatever the adapter reports, or an immutable empty list when there is no adapter.
     */
    public List<InstalledAppItem> getData() {
        if (adapter != null) {
            return adapter.getData();
        }

        return Collections.emptyList();
    }

    /**
     * An empty list hides contentContainer, but the adapter still receives the list either way.
     */
    public void setData(List<InstalledAppItem> list) {
        if(CollectionUtils.isEmpty(list)){
            contentContainer.setVisibility(GONE);
        }else{
            contentContainer.setVisibility(VISIBLE);
        }

        if (adapter != null) {
            adapter.setData(list);
        }
    }

    /**
     * Forwards a click listener for the context menu's entries; it is ignored if no menu manager
     * exists.
     */
    public void setExtraOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        if (contextMenu != null) {
            contextMenu.setOnMenuItemClickListener(listener);
        }
    }
}
