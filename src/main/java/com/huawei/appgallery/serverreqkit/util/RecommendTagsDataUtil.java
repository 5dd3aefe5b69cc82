package com.huawei.appgallery.serverreqkit.util;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.FastAppPreferences;

/**
 * The recommendation tags the user chose on the recommend settings screen, sent with store requests.
 */
public final class RecommendTagsDataUtil {
    private static final String KEY_ADD_TAG = "key_add_tag";

    private RecommendTagsDataUtil() {
    }

    /**
     * @return the saved tags as the settings screen wrote them (a JSON list), or null when none are saved
     */
    public static String getRecommendTags() {
        String tags = FastAppPreferences.getInstance(ApplicationWrapper.d().b()).getStringByProvider(KEY_ADD_TAG, null);
        return tags == null || tags.isEmpty() ? null : tags;
    }
}
