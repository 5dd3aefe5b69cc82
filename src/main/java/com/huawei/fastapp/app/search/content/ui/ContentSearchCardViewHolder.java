package com.huawei.fastapp.app.search.content.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.ContentSearchCardItem;
import com.huawei.fastapp.ContentSearchItem;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardView;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchUtils;
import com.huawei.fastapp.app.search.content.utils.SearchCallbackManager;
import com.huawei.fastapp.Logger;
import com.huawei.fastsdk.impl.FastSDKInstanceWrapper;

import java.util.List;
import java.util.Locale;

/**
 * Content Search Card ViewHolder
 */
public class ContentSearchCardViewHolder extends ContentSearchBaseViewHolder {
    private static final String TAG = "ContentSearchCardViewHolder";

    private LinearLayout container;
    private ImageView divider;

    private ContentSearchCardView cardView;
    private ContentSearchCardItem cardData;

    public ContentSearchCardViewHolder(@NonNull View view) {
        super(view);
        container = view.findViewById(R.id.llContentSearchCard);
        divider = view.findViewById(R.id.ivContentSearchCardDivider);
        cardView = view.findViewById(R.id.cvContentSearchCard);
        ScreenUiHelper.setViewLayoutPadding(container);
    }

    @Override
    public void onUnbind() {

    }

    public void addAttachListener(View.OnAttachStateChangeListener listener) {
        if (cardView != null) {
            cardView.addOnAttachStateChangeListener(listener);
        }
    }

    @Override
    public void bindData(@NonNull List<ContentSearchItem> list, int position) {
        final ContentSearchItem item = list.get(position);
        if (!(item instanceof ContentSearchCardItem)) {
            return;
        }
        ContentSearchCardItem data = (ContentSearchCardItem) item;

        Logger.debug(TAG, String.format(Locale.ROOT, "onBindViewHolder, data: %s position: %s, ContentSearchCard: %s",
                data.toString(), position, cardView));
        // The tag holds the item last sent for rendering. Binding the same item again skips a
        // second render.
        if (!data.equals(cardView.getTag())) {
            this.cardData = data;
            // Hide the row while rendering, so a half-drawn or failed card is never shown.
            divider.setVisibility(View.INVISIBLE);
            container.setVisibility(View.GONE);
            cardView.setTag(data);
            cardView.setCardDetailId(cardData.getCardDetailId());
            CardRenderCallback cardCallback = new CardRenderCallback(data, position);
            ContentSearchUtils.renderCard(cardView, data, cardCallback);
        }
    }

    /**
     * Hands the card's SDK instance back to the shared manager, which releases it.
     */
    @Override
    public void onDestroy() {
        FastSDKInstanceWrapper instance = cardView.getInstanceWrapper();
        SearchCallbackManager.getInstance().releaseInstance(cardView.getContext(), instance);
    }

    public void removeAttachListener(View.OnAttachStateChangeListener listener) {
        if (cardView != null) {
            cardView.removeOnAttachStateChangeListener(listener);
        }
    }

    public LinearLayout getContainer() {
        return container;
    }

    public ContentSearchCardItem getCardData() {
        return cardData;
    }

    /**
     * Keeps the item and position from the bind that started the render, so results are reported
     * against that bind.
     */
    private class CardRenderCallback implements ContentSearchCardView.RenderCallback {
        private ContentSearchCardItem cardData;
        private int position;

        public CardRenderCallback(ContentSearchCardItem cardData, int position) {
            this.cardData = cardData;
            this.position = position;
        }

        @Override
        public void onSizeChanged(int width, int height) {
            if (listener != null) {
                listener.onItemUpdate(cardData, position, width, height);
            }
        }

        /**
         * On failure the container stays hidden. Only the listener hears about it.
         */
        @Override
        public void onError(ContentSearchCardView.ResultCode code, String msg) {
            Logger.error(TAG, String.format(Locale.ROOT, "render cardData failed, data: %s code: %s msg: %s",
                    cardData.toString(), code, msg));
            Logger.warn(TAG, "render cardData failed, code: " + code + ", pkgName: " + cardData.getPackageName());
            if (listener != null) {
                listener.onItemError(cardData, position, code, msg);
            }
        }

        @Override
        public void success() {
            Logger.debug(TAG, String.format(Locale.ROOT, "render cardData success, data: %s position: %s",
                    cardData.toString(), position));
            Logger.info(TAG, "render cardData success: " + cardData.getPackageName());
            // The holder may have been rebound to another item before rendering finished. Only
            // reveal the row if the tag still matches this render.
            if (cardData.equals(cardView.getTag())) {
                container.setVisibility(View.VISIBLE);

                // Same divider rule as app rows: hidden only at position 1.
                if (position != 1) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }

                if (listener != null) {
                    listener.onItemSuccess(cardData, position);
                }
            }
        }
    }
}
