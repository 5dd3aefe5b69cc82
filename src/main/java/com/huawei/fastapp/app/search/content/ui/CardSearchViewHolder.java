/*
 * Shows a search result whose body is rendered asynchronously into a ContentSearchCardView. bind
 * tags the card view with its data, hides the row and starts rendering. The CardRenderCallback
 * later reveals the row and reports it shown, but only if the tag still equals the data it was
 * created with. onRecycled frees the renderer and clears the tag, so the next bind renders afresh.
 */
package com.huawei.fastapp.app.search.content.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.search.content.common.RenderInstanceManager;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardHelper;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardView;
import com.huawei.fastapp.app.search.content.ui.model.CardSearchData;
import com.huawei.fastapp.app.search.content.ui.model.SearchBaseData;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastsdk.instance.FastSDKInstance;

import java.util.List;
import java.util.Locale;

/**
 * 卡片渲染使用的ViewHolder
 *
 */
public class CardSearchViewHolder extends ContentSearchViewHolder {
    private static final String TAG = "c";
    private LinearLayout cardLayout;
    private ImageView divider;
    private ContentSearchCardView cardView;

    public CardSearchViewHolder(@NonNull View itemView) {
        super(itemView);
        cardLayout = itemView.findViewById(R.id.llContentSearchCard);
        divider = itemView.findViewById(R.id.ivContentSearchCardDivider);
        cardView = itemView.findViewById(R.id.cvContentSearchCard);
        ScreenUiHelper.setViewLayoutPadding(cardLayout);
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void bind(@NonNull List<SearchBaseData> dataList, int position) {
        SearchBaseData searchBaseData = dataList.get(position);
        if (searchBaseData instanceof CardSearchData) {
            CardSearchData cardSearchData = (CardSearchData) searchBaseData;
            FastAppLog.debug(TAG, String.format(Locale.ROOT,
                    "render cardData success, data: %s position: %s, ContentSearchCard: %s",
                    cardSearchData.toString(), position, cardView));
            // When bind receives data equal to the current tag, nothing changes and the earlier
            // render's result stands.
            if (!cardSearchData.equals(cardView.getTag())) {
                // The row stays hidden until onSuccess; the divider uses INVISIBLE while the
                // layout uses GONE.
                divider.setVisibility(View.INVISIBLE);
                cardLayout.setVisibility(View.GONE);
                cardView.setTag(cardSearchData);
                ContentSearchCardView.RenderCallback renderCallback =
                        new CardRenderCallback(cardSearchData, position);
                ContentSearchCardHelper.showCard(cardView, cardSearchData, renderCallback);
            }
        }
    }

    @Override
    public void onRecycled() {
        // The renderer is taken from the view before the tag is cleared, then handed to
        // RenderInstanceManager for release.
        FastSDKInstance instance = cardView.releaseRenderer();
        // Clearing the tag makes the next bind render even equal data, and turns a late onSuccess
        // from the old render into a no-op.
        cardView.setTag(null);
        // 释放渲染实例
        RenderInstanceManager.getInstance().release(cardView.getContext(), instance);
    }

    /**
     * Keeps the data and position of the bind that started the render.
     */
    private class CardRenderCallback implements ContentSearchCardView.RenderCallback {
        private CardSearchData data;
        private int position;

        public CardRenderCallback(CardSearchData data, int position) {
            this.data = data;
            this.position = position;
        }

        @Override
        public void onSuccess() {
            FastAppLog.debug(TAG, String.format(Locale.ROOT,
                    "render cardData success, data: %s position: %s", data.toString(), position));
            // Covers a render that finishes after a rebind. For example, after bind A and then
            // bind B, A's success arrives while the tag is B, so A neither shows the row nor
            // reports it.
            if (data.equals(cardView.getTag())) {
                cardLayout.setVisibility(View.VISIBLE);
                if (position == 1) {
                    // 隐藏分割线
                    divider.setVisibility(View.GONE);
                } else {
                    // 显示分割线
                    divider.setVisibility(View.VISIBLE);
                }
                if (cardActionListener != null) {
                    cardActionListener.onItemShown(data, position);
                }
            }
        }

        /**
         * The row stays hidden as bind left it; the failure goes only to the listener, if one is
         * set.
         */
        @Override
        public void onError(ContentSearchCardView.CardErrorCode code, String msg) {
            FastAppLog.error(TAG, String.format(Locale.ROOT,
                    "render cardData failed, data: %s code: %s msg: %s", data.toString(), code,
                    msg));
            if (cardActionListener != null) {
                cardActionListener.onCardRenderFailed(data, position, code, msg);
            }
        }

        @Override
        public void onSizeChanged(int width, int height) {
            if (cardActionListener != null) {
                cardActionListener.onCardSizeChanged(data, position, width, height);
            }
        }
    }
}
