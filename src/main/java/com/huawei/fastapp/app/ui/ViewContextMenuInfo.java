package com.huawei.fastapp.app.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * The context menu info of a long-pressed RecyclerView item: its view, adapter position and id.
 */
public class ViewContextMenuInfo extends AdapterView.AdapterContextMenuInfo {
    public ViewContextMenuInfo(View targetView, int position, long id) {
        super(targetView, position, id);
    }
}
