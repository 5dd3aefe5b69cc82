/*
 * Binds a list of apps or games into grid cells that show a round-cropped icon and a name, and
 * forwards taps on a cell to a single listener. Data enters only through updateData, and the
 * caller must follow that with a notify call.
 */
package com.huawei.fastapp.app.ui.menuview.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.AppInfoBean3;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.R;
import com.huawei.fastapp.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 小程序/游戏 网宫格adapter
 */
public class ServiceGridAdapter extends RecyclerView.Adapter<ServiceGridAdapter.ServiceViewHolder> {
    public List<AppInfoBean3> services;

    public Activity activity;

    /**
     * Must be set before any cell is tapped, since onItemClicked calls it directly.
     */
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(AppInfoBean3 service);
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public TextView titleView;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.service_icon);
            titleView = itemView.findViewById(R.id.service_title);
        }
    }

    public ServiceGridAdapter(Activity activity) {
        this.activity = activity;
        this.services = new ArrayList<>();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Copies the given entries into the adapter's own list rather than keeping the caller's list,
     * so later changes to that list show only after another call. It does not notify the
     * RecyclerView itself.
     */
    public void updateData(List<AppInfoBean3> data) {
        services.clear();
        services.addAll(data);
    }

    @Override
    @NonNull
    public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_menu_service_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceViewHolder holder, int position) {
        final AppInfoBean3 service = services.get(position);
        holder.titleView.setText(service.getName());
        ViewGroup.LayoutParams params = holder.titleView.getLayoutParams();
        // A large font scale gets the wider large-font dimen and two lines, otherwise the normal
        // width and one line; the activity's spacing decoration uses the same dimens for its width
        // math.
        if (TextViewUtils.isFontScaleLarge(activity)) {
            params.width = (int) activity.getResources().getDimension(R.dimen.text_service_width_large_font);
            holder.titleView.setLines(2);
        } else {
            params.width = (int) activity.getResources().getDimension(R.dimen.text_service_width);
            holder.titleView.setLines(1);
        }
        holder.titleView.setLayoutParams(params);
        holder.itemView.setOnClickListener(view -> onItemClicked(service, view));
        // The icon loads asynchronously with the default service-card drawable as a placeholder
        // and a circle crop; the name doubles as its accessibility description.
        ImageBuilder builder = new ImageBuilder.Builder()
                .setImageView(holder.iconView)
                .setPlaceHolderResourceId(R.drawable.ic_public_default_servicecard)
                .setTransformation(new CircleCropTransformation(false))
                .build();
        ImageUtils.asyncLoadImage(service.getIconUrl(), builder);
        holder.iconView.setContentDescription(service.getName());
    }

    public final void onItemClicked(AppInfoBean3 service, View view) {
        itemClickListener.onItemClick(service);
    }

    @Override
    public int getItemCount() {
        return services == null ? 0 : services.size();
    }
}
