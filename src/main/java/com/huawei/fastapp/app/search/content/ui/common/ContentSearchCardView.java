/*
 * Hosts one rendered card inside an inflated content layout and reports results through a
 * RenderCallback on the main thread. loadCard checks the engine version, the file and the optional
 * JSON data, merges the layout parameters with the data and then calls renderCard. renderCard
 * creates a render wrapper, registers a render listener and a card-message handler, loads the
 * model and posts the render to the main thread. RenderListener swaps the created view into the
 * content layout and reports success and the laid-out size. A confirmed single tap sends a click
 * event tagged with the search scene found among the ancestors.
 */
package com.huawei.fastapp.app.search.content.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.fastapp.CardLayoutInfo;
import com.huawei.fastapp.CardRouter;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.R;
import com.huawei.fastapp.BiReporter2;
import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.app.search.content.ui.ContentSearchView;
import com.huawei.fastapp.app.search.content.utils.SearchCallbackManager;
import com.huawei.fastapp.app.ui.GestureLinearLayout;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.fastsdk.IFastRenderListener;
import com.huawei.fastsdk.impl.FastSDKInstanceWrapper;
import com.taobao.weex.common.WXRuntimeException;
import com.huawei.quickapp.framework.utils.QAFileUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class ContentSearchCardView extends LinearLayout {
    private static final String TAG = ContentSearchCardView.class.getSimpleName();

    /**
     * Holds the rendered card view; each newly created view replaces its previous children.
     */
    private GestureLinearLayout contentLayout;
    /**
     * Wrapper from the most recent renderCard call, handed back by detachWrapper.
     */
    private FastSDKInstanceWrapper renderWrapper;
    private String cardDetailId;

    public ContentSearchCardView(Context context) {
        this(context, null);
    }

    public ContentSearchCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentSearchCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ContentSearchCardView(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Inflation must come first because it creates contentLayout, which the gesture listener
        // and the render listener depend on.
        initView(context);

        applyCardWidth(context);
    }

    private void applyCardWidth(Context context) {
        // The card width dimension is rounded to whole pixels and becomes the standard layout
        // width only if it fits the screen; otherwise the current standard width is kept.
        int cardWidth = Math.round(context.getResources().getDimension(R.dimen.card_width));
        if (cardWidth <= WXViewUtils.getScreenWidth()) {
            WXViewUtils.setStandardWidth(cardWidth);
        }
    }

    private static final String QUICK_SEARCH_SCENE = "quickSearch";
    private static final String SEARCH_SCENE = "search";

    /**
     * All three notify helpers do nothing for a null callback and post the call to the main
     * thread, so listeners never run on the rendering or loading thread.
     */
    private void notifySuccess(@Nullable RenderCallback callback) {
        if (callback != null) {
            MainThreadPoster.post(callback::success);
        }
    }

    private void notifySize(@Nullable RenderCallback callback, int newWidth, int newHeight) {
        if (callback != null) {
            MainThreadPoster.post(() -> callback.onSizeChanged(newWidth, newHeight));
        }
    }

    private void notifyError(@Nullable RenderCallback callback, @NonNull ResultCode errorType,
                                  @NonNull String errorMsg) {
        if (callback != null) {
            MainThreadPoster.post(() -> callback.onError(errorType, errorMsg));
        }
    }

    private void renderCard(@NonNull FastAppInfo3 manifest,
                            @NonNull String filePath,
                            @Nullable JSONObject params,
                            @Nullable RenderCallback renderCallback) {
        // A new wrapper is created for every render, and it replaces the stored one without any
        // cleanup here.
        FastSDKInstanceWrapper fastSDKInstance = SearchCallbackManager.getInstance()
                                                                           .createInstanceWrapper(getContext());
        fastSDKInstance.setPackageInfo(manifest);
        this.renderWrapper = fastSDKInstance;
        fastSDKInstance.registerFastRenderListener(new RenderListener(fastSDKInstance, renderCallback));
        // Messages from the card are parsed as a code/message pair. A success code is only logged,
        // while codes 1 and above reach the callback as a card-throw error; malformed JSON is
        // logged and dropped.
        fastSDKInstance.registerFastCardMessageToHost(jsonString -> {
            try {
                Logger2.debug(TAG, "card send message : " + jsonString);
                CardResult cardResult = JSON.parseObject(jsonString, CardResult.class);
                if (cardResult != null) {
                    if (CardResult.resolveStatus(cardResult) == CardResult.Status2.SUCCESS) {
                        Logger2
                                .debug(TAG, String
                                        .format(Locale.ROOT, "render success, file: %s, params: %s",
                                                filePath, params));
                    } else {
                        Logger2
                                .debug(TAG, String.format(Locale.ROOT,
                                "render failed, file: %s, params: %s, code: %s msg: %s",
                                filePath, params, cardResult.getCode(), cardResult.getMessage()));
                        notifyError(renderCallback, ResultCode.ERROR_CODE_CARD_THROW,
                                cardResult.toString());
                    }
                }
            } catch (JSONException e) {
                Logger2.error(TAG, "on card message throw, exception: " + e.getMessage());
            }
        });
        try {
            ComponentModuleRegistry
                    .setExecutionMode(ComponentModuleRegistry.ExecutionMode.RESTRICTION);
            // The model is read on the calling thread and only the render call is posted to the
            // main thread.
            String model = QAFileUtils.loadFileOrAsset(filePath, getContext());
            // The cardCreate option is passed to the render together with the merged params
            // serialised as a JSON string, or null when there are none.
            Map<String, Object> options = new HashMap<String, Object>(1) {
                private static final long serialVersionUID = -6523639574465203128L;

                {
                    put("cardCreate", true);
                }
            };
            MainThreadPoster.post(() -> fastSDKInstance
                    .render(getContext().getPackageName(), model, options,
                            params == null ? null : params.toJSONString()));
        } catch (WXRuntimeException e) {
            Logger2.error(TAG, "render card throw");
            notifyError(renderCallback, ResultCode.ERROR_CODE_CARD_THROW,
                    String.format(Locale.ROOT, "exception when render, msg: %s", e.getMessage())
            );
        }
    }

    private boolean isValidJson(@Nullable String dataString) {
        // Only reached with non-null data, because loadCard checks for null first.
        return JSON.isValid(dataString);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_content_search_card, this, true);
        contentLayout = findViewById(R.id.llContentSearchCardContent);
        // Single-tap confirmation is used instead of a plain tap, so a double tap does not report
        // a click; the default return value is kept.
        contentLayout.setSimpleOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Logger2.debug(TAG, "onSingleTapConfirmed");
                reportCardClick(context);
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    /**
     * Clears the displayed card and returns the last render wrapper, which may be null if nothing
     * was rendered; the field is not cleared.
     */
    public FastSDKInstanceWrapper detachWrapper() {
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        return renderWrapper;
    }

    /**
     * Validation runs in order: engine version, file access, then data JSON. Each failure sends
     * one error callback and stops before rendering.
     */
    public void loadCard(@NonNull FastAppInfo3 manifest,
                         @NonNull File file,
                         @Nullable String data,
                         CardLayoutInfo cardLayoutInfo,
                         @Nullable RenderCallback callback) {
        // Cards that declare a minimum engine version above the fixed limit are rejected before
        // any file access; a null layout info skips this check.
        if (cardLayoutInfo != null && cardLayoutInfo.getMinEngineVersion() > 1078) {
            notifyError(callback, ResultCode.ERROR_CODE_CARD_MIN_ENGINE_VERSION_TOO_HIGH,
                    "min sdk version not support: " + manifest.getMinPlatformVersion()
                            + ",Platform.VERSION_CODE:1078");
            return;
        }
        String path = null;
        try {
            // The canonical path is taken before the existence check. If it throws, path is still
            // null, and the error message carries that value.
            path = file.getCanonicalPath();
            if (!file.exists()) {
                notifyError(callback, ResultCode.ERROR_CODE_CARD_NOT_EXIST,
                        "File don't exist, path: " + path);
                return;
            }
        } catch (SecurityException | IOException e) {
            notifyError(callback, ResultCode.ERROR_CODE_CARD_NOT_EXIST,
                    "File cannot be accessed, path: " + path);
            return;
        }
        if (data != null && !isValidJson(data)) {
            Logger2.error(TAG, "params json format invalid, data: " + data);
            notifyError(callback, ResultCode.ERROR_CODE_BAD_JSON_FORMAT,
                    "params json format invalid, data: " + data);
            return;
        }
        // Layout parameters are merged first and then the caller's data, so a key present in both
        // takes the data value. A failed merge is only logged, and loading continues with whatever
        // was merged.
        JSONObject params = new JSONObject();
        if (null != cardLayoutInfo && null != cardLayoutInfo.getCardParamsData()) {
            try {
                params.putAll(cardLayoutInfo.getCardParamsData());
            } catch (UnsupportedOperationException | ClassCastException | NullPointerException |
                                                                              IllegalArgumentException e) {
                Logger2.error(TAG, "put cardParamsData throw.");
            }
        }
        if (null != data) {
            try {
                params.putAll(JSON.parseObject(data));
            } catch (UnsupportedOperationException | ClassCastException | NullPointerException |
                                                                              IllegalArgumentException | JSONException e) {
                Logger2.error(TAG, "put params throw.");
            }
        }
        // A further guard so renderCard never gets an empty path.
        if (TextUtils.isEmpty(path)) {
            notifyError(callback, ResultCode.ERROR_CODE_CARD_NOT_EXIST,
                    "File get path failed, path: " + path);
            return;
        }
        Logger2.debug(TAG, "render.mergeParams:" + params);
        renderCard(manifest, path, params, callback);
    }

    public String getCardDetailId() {
        return this.cardDetailId;
    }

    public void setCardDetailId(String cardDetailId) {
        this.cardDetailId = cardDetailId;
    }

    private void reportCardClick(Context context) {
        // LinkedHashMap keeps the report fields in insertion order.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("detailId", getCardDetailId());
        map.put("scene", getSearchScene());
        map.put("userId", BiHelper.getBiConfig().getUserId());
        map.put("countryCode", FastAppConfigHolder.INSTANCE.getCountryCode());
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), "cardClick", map);
        Logger2.info(TAG, "key:cardClick,KEY_CARD_CLICK :" + map);
    }

    /**
     * Walks up the parent chain until a ContentSearchView is found. Fuzzy search gives the
     * quick-search scene and anything else gives the search scene. Reaching a parent that is not a
     * View, such as the root's view parent, also falls back to the search scene.
     */
    public String getSearchScene() {
        View parent = this;
        try {
            while (true) {
                if (parent.getParent() instanceof View) {
                    parent = (View) parent.getParent();
                    if (parent instanceof ContentSearchView) {
                        return ((ContentSearchView) parent).isFuzzySearch()
                                ? QUICK_SEARCH_SCENE
                                : SEARCH_SCENE;
                    }
                } else {
                    return SEARCH_SCENE;
                }
            }
        } catch (ClassCastException e) {
            Logger2.warn(TAG, "getCardScene ClassCastException");
            return SEARCH_SCENE;
        }
    }

    /**
     * Enumeration of rpk load result
     *
     */
    public enum ResultCode {
        SUCCESS(0),
        ERROR_CODE_CARD_THROW(1),
        ERROR_CODE_CARD_JS_EXCEPTION(2),
        ERROR_CODE_CARD_REPORT(3),
        ERROR_CODE_CARD_NOT_EXIST(4),
        ERROR_CODE_BAD_JSON_FORMAT(5),
        ERROR_CODE_CARD_MIN_ENGINE_VERSION_TOO_HIGH(16),
        ERROR_CODE_UNKNOWN_RUNTIME_EXCEPTION(100);
        /**
         * Numeric code exposed to callers through getCode; the callbacks receive the enum itself.
         */
        private int code;

        ResultCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public interface RenderCallback {
        void success();

        void onSizeChanged(int newWidth, int newHeight);

        void onError(ResultCode resultCode, String msg);
    }

    private class RenderListener implements IFastRenderListener {
        private FastSDKInstanceWrapper wrapper;
        /**
         * Set by onViewCreated; the success and refresh callbacks use it to measure the displayed
         * card.
         */
        private View rootView;
        private RenderCallback callback;

        public RenderListener(@NonNull FastSDKInstanceWrapper wrapper,
                               @Nullable RenderCallback callback) {
            this.wrapper = wrapper;
            this.callback = callback;
        }

        @Override
        public void onException(String code, String msg) {
            Logger2.error(TAG,
                    String.format(Locale.ROOT, "fast render on exception, code: %s, msg: %s", code,
                            msg));
            notifyError(callback, ResultCode.ERROR_CODE_CARD_JS_EXCEPTION,
                    "exception when render");
        }

        @Override
        public void onRefreshSuccess(int width, int height) {
            // The width and height passed in are ignored, and the size is read from the root view
            // after layout.
            rootView.post(() -> notifySize(callback, rootView.getWidth(), rootView.getHeight()));
        }

        @Override
        public void onRenderSuccess() {
            // Success is reported before the size, and the size is read in a post on the root view
            // so it reflects the completed layout.
            notifySuccess(callback);
            rootView.post(() -> notifySize(callback, rootView.getWidth(), rootView.getHeight()));
        }

        @Override
        public void onRoute(Object... objects) {
            // The first argument is treated as the route string and, together with this view's
            // wrapper, handed to CardRouter.
            String route = (String) CollectionUtils.getFirstElement(objects);
            Logger2.debug(TAG, "on route: " + route);
            CardRouter
                    .handleRoute(wrapper, route, "ContentSearchCardView");
        }

        @Override
        public void onViewCreated(View view) {
            // Only one rendered view is kept: previous children are removed, the new view goes at
            // index 0 and vertical padding is applied around it.
            contentLayout.removeAllViews();
            contentLayout.addView(view, 0);
            int padding = Math.round(getResources().getDimension(R.dimen.padding_m));
            contentLayout.setPaddingRelative(0, padding, 0, padding);
            rootView = view;
        }
    }

    private static class CardResult {
        @JSONField
        private int code;
        @JSONField
        private String message;

        public CardResult() {
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        enum Status2 {
            SUCCESS(0),
            INIT_DATA_INVALID(1),
            RUNTIME_ERROR(100);

            private int code;

            Status2(int code) {
                this.code = code;
            }

            public int getCode() {
                return code;
            }
        }

        @NonNull
        public static Status2 resolveStatus(@NonNull CardResult cardResult) {
            // Code 0 maps to SUCCESS and 1 to INIT_DATA_INVALID. Any other value, for example 7 or
            // -1, maps to RUNTIME_ERROR.
            if (cardResult.getCode() == Status2.SUCCESS.getCode()) {
                return Status2.SUCCESS;
            } else if (cardResult.getCode() == Status2.INIT_DATA_INVALID.getCode()) {
                return Status2.INIT_DATA_INVALID;
            } else {
                return Status2.RUNTIME_ERROR;
            }

        }
    }
}
