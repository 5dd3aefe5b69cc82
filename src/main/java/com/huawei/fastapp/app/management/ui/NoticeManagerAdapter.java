/*
 * Binds the rows of a list of per-app notification switches. Each NoticeItemBean supplies its
 * name, switch state, listeners and icon info to a NoticeSwitchAppItemView, and the row's padding
 * depends on where it sits in the list. Icons come from a stored processed string, an in-memory
 * bitmap, AppIconCache, or a Glide network request. A downloaded bitmap, or a bundled fallback for
 * H5 apps, is re-encoded and saved both on the AppIconInfo and in AppIconCache. The row is then
 * re-bound on the UI thread, and that second bind takes the processed-string branch instead of
 * going back to the network.
 */
package com.huawei.fastapp.app.management.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.fastapp.AppIconCache;
import com.huawei.fastapp.AppIconDrawable;
import com.huawei.fastapp.AppIconInfo;
import com.huawei.fastapp.AppType;
import com.huawei.fastapp.BitmapUtils2;
import com.huawei.fastapp.NoticeItemBean;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.app.base.adapter.BaseRecyclerViewAdapter;
import com.huawei.fastapp.app.notice.view.NoticeSwitchAppItemView;
import com.huawei.fastapp.utils.FastLogUtils;

public class NoticeManagerAdapter extends BaseRecyclerViewAdapter<NoticeItemBean, NoticeManagerAdapter.AppItemViewHolder> {

    private static final String TAG = "NoticeManagerAdapter";

    public NoticeManagerAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull AppItemViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        // dataList and context come from BaseRecyclerViewAdapter, and the index i matches the
        // adapter position.
        final NoticeItemBean item = dataList.get(i);
        NoticeSwitchAppItemView itemView = viewHolder.switchItemView;
        itemView.setAppName(item.getAppName());
        itemView.setAppSwitch(item.isSwitchOn());
        itemView.setSwitchClickListener(item.getSwitchClickListener());
        itemView.setClickListener(item.getClickListener());
        // Only the first row hides its divider, so a divider appears only between rows.
        itemView.setDividerVisible(i != 0);
        View container = itemView.getContainer();
        int topPadding = (int)context.getResources().getDimension(1896286581);
        int bottomPadding = (int)context.getResources().getDimension(1896286579);
        // Padding follows position. With three rows, row 0 gets bottom padding only, row 1 gets
        // both, and row 2 gets top padding only. A lone row gets none.
        if (dataList.size() == 1) {
            container.setPaddingRelative(0, 0, 0, 0);
        } else {
            if (i == 0) {
                container.setPaddingRelative(0, 0, 0, bottomPadding);
            } else if (i == dataList.size() - 1){
                container.setPaddingRelative(0, topPadding, 0, 0);
            } else {
                container.setPaddingRelative(0, topPadding, 0, bottomPadding);
            }
        }
        loadIcon(itemView.getIconView(), item.getIconInfo(), i);
    }

    /**
     * Tries the icon sources in a fixed order: the processed string, then the local cache when
     * there is no URL, then the network. When info is null the view is not touched at all.
     */
    private void loadIcon(ImageView imageView, final AppIconInfo info, final int position) {
        if (info == null) {
            return;
        }
        // A non-empty processed string means the icon has already been prepared. A bitmap held in
        // memory is drawn directly; without one, AppIconCache resolves it.
        if (!TextUtils.isEmpty(info.getIconProcessString())) {
            if (info.getIconBitmap() == null) {
                AppIconCache.getInstance().loadIcon(context, info, imageView);
            } else {
                imageView.setImageDrawable(new AppIconDrawable(context, info.getIconBitmap()));
            }
            return;
        }
        if (TextUtils.isEmpty(info.getIconUrl())) {
            AppIconCache.getInstance().loadIcon(context, info, imageView);
        } else {
            // Passing retry=true allows exactly one more network attempt if this one fails.
            loadIconFromNetwork(info, position, true);
        }
    }

    /**
     * submit() has no view target, so Glide never sets the image itself. The listener caches the
     * result and triggers a re-bind. A failure with retry=true starts a second request with
     * retry=false, so each call makes at most two attempts.
     */
    private void loadIconFromNetwork(final AppIconInfo info, final int position, final boolean retry) {
        Glide.with(context)
                .asBitmap()
                .load(info.getIconUrl())
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        // H5 apps get a bundled bitmap as their icon on every failed attempt,
                        // before any retry begins.
                        if (info.getAppType() == AppType.AppKind.H5APP.getValue()) {
                            Bitmap bitmap = null;
                            try {
                                bitmap = BitmapFactory.decodeResource(getContext().getResources(), 1896351703);
                                cacheIconAndRefresh(bitmap, info, position);
                            } catch (OutOfMemoryError error) {
                                FastLogUtils.eF(TAG, "decodeResource OutOfMemoryError");
                            }
                        }

                        if (retry) {
                            loadIconFromNetwork(info, position, false);
                        }
                        // Returning false from either callback leaves Glide's default handling in
                        // place.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        cacheIconAndRefresh(resource, info, position);
                        return false;
                    }
                }).submit();
    }

    /**
     * Returns early for a null or recycled bitmap, so nothing is cached and no refresh happens.
     */
    private void cacheIconAndRefresh(Bitmap iconBitmap, AppIconInfo info, final int position) {
        Bitmap origin = iconBitmap;
        if (origin == null || origin.isRecycled()) {
            return;
        }
        // The bitmap is encoded, decoded back with argument 101, and then encoded again. The
        // second string is the one that gets stored.
        origin = BitmapUtils2.decodeBitmap(context, BitmapUtils2.encodeBitmap(context, origin), 101);
        String processString = BitmapUtils2.encodeBitmap(context, origin);
        // Setting the string before the refresh makes the next bind of this row take the
        // processed-string branch, so the network is not requested again.
        info.setIconProcessString(processString);

        AppIconCache.getInstance().saveIconProcessString(context, info.getPackageName(), processString, false);
        // runOnUiThread makes sure notifyItemChanged runs on the UI thread, whichever thread the
        // Glide callback came from.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }
        });
    }

    @NonNull
    @Override
    public AppItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        NoticeSwitchAppItemView view = new NoticeSwitchAppItemView(context);
        return new NoticeManagerAdapter.AppItemViewHolder(view);
    }

    /**
     * Does a linear search by package name and refreshes only the first match. A null bean, or a
     * package that isn't in the list, changes nothing.
     */
    public void refreshItem(NoticeItemBean bean) {
        if (bean == null) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getPackageName().equals(bean.getPackageName())) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public static class AppItemViewHolder extends RecyclerView.ViewHolder {

        NoticeSwitchAppItemView switchItemView;

        public AppItemViewHolder(NoticeSwitchAppItemView view) {
            super(view);
            switchItemView = view;
        }
    }
}
