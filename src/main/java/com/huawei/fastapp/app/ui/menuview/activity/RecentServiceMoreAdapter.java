/*
 * Feeds a RecyclerView with recent-service entries held in its own list, binding each row's cover,
 * status tag, title, badge, progress, time, avatar and signature. setDataList replaces the list
 * contents and redraws every row, while getItem and getItemCount read the same list. Row taps,
 * menu taps and long presses are forwarded to one ItemClickListener. That listener must be set
 * before the list can be touched, because the forwarding code does not check it for null.
 * ViewHolder is an inner class, so binding uses the adapter's activity for resources, files and
 * image loading.
 */
package com.huawei.fastapp.app.ui.menuview.activity;

import android.app.Activity;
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
import com.huawei.fastapp.ImageLoadUtils;
import android.webkit.URLUtil;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.TimeFormatUtils;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.api.module.recents.RecentServiceItem;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecentServiceMoreAdapter extends RecyclerView.Adapter<RecentServiceMoreAdapter.ViewHolder> {
    public static final String logTag = "MenuRecentServiceMoreAdapter";
    /**
     * Used for inflation, font-scale checks, resources, the files directory and as the Glide
     * request scope.
     */
    public Activity activity;
    public ItemClickListener itemClickListener;
    /**
     * Created once in the constructor and never replaced; setDataList only changes its contents,
     * so getDataList returns the list that is shown.
     */
    public List<RecentServiceItem> dataList;

    public RecentServiceMoreAdapter(Activity activity) {
        this.activity = activity;
        this.dataList = new ArrayList<>();
    }

    public List<RecentServiceItem> getDataList() {
        return dataList;
    }

    public RecentServiceItem getItem(int pos) {
        // Out-of-range positions return null instead of throwing, e.g. pos 3 on a three-item list.
        if (pos < 0 || pos >= dataList.size()) {
            return null;
        } else {
            return dataList.get(pos);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public final void onItemClicked(final RecentServiceItem item, View v) {
        // Requires setItemClickListener to have been called before the first click.
        itemClickListener.onItemClick(item);
    }

    public final void onMenuClicked(ViewHolder holder, int pos, View v) {
        // The listener gets the holder's menu layout rather than the clicked view v, together with
        // the position captured at bind time.
        itemClickListener.onMenuClick(holder.menuLayout, pos);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final RecentServiceItem itemData = dataList.get(position);
        holder.bindItem(itemData);
        // Listeners are set again on every bind because holders are reused; each lambda captures
        // this row's item and position.
        holder.itemView.setOnClickListener(v -> {
            onItemClicked(itemData, v);
        });
        holder.menuLayout.setOnClickListener(v -> {
            // The captured position stays current because setDataList rebinds all rows through
            // notifyDataSetChanged.
            onMenuClicked(holder, position, v);
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemClickListener.onItemLongClick();
                // Returning false leaves the long press unconsumed, so the view's own long-click
                // handling, such as showing a context menu, can still run.
                return false;
            }
        });

        // The first row never shows the menu icon: position 0 hides it, while position 1 and later
        // show it.
        if (position > 0) {
            holder.menuIcon.setVisibility(View.VISIBLE);
        } else {
            holder.menuIcon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout depends on font scale, not viewType, so a large font scale switches every row
        // to the alternative layout.
        if (TextViewUtils.isFontScaleLarge(activity)) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(1896678035, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(activity).inflate(1896678034, parent, false));
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDataList(List<RecentServiceItem> listData) {
        // The elements of listData are copied in, so later changes to the caller's list do not
        // reach the adapter; listData must not be null.
        dataList.clear();
        dataList.addAll(listData);
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(RecentServiceItem item);

        void onMenuClick(View v, int pos);

        void onItemLongClick();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public ImageView avatarImage;
        public ImageView menuIcon;
        public TextView titleText;
        public TextView descriptionText;
        public TextView sourceText;
        public TextView timeText;
        public TextView typeText;
        public LinearLayout typeLayout;
        public LinearLayout menuLayout;
        public FrameLayout badgeLayout;

        public void bindItem(RecentServiceItem item) {
            String url = item.getPic();

            // When the url is empty, no load starts and the cover is cleared.
            if (TextUtils.isEmpty(url)) {
                // Clearing first cancels any load still pending for a recycled holder, so an older
                // item's cover cannot arrive after this one is bound.
                Glide.with(activity).clear(coverImage);
                coverImage.setImageDrawable(null);
            } else {
                // local pictures are stored by file name under files/recent
                if (!URLUtil.isNetworkUrl(url)) {
                    String path = "";
                    try {
                        File file = new File(activity.getFilesDir(), "recent");
                        // A name such as "a.png" becomes the canonical path of files/recent
                        // followed by "/a.png".
                        path = file.getCanonicalPath() + "/" + url;
                    } catch (IOException e) {
                        // On failure only a log line is written, and the load below still runs
                        // with path as left here.
                        FastLogUtils.eF(logTag, "load pic exception");
                    }
                    url = path;
                }
                // The placeholder shows until the load completes, and the image is sized to the
                // view's current dimensions. It is then centre-cropped and given corners of 10 dp,
                // converted to pixels for this screen.
                Glide.with(activity).load(url)
                        .placeholder(1896351542)
                        .override(coverImage.getWidth(), coverImage.getHeight())
                        .transform(new CenterCrop(), new RoundedCorners(UiHelper.dpToPx(activity, 10)))
                        .into(coverImage);
            }
            String statusName = "";
            // Only the SERIALIZATION and END codes get a label; any other status leaves statusName
            // empty and hides the tag.
            if (item.getStatus() == RecentServiceItem.ItemStatus.SERIALIZATION.code) {
                statusName = activity.getResources().getString(1897006646);
            } else if (item.getStatus() == RecentServiceItem.ItemStatus.END.code) {
                statusName = activity.getResources().getString(1897006645);
            }

            if (!TextUtils.isEmpty(statusName)) {
                typeLayout.setVisibility(View.VISIBLE);
                typeText.setText(statusName);
            } else {
                typeLayout.setVisibility(View.GONE);
            }

            titleText.setText(item.getName());

            // The badge appears only for the SKIT and DRAMA categories.
            if (item.getType() == RecentServiceItem.ContentCategory.SKIT.code ||
                    item.getType() == RecentServiceItem.ContentCategory.DRAMA.code) {
                badgeLayout.setVisibility(View.VISIBLE);
            } else {
                badgeLayout.setVisibility(View.GONE);
            }

            sourceText.setText(item.getProgress());
            // The formatted timestamp is passed as the format argument of a string resource rather
            // than shown directly.
            timeText.setText(activity.getResources().getString(1897006647,
                    TimeFormatUtils.formatTime(activity, item.getTimestamp())));
            // The avatar goes through ImageLoadUtils with its own placeholder, while the cover is
            // loaded through Glide above.
            ImageLoadUtils.loadImage(activity, item.getIconUrl(), 1896351541, avatarImage);
            descriptionText.setText(item.getSignature());
        }

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(1896482238);
            badgeLayout = itemView.findViewById(1896482243);
            avatarImage = itemView.findViewById(1896482239);
            titleText = itemView.findViewById(1896483632);
            sourceText = itemView.findViewById(1896483642);
            timeText = itemView.findViewById(1896483651);
            descriptionText = itemView.findViewById(1896483645);
            menuLayout = itemView.findViewById(1896482409);
            menuIcon = itemView.findViewById(1896481573);
            typeLayout = itemView.findViewById(1896482429);
            typeText = itemView.findViewById(1896483649);
        }
    }
}
