/*
 * Holds the views of one app list item for a RecyclerView. The constructor looks up the title and
 * icon views once. It lets the title wrap to two lines when TextSizeUtils reports a large font
 * scale, and one line otherwise.
 */
package com.huawei.fastapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * 存放ViewHolder类
 *
 */
public class FastAppViewHolders {
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public int position;

        public View itemRoot;

        public TextView titleView;

        public ImageView iconView;

        public String label;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.itemRoot = itemView;
            this.titleView = itemView.findViewById(R.id.emuiapp_title_id);
            this.iconView = itemView.findViewById(R.id.emuiapp_icon_id);
            // label starts as an empty string rather than null.
            this.label = "";
            if (TextSizeUtils.isFontScaleLarge(ApplicationWrapper.d().b())) {
                titleView.setMaxLines(2);
            } else {
                titleView.setMaxLines(1);
            }
        }

        public ImageView getIcon() {
            return iconView;
        }

        public void setIcon(ImageView ivIcon) {
            this.iconView = ivIcon;
        }
    }
}
