/*
 * A RecyclerView adapter for the first menu row, showing a mix of app entries, card entries and
 * plain menu actions from one list of objects. onCreateViewHolder inflates each row and wires taps
 * through a position callback that looks up the object and hands it to the FirstItemClickListener.
 * bind chooses how to draw the icon and name by the object's runtime type. Each app or card entry
 * whose row is attached to the window is added to a set, and collectReportItems turns that set
 * into ExposureInfo records carrying package name, detail id and trace.
 */
package com.huawei.fastapp.app.ui.menuview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.huawei.fastapp.R;
import com.huawei.fastapp.IconDrawable;
import com.huawei.fastapp.ViewClickCallback;
import com.huawei.fastapp.AppMenuItem;
import com.huawei.fastapp.ExposureInfo;
import com.huawei.fastapp.MenuCardItem;
import com.huawei.fastapp.ImageLoaderManager;
import com.huawei.fastapp.MenuItem2;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.CardNodeLocator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MenuFirstRecyclerAdapter extends RecyclerView.Adapter<MenuFirstRecyclerAdapter.FirstItemViewHolder> {
    public static final String TAG = "MenuFirstRecyclerAdapter";
    public Context context;
    /**
     * Holds AppMenuItem, MenuCardItem and MenuItem2 objects; objects of any other type are drawn
     * by nothing in bind and are ignored by the exposure set.
     */
    public List<Object> items;
    public FirstItemClickListener itemClickListener;
    /**
     * A set, so a row that scrolls out and back in adds its entry only once; entries are kept
     * across calls to collectReportItems.
     */
    public Set<Object> exposedItems = new HashSet<>();

    public MenuFirstRecyclerAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Builds a fresh set on each call and leaves exposedItems untouched; the app and card branches
     * copy the same three fields, and MenuItem2 entries are skipped.
     */
    public Set<ExposureInfo> collectReportItems() {
        Set<ExposureInfo> tmpSet = new HashSet<>();
        for (Object item : exposedItems) {
            if (item instanceof AppMenuItem) {
                ExposureInfo info = new ExposureInfo();
                AppMenuItem menuItem = (AppMenuItem) item;
                info.setPackageName(menuItem.getPackageName());
                info.setDetailId(menuItem.getDetailId());
                info.setTrace(menuItem.getTrace());
                tmpSet.add(info);
            } else if (item instanceof MenuCardItem) {
                ExposureInfo info = new ExposureInfo();
                MenuCardItem menuItem = (MenuCardItem) item;
                info.setPackageName(menuItem.getPackageName());
                info.setDetailId(menuItem.getDetailId());
                info.setTrace(menuItem.getTrace());
                tmpSet.add(info);
            }
        }
        return tmpSet;
    }

    @NonNull
    @Override
    public FirstItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.menu_union_recycle_view_one_item, viewGroup, false);
        // NO_POSITION is reported for a holder whose item was removed or whose layout is pending;
        // returning early avoids an index lookup with -1.
        return new FirstItemViewHolder(itemView, (view, position) -> {
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Object itemObj = items.get(position);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, itemObj);
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(@NonNull FirstItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The layout position is read before the empty check; when the list is empty the method
        // returns before it is used.
        int position = holder.getLayoutPosition();
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // Remember the entries that were shown, for the exposure report
        Object exposedItem = items.get(position);
        if (exposedItem instanceof AppMenuItem || exposedItem instanceof MenuCardItem) {
            exposedItems.add(exposedItem);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FirstItemViewHolder holder, int position) {
        holder.bind(items.get(position));
        if (CardNodeLocator.isDarkMode(context)) {
            // The dark text colour is applied only in manual dark mode; under automatic dark mode
            // the layout's own colour is left for the system to adjust.
            if (!CardNodeLocator.isAutoDarkMode()) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.menu_dialog_text_dark));
            }

        }
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    public void setItemClickListener(FirstItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list do
     * not show; a null argument throws from addAll. No notify call is made here, so the caller
     * must refresh the RecyclerView after setting items.
     */
    public void setItems(List<Object> data) {
        items.clear();
        items.addAll(data);
    }



    public class FirstItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public FirstItemViewHolder(View itemView, ViewClickCallback listener) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_func_img);
            nameView = itemView.findViewById(R.id.tv_func_name);

            // getAdapterPosition is read at tap time, not bind time, so a tap after items shift
            // still resolves to the current entry.
            itemView.setOnClickListener(view -> listener.onItemClick(view, getAdapterPosition()));
        }

        public void bind(Object obj) {
            if (obj instanceof AppMenuItem) {
                AppMenuItem itemObj = (AppMenuItem) obj;
                nameView.setText(itemObj.getName());
                if (itemObj.getIcon() == null) {
                    // The cast requires the adapter's context to be an Activity; any other context
                    // throws ClassCastException when an app entry without a ready icon is bound.
                    ImageLoaderManager.getInstance().loadIcon((Activity) context, itemObj, iconView);
                } else {
                    iconView.setImageDrawable(new IconDrawable(context, itemObj.getIcon()));
                }
            } else if (obj instanceof MenuCardItem) {
                MenuCardItem cardItem = (MenuCardItem) obj;
                nameView.setText(cardItem.getName());
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.icon_placeholder_bg);
                Glide.with(context)
                        .asBitmap()
                        .load(cardItem.getIconUrl())
                        .apply(requestOptions)
                        .into(new BitmapImageViewTarget(iconView){
                            @Override
                            public void setResource(Bitmap resource) {
                                if(resource != null){
                                    IconDrawable iconDrawable = new IconDrawable(context, resource);
                                    view.setImageDrawable(iconDrawable);
                                }
                            }
                        });
            } else if (obj instanceof MenuItem2) {
                MenuItem2 itemObj = (MenuItem2) obj;
                // Plain menu actions use resource ids for both icon and title, so they need no
                // loading.
                iconView.setImageResource(itemObj.getIconResId());
                nameView.setText(itemObj.getTitleResId());
            }
        }
    }

    public interface FirstItemClickListener {
        void onItemClick(View view, Object obj);
    }

}
