/*
 * Shows a list of mixed items as icon-and-title cells in a RecyclerView, with an optional red dot
 * on each cell. setItems copies the caller's items into a list the adapter owns.
 * onCreateViewHolder inflates a cell and passes it a click callback. A click then runs from the
 * holder's notifyItemClick to dispatchItemClick, which looks up the item and hands it, with the
 * card bean, to the CardClickListener. Binding branches on item type: InstalledAppItem uses a
 * local bitmap or the history manager, and AppInfoBean3 loads its icon by URL with a shared circle
 * crop. The setters take effect only at the next bind, so callers set them before
 * notifyDataSetChanged.
 */
package com.huawei.fastapp.app.ui.menuview.card;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.AppHistoryManager;
import com.huawei.fastapp.AppInfoBean3;
import com.huawei.fastapp.CardBean2;
import com.huawei.fastapp.CardClickListener;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.OnItemClickListener;
import com.huawei.fastapp.RoundedBitmapDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * menu view adapter
 */
public class MenuHorizontalCardAdapter extends RecyclerView.Adapter<MenuHorizontalCardAdapter.HorizontalItemHolder> {
    public static final String TAG = "MenuHorizontalCardAdapter";

    private int layoutId;
    /**
     * Built lazily on the first AppInfoBean3 bind and reused for every later cell. iconNeedBorder
     * is read only at that moment, so calling setIconNeedBorder after the first such bind changes
     * nothing.
     */
    private CircleCropTransformation transformation = null;
    /**
     * Owned by the adapter and never null. setItems replaces its contents, and getItems returns
     * this same list, so callers that read it see the current rows.
     */
    private List<Object> items;
    private Context context;
    private CardClickListener itemClickListener;
    private boolean iconNeedBorder = true;
    private CardBean2 bean;
    private boolean darkMode = false;
    /**
     * Passed to each red-point check to decide whether the dot shows. It stays null until
     * setClickRedPointList is called.
     */
    private Set<String> clickRedPointList;

    public MenuHorizontalCardAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * ItemHolder
     */
    public class HorizontalItemHolder extends RecyclerView.ViewHolder {
        ImageView icon, redPoint;
        TextView title;

        public HorizontalItemHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            icon = itemView.findViewById(R.id.card_img);
            title = itemView.findViewById(R.id.card_title);
            redPoint = itemView.findViewById(R.id.img_red_point);
            itemView.setOnClickListener(view -> notifyItemClick(itemClickListener, view));
        }

        private void notifyItemClick(OnItemClickListener itemClickListener, View view) {
            // getAdapterPosition returns NO_POSITION (-1) while a removal or data change is
            // pending. The check keeps -1 from reaching items.get in dispatchItemClick.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(view, position);
            }
        }

        public void bind(Object obj) {
            if (obj instanceof InstalledAppItem) {
                InstalledAppItem appItem = (InstalledAppItem) obj;
                title.setText(appItem.getName());
                icon.setTag(icon.getId(), appItem.getPackageName());
                if (appItem.getIcon() == null) {
                    // The icon is loaded only when the item carries no bitmap. The cast means the
                    // adapter must be built with an Activity context whenever such items are
                    // shown.
                    AppHistoryManager.getInstance().loadAppIcon((Activity) context, appItem, icon);
                } else {
                    RoundedBitmapDrawable roundedIconDrawable = new RoundedBitmapDrawable(context, appItem.getIcon());
                    icon.setImageDrawable(roundedIconDrawable);
                }
                // Installed apps never show the dot. Hiding it here also clears a dot left on a
                // reused view.
                redPoint.setVisibility(View.GONE);
                itemView.setContentDescription(appItem.getName());

            } else if (obj instanceof AppInfoBean3) {
                AppInfoBean3 appItem = (AppInfoBean3) obj;
                title.setText(appItem.getName());
                if (transformation == null) {
                    transformation = new CircleCropTransformation(iconNeedBorder);
                }
                // The placeholder shows until the async load of getIconUrl finishes, and the
                // shared transformation crops the result.
                ImageBuilder imageBuilder = new ImageBuilder.Builder().setImageView(icon)
                    .setPlaceHolderResourceId(R.drawable.placehoder_circle).setTransformation(transformation)
                    .build();
                ImageUtils.asyncLoadImage(appItem.getIconUrl(), imageBuilder);
                icon.setContentDescription(appItem.getName());

                // The red point is shown only when the item has red-point data and its shouldShow
                // check against the clicked set is true. Every other case hides it, so a reused
                // view does not keep a previous row's dot.
                if (appItem.getRedPointInfo() != null && appItem.getRedPointInfo().shouldShow(clickRedPointList)) {
                    redPoint.setVisibility(View.VISIBLE);
                } else {
                    redPoint.setVisibility(View.GONE);
                }
                itemView.setContentDescription(appItem.getName());
            }
        }
    }

    /**
     * item click
     */
    private void dispatchItemClick(View itemView, int position) {
        // The position has already passed the NO_POSITION check in the holder. The item is looked
        // up even when no listener is set.
        Object data = items.get(position);
        if (itemClickListener != null) {
            // The first argument is always 0 from this adapter. bean is whatever setBean last
            // stored, or null if it was never set.
            itemClickListener.onCardClick(0, itemView, data, bean);
        }
    }

    /**
     * get item
     */
    public Object getItem(int positino) {
        // Out-of-range positions such as -1 or items.size() return null instead of throwing.
        if (positino < items.size() && positino >= 0) {
            return items.get(positino);
        }
        return null;
    }

    /**
     * get item count
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * get bean
     */
    public CardBean2 getBean() {
        return bean;
    }

    /**
     * get items
     */
    public List<Object> getItems() {
        return items;
    }

    /**
     * bind view holder
     */
    @Override
    public void onBindViewHolder(@NonNull HorizontalItemHolder holder, int position) {
        // The text color is set on every bind after bind() runs, so a recycled cell follows the
        // current darkMode.
        holder.bind(items.get(position));
        if (darkMode) {
            holder.title.setTextColor(context.getResources().getColor(R.color.menu_title_dark));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.menu_title_light));
        }
    }

    /**
     * create view holder
     */
    @NonNull
    @Override
    public HorizontalItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = layoutId;
        // A layoutId of 0 means none was set, so the default layout is used. Any custom layout
        // must still contain card_img, card_title and img_red_point, because the holder looks them
        // up.
        if (layout == 0) {
            layout = R.layout.menu_horizontal_item;
        }
        View root = LayoutInflater.from(context).inflate(layout, parent, false);
        return new HorizontalItemHolder(root, ((view, position) -> dispatchItemClick(view, position)));
    }

    /**
     * set is dark mode
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    /**
     * set icon need border
     */
    public void setIconNeedBorder(boolean iconNeedBorder) {
        this.iconNeedBorder = iconNeedBorder;
    }

    /**
     * set item click
     */
    public void setItemClickListener(CardClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * set layout id
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * set items
     */
    public void setItems(List<Object> items) {
        // Nothing is notified here, so the caller must call notifyDataSetChanged afterwards.
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * set bean
     */
    public void setBean(CardBean2 bean) {
        this.bean = bean;
    }

    public void setClickRedPointList(Set<String> clickRedPointList) {
        this.clickRedPointList = clickRedPointList;
    }
}
