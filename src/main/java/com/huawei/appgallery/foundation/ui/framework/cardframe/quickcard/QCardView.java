/*
 * Hosts a quick card inside a FrameLayout. Each constructor builds a FastViewInstance with this
 * view as its root, and the public calls (bindData, renderQuickCard, evaluateExpression, onStop,
 * onDestroy) forward to it. Those calls catch any Throwable and log or report the failure.
 * Attaching to a window registers activity-lifecycle and configuration callbacks with
 * QuickCardActivityMgr; onDestroy unregisters the same objects and drops the instance, after which
 * the view's forwarding methods return early. The nested callbacks keep only weak references to
 * the view, the engine or the context. Column count and card margin in dp reach the engine twice:
 * once as the initial UI configuration map, then as expressions after each configuration change.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.listener.QCardRenderListener;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support.QCardReportHelper;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ServiceTypeResolver;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastengine.fastview.FastViewInstance;
import com.huawei.fastengine.fastview.activitymgr.IActivityLifecycleForCard;
import com.huawei.fastengine.fastview.activitymgr.IConfigurationCallback;
import com.huawei.fastengine.fastview.activitymgr.QuickCardActivityMgr;
import com.huawei.fastsdk.IUiConfiguration;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class QCardView extends FrameLayout {
    private static final String TAG = "QCardView";
    /**
     * Return code from FastViewInstance.bindData that counts as success; any other value is
     * reported as a render failure with code "3".
     */
    private static final int BINDER_SUCCESS = 0;
    /**
     * Return code from FastViewInstance.renderQuickCard that counts as success; any other value is
     * reported with code "2".
     */
    private static final int RENDER_SUCCESS = 0;
    /**
     * Created in init and set to null by onDestroy; once null, bindData and renderQuickCard return
     * false, and evaluateExpression and onStop do nothing.
     */
    private FastViewInstance instance;
    /**
     * Built once per view in init, so onAttachedToWindow and onDestroy register and unregister the
     * very same callback objects.
     */
    private IConfigurationCallback configurationCallback;
    private IActivityLifecycleForCard lifecycleForCardCallback;

    public QCardView(Context context) {
        super(context);
        init(null);
    }

    /**
     * Only constructor that hands a render listener to the engine; the others build the instance
     * without one.
     */
    public QCardView(Context context, QCardRenderListener renderListener) {
        super(context);
        init(renderListener);
    }

    public QCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    public QCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(null);
    }

    /**
     * 获得QuickCard快应用卡片包裹的外边距px值
     *
     * @param context 上下文context
     * @return QuickCard间距
     */
    public static int getQuickCardRasterizeCardMargin(Context context) {
        // With no context there is nothing to measure, so the margin is 0.
        if (context == null) {
            return 0;
        }
        int contentTypeMargin = HwColumnSystemUtils.getContentTypeMargin(context);
        // Subtracts from the content-type margin the start padding the layout already applies.
        // With exactly 4 columns that is the layout padding offset, otherwise the screen padding
        // start. Example: a margin of 24 px, 4 columns and an offset of 8 px give 16 px.
        return contentTypeMargin
                - (HwColumnSystemUtils.getColumnCount(context)
                != 4 ? ScreenUiHelper.getScreenPaddingStart(context) : ScreenUiHelper
                .getLayoutPaddingOffsetStart(context));
    }

    // 获取QuickCard快应用的外边距，单位DP
    private static int getQCardRasterizeMargin() {
        // Always measured against the application context rather than a view's context, then
        // converted from px to dp because the engine receives the margin in dp.
        int rasterizeCardMargin = getQuickCardRasterizeCardMargin(ApplicationContext.getContext());
        return UiMetricsHelper.pxToDp(ApplicationContext.getContext(), rasterizeCardMargin);
    }

    private void init(QCardRenderListener renderListener) {
        // Runs once from each constructor. The callbacks created here are only stored; they are
        // registered later, in onAttachedToWindow.
        FastViewInstance.FastViewInstanceBuilder builder = FastViewInstance.builder();
        builder.setContext(getContext());
        if (renderListener != null) {
            builder.setRenderListener(renderListener);
        }
        instance = builder.build();
        instance.attachRootView(this);

        configurationCallback = new ConfigurationCallback(instance);
        lifecycleForCardCallback = new ActivityLifecycleForCard(this);
        // Supplies the initial columns and margin map; ConfigurationCallback later writes the same
        // two values as expressions.
        instance.registerUiConfiguration(new QCardUiConfiguration(getContext()));
    }

    /**
     * Returns true only when the engine accepts the data with code 0. Empty data or a destroyed
     * instance fail with a log line only. A nonzero code or a thrown error is also reported, with
     * the activity's service type, the card uri and code "3".
     */
    public boolean bindData(String data, String uri) {
        if (TextUtils.isEmpty(data)) {
            AppLogger.error(TAG, "bindData fail:the data is empty");
            return false;
        }
        if (instance == null) {
            AppLogger.error(TAG, "instance is null");
            return false;
        }
        try {
            if (instance.bindData(data) == BINDER_SUCCESS) {
                return true;
            }
            AppLogger.error(TAG, "bindData fail");
            Context context = getContext();
            // The service type is resolved from the hosting activity at report time and sent as a
            // decimal string.
            int firstServiceType =
                    ServiceTypeResolver.getServiceType2(ActivityUtils2.getActivity(context));
            QCardReportHelper.reportRenderFailEvent(firstServiceType + "", uri, "3");
        } catch (Throwable throwable) {
            Context context = getContext();
            int firstServiceType =
                    ServiceTypeResolver.getServiceType2(ActivityUtils2.getActivity(context));
            QCardReportHelper.reportAbnormalEvent(firstServiceType + "", uri, "3", throwable.toString());
            AppLogger.error(TAG, "bindData error:" + throwable.getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Errors are only logged: no report is sent, and the caller is not told whether the expression
     * ran.
     */
    public void evaluateExpression(String expression) {
        if (TextUtils.isEmpty(expression)) {
            AppLogger.error(TAG, "evaluateExpression fail:the expression is empty");
            return;
        }
        if (instance == null) {
            AppLogger.error(TAG, "instance is null");
            return;
        }
        try {
            instance.evaluateExpression(expression);
        } catch (Throwable throwable) {
            AppLogger.error(TAG, "evaluateExpression error:" + throwable.getClass().getSimpleName());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Activity activity = ActivityUtils2.getActivity(getContext());
        if (activity == null) {
            return;
        }
        try {
            QuickCardActivityMgr.INST.registerActivitLifeCycleEvent(activity, lifecycleForCardCallback);
            QuickCardActivityMgr.INST.registerConfigurationEvent(configurationCallback);
        } catch (Throwable throwable) {
            AppLogger.error(TAG, "registerConfiguration error:" + throwable.getClass().getSimpleName());
        }
    }

    /**
     * Unregisters the callbacks stored in init, then destroys the engine. A second call repeats
     * only the unregister step, because the instance check returns early.
     */
    public void onDestroy() {
        Activity activity = ActivityUtils2.getActivity(getContext());
        if (activity != null) {
            try {
                QuickCardActivityMgr.INST.unRegisterActivitLifeCycleEvent(activity, lifecycleForCardCallback);
                QuickCardActivityMgr.INST.unRegisterConfigurationEvent(configurationCallback);
            } catch (Throwable throwable) {
                AppLogger.error(TAG, "registerConfiguration error:" + throwable.getClass().getSimpleName());
            }
        }
        if (instance == null) {
            return;
        }
        try {
            instance.onDestroy();
        } catch (Throwable throwable) {
            AppLogger.error(TAG, "onDestroy error:" + throwable.getClass().getSimpleName());
        }
        // Clearing the field is what makes later bindData, renderQuickCard, evaluateExpression and
        // onStop calls return early.
        instance = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Also reached through ActivityLifecycleForCard.onActivityStop, and from QuickNode just before
     * it destroys the view.
     */
    public void onStop() {
        if (instance == null) {
            return;
        }
        try {
            instance.onStop();
        } catch (Throwable throwable) {
            AppLogger.error(TAG, "onStop error:" + throwable.getClass().getSimpleName());
        }
    }

    /**
     * Public entry point; renders without an extra options map.
     */
    public boolean renderQuickCard(String quickCardUri) {
        return renderQuickCard(quickCardUri, null);
    }

    /**
     * Mirrors bindData: the result is true only for code 0, and failures are reported under code
     * "2" with the card uri.
     */
    private boolean renderQuickCard(String quickCardUri, Map<String, Object> map) {
        if (TextUtils.isEmpty(quickCardUri)) {
            AppLogger.error(TAG, "renderQuickCard fail:the quickCardUri is empty");
            return false;
        }
        if (instance == null) {
            AppLogger.error(TAG, "instance is null");
            return false;
        }
        try {
            if (instance.renderQuickCard(quickCardUri, map) == RENDER_SUCCESS) {
                return true;
            }
            AppLogger.error(TAG, "renderQuickCard fail");
            Context context = getContext();
            int firstServiceType =
                    ServiceTypeResolver.getServiceType2(ActivityUtils2.getActivity(context));
            QCardReportHelper.reportRenderFailEvent(firstServiceType + "", quickCardUri, "2");
        } catch (Throwable throwable) {
            Context context = getContext();
            int firstServiceType =
                    ServiceTypeResolver.getServiceType2(ActivityUtils2.getActivity(context));
            QCardReportHelper.reportAbnormalEvent(firstServiceType + "", quickCardUri, "2",
                    throwable.toString());
            AppLogger.error(TAG, "renderQuickCard error:" + throwable.getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Maps host-activity events onto the card. Destroy runs the view's onDestroy and stop runs its
     * onStop; pause, resume and start call the engine instance directly.
     */
    public static class ActivityLifecycleForCard implements IActivityLifecycleForCard {
        private WeakReference<QCardView> cardViewWeakReference;

        public ActivityLifecycleForCard(QCardView view) {
            cardViewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The view may already have been garbage collected, in which case the event is
            // ignored.
            QCardView view = cardViewWeakReference.get();
            if (view == null) {
                return;
            }
            view.onDestroy();
        }

        @Override
        public void onActivityPause(Activity activity) {
            QCardView view = cardViewWeakReference.get();
            if (view == null) {
                return;
            }
            try {
                view.instance.onPause();
            } catch (Throwable throwable) {
                AppLogger.error(TAG, "onPause error:" + throwable.getClass().getSimpleName());
            }
        }

        @Override
        public void onActivityResume(Activity activity) {
            QCardView view = cardViewWeakReference.get();
            if (view == null) {
                return;
            }
            try {
                view.instance.onResume();
            } catch (Throwable throwable) {
                AppLogger.error(TAG, "onResume error:" + throwable.getClass().getSimpleName());
            }
        }

        @Override
        public void onActivityStart(Activity activity) {
            QCardView view = cardViewWeakReference.get();
            if (view == null) {
                return;
            }
            try {
                view.instance.onStart();
            } catch (Throwable throwable) {
                AppLogger.error(TAG, "onStart error:" + throwable.getClass().getSimpleName());
            }
        }

        @Override
        public void onActivityStop(Activity activity) {
            QCardView view = cardViewWeakReference.get();
            if (view == null) {
                return;
            }
            view.onStop();
        }
    }

    /**
     * 配置屏幕变动监听器
     */
    public static class ConfigurationCallback implements IConfigurationCallback {
        /**
         * Held weakly, so a callback still registered with the manager stops acting once the
         * engine instance has been collected.
         */
        private WeakReference<FastViewInstance> instanceWeakReference;

        public ConfigurationCallback(FastViewInstance instance) {
            instanceWeakReference = new WeakReference<>(instance);
        }

        @Override
        public void onActivityConfigurationChanged(@NonNull Configuration config) {
            FastViewInstance fastViewInstance = instanceWeakReference.get();
            if (fastViewInstance == null) {
                return;
            }
            try {
                fastViewInstance.onConfigurationChanged(config);
                // For example, an integer resource value of 8 yields the expression
                // ${configuration.columnSystemParams.columns=8}.
                fastViewInstance.evaluateExpression("${configuration.columnSystemParams.columns="
                        + ApplicationContext.getContext().getResources().getInteger(1896546315)
                        + "}");
                fastViewInstance.evaluateExpression("${configuration.spacingInfo.margin="
                        + getQCardRasterizeMargin() + "}");
            } catch (Throwable throwable) {
                AppLogger.error(TAG, "onConfigurationChanged error:" + throwable.getClass().getSimpleName());
            }
        }
    }

    /**
     * 设置快应用UI配置策略
     */
    public static class QCardUiConfiguration implements IUiConfiguration {
        /**
         * Held weakly; getConfig only checks that it is still present.
         */
        private WeakReference<Context> mContextWeakReference;

        public QCardUiConfiguration(Context context) {
            mContextWeakReference = new WeakReference<>(context);
        }

        @Override
        public Map<String, Object> getConfig() {
            Map<String, Object> map = new HashMap<>();
            Context context = mContextWeakReference.get();
            if (context == null) {
                AppLogger.error(TAG, "Context is null");
                return map;
            }

            // Values come from the application context; the held context only decides whether any
            // config is returned. Here margin sits under spacingInfo, as in the configuration
            // expression.
            Map columnSystemParams = new HashMap(4);
            columnSystemParams.put("columns", ApplicationContext.getContext()
                    .getResources()
                    .getInteger(1896546315));
            Map spacingInfo = new HashMap(4);
            spacingInfo.put("margin", getQCardRasterizeMargin());
            map.put("columnSystemParams", columnSystemParams);
            map.put("spacingInfo", spacingInfo);
            return map;
        }
    }
}
