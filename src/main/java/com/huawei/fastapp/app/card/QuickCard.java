/*
 * Hosts a quick-app card inside a card list. renderCard builds an SDK instance and root view from
 * a parsed URI, setCardChunk later binds JSON data to that instance, and the list's lifecycle,
 * scroll and window callbacks are forwarded to it. The sdkInstance field is the shared state: each
 * forwarding method checks it for null, and render failures, null data and onDestroy clear it, so
 * the card does nothing until renderCard runs again. renderCard must precede setCardChunk, since
 * binding returns early without an instance. Render and bind outcomes are timed and reported, and
 * CardUiConfiguration gives the SDK layout metrics derived from screen width and the column
 * system.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardParameter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.CardEventReporter;
import com.huawei.fastapp.CardEventSource;
import com.huawei.fastapp.CardPerformanceReporter;
import com.huawei.fastapp.CardRenderInfo;
import com.huawei.fastapp.CardRenderInfoParser;
import com.huawei.fastapp.CardReportEvent;
import com.huawei.fastapp.CardUriInfo;
import com.huawei.fastapp.CardUriProvider;
import com.huawei.fastapp.ColumnSystemHelper;
import com.huawei.fastapp.DensityUtils3;
import com.huawei.fastapp.ListViewScrollControl;
import com.huawei.fastapp.QuickCardData;
import com.huawei.fastapp.WindowStateListener;
import com.huawei.fastapp.app.card.action.ClickAction;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.AbsQuickCardAction;
import com.huawei.fastsdk.HASDKUtils;
import com.huawei.fastsdk.IQuickCardListener;
import com.huawei.fastsdk.IUiConfiguration;
import com.huawei.fastsdk.impl.RootView;
import com.huawei.quickapp.framework.common.QARuntimeException;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class QuickCard extends BaseCard implements CardUriProvider, CardEventSource {
    public static final String TAG = "QuickCard";

    /**
     * Set only by setCardChunk and defaults to 0, so a render failure reported before any chunk
     * arrives carries the layout id "0".
     */
    public long cardId;

    /**
     * Last JSON handed to bindData; setCardChunk compares incoming data against it with equals and
     * skips binding when they match.
     */
    public JSONObject lastData;

    /**
     * Null before renderCard succeeds and after any render failure, null-data chunk,
     * destroyInstance or onDestroy.
     */
    public FastSDKInstance sdkInstance;
    /**
     * Assigned at the start of renderCard, even when the context is missing; reportEvent and the
     * bind timing report both read it.
     */
    public String cardUri;
    /**
     * Read when each action is created rather than at render time, so the value current at that
     * moment is what a ClickAction receives.
     */
    public CardEventListener eventListener;

    public QuickCard(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     *
     * @param view view
     * @return view itself
     */
    @Override
    public BaseCard bindCard(View view) {
        // Only stores the view as the container; rendering happens separately in renderCard.
        setContainer(view);
        return this;
    }

    /**
     * Does nothing; new data arrives through setCardChunk instead.
     */
    @Override
    public void onRefresh() {
    }

    public void destroyInstance() {
        // A second call finds the field already null and only reassigns null.
        if (null != sdkInstance) {
            sdkInstance.destroy();
        }
        sdkInstance = null;
    }

    /**
     * Returns the populated root view on success and null on any failure, in which case
     * sdkInstance ends up null.
     */
    public ViewGroup renderCard(String uri) {
        FastLogUtils.d(TAG, "quickcard uri :" + uri);
        cardUri = uri;
        // Returns before any instance is created, so sdkInstance keeps whatever value it held.
        if (mContext == null) {
            FastLogUtils.e(TAG, "context is null");
            return null;
        }
        FastSDKInstance instance = new FastSDKInstance(mContext);
        // Stored before rendering so CardUiConfiguration, which reads card.sdkInstance, sees this
        // instance if the SDK asks for config during the render.
        sdkInstance = instance;
        RootView cardRootView = new RootView(mContext);
        instance.setRenderContainer(cardRootView);
        // The configuration holds the card and context through weak references, so the instance
        // does not keep them alive.
        instance.registerUiConfiguration(new CardUiConfiguration(mContext, this));
        try {
            CardRenderInfo cardInfo = CardRenderInfoParser.getInstance().parse(uri, true);
            instance.setAppInfo(cardInfo.appInfo);
            instance.registerQuickCardListener(new IQuickCardListener() {
                @Override
                public void onActionCreated(AbsQuickCardAction action) {
                    // Only ClickAction instances get the listener; every other action type is left
                    // as created.
                    if (action instanceof ClickAction) {
                        ((ClickAction) action).setListener(eventListener);
                    }
                }

                @Override
                public void onActionRunFailed(String errorMessage) {
                }
            });
            // Wall-clock time around the render call alone; parsing and listener registration are
            // excluded.
            long renderStartTime = System.currentTimeMillis();
            int renderResult;
            // Inline content takes priority; the path is used only when content is null.
            if (cardInfo.content != null) {
                renderResult = instance.renderByContent(cardInfo.content, null);
            } else {
                renderResult = instance.renderByPath(cardInfo.path, null);
            }
            long renderEndTime = System.currentTimeMillis();
            CardPerformanceReporter.reportRenderTime(mContext, renderStartTime, renderEndTime, renderResult, uri);
            // Any non-zero code is a failure: it is reported with the SDK message and the parsed
            // info, then the instance is destroyed below. A result of 0 returns the root view with
            // only the timing report sent.
            if (renderResult != 0) {
                reportEvent(String.valueOf(cardId), renderResult, HASDKUtils.buildMSG(renderResult),
                        cardInfo.toString(), null);
            }
            FastLogUtils.d(TAG, "renderResult is " + renderResult);
            if (renderResult != 0) {
                instance.destroy();
                sdkInstance = null;
                return null;
            }
            return cardRootView;
        } catch (QARuntimeException e) {
            // Both catch branches report code 1001 with the exception text and then fall through
            // to the shared cleanup.
            FastLogUtils.e(TAG, "render card throw");
            reportEvent(String.valueOf(cardId), 1001,
                    CardEventReporter.getErrorMessage(1001), e.toString(), null);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "render card throw exception" + e.getMessage());
            reportEvent(String.valueOf(cardId), 1001,
                    CardEventReporter.getErrorMessage(1001), e.toString(), null);
        }
        // Reached only from the catch blocks, because every path through the try returns.
        instance.destroy();
        sdkInstance = null;
        return null;
    }

    public void setEventListener(CardEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwarded only while an instance exists; without one the change is dropped.
        if (null != sdkInstance) {
            sdkInstance.onActivityConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        // Uses the activity-destroy hook rather than destroy, then drops both the instance and the
        // click listener.
        if (null != sdkInstance) {
            sdkInstance.onActivityDestroy();
        }
        sdkInstance = null;
        eventListener = null;
    }

    @Override
    public void onPause() {
        if (null != sdkInstance) {
            sdkInstance.onActivityPause();
        }
    }

    @Override
    public void onPullUpListViewScrolled() {
        if (null != sdkInstance) {
            // Every scroll control the instance exposes is told about the scroll.
            for (ListViewScrollControl iListViewScrollChrol : sdkInstance.getListViewScrollControls()) {
                iListViewScrollChrol.onListViewScrolled();
            }
        }
    }

    @Override
    public void onResume() {
        if (null != sdkInstance) {
            sdkInstance.onActivityResume();
        }
    }

    @Override
    public void onStop() {
        if (null != sdkInstance) {
            sdkInstance.onActivityStop();
        }
    }

    @Override
    public void onUserVisibleHint(boolean isCurrent) {
        if (null != sdkInstance) {
            sdkInstance.onUserVisibleHint(isCurrent);
        }
    }

    @Override
    public void onViewAttachedToWindow() {
        if (null != sdkInstance) {
            // Attaching marks the card visible before notifying window listeners; null entries in
            // the list are skipped.
            sdkInstance.onUserVisibleHint(true);

            for (WindowStateListener iWindow : sdkInstance.getWindowStateListeners()) {
                if (iWindow != null) {
                    iWindow.onWindowAttached();
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        if (null != sdkInstance) {
            // Mirrors attach: visibility is cleared first, then each non-null listener hears the
            // detach.
            sdkInstance.onUserVisibleHint(false);

            for (WindowStateListener iWindow : sdkInstance.getWindowStateListeners()) {
                if (iWindow != null) {
                    iWindow.onWindowDetached();
                }
            }
        }
    }

    @Override
    public void setCardChunk(CardChunk dataItem) {
        // A null chunk leaves cardId and all other state unchanged.
        if (dataItem == null) {
            FastLogUtils.w(TAG, "dataItem is null,return");
            return;
        }
        // Updated for any chunk type, even when it is not QuickCardData or no instance exists yet.
        cardId = dataItem.getId();
        if (dataItem instanceof QuickCardData) {
            QuickCardData data = (QuickCardData) dataItem;
            if (null == sdkInstance) {
                FastLogUtils.w(TAG, "fastSDKInstance is null,return");
                return;
            }
            JSONObject json = data.getData();
            // Null data is reported as 1004 with no layout id, the container is hidden and the
            // instance destroyed, so later chunks return at the null-instance check until
            // renderCard runs again.
            if (json == null) {
                FastLogUtils.wF(TAG, "setData fail data is null ,"
                        + "maybe there already has a card with the same layoutId");
                reportEvent(null, 1004,
                        CardEventReporter.getErrorMessage(1004), null, null);
                ViewGroup view = sdkInstance.getContainerView();
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                sdkInstance.destroy();
                sdkInstance = null;
                return;
            }
            // lastData is replaced before bindData runs, so a bind that returns an error code is
            // not retried when the same data arrives again.
            if (!json.equals(lastData)) {
                lastData = json;
                long bindStartTime = System.currentTimeMillis();
                int bindResult = sdkInstance.bindData(json);
                long bindEndTime = System.currentTimeMillis();
                CardPerformanceReporter.reportBindTime(mContext, bindStartTime, bindEndTime, bindResult, cardUri);
                FastLogUtils.d(TAG, "bindData result is " + bindResult);
                // Sent for every bind, successful or not, taking layoutId and layoutName from keys
                // in the bound JSON.
                reportEvent(json.getString("layoutId"), bindResult, HASDKUtils.buildMSG(bindResult),
                        json.toString(), json.getString("layoutName"));
            }
        }
    }

    /**
     * Returns the 96 dimension only for 12 columns; 4, 8 and any other count all get the 72
     * dimension, with only the unexpected counts logged.
     */
    private int computeItemSize(@NonNull Context context) {
        int size;
        int columnCount = ColumnSystemHelper.getColumnCount();
        if (columnCount != 4 && columnCount != 8) {
            if (columnCount == 12) {
                size = context.getResources().getDimensionPixelSize(R.dimen.fastapp_grid_layout_96);
            } else {
                size = context.getResources().getDimensionPixelSize(R.dimen.fastapp_grid_layout_72);
                FastLogUtils.d("getCardNumberPreLine Other cases");
            }
        } else {
            size = context.getResources().getDimensionPixelSize(R.dimen.fastapp_grid_layout_72);
        }

        return size;
    }

    // Spacing between grid items for the given column count, derived from the screen width
    private int computeItemWidth(@NonNull Context context, int columnCount) {
        int width = ScreenUiHelper.getScreenWidth(context);
        int baseMarginSize = context.getResources().getDimensionPixelSize(R.dimen.ui_8_dp);
        int gridSpacing;
        // Four columns and unrecognised counts use a fixed spacing dimension; 8 and 12 columns
        // derive spacing from the leftover screen width.
        if (columnCount != 4) {
            if (columnCount != 8) {
                if (columnCount != 12) {
                    FastLogUtils.d("getCardNumberPreLine Other cases");
                    gridSpacing =
                            context.getResources().getDimensionPixelSize(R.dimen.fastapp_grid_layout_space_8);
                } else {
                    int size96 = context.getResources().getDimensionPixelSize(R.dimen.fastapp_grid_layout_96);
                    // If nine items, half an item and the base margin overflow the width, spacing
                    // is spread over seven gaps, else nine. With 96px items, an 8px margin and
                    // width 1000: 864+48+8=920 fits, so (1000-8-864-48)/9 gives 8; at width 900 it
                    // overflows, giving (900-8-672-48)/7 = 24.
                    if (size96 * 9 + size96 / 2 + baseMarginSize > width) {
                        gridSpacing = (width - baseMarginSize - size96 * 7 - size96 / 2) / 7;
                    } else {
                        gridSpacing = (width - baseMarginSize - size96 * 9 - size96 / 2) / 9;
                    }
                }
            } else {
                int size72 = context.getResources().getDimensionPixelSize(R.dimen.fastapp_grid_layout_72);
                // With 72px items, an 8px margin and width 800: (800-8-504-36)/7 = 36. Narrow
                // screens can yield a negative value, which getConfig clamps to 0.
                gridSpacing = (width - baseMarginSize - size72 * 7 - size72 / 2) / 7;
            }
        } else {
            gridSpacing =
                    context.getResources().getDimensionPixelSize(R.dimen.fastapp_grid_layout_space_8);
        }
        // Overrides whatever any branch above produced.
        if (ScreenUiHelper.isLayoutPaddingOffset(context)) {
            gridSpacing = context.getResources().getDimensionPixelSize(
                    com.huawei.fastapp.R.dimen.album_dp_10);
        }
        return gridSpacing;
    }

    private int computeGridSpacing(@NonNull Context context) {
        // Reads the column count at call time, so results follow the current column system.
        return computeItemWidth(context, ColumnSystemHelper.getColumnCount());
    }

    private void reportEvent(String layoutId, int resultCode, String errorMsg,
                             String renderData, String layoutName) {
        // Package, app version, card name and card version are parsed from cardUri on every
        // report, so they describe whichever URI renderCard last received.
        CardUriInfo apiInfo = CardEventReporter.parseUriInfo(cardUri);
        CardReportEvent event = new CardReportEvent.Builder()
                .setLayoutId(layoutId)
                .setPackageName(apiInfo.getPackageName())
                .setAppVersion(apiInfo.getAppVersion())
                .setCardName(apiInfo.getCardName())
                .setCardVersion(apiInfo.getCardVersion())
                .setLayoutName(layoutName)
                .setResultCode(String.valueOf(resultCode))
                .setErrorMessage(errorMsg)
                .setRenderData(renderData)
                .build();
        CardEventReporter.report(event);
    }

    /**
     * Supplies the SDK with layout metrics, recomputed on each getConfig call.
     */
    public static class CardUiConfiguration implements IUiConfiguration {
        /**
         * Weak references let the card and context be collected while the SDK still holds this
         * object.
         */
        public WeakReference<QuickCard> cardRef;
        public WeakReference<Context> contextRef;

        public CardUiConfiguration(Context context, QuickCard card) {
            cardRef = new WeakReference<>(card);
            contextRef = new WeakReference<>(context);
        }

        @Override
        public Map<String, Object> getConfig() {
            Context context = contextRef.get();
            QuickCard card = cardRef.get();
            // If either reference has been cleared, an empty map is returned instead of partial
            // values.
            if (context != null && card != null) {
                int leftMargin = ScreenUiHelper.getLayoutPaddingOffsetStart(context);
                int rightMargin = ScreenUiHelper.getLayoutPaddingOffsetEnd(context);
                int cardMargin = CardParameter.getHorizontalCardMarginStart();
                int marginSpace = ScreenUiHelper.getScreenPaddingStart(context)
                        - CardParameter.getHorizontalCardSpace();
                int widthSpace = card.computeGridSpacing(context);
                // Negative spacing is clamped to 0 before the padding-offset margin is added.
                widthSpace = Math.max(widthSpace, 0);
                // This margin stacks on top of the padding-offset override already applied inside
                // computeItemWidth.
                if (ScreenUiHelper.isLayoutPaddingOffset(context)) {
                    widthSpace += context.getResources().getDimensionPixelSize(
                            com.huawei.fastapp.R.dimen.appgallery_card_elements_margin_s);
                }
                FastSDKInstance instance = card.sdkInstance;
                Map<String, Object> displaySafeInsets = new HashMap<>(5);
                // These five entries are converted from device pixels to quick-app pixels through
                // the card's current instance.
                displaySafeInsets.put("left", QAViewUtils.getQuickAppPxByReal(instance, leftMargin));
                displaySafeInsets.put("right", QAViewUtils.getQuickAppPxByReal(instance, rightMargin));
                displaySafeInsets.put("margin", QAViewUtils.getQuickAppPxByReal(instance, cardMargin));
                displaySafeInsets.put("widthSpace", QAViewUtils.getQuickAppPxByReal(instance, widthSpace));
                displaySafeInsets.put("itemSize",
                        QAViewUtils.getQuickAppPxByReal(instance, card.computeItemSize(context)));
                // forcePadding stays in device pixels; largeFontForcePadding adds 4dp converted to
                // pixels.
                displaySafeInsets.put("forcePadding", marginSpace);
                displaySafeInsets.put("largeFontForcePadding",
                        marginSpace + DensityUtils3.dp2px(context, 4));
                //add column system params
                Map<String, Object> columnSystemParams = new HashMap<>(4);
                columnSystemParams.put("isFourColumn", ColumnSystemHelper.isFourColumn());
                columnSystemParams.put("isEightColumn", ColumnSystemHelper.isEightColumn());
                columnSystemParams.put("isTwelveColumn", ColumnSystemHelper.isTwelveColumn());
                columnSystemParams.put("columnCount", ColumnSystemHelper.getColumnCount());

                Map<String, Object> extra = new HashMap<>(1);
                // Screen width uses a different, width-based conversion than the inset entries.
                extra.put("screenWidth", QAViewUtils.getWebPxByWidth(instance,
                        ScreenUiHelper.getScreenWidth(context)));
                // The result nests three maps under the keys columnSystemParams, displaySafeInsets
                // and extra.
                Map<String, Object> config = new HashMap<>();
                config.put("columnSystemParams", columnSystemParams);
                config.put("displaySafeInsets", displaySafeInsets);
                config.put("extra", extra);
                return config;
            }
            FastLogUtils.wF(TAG, "getConfig ref object is null");
            return new HashMap<>();
        }
    }
}
