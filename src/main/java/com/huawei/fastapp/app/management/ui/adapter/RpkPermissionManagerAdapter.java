/*
 * Binds app entries into a RecyclerView drawn as one grouped card, where each row's background,
 * padding, divider and bottom margin depend on whether it is the first, middle, last or only row.
 * Each entry is either a history item (type 1) or a my-app item (type 2), and its icon comes from
 * a bitmap already on the item, from a manager's loadAppIcon, or from a Glide download of the icon
 * URL. A downloaded bitmap is rounded, encoded to a Base64 string, stored on the item and through
 * MyAppManager.insertApp, and the row is then refreshed on the main thread. On that refresh
 * bindMyApp takes the branch for a non-empty processed-icon string.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.fastapp.AppDetailInfo2;
import com.huawei.fastapp.AppHistoryManager;
import com.huawei.fastapp.AppRpkInfo;
import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.MyAppManager;
import com.huawei.fastapp.RoundedBitmapDrawable;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.app.base.adapter.BaseRecyclerViewAdapter;

public class RpkPermissionManagerAdapter
    extends BaseRecyclerViewAdapter<AppRpkInfo, RpkPermissionManagerAdapter.ViewHolder> {
    public static final String TAG = "RpkPermissionManagerAdapter";

    /**
     * Extra bottom margin given only to the last row, read once from a 36dp dimension in the
     * constructor.
     */
    public int bottomPadding = 0;

    public RpkPermissionManagerAdapter(Context context) {
        super(context);
        bottomPadding = (int) context.getResources().getDimension(R.dimen.fast_dp_36);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        // Large font scale selects an alternate row layout, so both layouts must provide every id
        // the ViewHolder looks up.
        if (TextSizeUtils.isFontScaleLarge(context)) {
            view = LayoutInflater.from(context).inflate(R.layout.rpk_permission_list_item_1_1, viewGroup, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.rpk_permission_list_item, viewGroup, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        // The item is read at the holder's current adapter position, and a null item returns
        // before any view is changed.
        int adapterPosition = viewHolder.getAdapterPosition();
        AppRpkInfo appRpkItem = getItem(adapterPosition);
        if (appRpkItem == null) {
            return;
        }

        // One 20dp value is used for every padded edge of the row container.
        int padding = (int) (context.getResources().getDimension(R.dimen.fast_dp_20));
        // 设置分割线
        if (adapterPosition == 0) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
            if (ActivityUtils.isDarkThemeActive(context)) {
                viewHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.color_divider_dark));
            } else {
                viewHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.color_divider));
            }
        }
        // Position 0 is tested first, so a one-item list gets the single-item drawable with
        // padding on all four sides and never reaches the last-row branch. With three items, row 0
        // gets the top drawable with no bottom padding, row 1 the middle drawable with no vertical
        // padding, and row 2 the low drawable with no top padding.
        if (adapterPosition == 0) {
            if ((getItemCount() - 1) == 0) {
                viewHolder.container.setBackgroundResource(R.drawable.bg_rpk_permission_single_item);
                viewHolder.container.setPaddingRelative(padding, padding, padding, padding);
            } else {
                viewHolder.container.setBackgroundResource(R.drawable.bg_rpk_permission_top_item);
                viewHolder.container.setPaddingRelative(padding, padding, padding, 0);
            }
        } else if (adapterPosition == getItemCount() - 1) {
            viewHolder.container.setBackgroundResource(R.drawable.bg_rpk_permission_low_item);
            viewHolder.container.setPaddingRelative(padding, 0, padding, padding);
        } else {
            viewHolder.container.setBackgroundResource(R.drawable.bg_rpk_permission_middle_item);
            viewHolder.container.setPaddingRelative(padding, 0, padding, 0);
        }
        // The margin is reset to 0 on other rows because recycled views keep whatever margin they
        // were last given.
        if (adapterPosition == getItemCount() - 1) {
            AppUtils2.setBottomMargin(viewHolder.container, bottomPadding);
        } else {
            AppUtils2.setBottomMargin(viewHolder.container, 0);
        }
        viewHolder.descText.setText(appRpkItem.getDescription());
        viewHolder.nameText.setText(appRpkItem.getName());
        // Only types 1 and 2 set an icon; any other type leaves the icon view as it was.
        switch (appRpkItem.getType()) {
            case 1:
                bindHistory(viewHolder, appRpkItem.getInstalledItem());
                break;
            case 2:
                bindMyApp(viewHolder, appRpkItem.getMyAppItem());
                break;
            default:
                break;
        }
    }

    /**
     * Without a cached bitmap the icon is loaded through AppHistoryManager, but only when the
     * context is an Activity; otherwise the icon view is left unchanged. A cached bitmap is
     * wrapped in a RoundedBitmapDrawable.
     */
    public final void bindHistory(@NonNull RpkPermissionManagerAdapter.ViewHolder viewHolder, InstalledAppItem installedItem) {
        if (installedItem == null) {
            return;
        }

        new StringBuilder().append("bindHistory:").append(installedItem.getIcon());
        if (installedItem.getIcon() == null) {
            if (context instanceof Activity) {
                AppHistoryManager.getInstance()
                                 .loadAppIcon((Activity) context, installedItem, viewHolder.icon);
            }
        } else {
            viewHolder.icon.setImageDrawable(new RoundedBitmapDrawable(context, installedItem.getIcon()));
        }
    }

    /**
     * A non-empty processed-icon string means the icon was prepared before, so it is loaded
     * through MyAppManager or taken from the item's bitmap. With no string and no URL the icon is
     * cleared; with a URL a placeholder is shown and a network load starts.
     */
    public final void bindMyApp(@NonNull ViewHolder viewHolder, MyAppItem item) {
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getIconProcessString())) {
            new StringBuilder().append("bindMyApp:").append(item.getAppIcon());
            if (item.getAppIcon() == null) {
                MyAppManager.getInstance()
                            .loadAppIcon(context, item, viewHolder.icon);
            } else {
                viewHolder.icon.setImageDrawable(new RoundedBitmapDrawable(context, item.getAppIcon()));
            }
        } else {
            if (TextUtils.isEmpty(item.getIconUrl())) {
                viewHolder.icon.setImageDrawable(null);
            } else {
                // Items whose from-type is 3 get one extra load attempt if the first download
                // fails.
                final boolean isFromAgd = item.getFromType() == 3;
                viewHolder.icon.setImageResource(R.drawable.rpk_holder_image);
                loadIcon(item, viewHolder.getAdapterPosition(), isFromAgd);
            }
        }
    }

    /**
     * The request is submitted with no view target, so the bitmap only reaches the row through the
     * listener, and both callbacks return false to let Glide finish its own handling. When a load
     * fails, an item of the H5 detail type is given the bundled h5 drawable as its icon; an
     * OutOfMemoryError while decoding that drawable is caught and that step is skipped. With retry
     * true the load runs once more with retry false, so there are at most two attempts.
     */
    private void loadIcon(@NonNull final MyAppItem item, final int position, final boolean retry) {
        Glide.with(context).asBitmap().load(item.getIconUrl())
             .addListener(new RequestListener<Bitmap>() {
                 @Override
                 public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                     DataSource dataSource, boolean isFirstResource) {
                     // The position was captured when the row was bound and is the row refreshed
                     // once the icon is cached.
                     cacheIconAndNotify(resource, item, position);
                     return false;
                 }

                 @Override
                 public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                     boolean isFirstResource) {
                     if (item.getDetailType() == AppDetailInfo2.OpenType.H5APP.getType()) {
                         try {
                             cacheIconAndNotify(BitmapFactory.decodeResource(getContext()
                                 .getResources(), R.drawable.h5), item, position);

                         } catch (OutOfMemoryError e1) {

                         }
                     }
                     if (retry) {
                         loadIcon(item, position, false);
                         new StringBuilder().append("bean.getIconProcessString() load from network retry")
                                            .append(item.getPkgName());
                     }
                     return false;
                 }
             }).submit();
    }

    /**
     * Null or recycled bitmaps are ignored. The bitmap is Base64-encoded, passed to
     * BitmapUtil2.createAppIcon, and the result is encoded again; that string is set on the item
     * and persisted with insertApp, so later binds use the stored icon instead of downloading.
     */
    private void cacheIconAndNotify(Bitmap resource, final MyAppItem item, final int position) {
        new StringBuilder().append("bean.getIconProcessString() is null use load from network ")
                           .append(item.getPkgName());
        if (resource == null || resource.isRecycled()) {
            return;
        }
        Bitmap iconRoundBitmap = BitmapUtil2.createAppIcon(context,
                BitmapUtil2.encodeToBase64(context, resource), 101);
        String iconRoundString = BitmapUtil2.encodeToBase64(context, iconRoundBitmap);
        item.setIconProcessString(iconRoundString);
        if (item.getFromType() == 3) {
            MyAppManager.getInstance().insertApp(context, item.getPkgName()
                , iconRoundString, false);
        } else {
            MyAppManager.getInstance().insertApp(context, item.getPkgName()
                , iconRoundString, false);
        }
        // notifyItemChanged is posted to the main thread, where RecyclerView expects adapter
        // change notifications.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }
        });

    }

    /**
     * Looks up the row's views once by id so that binding does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public View divider;

        public ImageView icon;

        public TextView nameText;

        public TextView descText;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            divider = itemView.findViewById(R.id.divider);
            icon = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.name_text);
            descText = itemView.findViewById(R.id.desc_text);
        }
    }
}
