package com.huawei.fastapp.app.card.widget.essentialapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.ExposureHelperBase;
import com.huawei.fastapp.ExposureTag;
import com.huawei.fastapp.ItemSelector;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.base.adapter.BaseRecyclerViewAdapter;
import com.huawei.fastapp.app.bean.EssentialAppDataBean;
import com.huawei.fastapp.app.utils.AppInfoConverter;
import com.huawei.fastapp.app.utils.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * This class is used for a RecyclerView to display an app's data.
 *
 */
public class EssentialAppDataAdapter extends BaseRecyclerViewAdapter<EssentialAppDataBean.OneAppInfoBean, EssentialAppDataAdapter.ViewHolder> {

    private static final String TAG = "EssentialAppDataAdapter";
    private final RequestManager requestManager;
    /**
     * the listener called to change an item's selection
     */
    private ItemSelector selectionListener = null;

    /**
     * weak references to all the icon bitmaps created by this adapter
     */
    private List<WeakReference<Bitmap>> recycledBitmaps = new ArrayList<>();

    private ExposureHelperBase performanceMonitor;

    /**
     * a viewholder for the item layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        CheckBox checkBox;
        TextView nameView;
        /**
         * name and packageName are copied from the bound item in onBindViewHolder and stay null
         * until the first bind.
         */
        String name;
        String packageName;

        private ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_img);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    public EssentialAppDataAdapter(Context context, RequestManager requestManager) {
        super(context);
        this.requestManager = requestManager;
    }

    /**
     * changed an item's selection status. It will be called by switching click event of both the icon and checkbox.
     * @param checkBox the checkbox
     * @param item the item whose selection status will be changed.
     */
    private void toggleChecked(CheckBox checkBox, EssentialAppDataBean.OneAppInfoBean item) {
        if (selectionListener == null) {
            return;
        }
        // A checkbox tap has already flipped the box before onClick runs. Setting it from the
        // stored selection keeps the box and the selection in step, and an icon tap then flips it
        // too.
        boolean itemSelected = selectionListener.isSelected(item);
        checkBox.setChecked(!itemSelected);
        selectionListener.select(item, !itemSelected);
    }

    /**
     * setup click actions for the icon and checkbox
     * @param icon the icon in the view holder
     * @param checkBox the checkbox in the view holder
     * @param item the data that is bound with the icon.
     */
    private void bindClickListeners(ImageView icon, final CheckBox checkBox, final EssentialAppDataBean.OneAppInfoBean item) {
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChecked(checkBox, item);
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChecked(checkBox, item);
            }
        });
    }

    /**
     * loads the icon into imageView, reusing the item's cached bitmap if it is still valid.
     * @param item the data
     * @param imageView the icon view in the viewholder
     */
    private void loadIcon(final EssentialAppDataBean.OneAppInfoBean item, final ImageView imageView) {
        // A cached bitmap is reused only if it has not been recycled, because a recycled bitmap
        // cannot be drawn.
        if (item.getIconBitmap() != null && !item.getIconBitmap().isRecycled()) {
            imageView.setImageBitmap(item.getIconBitmap());
            return;
        }
        // The decode size comes from the icon's layout params, so the item layout must give the
        // icon explicit pixel sizes.
        int maxWidth = imageView.getLayoutParams().width;
        int maxHeight = imageView.getLayoutParams().height;
        RequestOptions options = new RequestOptions().override(maxWidth, maxHeight);
        requestManager.asBitmap().load(item.getIcon_()).apply(options).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The bitmap is scaled, then processed, then saved. The string saveBitmap returns
                // is stored on the item.
                Bitmap newBitmap = BitmapUtils.processBitmap(context,
                        BitmapUtils.scaleBitmap(context, resource));
                String oldIcon = BitmapUtils.saveBitmap(context, newBitmap);
                WeakReference<Bitmap> bitmapWeakReference = new WeakReference<>(newBitmap);
                // Each created bitmap is tracked weakly so the owner can reach it through
                // getRecycledBitmaps. Entries are only ever added here.
                recycledBitmaps.add(bitmapWeakReference);
                // The view may have been rebound to another item while loading. The tag set in
                // onBindViewHolder ensures only the matching icon is shown, but the item still
                // caches its bitmap either way.
                if (item.getIcon_().equals(imageView.getTag())) {
                    imageView.setImageBitmap(newBitmap);
                }
                item.setIconProcessString(oldIcon);
                item.setIconBitmap(newBitmap);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Clears any request still attached to the image view.
                requestManager.clear(imageView);
            }
        });
    }

    /**
     * reports an event for the item held by the view holder
     * @param viewHolder the view holder that contains the data to be reported.
     * @param msg message to be declared.
     */
    private void reportEvent(@NonNull ViewHolder viewHolder,String msg) {
        if (performanceMonitor != null) {
            // The item view's tag holds the ViewHolder from onCreateViewHolder until the first
            // bind replaces it with an ExposureTag. Before that bind, nothing is reported.
            Object object = viewHolder.itemView.getTag();
            if (object instanceof ExposureTag) {
                ExposureTag tag = (ExposureTag) object;
                performanceMonitor.recordEvent(tag.getTagValue(),msg);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.essentialapp_icon_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        // This tag is overwritten with an ExposureTag in onBindViewHolder.
        itemView.setTag(viewHolder);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        EssentialAppDataBean.OneAppInfoBean oneAppInfo = getItem(position);

        viewHolder.packageName = oneAppInfo.getPackage_();
        viewHolder.name = oneAppInfo.getName_();

        viewHolder.nameView.setText(oneAppInfo.getName_());
        // loadIcon's callback compares against this tag to detect that the view was rebound.
        viewHolder.icon.setTag(oneAppInfo.getIcon_());

        loadIcon(oneAppInfo, viewHolder.icon);

        //modify the check state of the checkbox based on the item's selection status.
        viewHolder.checkBox.setChecked(selectionListener.isSelected(oneAppInfo) ? true : false);

        // The listeners are set again on every bind so they capture the item now shown.
        bindClickListeners(viewHolder.icon, viewHolder.checkBox, oneAppInfo);

        ExposureTag exposureTag = new ExposureTag();
        exposureTag.setData(AppInfoConverter.convert(oneAppInfo));

        // This replaces the ViewHolder tag set in onCreateViewHolder.
        viewHolder.itemView.setTag(exposureTag);

    }

    public void setSelectionListener(ItemSelector selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (performanceMonitor != null) {
            // When a monitor is set, it requests a delayed check, as setData does.
            performanceMonitor.postCheck("adapter.onViewAttachedToWindow",300L);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        reportEvent(holder,"onViewDetachedFromWindow");
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // Cleared before reuse so a recycled holder never shows the previous item's icon.
        holder.icon.setImageBitmap(null);
        super.onViewRecycled(holder);
        reportEvent(holder,"onViewRecycled");
    }

    @Override
    public void setData(List<EssentialAppDataBean.OneAppInfoBean> data) {
        super.setData(data);
        if (performanceMonitor != null) {
            performanceMonitor.postCheck("adapter.setData",300L);
        }
    }

    public void setPerformanceMonitor(ExposureHelperBase performanceMonitor) {
        this.performanceMonitor = performanceMonitor;
    }

    public List<WeakReference<Bitmap>> getRecycledBitmaps() {
        // Returns the adapter's own list, which loadIcon keeps appending to.
        return recycledBitmaps;
    }
}
