package com.huawei.fastapp.app.search.content.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.ContentSearchAppItem;
import com.huawei.fastapp.ContentSearchItem;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchUtils;

import java.util.List;

/**
 * Content Search App ViewHolder
 */
public class ContentSearchAppViewHolder extends ContentSearchBaseViewHolder {
    private LinearLayout container;

    private ImageView divider;

    private SimpleDraweeView rpkIconView;
    private TextView rpkNameView;
    private TextView appNameView;
    private TextView appBriefView;
    private SimpleDraweeView appIconView;

    public ContentSearchAppViewHolder(@NonNull View view) {
        super(view);
        container = view.findViewById(R.id.llContentSearchApp);
        divider = view.findViewById(R.id.ivContentSearchDivider);
        rpkIconView = view.findViewById(R.id.ivContentSearchRpkIcon);
        rpkNameView = view.findViewById(R.id.tvContentSearchRpkName);
        appNameView = view.findViewById(R.id.tvContentSearchAppName);
        appBriefView = view.findViewById(R.id.tvContentSearchAppBrief);
        appIconView = view.findViewById(R.id.ivContentSearchAppIcon);
        // Padding is applied once here, not on every bind.
        ScreenUiHelper.setViewLayoutPadding(container);
    }

    @Override
    public void onUnbind() {

    }

    @Override
    public void bindData(@NonNull List<ContentSearchItem> list, int position) {
        // Items of any other type are ignored, leaving the views as they were.
        final ContentSearchItem item = list.get(position);
        if (!(item instanceof ContentSearchAppItem)) {
            return;
        }
        final ContentSearchAppItem data = (ContentSearchAppItem) item;
        // Each branch sets visibility explicitly, so a recycled holder never keeps an icon from an
        // earlier item. An empty URL hides the icon.
        if (TextUtils.isEmpty(data.getRpkIcon())) {
            rpkIconView.setVisibility(View.GONE);
        } else {
            rpkIconView.setVisibility(View.VISIBLE);
            rpkIconView.setImageURI(data.getRpkIcon());
        }
        rpkNameView.setText(data.getRpkName());
        appNameView.setText(data.getAppName());
        appBriefView.setText(data.getAppBrief());
        appIconView.setImageURI(data.getAppIcon());

        container.setClickable(true);
        // The click opens the app for the item captured at this bind. Rebinding replaces the
        // listener.
        container.setOnClickListener(view-> ContentSearchUtils.openApp(view.getContext(), data));

        // Only the item at position 1 hides its divider; every other position shows it.
        if (position != 1) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        // A listener is optional, and without one no shown event is reported.
        if (listener != null) {
            listener.onItemSuccess(data, position);
        }
    }

    @Override
    public void onDestroy() {

    }
}
