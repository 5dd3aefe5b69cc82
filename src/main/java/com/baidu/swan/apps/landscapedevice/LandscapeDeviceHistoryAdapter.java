/*
 * Feeds a vertical list of previously used apps, one row per LandscapeDeviceDataModel, each
 * showing an icon and a shortened name. setHistoryData replaces the list, decides whether row 0 is
 * highlighted as the app now running, and redraws all rows. Tapping a row passes that row's model
 * to LandscapeDeviceForegroundView.invokeNewSchemeAndFinishSelf.
 */
package com.baidu.swan.apps.landscapedevice;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.swan.apps.R;
import com.baidu.swan.apps.runtime.Swan;
import com.baidu.swan.apps.util.SwanAppUIUtils;

import java.util.List;

/**
 * 横屏设备models历史记录列表adapter
 */
public class LandscapeDeviceHistoryAdapter extends RecyclerView.Adapter<LandscapeDeviceHistoryAdapter.LandscapeDeviceHistoryHolder>
        implements View.OnClickListener {
    private List<LandscapeDeviceDataModel> mHistoryData;
    /**
     * True only when the first entry's app id equals the current app's id; only then does row 0
     * get the selected background.
     */
    private boolean mSelectFirstItem;

    private static final int MAX_NAME_LENGTH = 6;
    private static final String APP_NAME_SUFFIX = "\u2026";

    @NonNull
    @Override
    public LandscapeDeviceHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.swanapp_landscape_history_item, parent, false);
        return new LandscapeDeviceHistoryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LandscapeDeviceHistoryHolder holder, int position) {
        // A position past the current list leaves the row untouched.
        if (mHistoryData == null || mHistoryData.size() <= position) {
            return;
        }

        String appName;
        LandscapeDeviceDataModel model = mHistoryData.get(position);
        LandscapeDeviceForegroundView.loadAppIconToImageView(holder.appIcon, model.getImageUrl());

        appName = model.getAppName();
        // A name longer than 6 characters keeps its first 5 and gains the ellipsis, giving 6 in
        // all; a 9-character name thus becomes 5 characters plus the ellipsis. A null name is set
        // as is.
        if (appName != null && appName.length() > MAX_NAME_LENGTH) {
            appName = appName.substring(0, MAX_NAME_LENGTH - 1) + APP_NAME_SUFFIX;
        }

        holder.appName.setText(appName);
        // Both branches set the background, so a recycled holder does not keep the highlight from
        // another position.
        if (mSelectFirstItem && position == 0) {
            holder.contentRoot.setBackgroundResource(R.drawable.swanapp_landscape_history_item_selected_bg);
        } else {
            holder.contentRoot.setBackground(null);
        }
        //清除上次布局残留
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentRoot.getLayoutParams();
        if (position == 0) {
            //第一个需要增加顶部白边，白边高度包含了标题栏和状态栏高度
            layoutParams.topMargin = SwanAppUIUtils.getStatusBarHeight()
                    + holder.contentRoot.getResources().getDimensionPixelSize(R.dimen.swanapp_landscape_title_height);
        } else {
            // Resets the margin a recycled holder may carry over from position 0.
            layoutParams.topMargin = 0;
        }

        // The model travels in the tag so this adapter, as the single listener, can tell which row
        // was tapped.
        holder.itemView.setTag(model);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mHistoryData == null ? 0 : mHistoryData.size();
    }

    public void setHistoryData(List<LandscapeDeviceDataModel> data) {
        mHistoryData = data;
        mSelectFirstItem = data != null && !data.isEmpty() &&
                TextUtils.equals(data.get(0).getAppId(), Swan.get().getAppId());

        // Refreshes every row because the highlight on row 0 may have changed along with the data.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        Object item = view.getTag();
        if (!(item instanceof LandscapeDeviceDataModel)) {
            return;
        }

        LandscapeDeviceDataModel model = (LandscapeDeviceDataModel) item;
        LandscapeDeviceForegroundView.invokeNewSchemeAndFinishSelf(model.getAppId(), model.getSchema());
    }

    /**
     * Caches the row's content container, name text and icon so binding does not search the views
     * again.
     */
    public static class LandscapeDeviceHistoryHolder extends RecyclerView.ViewHolder {
        ViewGroup contentRoot;
        TextView appName;
        ImageView appIcon;

        public LandscapeDeviceHistoryHolder(@NonNull View itemView) {
            super(itemView);

            contentRoot = itemView.findViewById(R.id.landscape_history_item_content);
            appIcon = itemView.findViewById(R.id.landscape_history_icon);
            appName = itemView.findViewById(R.id.landscape_history_name);
        }
    }
}
