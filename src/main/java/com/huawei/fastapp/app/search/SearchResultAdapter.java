/*
 * Backs a list of search results held as SearchItem entries, where an entry tagged
 * "APP_MARKET_TITLE" is drawn as a header titled with the fast_app string and every other entry as
 * an app row. addMarketTitle and removeMarketTitle insert or drop that header at position 0 and
 * setResults swaps the whole list, each then calling notifyDataSetChanged. Rows reuse views
 * through holders kept as view tags, and bindItemView fills a row differently for H5 items and for
 * the rest.
 */
package com.huawei.fastapp.app.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.view.FrescoImageView;
import com.huawei.fastapp.app.search.bean.SearchExtra;
import com.huawei.fastapp.app.search.bean.SearchItem;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果adpater
 */
public class SearchResultAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;

    private static final int TYPE_ITEM = 1;

    /**
     * Never returned by getItemViewType; its value 2 is used as the number of view types.
     */
    private static final int TYPE_EXTRA = 2;

    /**
     * Source tag of the header entry that addMarketTitle creates.
     */
    private static final String TITLE_MARKER = "APP_MARKET_TITLE";

    /**
     * Entries, header included; setResults stores the caller's list by assignment, so the header
     * methods change that list.
     */
    private List<SearchItem> results;

    private Context context;

    public SearchResultAdapter(Context context) {
        this.context = context;
        results = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows.
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null.
        if (position < results.size()) {
            return results.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Comparing from the constant side lets a null source tag count as an item.
        if (TITLE_MARKER.equals(results.get(position).getSourceTag())) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, 0 and 1, so every id getItemViewType returns must stay below 2.
        return TYPE_EXTRA;
    }

    @Override
    public boolean isEnabled(int position) {
        // 标题不可被选择
        int type = getItemViewType(position);
        return (type != TYPE_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View view = null;

        if (viewType == TYPE_HEADER) {
            SubHeaderHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.frag_app_list_sub_head, parent, false);
                holder = new SubHeaderHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = IntentUtils.cast(view.getTag(), SubHeaderHolder.class, false);
            }
            holder.header.setTitle(context.getResources().getString(R.string.fast_app));
        } else {
            AppItemHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_search_fast_app, parent, false);
                holder = new AppItemHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                Object tag = view.getTag();
                if (tag instanceof AppItemHolder) {
                    holder = (AppItemHolder) tag;
                } else {
                    holder = new AppItemHolder(view);
                    view.setTag(holder);
                }
            }
            bindItemView(holder, position);
        }

        return view;
    }

    /**
     * H5 rows get the placeholder stored back into the item when the detail url is empty, hide the
     * extra area, show the keyword and fall back to the placeholder icon on failure. Other rows
     * show the extra area when its name or icon url is non-empty, load the name through Glide as
     * the icon and show the icon url as text.
     */
    private void bindItemView(@NonNull final AppItemHolder holder, int position) {
        SearchItem item = results.get(position);

        holder.nameView.setText(item.getVersionName());

        if (item.getStatus() == SearchItem.ItemType.H5APP.getCode()) {
            if (TextUtils.isEmpty(item.getDetailUrl())) {
                item.setDetailUrl(getPlaceholderUri());
            }
            holder.safeDetectorLayout.setVisibility(View.GONE);
            holder.tagView.setText(item.getKeyword());
            holder.icon.setOnFailure((url, throwable) -> {
                onImageLoadFailed(holder, url, throwable);
            });
        } else {
            boolean extraInfoValid = false;
            if (item.getExtra() != null) {
                SearchExtra extra = item.getExtra();
                if (!TextUtils.isEmpty(extra.getName()) || !TextUtils.isEmpty(extra.getIconUrl())) {
                    extraInfoValid = true;
                    holder.safeDetectorLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(extra.getName())) {
                        Glide.with(context).load(extra.getName()).into(holder.safeDetectorIcon);
                    }
                    holder.safeDetectorMessage.setText(extra.getIconUrl());
                }
            }
            if (!extraInfoValid) {
                holder.safeDetectorLayout.setVisibility(View.GONE);
            }
            holder.tagView.setText(item.getHash());
            // Clears the failure callback an earlier H5 binding left on a recycled row.
            holder.icon.setOnFailure(null);
        }
        holder.icon.setImageUri(item.getDetailUrl(), item.getStatus() != 0);

        // Items whose getPosition is 3 show the restriction layout with ic_no_premission in place
        // of the label line.
        if (item.getPosition() == 3) {
            holder.oneSentenceView.setVisibility(View.GONE);
            holder.gradeRestrictionLayout.setVisibility(View.VISIBLE);
            holder.nonAdaptImageView.setImageResource(R.drawable.ic_no_premission);
        } else {
            holder.gradeRestrictionLayout.setVisibility(View.GONE);
            holder.oneSentenceView.setVisibility(View.VISIBLE);
            holder.oneSentenceView.setText(item.getLabel());
        }

        // Divider only when the previous row is also an item: for [header, A, B], A has none and B
        // has one.
        if (position > 0 && TYPE_ITEM == getItemViewType(position - 1)) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
    }

    private void onImageLoadFailed(AppItemHolder holder, String url, Throwable throwable) {
        holder.icon.setImageUri(getPlaceholderUri(), true);
    }

    /**
     * Inserts only into a non-empty list not already starting with a header, so repeated calls add
     * at most one.
     */
    public void addMarketTitle() {
        if (results != null && results.size() > 0) {
            int type = getItemViewType(0);
            if (type == TYPE_HEADER) {
                return;
            }
            SearchItem title = new SearchItem();
            title.setSourceTag(TITLE_MARKER);
            results.add(0, title);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first entry only when it is the header.
     */
    public void removeMarketTitle() {
        if (results != null && results.size() > 0) {
            int type = getItemViewType(0);
            if (type == TYPE_HEADER) {
                results.remove(0);
                notifyDataSetChanged();
            }
        }
    }

    public List<SearchItem> getResults() {
        return results;
    }

    public void setResults(List<SearchItem> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    /**
     * 获取PlaceHolder图片的本地资源地址
     *
     * @return String
     */
    private String getPlaceholderUri() {
        return "android.resource://com.huawei.fastapp/1896350403";
    }

    private static class SubHeaderHolder {
        SubHeaderView header;

        private SubHeaderHolder(View item) {
            this.header = (SubHeaderView) item.findViewById(R.id.sbvSubHeaderView);
        }
    }

    /**
     * Views are looked up once per inflated row; the constructor also applies ScreenUiHelper
     * padding to the container, so that runs once per view, not per bind.
     */
    private static class AppItemHolder {
        LinearLayout container;

        FrescoImageView icon;

        TextView nameView;

        LinearLayout safeDetectorLayout;

        ImageView safeDetectorIcon;

        TextView safeDetectorMessage;

        TextView tagView;

        TextView oneSentenceView;

        ImageView divider;

        LinearLayout gradeRestrictionLayout;

        ImageView nonAdaptImageView;

        private AppItemHolder(View item) {
            container = item.findViewById(R.id.llContainer);
            icon = item.findViewById(R.id.ivIcon);
            nameView = item.findViewById(R.id.tvName);
            safeDetectorLayout = item.findViewById(R.id.llSafeDetector);
            safeDetectorIcon = item.findViewById(R.id.ivSafeDetectorIcon);
            safeDetectorMessage = item.findViewById(R.id.tvSafeDetectorMessage);
            tagView = item.findViewById(R.id.tvTag);
            oneSentenceView = item.findViewById(R.id.tvOneSentence);
            divider = item.findViewById(R.id.divider);
            gradeRestrictionLayout = item.findViewById(R.id.llGradeRestriction);
            nonAdaptImageView = item.findViewById(R.id.nonadapt_imageview);

            ScreenUiHelper.setViewLayoutPadding(container);
        }
    }
}
