/*
 * Shows sites in a RecyclerView, one row each, with the name as title and a subtitle built from
 * distance and address parts. The list is the caller's own reference, not a copy, so the caller
 * must notify after changing it. When a keyword is set and a name contains it, the first match is
 * coloured. Tapping a row passes its site to the registered listener.
 */
package com.huawei.ascf.api.location.poi;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ascf.api.location.address.AddressDetail;
import com.huawei.ascf.api.location.address.Site;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.framework.control.entry.AscfFramework;

import java.util.List;
import java.util.Locale;

/**
 * Adapter to display poi data
 */
public class ChoosePoiAdapter extends RecyclerView.Adapter<ChoosePoiAdapter.ViewHolder> {
    private final List<Site> sites;

    private final Context context;

    /**
     * Compared against the lower-cased name, so it should be lower case. setSearchKeyword must run
     * before any binding, because a null value here would fail in onBindViewHolder.
     */
    private String searchKeyword;

    private OnItemClickListener itemClickListener;

    /**
     * 自定义接口，用于回调点击事件
     */
    public interface OnItemClickListener {
        /**
         * item click listener
         *
         * @param site site
         */
        void onItemClick(Site site);
    }

    /**
     * 设置点击事件监听
     *
     * @param listener listener to be set
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 自定义构造函数
     *
     * @param context 用于加载资源
     * @param sites   数据源
     */
    public ChoosePoiAdapter(Context context, List<Site> sites) {
        this.context = context;
        this.sites = sites;
    }

    /**
     * 设置搜索关键字（用于高亮）
     *
     * @param keyword 搜索关键字
     */
    public void setSearchKeyword(String keyword) {
        // Null becomes the empty string, which turns highlighting off.
        this.searchKeyword = TextUtils.isEmpty(keyword) ? "" : keyword;
    }

    @Override
    public int getItemCount() {
        return sites.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.lt_choose_poi_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Highlighting needs a non-null name, a non-empty keyword and a lower-case containment
        // match; otherwise the plain name is shown.
        Site site = sites.get(position);
        String name = site.getName();
        if (name != null && searchKeyword.length() > 0
            && name.toLowerCase(Locale.ROOT).contains(searchKeyword)) {
            Spannable spannable = highlightKeyword(name);
            holder.titleView.setText(spannable);
        } else {
            holder.titleView.setText(name);
        }
        holder.subtitleView.setText(buildSiteSubtitle(site));
        // 设置点击事件
        holder.container.setOnClickListener(view -> onSiteClicked(site, view));
    }

    private void onSiteClicked(Site site, View view) {
        // Taps are ignored while no listener is registered.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(site);
        }
    }

    /**
     * 高亮关键字
     *
     * @param fullText 全文
     * @return 带高亮的 Spannable 对象
     */
    @NonNull
    private Spannable highlightKeyword(String fullText) {
        // Highlights only the first match. For "Park Plaza Park" with keyword "park", characters 0
        // to 4 are coloured. The match is searched case-insensitively in the original text.
        Spannable spannable = new SpannableString(fullText);
        int start = -1;
        // The bound keeps the compared region inside the text, so regionMatches never reads past
        // the end; for a 15-character name and a 4-character keyword, i runs from 0 to 11.
        for (int i = 0; i + searchKeyword.length() <= fullText.length(); i++) {
            if (fullText.regionMatches(true, i, searchKeyword, 0, searchKeyword.length())) {
                start = i;
                break;
            }
        }
        // With no match found, the text is returned without styling.
        if (start == -1) {
            return spannable;
        }
        int end = start + searchKeyword.length();
        // The highlight colour is resolved through the adapter's own context, while the subtitle
        // string uses the framework context.
        int highlightColor = ContextCompat.getColor(context, R.color.colorPrimary);
        spannable.setSpan(
            new ForegroundColorSpan(highlightColor),
            start, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return spannable;
    }

    /**
     * Returns null when the site has no address, which leaves the subtitle blank; missing address
     * parts become empty strings. Distance is turned into text by concatenating the double, so 350
     * reads as "350.0".
     */
    private String buildSiteSubtitle(Site site) {
        AddressDetail siteAddress = site.getAddress();
        if (siteAddress == null) {
            AscfTrace.e("ChoosePoiAdapter", "AddressDetail is Empty");
            return null;
        }
        return AscfFramework.getContext().getString(R.string.ll_choose_poi_sub_title,
            site.getDistance() + "",
            StringUtils.nullToEmpty(siteAddress.getAdminArea()),
            StringUtils.nullToEmpty(siteAddress.getSubAdminArea()),
            StringUtils.nullToEmpty(siteAddress.getLocality()),
            StringUtils.nullToEmpty(siteAddress.getStreetNumber()));
    }

    /**
     * ViewHolder 视图容器
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row views are looked up once per holder and reused across bindings.
         */
        public TextView titleView;

        public TextView subtitleView;

        public RelativeLayout container;

        /**
         * ViewHolder 构造函数
         *
         * @param view view
         */
        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.choose_poi_item_title);
            subtitleView = view.findViewById(R.id.choose_poi_item_subtitle);
            container = view.findViewById(R.id.rl_container);
        }
    }
}
