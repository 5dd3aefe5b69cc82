/*
 * RecyclerView adapter for menu entries: each row shows an icon, a title and a red-dot badge, with
 * colours picked by darkMode. A tap goes from the holder's view listener, which resolves the
 * adapter position, to dispatchItemClick, which forwards it to the CardClickListener only for
 * enabled items. Set the item size resource before holders are created, because each holder reads
 * it only once. setItems replaces the list but does not notify, so callers must refresh the view
 * themselves.
 */
package com.huawei.fastapp.app.ui.menuview.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.fastapp.CardClickListener;
import com.huawei.fastapp.OnItemClickListener;
import com.huawei.fastapp.MenuItem2;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuRecyclerAdapter extends RecyclerView.Adapter<MenuRecyclerAdapter.MenuViewHolder> {

    public static final String TAG = "MenuRecyclerAdapter";

    public Context context;

    public List<MenuItem2> items;

    public boolean darkMode = false;

    public CardClickListener clickListener;

    /**
     * Dimension resource id for the icon size; 0 keeps the sizes from the layout.
     */
    public int itemSizeRes;

    public MenuRecyclerAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void setClickListener(CardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItemSizeRes(int size) {
        itemSizeRes = size;
    }

    /**
     * Copies the entries into the adapter's own list; a null argument makes addAll throw
     * NullPointerException, and no change notification is sent.
     */
    public void setItems(List<MenuItem2> listData) {
        items.clear();
        items.addAll(listData);
    }

    /**
     * Taps on disabled items, or with no listener set, are dropped; the listener gets position 0
     * and no card data.
     */
    private void dispatchItemClick(View itemView, int position) {
        MenuItem2 menuItem = items.get(position);
        if (menuItem.isEnabled()) {
            if (clickListener != null) {
                clickListener.onClick(0, itemView, menuItem, null);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuViewHolder holder, int position) {
        MenuItem2 item = items.get(position);
        holder.bindItem(item);
        // The colour is set on every bind because recycled holders may carry the other theme's
        // colour.
        if (darkMode) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.quickapp_home_text_color_dark));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.quickapp_home_text_color_light));
        }
        // Visibility is reset in both directions so a recycled holder does not keep a stale dot.
        holder.badgeView.setVisibility(item.isShowRedDot()?View.VISIBLE:View.GONE);
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.quickapp_menu_recycler_item,
            parent, false), (itemView, pos) -> dispatchItemClick(itemView, pos));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The menu ViewHolder
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iconView;

        public final TextView titleView;

        public final ImageView badgeView;

        public MenuViewHolder(View view, final OnItemClickListener clickListener) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.status_icon);
            titleView = (TextView) view.findViewById(R.id.status_title);
            badgeView = (ImageView) view.findViewById(R.id.menu_red_dot);
            // The icon is made square at the resource size and the title gets the same width, so
            // labels are never wider than icons.
            if (itemSizeRes!=0){
                int imageSize = (int)context.getResources().getDimension(itemSizeRes);
                iconView.getLayoutParams().width = imageSize;
                iconView.getLayoutParams().height = imageSize;
                titleView.getLayoutParams().width = imageSize;
            }
            view.setOnClickListener(view1 -> dispatchClick(clickListener, view1));
        }

        private void dispatchClick(OnItemClickListener clickListener, View view) {
            // NO_POSITION occurs while the item is being removed or a layout is pending; such
            // clicks are ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            clickListener.onItemClick(view, position);
        }

        public void bindItem(MenuItem2 item) {
            // A resource icon takes precedence over a URL; when there is neither, the image view
            // is left unchanged.
            if (item.getIconResId() != 0) {
                iconView.setImageResource(item.getIconResId());
            } else {
                String iconUrl = item.getIconUrl();
                if (!TextUtils.isEmpty(iconUrl)) {
                    // Glide rounds the corners with the radius dimension and scales the image to
                    // the icon-size dimension in both directions.
                    RequestOptions requestOptions = RequestOptions
                        .bitmapTransform(new RoundedCorners(context.getResources()
                            .getDimensionPixelSize(R.dimen.quick_app_home_icon_radius)))
                        .override( context.getResources().getDimensionPixelSize(R.dimen.quick_app_home_icon_size),
                            context.getResources().getDimensionPixelSize(R.dimen.quick_app_home_icon_size));
                    // Exceptions thrown while starting the load are logged, and the icon is left
                    // as it was.
                    try {
                        Glide.with(context).load(iconUrl).apply(requestOptions)
                            .into(iconView);
                    } catch (Exception e) {
                        FastLogUtils.wF(TAG, "load iconUrl Exception");
                    }
                }
            }
            // Same precedence as the icon: a title resource first, then a non-empty title string,
            // otherwise the text stays unchanged.
            if (item.getTitleResId() != 0) {
                titleView.setText(item.getTitleResId());
            } else {
                String title = item.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }
            // Disabled items get a 40% title alpha and a disabled view; dispatchItemClick checks
            // isEnabled as well.
            if (item.isEnabled()) {
                titleView.setAlpha(1f);
                itemView.setEnabled(true);
            } else {
                titleView.setAlpha(0.4f);
                itemView.setEnabled(false);
            }
        }
    }
}
