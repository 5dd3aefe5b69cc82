/*
 * Fills one search result row for an app item. The constructor looks up the row's views once and
 * pads the row layout, and bind copies the item's names, description and images into them. bind
 * ignores any item that is not AppSearchData, so a holder given another type keeps its previous
 * content. Tapping the row passes the bound item to ContentSearchCardHelper.openDeepLink, and each
 * bind reports the item to the listener as shown.
 */
package com.huawei.fastapp.app.search.content.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardHelper;
import com.huawei.fastapp.app.search.content.ui.model.AppSearchData;
import com.huawei.fastapp.app.search.content.ui.model.SearchBaseData;

import java.util.List;

/**
 * App类卡片
 *
 */
public class AppSearchViewHolder extends ContentSearchViewHolder {
    private LinearLayout appLayout;
    private ImageView divider;
    private SimpleDraweeView rpkIcon;
    private TextView rpkName;
    private TextView appName;
    private TextView appBrief;
    private SimpleDraweeView appIcon;

    public AppSearchViewHolder(@NonNull View itemView) {
        super(itemView);
        appLayout = itemView.findViewById(R.id.llContentSearchApp);
        divider = itemView.findViewById(R.id.ivContentSearchDivider);
        rpkIcon = itemView.findViewById(R.id.ivContentSearchRpkIcon);
        rpkName = itemView.findViewById(R.id.tvContentSearchRpkName);
        appName = itemView.findViewById(R.id.tvContentSearchAppName);
        appBrief = itemView.findViewById(R.id.tvContentSearchAppBrief);
        appIcon = itemView.findViewById(R.id.ivContentSearchAppIcon);
        ScreenUiHelper.setViewLayoutPadding(appLayout);
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void bind(@NonNull List<SearchBaseData> dataList, int position) {
        SearchBaseData searchBaseData = dataList.get(position);
        if (searchBaseData instanceof AppSearchData) {
            final AppSearchData appData = (AppSearchData) searchBaseData;
            // TextUtils.isEmpty is true for both null and "", so either case hides the small icon
            // instead of loading a blank URI.
            if (TextUtils.isEmpty(appData.getAppIcon())) {
                rpkIcon.setVisibility(View.GONE);
            } else {
                rpkIcon.setVisibility(View.VISIBLE);
                // The small icon uses getAppIcon, while appIcon below uses getAbilityImageUrl.
                rpkIcon.setImageURI(appData.getAppIcon());
            }
            rpkName.setText(appData.getAppName());
            appName.setText(appData.getAbilityName());
            appBrief.setText(appData.getAbilityDescription());
            appIcon.setImageURI(appData.getAbilityImageUrl());
            appLayout.setClickable(true);
            // The lambda captures this bind's appData, and a later bind replaces the listener, so
            // a reused row opens the item it currently shows.
            appLayout.setOnClickListener(view -> openDeepLink(appData, view));
            // Only the item at position 1 hides its divider; positions 0, 2 and 3, for example,
            // show it.
            if (position == 1) {
                // 隐藏分割线
                divider.setVisibility(View.GONE);
            } else {
                // 显示分割线
                divider.setVisibility(View.VISIBLE);
            }
            // The listener is optional, and onItemShown fires on every bind, so binding the same
            // position again reports it again.
            if (cardActionListener != null) {
                cardActionListener.onItemShown(appData, position);
            }
        }
    }

    private static void openDeepLink(AppSearchData appData, View v) {
        ContentSearchCardHelper.openDeepLink(v.getContext(), appData);
    }

    @Override
    public void onRecycled() {

    }
}
