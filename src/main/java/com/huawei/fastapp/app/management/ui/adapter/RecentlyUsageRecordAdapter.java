/*
 * Binds installed app items to list rows with an icon, a title, a divider, a more button and a
 * toggle area. For each row, binding asks MyAppManager whether the app exists; the Boolean answer
 * reaches ToggleResultCallback, which sets the toggle's image and attaches EnableClickListener or
 * DisableClickListener. Those listeners reach back through the package-level static accessors to
 * dispatch adapter events and read strings. Row actions and long presses go to an optional
 * ItemListener.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.fastapp.AppHistoryManager;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.MyAppManager;
import com.huawei.fastapp.R;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.app.base.adapter.BaseRecyclerViewAdapter;

public class RecentlyUsageRecordAdapter
        extends BaseRecyclerViewAdapter<InstalledAppItem, RecentlyUsageRecordAdapter.ViewHolder> {
    public static final String TAG = "RecentlyUsageRecordAdapter";
    /**
     * Event types passed to dispatchEvent; the toggle listeners and the first row's binding use
     * them.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_DISABLED = 1;
    public static final int TYPE_EMPTY = 2;

    public ItemListener itemListener;

    public RecentlyUsageRecordAdapter(Context context) {
        super(context);
    }

    /**
     * Uses the row position as the stable id, so an id follows the position rather than the item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        InstalledAppItem item = getItem(position);
        viewHolder.titleView.setText(item.getName());
        // The package name is kept on the holder so that getAppId can return which app the row
        // shows.
        viewHolder.appId = item.getPackageName();
        if (context instanceof Activity) {
            AppHistoryManager.getInstance().loadAppIcon((Activity) context,
                    item,
                    viewHolder.iconView);
        }

        // Each bind creates a new callback holding this holder and item, and that callback
        // replaces the toggle's click listener when it runs.
        MyAppManager.getInstance().checkAppExists(context, item.getPackageName(),
                new ToggleResultCallback(this, viewHolder, item));

        viewHolder.moreButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (itemListener != null) {
                    // Passes the position given to this bind, not a position read when the click
                    // happens.
                    itemListener.onItemAction(view, position);
                }
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemListener != null) {
                    itemListener.onItemLongPress();
                }
                // Returning false leaves the long press unconsumed, so other handlers can still
                // react to it.
                return false;
            }
        });

        // 第一个元素不显示虚线，以后再显示
        if (position > 0) {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dividerView.setVisibility(View.GONE);
        }

        // Only the first row dispatches TYPE_EMPTY, with position 0 and the row's action button as
        // the extra argument.
        if (position == 0) {
            dispatchEvent(TYPE_EMPTY, 0, viewHolder.actionButton);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // A larger-font layout is used when the font scale is large; both layouts must provide the
        // ids that ViewHolder looks up.
        if (TextViewUtils.isFontScaleLarge(context)) {
            view = LayoutInflater.from(context).inflate(R.layout.recently_usage_record_large_font_item, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.recently_usage_record_item, parent, false);
        }
        ViewHolder holder = new ViewHolder(view);
        // The holder is stored as the tag so that the attach listener can recover it from a view.
        view.setTag(holder);
        // Removing before adding keeps the one shared listener from being registered twice on the
        // same layout.
        holder.itemLayout.removeOnAttachStateChangeListener(attachStateListener);
        holder.itemLayout.addOnAttachStateChangeListener(attachStateListener);
        return holder;
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    // Access to inherited members for the helper classes of this package
    static Context contextOf(RecentlyUsageRecordAdapter adapter) {
        return adapter.context;
    }

    static String stringOf(RecentlyUsageRecordAdapter adapter, int resId) {
        return adapter.getStringRes(resId);
    }

    static void dispatchEventOf(RecentlyUsageRecordAdapter adapter, int type, int position, Object... args) {
        adapter.dispatchEvent(type, position, args);
    }

    public interface ItemListener {
        void onItemAction(View view, int position);
        void onItemLongPress();
    }

    /**
     * A single instance is shared by every row; it acts only on views whose tag is a ViewHolder.
     */
    public View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            if (view.getTag() instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                new StringBuilder().append("onViewAttachedToWindow： + ").append(viewHolder.titleView.getText());
            }
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            if (view.getTag() instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                new StringBuilder().append("onViewDetachedFromWindow： ").append(viewHolder.titleView.getText());
            }
        }
    };

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public LinearLayout toggleLayout;
        public ImageView iconView;
        public ImageView actionButton;
        public TextView titleView;
        public ImageView dividerView;
        public ImageView moreButton;
        public String appId;

        public LinearLayout getItemLayout() {
            return itemLayout;
        }

        public String getAppId() {
            return appId;
        }

        public TextView getTitleView() {
            return titleView;
        }

        /**
         * Looks up every child view by id, so a missing id leaves its field null and later use
         * would fail.
         */
        public ViewHolder(View view) {
            super(view);

            itemLayout = view.findViewById(R.id.force_main_layout);
            toggleLayout = view.findViewById(R.id.force_pop_layout);
            iconView = view.findViewById(R.id.force_app_icon);
            actionButton = view.findViewById(R.id.force_app_image);
            titleView = view.findViewById(R.id.force_app_title);
            dividerView = view.findViewById(R.id.force_line);

            moreButton = view.findViewById(R.id.force_app_more);

            // Clears all padding that the layout file gives the row's main layout.
            itemLayout.setPadding(0, 0, 0, 0);

            new StringBuilder().append("getDisplaySafeInsetsStart:")
                    .append(HwDisplaySafeInsetsUtils.getInstance().getDisplaySafeInsetsStart())
                    .append("   getEmuiVersion:").append(EmuiVersionUtil.getInstance().getEmuiLevel())
                    .append("   getPaddingLeft:").append(itemLayout.getPaddingLeft())
                    .append("   getPaddingStart:").append(itemLayout.getPaddingStart());
        }
    }
}
