/*
 * Holds one file row's views, looked up by id once when the holder is created, so each bind reuses
 * them instead of searching the layout again.
 */
package com.huawei.fastapp.album.app.multifile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.album.R;

/**
 * PathViewHolder
 *
 */
public class PathViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout itemLayout;
    private ImageView icon;
    private TextView nameText;
    private CheckBox checkBox;

    public PathViewHolder(View itemView) {
        super(itemView);

        // These ids must exist in the inflated row layout; a missing id leaves that getter
        // returning null.
        itemLayout = itemView.findViewById(R.id.multifile_item);
        icon = itemView.findViewById(R.id.multifile_iv);
        nameText = itemView.findViewById(R.id.multifile_name_tv);
        checkBox = itemView.findViewById(R.id.multifile_cb);
    }

    public RelativeLayout getItemLayout() {
        return itemLayout;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getNameText() {
        return nameText;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
