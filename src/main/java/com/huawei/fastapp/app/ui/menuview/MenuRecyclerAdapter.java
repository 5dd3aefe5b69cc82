/*
 * A RecyclerView adapter for the grid of MenuItem2 actions, drawing each item's icon, title and
 * red dot in enabled or disabled styles for light and dark modes. Icons come from a resource id,
 * or else from a URL loaded through Glide with rounded corners. Taps go through a position
 * callback to the ItemClickListener, but only for enabled items. An optional icon size, given as a
 * dimension resource id, is applied when each holder is created.
 */
package com.huawei.fastapp.app.ui.menuview;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.huawei.fastapp.R;
import com.huawei.fastapp.ViewClickCallback;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.MenuItem2;
import com.huawei.fastapp.CardNodeLocator;

import java.util.ArrayList;
import java.util.List;

public class MenuRecyclerAdapter extends RecyclerView.Adapter<MenuRecyclerAdapter.ItemViewHolder> {
    public static final String TAG = "MenuRecyclerAdapter";
    public List<MenuItem2> items;
    public Context context;
    /**
     * A dimension resource id, not a pixel value; 0 keeps the sizes from the layout.
     */
    public int iconSize;
    public ItemClickListener itemClickListener;

    public MenuRecyclerAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.menu_union_item, viewGroup, false);
        return new ItemViewHolder(itemView, (view, position) -> {
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            MenuItem2 itemObject = items.get(position);
            // Disabled items swallow the tap here, so listeners only ever receive enabled items.
            if (itemObject.isEnabled() && (itemClickListener != null)) {
                itemClickListener.onItemClick(view, items.get(position));
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int position) {
        MenuItem2 itemObject = items.get(position);
        itemViewHolder.bind(itemObject);
        // The colour filter and title colours are reset first because holders are reused; without
        // this a row that last showed a disabled item would keep its tint.
        itemViewHolder.iconView.clearColorFilter();
        itemViewHolder.titleView.setTextColor(itemViewHolder.defaultTitleColors);
        // Four outcomes: in manual dark mode, enabled items get dark-mode text and disabled ones a
        // tinted icon and dimmed text. Under automatic dark mode the defaults stay, and in light
        // mode only disabled items are restyled.
        if (CardNodeLocator.isDarkMode(context)) {
            if (!CardNodeLocator.isAutoDarkMode()) {
                if (itemObject.isEnabled()) {
                    itemViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.menu_dialog_text_dark));
                } else {
                    itemViewHolder.iconView.setColorFilter(context.getResources().getColor(R.color.menu_white_60_dark));
                    itemViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.menu_black_40_dark));
                }

            }

        } else {
            if (!itemObject.isEnabled()) {
                itemViewHolder.iconView.setColorFilter(context.getResources().getColor(R.color.menu_white_60));
                itemViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.menu_black_40));
            }
        }
        itemViewHolder.redDotView.setVisibility(itemObject.isShowRedDot() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Read only when a holder is built, so it must be set before the RecyclerView creates its
     * first holders; rows built earlier keep their old size.
     */
    public void setIconSize(final int iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * Copies into the adapter's own list and sends no change notification, so the caller must
     * refresh the view; a null argument throws.
     */
    public void setItems(List<MenuItem2> menuItems) {
        this.items.clear();
        this.items.addAll(menuItems);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView titleView;
        public final ImageView redDotView;
        private final ColorStateList defaultTitleColors;

        public ItemViewHolder(View itemView, ViewClickCallback listener) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_func_img);
            titleView = itemView.findViewById(R.id.tv_func_name);
            redDotView = itemView.findViewById(R.id.menu_red_dot);
            // Captures the layout's title colours once per holder so onBindViewHolder can restore
            // them on every bind.
            defaultTitleColors = titleView.getTextColors();
            if (iconSize != 0) {
                int size = (int) context.getResources().getDimension(iconSize);
                iconView.getLayoutParams().width = size;
                iconView.getLayoutParams().height = size;
                // The title is given the same width as the icon so the label sits in a column no
                // wider than the icon.
                titleView.getLayoutParams().width = size;
            }

            itemView.setOnClickListener(v -> listener.onItemClick(v, getAdapterPosition()));
        }

        public void bind(MenuItem2 itemObject) {
            // A nonzero resource id wins over the URL; with neither id nor URL nothing is loaded,
            // so the icon view keeps whatever image it last showed.
            if (itemObject.getIconResId() != 0) {
                iconView.setImageResource(itemObject.getIconResId());
            } else {
                String url = itemObject.getIconUrl();
                if (!TextUtils.isEmpty(url)) {
                    // Corners are rounded by the ui_8_dp dimension, and the bitmap is sized to the
                    // first-row item size in both directions, so URL icons come out square.
                    RequestOptions requestOptions = RequestOptions.bitmapTransform(
                            new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.ui_8_dp)))
                            .override(context.getResources().getDimensionPixelSize(
                                    R.dimen.menu_bottom_dialog_first_recycler_view_item_size),
                                    context.getResources().getDimensionPixelSize(
                                            R.dimen.menu_bottom_dialog_first_recycler_view_item_size));
                    try {
                        Glide.with(context).load(url).apply(requestOptions).into(iconView);
                    } catch (Exception e) {
                        FastLogUtils.wF(TAG, "load iconUrl Exception");
                    }
                }
            }
            // Same precedence as the icon: the resource id first, then a non-empty title string;
            // otherwise the previous text is kept.
            if (itemObject.getTitleResId() != 0) {
                titleView.setText(itemObject.getTitleResId());
            } else {
                String name = itemObject.getTitle();
                if (!TextUtils.isEmpty(name)) {
                    titleView.setText(name);
                }
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, MenuItem2 itemObject);
    }
}
