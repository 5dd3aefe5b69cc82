package com.huawei.fastapp.app.search.content.ui.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.ContentSearchAppItem;
import com.huawei.fastapp.ContentSearchCardItem;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;

/**
 * What the content search rows do when used.
 */
public final class ContentSearchUtils {
    private ContentSearchUtils() {
    }

    /**
     * Opens the quick app of an app row, through the launcher task as the search results open theirs
     * (FragSearchResult.launchRpk): package and app id, source "search_url".
     */
    public static void openApp(@NonNull Context context, @NonNull ContentSearchAppItem item) {
        if (TextUtils.isEmpty(item.getPackageName())) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("rpk_load_package", item.getPackageName());
        intent.putExtra("rpk_load_app_id", item.getAppId());
        intent.putExtra("rpk_load_source", "search_url");
        new LaunchActivityTask(context).execute(intent);
    }

    /**
     * Draws a card row's quick card. ContentSearchCardView.loadCard draws a card from its quick app's manifest and
     * card file; nothing in the tree hands a search row those (the row carries the card's package, template id and
     * data; no card file, and no quick-card uri for the card repository or FastSDKInstanceWrapper.renderQuickCard):
     * the row is reported as having no card (ContentSearchCardViewHolder then keeps it hidden and tells its listener).
     */
    public static void renderCard(@NonNull ContentSearchCardView cardView, @NonNull ContentSearchCardItem item,
        @Nullable ContentSearchCardView.RenderCallback callback) {
        if (callback != null) {
            callback.onError(ContentSearchCardView.ResultCode.ERROR_CODE_CARD_NOT_EXIST,
                "no quick card source for " + item.getPackageName() + ", card " + item.getCardDetailId());
        }
    }
}
