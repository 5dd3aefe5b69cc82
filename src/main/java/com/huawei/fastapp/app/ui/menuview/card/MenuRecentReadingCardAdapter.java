/*
 * Shows recent reading and viewing entries in a RecyclerView. Each RecentServiceItem row has a
 * picture, a cover, a title, a progress subtitle, an optional status label and an optional video
 * badge. setItems copies the caller's items into an owned list. A click runs from the holder's
 * notifyItemClick to dispatchItemClick, which checks the position and passes the item and bean to
 * the CardClickListener. Theme colors are applied after each bind from darkMode, so setDarkMode
 * takes effect at the next notify.
 */
package com.huawei.fastapp.app.ui.menuview.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.fastapp.CardBean2;
import com.huawei.fastapp.CardClickListener;
import com.huawei.fastapp.ImageLoadUtils;
import com.huawei.fastapp.OnItemClickListener;
import android.webkit.URLUtil;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.api.module.recents.RecentServiceItem;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * MenuRecentReadingCardAdapter
 */
public class MenuRecentReadingCardAdapter
    extends RecyclerView.Adapter<MenuRecentReadingCardAdapter.RecentItemHolder> {

    public static final String TAG = "MenuRecentServiceCardAdapter";

    private List<Object> items;

    private Context context;

    private CardClickListener itemClickListener;

    private CardBean2 bean;

    private boolean darkMode = false;

    public MenuRecentReadingCardAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * RecentItemHolder
     */
    public class RecentItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        ImageView cover;

        FrameLayout typeBadge;

        TextView titleText;

        TextView subtitleText;

        TextView statusText;

        LinearLayout container;

        public RecentItemHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            icon = itemView.findViewById(R.id.service_icon);
            container = itemView.findViewById(R.id.recent_write_status_ll);
            statusText = itemView.findViewById(R.id.recent_write_status_tv);
            typeBadge = itemView.findViewById(R.id.drama_video_mark_fl);
            cover = itemView.findViewById(R.id.drama_cover);
            titleText = itemView.findViewById(R.id.title);
            subtitleText = itemView.findViewById(R.id.subtitle);
            itemView.setOnClickListener(view -> notifyItemClick(itemClickListener, view));
        }

        private void notifyItemClick(OnItemClickListener itemClickListener, View view) {
            // The position is passed unchecked and may be NO_POSITION (-1). dispatchItemClick's
            // range check drops it.
            itemClickListener.onItemClick(view, getAdapterPosition());
        }

        public void bind(Object obj) {
            if (obj instanceof RecentServiceItem) {
                RecentServiceItem recentServiceItem = (RecentServiceItem) obj;
                String picPath = recentServiceItem.getPic();
                // With an empty picture path the icon is not loaded at all.
                if (!TextUtils.isEmpty(picPath)) {
                    // Anything that is not a network URL is treated as relative to the app's
                    // files/recent folder. For example, "a.jpg" becomes the canonical path of
                    // filesDir/recent followed by "/a.jpg".
                    if (!URLUtil.isNetworkUrl(picPath)) {
                        try {
                            picPath =
                                new File(context.getFilesDir(), "recent").getCanonicalPath() + "/" + picPath;
                        } catch (IOException e) {
                            // If the canonical path fails, the path becomes empty and the load
                            // below still runs with it.
                            picPath = "";
                            FastLogUtils.eF(TAG, "load pic exception");
                        }
                    }
                    // The load is sized to the icon's current width and height, center-cropped and
                    // given 10 dp rounded corners.
                    Glide.with(context).load(picPath)
                        .placeholder(R.drawable.placehoder_rect)
                        .override(icon.getWidth(), icon.getHeight())
                        .transform(new CenterCrop(), new RoundedCorners(UiHelper.dpToPx(context, 10)))
                        .into(icon);
                }
                // A SERIALIZATION code shows the serialization label and an END code shows the
                // whole_single label. Any other status hides the label container.
                if (recentServiceItem.getStatus() == RecentServiceItem.ItemStatus.SERIALIZATION.code) {
                    container.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.serialization);
                } else if (recentServiceItem.getStatus() == RecentServiceItem.ItemStatus.END.code) {
                    container.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.whole_single);
                } else {
                    container.setVisibility(View.GONE);
                }
                // The badge shows only for SKIT and DRAMA categories and is hidden otherwise, so
                // reused rows are reset.
                if (recentServiceItem.getType() == RecentServiceItem.ContentCategory.SKIT.code
                    || recentServiceItem.getType() == RecentServiceItem.ContentCategory.DRAMA.code) {
                    typeBadge.setVisibility(View.VISIBLE);
                } else {
                    typeBadge.setVisibility(View.GONE);
                }
                // The cover is loaded from the icon URL with the circle placeholder, separately
                // from the picture loaded above.
                ImageLoadUtils.loadImage(context, recentServiceItem.getIconUrl(), R.drawable.placehoder_circle, cover);
                titleText.setText(recentServiceItem.getName());
                subtitleText.setText(recentServiceItem.getProgress());
            }
        }
    }

    private void dispatchItemClick(View itemView, int position) {
        // Rejects -1 and positions left over after the list has shrunk, before items.get would
        // throw.
        if (position < 0 || position >= items.size()) {
            return;
        }
        Object data = items.get(position);
        if (itemClickListener != null) {
            // The first argument is always 0, and bean may be null if setBean was never called.
            itemClickListener.onCardClick(0, itemView, data, bean);
        }
    }

    /**
     * get object
     */
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position < items.size() && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * get CardBean2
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

    @Override
    public void onBindViewHolder(@NonNull MenuRecentReadingCardAdapter.RecentItemHolder holder, int position) {
        // Title and subtitle colors are reset on every bind, so recycled rows follow the current
        // theme.
        holder.bind(items.get(position));
        if (darkMode) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.menu_title_dark));
            holder.subtitleText.setTextColor(context.getResources().getColor(R.color.menu_subtitle_dark));
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.menu_title_light));
            holder.subtitleText.setTextColor(context.getResources().getColor(R.color.menu_subtitle_light));
        }
    }

    @NonNull
    @Override
    public MenuRecentReadingCardAdapter.RecentItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, which must contain every view id the holder looks up.
        View root = LayoutInflater.from(context).inflate(R.layout.menu_recent_reading_item, parent, false);
        return new RecentItemHolder(root, (view, position) -> dispatchItemClick(view, position));
    }

    /**
     * set item click listener
     */
    public void setItemClickListener(CardClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * set items
     */
    public void setItems(List<Object> items) {
        // The old contents are cleared without notifying, so the caller must call
        // notifyDataSetChanged.
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * set CardBean
     */
    public void setBean(CardBean2 bean) {
        this.bean = bean;
    }

    /**
     * set is dark mode
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }
}
