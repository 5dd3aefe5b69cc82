/*
 * A FrameLayout that hosts one quick card rendered by a FastSDKInstanceWrapper, which every
 * constructor creates through setupInstance. Callers render a card by URI, bind data and evaluate
 * expressions on it. The SDK's render and action callbacks come back to this view, which shows the
 * SDK-created view as its only child and passes the events on to the listeners set through the two
 * setters. On attach, the view registers forwarders with the activity registry: lifecycle events
 * drive start, pause, resume, stop and destroy of the instance, and configuration changes push a
 * new column count and margin into the card as expressions. After destroy the instance is null, so
 * later calls only log and return false or do nothing.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.ActivityCallbackRegistry;
import com.huawei.fastapp.ActivityLifecycleListener;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.ArgsFormatter;
import com.huawei.fastapp.ConfigurationChangeListener;
import com.huawei.fastapp.DensityUtils2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.AbsQuickCardAction;
import com.huawei.fastsdk.IFastRenderListener;
import com.huawei.fastsdk.IQuickCardListener;
import com.huawei.fastsdk.IUiConfiguration;
import com.huawei.fastsdk.impl.FastSDKInstanceWrapper;
import com.huawei.fastsdk.impl.RootView;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class QCenterQuickCardView extends FrameLayout implements IFastRenderListener, IQuickCardListener {

    public static final String TAG = "CenterQuickCardView";

    public static final int DEFAULT_SPAN = 0;

    /**
     * Returned by getContentMarginOffset when it is given a null context.
     */
    public static final int DEFAULT_MARGIN = 0;

    /**
     * Set in setupInstance and set back to null by destroy, so every public method checks it
     * before calling the SDK.
     */
    public FastSDKInstanceWrapper instance;

    /**
     * Cleared in destroy, so render callbacks that arrive after teardown are not forwarded.
     */
    public IFastRenderListener renderListener;

    public IQuickCardListener quickCardListener;

    /**
     * Created once in setupInstance. It is registered in onAttachedToWindow and unregistered in
     * destroy, and it holds the instance only weakly.
     */
    public ConfigurationChangeListener configurationListener;

    /**
     * Holds this view only weakly, so the registry keeping the listener does not keep the view
     * alive.
     */
    public ActivityLifecycleListener activityListener;

    public QCenterQuickCardView(@NonNull Context context) {
        super(context);
        // Each constructor builds the instance here, so it exists before any render, bind or
        // attach call.
        setupInstance();
    }

    public QCenterQuickCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupInstance();
    }

    public QCenterQuickCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupInstance();
    }

    /**
     * 绑定卡片数据
     *
     * @param data data
     * @param quickCardUri quickCardUri
     * @return boolean
     */
    public boolean bindData(String data, String quickCardUri) {
        FastLogUtils.d(TAG, "bindData :" + "," + "data:" + data + "," + "quickCardUri:" + quickCardUri);
        // Empty or null data is rejected before the SDK is touched.
        if (TextUtils.isEmpty(data)) {
            FastLogUtils.w(TAG, "bindData fail:the data is empty");
            return false;
        }
        if (instance == null) {
            FastLogUtils.w(TAG, "instance is null");
            return false;
        }

        try {
            // The SDK signals success with a return code of 0. Any other code, or any Throwable,
            // makes this method return false.
            if (instance.bindData(data) == 0) {
                return true;
            } else {
                FastLogUtils.w(TAG, "bindData fail");
            }
        } catch (Throwable e) {
            FastLogUtils.w(TAG, "bindData error:");
        }

        return false;
    }

    /**
     * evaluateExpression
     *
     * @param expression expression
     */
    public void evaluateExpression(String expression) {
        // Empty expressions are dropped, and SDK errors are logged by exception class only.
        if (TextUtils.isEmpty(expression)) {
            FastLogUtils.w(TAG, "evaluateExpression fail:the expression is empty");
            return;
        }
        if (instance == null) {
            FastLogUtils.w(TAG, "instance is null");
            return;
        }

        try {
            instance.evaluateExpression(expression);
        } catch (Throwable e) {
            FastLogUtils.w(TAG, "evaluateExpression error:" + e.getClass().getSimpleName());
        }
    }

    /**
     * 高阶onDestroy
     */
    public void destroy() {
        // Unregistering needs the same activity that onAttachedToWindow found. If the context is
        // not tied to an activity, nothing was registered and this step is skipped.
        Activity tempActivity = ActivityUtils.findActivity(getContext());
        if (tempActivity != null) {
            try {
                ActivityCallbackRegistry.INSTANCE.unregisterLifecycleListener(tempActivity, activityListener);
                ActivityCallbackRegistry.INSTANCE.unregisterConfigurationListener(configurationListener);
            } catch (Throwable e) {
                FastLogUtils.w(TAG, "registerConfiguration error:");
            }
        }

        FastLogUtils.d(TAG, "onDestroy :" + instance);
        renderListener = null;
        if (instance != null) {
            try {
                // The three callbacks are cleared before the activity-destroy and release calls
                // run, and the teardown order is kept inside one try block.
                instance.registerQuickCardListener(null);
                instance.registerFastRenderListener(null);
                instance.registerFastCardMessageToHost(null);
                instance.onActivityDestroy();
                instance.clearResource();
                instance.destroy();
            } catch (Throwable e) {
                FastLogUtils.w(TAG, "onDestroy error:");
            }
            // The instance is nulled even if the teardown threw, so a second destroy call skips
            // the SDK block.
            instance = null;
        }
    }

    /**
     * 高阶onStop
     */
    public void onStop() {
        FastLogUtils.d(TAG, "onStop :");
        if (instance != null) {
            try {
                // Also reached from ActivityLifecycleForwarder when the host activity stops.
                instance.onActivityStop();
            } catch (Throwable e) {
                FastLogUtils.w(TAG, "onStop error:");
            }
        }
    }

    /**
     * 渲染快卡
     *
     * @param quickCardUri quickCardUri
     * @return boolean
     */
    public boolean renderQuickCard(String quickCardUri) {
        // Same as the parameterised render, with null params.
        return renderQuickCardWithParams(quickCardUri, null);
    }

    /**
     * 带参数渲染快卡
     *
     * @param quickCardUri quickCardUri
     * @param params params
     * @return boolean
     */
    public boolean renderQuickCardWithParams(String quickCardUri, Map<String, Object> params) {
        FastLogUtils.d(TAG, "renderQuickCard :" + "," + "quickCardUri:" + quickCardUri + "," + "params:"
            + params);
        if (TextUtils.isEmpty(quickCardUri)) {
            FastLogUtils.w(TAG, "renderQuickCard fail:the quickCardUri is empty");
            return false;
        }
        if (instance == null) {
            FastLogUtils.w(TAG, "instance is null");
            return false;
        }

        try {
            // As with bindData, only a return code of 0 counts as success.
            if (instance.renderQuickCard(quickCardUri, params) == 0) {
                return true;
            } else {
                FastLogUtils.w(TAG, "renderQuickCard fail");
            }
        } catch (Throwable e) {
            FastLogUtils.w(TAG, "renderQuickCard error:");
        }

        return false;
    }

    @Override
    public void onActionCreated(AbsQuickCardAction action) {
        FastLogUtils.d(TAG, "onActionCreated : " + "," + "action:" + action);
        if (quickCardListener != null) {
            quickCardListener.onActionCreated(action);
        }
    }

    @Override
    public void onActionRunFailed(String s) {
        FastLogUtils.d(TAG, "onActionRunFailed : " + "," + "action:" + s);
        if (quickCardListener != null) {
            quickCardListener.onActionRunFailed(s);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens on every attach and is undone only in destroy, because
        // onDetachedFromWindow leaves it in place.
        Activity tempActivity = ActivityUtils.findActivity(getContext());
        if (tempActivity == null) {
            return;
        }

        try {
            // Both listeners are created in setupInstance, so neither is null here.
            ActivityCallbackRegistry.INSTANCE.registerLifecycleListener(tempActivity, activityListener);
            ActivityCallbackRegistry.INSTANCE.registerConfigurationListener(configurationListener);
        } catch (Throwable e) {
            FastLogUtils.w(TAG, "registerConfiguration error:");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onException(String errCode, String msg) {
        FastLogUtils.d(TAG, "onException : " + "," + "errCode:" + errCode + "," + "msg:" + msg);
        if (renderListener != null) {
            renderListener.onException(errCode, msg);
        }
    }

    @Override
    public void onRefreshSuccess(int width, int height) {
        FastLogUtils.d(TAG, "onRefreshSuccess : " + "," + "width:" + width + "," + "height:" + height);
        if (renderListener != null) {
            renderListener.onRefreshSuccess(width, height);
        }
    }

    @Override
    public void onRenderSuccess() {
        FastLogUtils.d(TAG, "onRenderSuccess : ");
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }

    @Override
    public void onRoute(Object... object) {
        FastLogUtils.d(TAG, "onRoute : ," + "object:" + ArgsFormatter.toLogString(object));

        if (renderListener != null) {
            renderListener.onRoute(object);
        }
    }

    @Override
    public void onViewCreated(View view) {
        FastLogUtils.d(TAG, "onViewCreated : " + view);
        // Clears any earlier card view, so only the latest view from the SDK is shown before the
        // render listener is told.
        removeAllViews();
        addView(view);
        if (renderListener != null) {
            renderListener.onViewCreated(view);
        }
    }

    /**
     * 设置快卡事件监听
     *
     * @param quickCardListener quickCardListener
     */
    public void setQuickCardListener(IQuickCardListener quickCardListener) {
        this.quickCardListener = quickCardListener;
    }

    /**
     * 设置渲染监听
     *
     * @param renderListener renderListener
     */
    public void setRenderListener(IFastRenderListener renderListener) {
        this.renderListener = renderListener;
    }

    /**
     * Supplies the card's initial layout configuration. For example, with 4 columns and a margin
     * of 8, getConfig returns {columnSystemParams={columns=4}, spacingInfo={margin=8}}. These keys
     * match the expression paths that ConfigurationForwarder updates later.
     */
    public static class QCardUiConfiguration implements IUiConfiguration {
        public WeakReference<Context> contextRef;

        public QCardUiConfiguration(Context context) {
            contextRef = new WeakReference(context);
        }

        @Override
        public Map<String, Object> getConfig() {
            Map<String, Object> configParam = new HashMap();
            Context context1 = (Context) contextRef.get();
            // If the weakly held context has been collected, an empty map with neither key is
            // returned.
            if (context1 == null) {
                FastLogUtils.w(TAG, "Context is null");
                return configParam;
            }
            Map<String, Object> columnSystemParams = new HashMap(4);
            // The held context is only checked for liveness; the column count is read through the
            // application context.
            columnSystemParams.put("columns", ApplicationContext.getContext().getResources().getInteger(R.integer
                .appgallery_card_column));
            Map<String, Object> spacingInfo = new HashMap(4);
            spacingInfo.put("margin", getCardMargin());
            configParam.put("columnSystemParams", columnSystemParams);
            configParam.put("spacingInfo", spacingInfo);
            FastLogUtils.d(TAG, "QCardUiConfiguration.getConfig:" + configParam);
            return configParam;
        }
    }

    /**
     * spacingInfo
     *
     * @return number
     */
    public static int getCardMargin() {
        return getQCardRasterizeMargin();
    }

    /**
     * The instance first gets this view as its render and quick-card listener, then its root
     * container and UI configuration. The two forwarders are built last because they wrap the
     * finished instance and this view.
     */
    private void setupInstance() {
        instance = new FastSDKInstanceWrapper(getContext());
        instance.registerFastRenderListener(this);
        instance.registerQuickCardListener(this);
        instance.setRenderContainer(new RootView(getContext()));
        instance.registerUiConfiguration(new QCardUiConfiguration(getContext()));
        configurationListener = new ConfigurationForwarder(instance);
        activityListener = new ActivityLifecycleForwarder(this);
    }

    /**
     * 获取视图的快卡实例
     *
     * @param view view
     * @return instance
     */
    public static FastSDKInstanceWrapper getInstance(QCenterQuickCardView view) {
        // Returns null once destroy has run, which the lifecycle forwarder's calls then hit inside
        // their try blocks.
        return view.instance;
    }

    /**
     * Maps activity callbacks onto the card. Start, pause and resume go straight to the instance;
     * stop and destroy go through the view's own onStop and destroy. Each callback does nothing
     * once the view has been collected.
     */
    public static class ActivityLifecycleForwarder implements ActivityLifecycleListener {
        public WeakReference<QCenterQuickCardView> viewRef;

        public ActivityLifecycleForwarder(QCenterQuickCardView view) {
            viewRef = new WeakReference(view);
        }

        @Override
        public void onActivityStart2(@NonNull Activity activity) {
            FastLogUtils.d(TAG, "onActivityStart:" + activity);
            QCenterQuickCardView view = (QCenterQuickCardView) viewRef.get();
            if (view != null) {
                try {
                    getInstance(view).onActivityStart();
                } catch (Throwable e) {
                    FastLogUtils.w(TAG, "onStart error:");
                }
            }
        }

        @Override
        public void onActivityStop(@NonNull Activity activity) {
            FastLogUtils.d(TAG, "onActivityStop:" + activity);
            QCenterQuickCardView view = (QCenterQuickCardView) viewRef.get();
            if (view != null) {
                view.onStop();
            }
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            FastLogUtils.d(TAG, "onActivityDestroyed:" + activity);
            QCenterQuickCardView view = (QCenterQuickCardView) viewRef.get();
            if (view != null) {
                // The full destroy also unregisters this forwarder and the configuration forwarder
                // from the registry.
                view.destroy();
            }
        }

        @Override
        public void onActivityPause(@NonNull Activity activity) {
            FastLogUtils.d(TAG, "onActivityPause:" + activity);
            QCenterQuickCardView view = (QCenterQuickCardView) viewRef.get();
            if (view != null) {
                try {
                    getInstance(view).onActivityPause();
                } catch (Throwable e) {
                    FastLogUtils.w(TAG, "onPause error:");
                }
            }
        }

        @Override
        public void onActivityResume(@NonNull Activity activity) {
            FastLogUtils.d(TAG, "onActivityResume:" + activity);
            QCenterQuickCardView view = (QCenterQuickCardView) viewRef.get();
            if (view != null) {
                try {
                    getInstance(view).onActivityResume();
                } catch (Throwable e) {
                    FastLogUtils.w(TAG, "onResume error:");
                }
            }
        }
    }

    /**
     * Takes the content margin offset in pixels and passes it through DensityUtils2.convertPixels,
     * both against the application context.
     */
    public static int getQCardRasterizeMargin() {
        int horizontalMargin = getContentMarginOffset(ApplicationContext.getContext());
        return DensityUtils2.convertPixels(ApplicationContext.getContext(), horizontalMargin);
    }

    /**
     * The result is the content-type margin minus the start padding that the container already
     * applies. For example, a margin of 24 with a padding of 16 gives 8. It can be negative if the
     * padding is larger.
     */
    public static int getContentMarginOffset(Context context) {
        if (context == null) {
            return DEFAULT_MARGIN;
        }
        int contentMargin = HwColumnSystemUtils.getContentTypeMargin(context);
        // On a 4-column layout the layout padding offset is subtracted; on any other column count
        // the screen padding start is used.
        int innerContainerPaddingStart = HwColumnSystemUtils.getColumnCount(context) != 4
            ? ScreenUiHelper.getScreenPaddingStart(context) : ScreenUiHelper.getLayoutPaddingOffsetStart(context);
        return contentMargin - innerContainerPaddingStart;
    }

    /**
     * Holds the instance only weakly, so it stops acting once the instance is gone. On each
     * configuration change it notifies the instance and then rewrites the two configuration values
     * that QCardUiConfiguration first supplied.
     */
    public static class ConfigurationForwarder implements ConfigurationChangeListener {
        public WeakReference<FastSDKInstanceWrapper> instanceRef;

        public ConfigurationForwarder(FastSDKInstanceWrapper instance) {
            instanceRef = new WeakReference(instance);
        }

        @Override
        public void onActivityConfigurationChanged(@NonNull Configuration newConfig) {
            FastSDKInstanceWrapper instance = (FastSDKInstanceWrapper) instanceRef.get();
            if (instance == null) {
                return;
            }
            try {
                instance.onActivityConfigurationChanged(newConfig);
                // The column integer is read again here because resource values can resolve
                // differently under the new configuration. The expression then takes the form
                // ${configuration.columnSystemParams.columns=4}.
                instance.evaluateExpression("${configuration.columnSystemParams.columns="
                    + ApplicationContext.getContext().getResources().getInteger(R.integer
                    .appgallery_card_column) + "}");
                // The margin is recomputed from the current screen metrics, for example producing
                // ${configuration.spacingInfo.margin=8}.
                int margin = getCardMargin();
                instance.evaluateExpression("${configuration.spacingInfo.margin="
                    + margin + "}");
                FastLogUtils.d(TAG, "ConfigurationCallback.onActivityConfigurationChanged:${configuration"
                    + ".spacingInfo.margin=" + margin + "}");
            } catch (Throwable e) {
                FastLogUtils.w(TAG, "onConfigurationChanged error:" + e.getClass().getSimpleName());
            }
        }
    }
}
