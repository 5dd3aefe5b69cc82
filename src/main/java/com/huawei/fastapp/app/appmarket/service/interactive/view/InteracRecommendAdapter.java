/*
 * Shows each recommendation item as a button labelled with its keyword. setData supplies the items
 * and a source tag, and an optional CSS rule styles each row when it is created. Each button's tag
 * holds its position, and onClick uses it to look the item up again. A click reports the source,
 * then runs a keyword search for type 1 or opens content for type 2.
 */
package com.huawei.fastapp.app.appmarket.service.interactive.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSView;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardEventDispatcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appgallery.foundation.ui.support.widget.SingleClickProxy;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.LayoutDirectionUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SearchHelper;
import com.huawei.fastapp.SourceInfoHelper;
import com.huawei.fastapp.app.appmarket.service.interactive.bean.InteractiveRecommItemCardBean;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.secure.android.common.util.i;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.List;

public class InteracRecommendAdapter extends RecyclerView.Adapter
    implements View.OnClickListener {
    /**
     * Detail ids that start with this prefix are passed through i.a with 10 before a search, and
     * other ids are used unchanged.
     */
    private static final String SEARCH_APP_PREFIX = "searchApp|";

    private static final String logTag = "RecommendCardAdapter";

    private CSSRule cssRule;

    private List<InteractiveRecommItemCardBean> items;

    private String sourceTag;

    /**
     * Null or empty ids, and ids without the prefix, come back as they were.
     */
    private String formatDetailId(String detailId) {
        if (!TextUtils.isEmpty(detailId)
            && detailId.startsWith(SEARCH_APP_PREFIX)) {
            return i.a(detailId, 10);
        }
        return detailId;
    }

    /**
     * Sends the current source tag and the clicked item's detail id. onClick calls this before any
     * navigation.
     */
    private void sendSourceInfo(Context context,
                                InteractiveRecommItemCardBean itemInfo) {
        SourceInfoHelper
            .send(context, this.sourceTag, itemInfo.getDetailId_());
    }

    /**
     * A null button or a position outside 0 to getItemCount()-1 is logged and the row is left
     * unbound.
     */
    private void bindButton(HwButton itemButton, int position) {
        if ((itemButton == null) || (position < 0)
            || (position >= getItemCount())) {
            FastAppLogger.info(logTag,
                "itemView or position is invalid.");
        } else {
            if (this.items != null) {
                itemButton.setText(this.items.get(position).getKeyword());
                // onClick reads this position back from the tag, and the proxy wraps this adapter
                // as the click listener.
                itemButton.setTag(Integer.valueOf(position));
                itemButton.setOnClickListener(new SingleClickProxy(this));
            }
        }
    }

    public void setCssRule(CSSRule cssRule) {
        this.cssRule = cssRule;
    }

    /**
     * Keeps the list by reference and redraws every row. Later changes to the list only show after
     * another notify.
     */
    public void setData(List<InteractiveRecommItemCardBean> items,
                        String sourceTag) {
        this.items = items;
        this.sourceTag = sourceTag;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a missing or empty list, so nothing gets bound.
        if ((!CollectionUtils.isEmpty(this.items)) && (this.items != null)) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of any other type are skipped without binding.
        if (!(viewHolder instanceof ItemViewHolder)) {
            return;
        }

        ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
        bindButton(itemHolder.button, position);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing while no items are set.
        if ((CollectionUtils.isEmpty(this.items))
            || (this.items == null)) {
            return;
        }

        Context context = v.getContext();
        InteractiveRecommItemCardBean cardBean = null;
        Object tag = v.getTag();
        // If the tag is not an Integer, cardBean stays null and the click is ignored.
        if (tag instanceof Integer) {
            cardBean = this.items.get(((Integer) tag).intValue());
        }

        if (cardBean != null) {
            sendSourceInfo(context, cardBean);
            // Type 1 searches using the keyword and the formatted detail id.
            if (cardBean.getType() == InteractiveRecommItemCardBean.RECOMM_SEARCH) {
                KeywordInfo info = new KeywordInfo();
                info.setDetailId_(formatDetailId(cardBean.getDetailId_()));
                info.setKeyword_(cardBean.getKeyword());

                SearchHelper.getInstance().search(v.getContext(), null, false,
                    true, info);
            } else if (cardBean.getType() == InteractiveRecommItemCardBean.RECOMM_CONTENT) {
                // Type 2 lets the dispatcher handle the card first. Only when it returns false is
                // the app detail page opened with the item's detail id.
                if (!CardEventDispatcher.getInstance().dispatch(context, cardBean)) {
                    AppDetailActivityProtocol protocol =
                        new AppDetailActivityProtocol();
                    protocol.setRequest(new AppDetailActivityProtocol.Request(
                        cardBean.getDetailId_(), null));
                    Offer offer = new Offer("appdetail.activity", protocol);
                    Launcher.getLauncher().startActivity(context, offer);
                }
            } else {
                // Any other type value only logs a warning.
                Logger2.warn(logTag, "");
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but the view is not attached here because
        // RecyclerView adds it itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.wisedist_interac_item_layout,
            parent, false);
        if (LayoutDirectionUtils
            .isRtl(ApplicationWrapper.d().b())) {
            // 1 is View.LAYOUT_DIRECTION_RTL, so the row is mirrored when the application context
            // reports a right-to-left layout.
            itemView.setLayoutDirection(1);
        }
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
        // The rule is applied only as each holder is created, so it has to be set before rows are
        // built to reach all of them.
        if (cssRule != null) {
            CSSView cssView = CSSView.wrap(itemView, cssRule);
            cssView.render();
        }
        return  itemViewHolder;
    }

    /**
     * Caches the button with id interac_item that bindButton fills.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private HwButton button;

        private ItemViewHolder(View view) {
            super(view);
            this.button = view.findViewById(R.id.interac_item);
        }
    }
}
