/*
 * Host sharing contract. share sends a JSON payload and reports through OnShareListener, and a
 * screenshot can be handed to a share activity by image path and content Uri. The current page's
 * share link goes to separate web and swan callbacks, either of which may be null.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.baidu.swan.apps.util.typedbox.TypedCallback;

import org.json.JSONObject;

public interface ISwanAppSocialShare {

    void share(Context context, JSONObject params, OnShareListener listener);

    void startSystemScreenShowShareActivity(final Context context, final String imagePath,
                                            final Uri contentUri);

    void getCurPageShareLink(@Nullable final TypedCallback<String> onResultWeb,
                             @Nullable final TypedCallback<String> onResultSwan);

    interface OnShareListener {
        void onShareSuccess();

        void onShareFailed();
    }
}
