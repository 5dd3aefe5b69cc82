/*
 * Shows one scene as a fast-app card: setSceneInfo fills the provider row, clears the card's click
 * action and asks DpNameModel for app details by the scene's package name. The reply arrives in a
 * FastAppLoadCallback, which fills the name, sentence, icon, tag and address texts, then installs
 * an OpenClickListener and tells the base view the card has rendered. Only the callback stored
 * last in pendingLoadCallback may touch the view, so a late reply for an earlier scene is dropped.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.fastapp.DensityUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ResultCallback;
import com.huawei.fastapp.AppDetailResponse;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.model.DpNameModel;
import com.huawei.fastapp.app.plugin.PluginLauncher;
import com.huawei.fastapp.app.utils.ActivityUtils;

public class SceneFastAppView extends BaseSceneView {

    private static final String TAG = "SceneFastAppView";

    /**
     * Pixel radius for the icon's rounded corners, taken from 8 dp; it is static, so each new
     * instance overwrites it with the value for its own context.
     */
    static int cornerRadius;

    ImageView icon;

    TextView nameText;

    TextView tagText;

    TextView sentenceText;

    TextView addressText;

    RelativeLayout contentLayout;

    /**
     * The latest detail request; onResult compares itself against this field to decide whether it
     * is still current.
     */
    FastAppLoadCallback pendingLoadCallback;

    public SceneFastAppView(Context context) {
        this(context, null);
    }

    public SceneFastAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneFastAppView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Looks up children that must already exist after the super constructor, because contentLayout
     * is used straight away.
     */
    private void initView(Context context) {
        cornerRadius = DensityUtils.dip2px(context, 8.0f);
        contentLayout = findViewById(R.id.rlFastAppContent);
        icon = findViewById(R.id.ivFastAppIcon);
        nameText = findViewById(R.id.tvFastAppName);
        sentenceText = findViewById(R.id.tvOneSentence);
        addressText = findViewById(R.id.tvAddress);
        tagText = findViewById(R.id.tvTag);
        contentLayout.setVisibility(VISIBLE);
    }

    private void bindFootPrintProvider(@NonNull SceneInfo sceneInfo) {
        // Replacing the field makes any reply to an earlier request return early in onResult.
        pendingLoadCallback = new FastAppLoadCallback(this, sceneInfo);
        DpNameModel.getInstance().queryAppDetail(getContext(), sceneInfo.getSpPackageName(),
                pendingLoadCallback);
    }

    @Override
    public void setSceneInfo(SceneInfo sceneInfo) {
        super.setSceneInfo(sceneInfo);
        serviceProviderLogo.setImageResource(R.drawable.img_corner);
        serviceProviderName.setText(getResources().getString(R.string.fast_app_v2));
        // Drops the previous scene's click action, so a tap before the new details arrive does
        // nothing.
        contentLayout.setOnClickListener(null);
        bindFootPrintProvider(sceneInfo);
    }

    static class FastAppLoadCallback implements ResultCallback<AppDetailResponse> {
        final SceneFastAppView view;

        final SceneInfo sceneInfo;

        FastAppLoadCallback(SceneFastAppView view, SceneInfo sceneInfo) {
            this.view = view;
            this.sceneInfo = sceneInfo;
        }

        @Override
        public void onResult(AppDetailResponse response) {
            // A response for a scene the view is no longer bound to is ignored.
            if (view.pendingLoadCallback != this) {
                return;
            }
            // Stops before any text setting or Glide loading once the hosting activity is gone.
            if (ActivityUtils.isActivityDestroyed(view.getContext())) {
                return;
            }
            // A missing or invalid response is reported with its scene and leaves the card's texts
            // and click action as they were.
            if (response == null || !response.isValid()) {
                view.reportError(6, sceneInfo);
                return;
            }
            view.nameText.setText(response.getName());
            view.sentenceText.setText(response.getSentence());
            // An empty icon URL clears the image, so no icon from an earlier scene stays visible.
            if (!TextUtils.isEmpty(response.getIconUrl())) {
                RequestOptions requestOptions =
                        RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius));
                Glide.with(view.getContext())
                        .load(response.getIconUrl())
                        .apply(requestOptions)
                        .into(view.icon);
            } else {
                view.icon.setImageDrawable(null);
            }
            if (TextUtils.isEmpty(response.getTag())) {
                // INVISIBLE rather than GONE keeps the tag's space in the layout.
                view.tagText.setVisibility(INVISIBLE);
            } else {
                view.tagText.setVisibility(VISIBLE);
                view.tagText.setText(response.getTag());
            }
            String sanitizeText = PluginLauncher.sanitizeText(sceneInfo.getDescription());
            // A null result becomes an empty string, so the address of an earlier scene is always
            // overwritten.
            if (sanitizeText == null) {
                sanitizeText = "";
            }
            view.addressText.setText(sanitizeText);
            // Taps work only from here on, and the listener holds this response for the launch
            // event.
            view.contentLayout.setOnClickListener(new OpenClickListener(this, response));
            view.updateContentVisibility(false, false);
            view.notifyRecommendRender(sceneInfo);
        }

        static class OpenClickListener implements View.OnClickListener {
            final FastAppLoadCallback loadCallback;

            final AppDetailResponse response;

            OpenClickListener(FastAppLoadCallback loadCallback, AppDetailResponse response) {
                this.loadCallback = loadCallback;
                this.response = response;
            }

            @Override
            public void onClick(View view) {
                // Sends event code 1018 with the app details and the scene's service link after
                // PluginLauncher.toLaunchUrl turns it into a launch URL.
                loadCallback.view.dispatchItemEvent(
                        1018,
                        response,
                        PluginLauncher.toLaunchUrl(loadCallback.sceneInfo.getServiceLink()));
            }
        }
    }
}
