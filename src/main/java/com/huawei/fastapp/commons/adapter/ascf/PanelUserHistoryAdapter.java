/*
 * Binds the recent-history cards into a horizontal RecyclerView. Only AppInfo2 items get a name,
 * an icon and a click listener. The last item of a list longer than the limit becomes a "show all"
 * tile that opens UnionMenuManager's full menu. Any other item opens through UnionMenuManager. The
 * list is used as passed in, not copied, and the shared MenuCardDataBean goes along with every
 * action.
 */
package com.huawei.fastapp.commons.adapter.ascf;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.fastapp.R;
import com.huawei.fastapp.AppIconLoader;
import com.huawei.fastapp.UnionMenuManager;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.MenuCardDataBean;

import java.util.List;

public class PanelUserHistoryAdapter extends RecyclerView.Adapter<PanelUserHistoryAdapter.ViewHolder> {

    private static final String TAG = "PanelUserHistoryAdapter";
    /**
     * The same limit that CardRecyclerView trims to. A list longer than this must end with the
     * show-more entry.
     */
    private static final int SHOW_MORE_LENGTH = 7;
    List<Object> cardDataList;
    private MenuCardDataBean menuCardDataBean;
    private final Context mContext;
    private UnionMenuManager unionMenuManager;

    public PanelUserHistoryAdapter(Context context, List<Object> cardDataList
            , MenuCardDataBean menuCardDataBean, UnionMenuManager unionMenuManager) {
        this.mContext = context;
        this.cardDataList = cardDataList;
        this.menuCardDataBean = menuCardDataBean;
        this.unionMenuManager = unionMenuManager;
    }

    @Override
    public int getItemCount() {
        return cardDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PanelUserHistoryAdapter.ViewHolder holder, int position) {
        // Items that are not AppInfo2 get no new content or listener in this method.
        final Object itemData = cardDataList.get(position);
        if (itemData instanceof AppInfo2) {
            AppInfo2 appItemData = (AppInfo2) itemData;
            String appName = appItemData.getName();
            holder.tvName.setText(appName);
            // This cast assumes the adapter was built with an Activity context.
            AppIconLoader.getInstance().loadIcon((Activity) mContext, appItemData, holder.ivHistoryIcon);
            //The first item has no start margin
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.llItem.getLayoutParams();
            // The stored default is put back for any other position, so a recycled holder that was
            // first in the list gets its margin again.
            layoutParams.setMarginStart(position == 0 ? 0 : holder.defaultMarginStart);
            holder.llItem.setLayoutParams(layoutParams);
            // Example: with 8 items, position 7 gets the show-more tile and the regular icon is
            // hidden. With 7 items, no position gets the tile.
            if (cardDataList.size() > SHOW_MORE_LENGTH && holder.getBindingAdapterPosition() == cardDataList.size() - 1) {
                holder.rlMore.setVisibility(View.VISIBLE);
                holder.ivHistoryIcon.setVisibility(View.GONE);
                Glide.with(holder.ivMore).load(R.drawable.atomic_ic_all_app).into(holder.ivMore);
            } else {
                holder.rlMore.setVisibility(View.GONE);
                holder.ivHistoryIcon.setVisibility(View.VISIBLE);
            }
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time, so the check follows the holder's
                    // current binding rather than the position it had when bound.
                    if (cardDataList.size() > SHOW_MORE_LENGTH && holder.getBindingAdapterPosition() == cardDataList.size() - 1) {
                        if (mContext instanceof Activity) {
                            unionMenuManager.showMore(holder.llItem, menuCardDataBean, (Activity) mContext);
                        }
                    } else {
                        // Regular items are opened with the item data captured at bind time.
                        unionMenuManager.openItem(0, holder.llItem, itemData, menuCardDataBean);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.atomic_recent_item_layout, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        //history item content
        public LinearLayout llItem;
        public TextView tvName;
        public ImageView ivHistoryIcon;

        //show more item content
        public RelativeLayout rlMore;
        public ImageView ivMore;

        /**
         * This is read once from the inflated layout, before onBindViewHolder changes the margin,
         * so the original value can be restored later.
         */
        private final int defaultMarginStart;

        public ViewHolder(View itemView) {
            super(itemView);

            // history item content
            llItem = (LinearLayout) itemView.findViewById(R.id.atomic_item_view);
            tvName = (TextView) itemView.findViewById(R.id.atomic_item_name);
            ivHistoryIcon = (ImageView) itemView.findViewById(R.id.atomic_item_icon);
            defaultMarginStart = ((ViewGroup.MarginLayoutParams) llItem.getLayoutParams()).getMarginStart();

            //show more item content
            rlMore = (RelativeLayout) itemView.findViewById(R.id.atomic_more_item_layout);
            ivMore = (ImageView) itemView.findViewById(R.id.atomic_more_item_icon);
        }
    }
}
