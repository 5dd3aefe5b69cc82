/*
 * Shows one filter row, a label and a HwSwitch, built from a BaseDetailResponse.DataFilterSwitch,
 * and keeps the switch, a copy saved in FlagStore and registered layouts in step. A user toggle,
 * or an accessibility click on the whole row, goes through SwitchCheckedChange. That handler
 * throttles it, checks the network, writes the new value into the shared switch object, saves it
 * as JSON and hands it to DataFilterNotifier. Events arriving through onDataFilterChange redraw
 * the row and forward the switch to the DataFilterListener. setFilterData or such an event decides
 * visibility, and onDestroy drops the notifier and accessibility registrations. The static methods
 * read, write and invalidate the cached switch without needing an instance.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.DataFilterChangeListener;
import com.huawei.fastapp.DataFilterListener;
import com.huawei.fastapp.DataFilterListenerHost;
import com.huawei.fastapp.DataFilterNotifier;
import com.huawei.fastapp.FilterDataCallback;
import com.huawei.fastapp.FilterDataReceiver;
import com.huawei.fastapp.FlagStore;
import com.huawei.fastapp.IDataFilterCallback;
import com.huawei.fastapp.NetworkSettingsUtil;
import com.huawei.fastapp.ServiceTypeResolver;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is itself the listener that initView registers with DataFilterNotifier, keyed by
 * getObserverKey().
 */
public class FilterDataLayout extends LinearLayout implements DataFilterChangeListener, IDataFilterCallback, FilterDataCallback,
        DataFilterListenerHost, FilterDataReceiver {
    private static final String FILTER_VALUE_KEY = "filterValue_key";

    private static final String TAG = "FilterDataLayout";

    /**
     * The switch set through setFilterData; a toggle changes its value in place, and
     * refreshHwSwitchChecked reads it to undo changes that did not come from the user.
     */
    private BaseDetailResponse.DataFilterSwitch dataFilterSwitch;

    private Context context;

    private LayoutInflater inflater;

    private View rootView;

    private TextView filterTextView;

    private HwSwitch filterSwitch;

    private ContainerOnClickListener containerOnClickListener;

    /**
     * Mirrors whether touch exploration is on. It is read once in initContentDescription and then
     * updated by the state listener, and it gates both the row click listener and accessibility
     * toggles.
     */
    private boolean isOpenAccessibility = false;

    /**
     * Only while this is non-null does a user toggle update, save and broadcast the switch.
     */
    private DataFilterListener iDataFilterListener;

    private MyTouchExplorationStateChangeListener touchExplorationListener;

    /**
     * Handles every check change on filterSwitch. It holds the layout weakly, so once the layout
     * is collected the handler returns early.
     */
    public static class SwitchCheckedChange implements CompoundButton.OnCheckedChangeListener {

        private static final String BI_NAME = "name";

        private static final String BI_SWITCHVAL = "switchval";

        private static final String BI_PARA = "para";

        /**
         * Minimum gap, in milliseconds, between accepted toggles.
         */
        private static final int MIN_CLICK_DELAY_TIME = 500;

        private WeakReference<FilterDataLayout> filterDataLayoutWf;

        /**
         * Static, so the throttle window is shared by every SwitchCheckedChange of every layout.
         */
        private static long lastClickTime;

        public SwitchCheckedChange(FilterDataLayout filterDataLayout) {
            this.filterDataLayoutWf = new WeakReference<>(filterDataLayout);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 仅处理用户点击或无障碍聚焦时的切换，其余情况恢复开关状态
            if (buttonView.isPressed() || isOpenAccessibilityAndAccessibilityFocused()) {
                // isHwSwitchFastClick returns true when the toggle is allowed. A toggle within 500
                // ms of the previous one is flipped back, e.g. toggles at 1000 and 1300 ms give a
                // gap of 300, so the second is reverted.
                if (!isHwSwitchFastClick()) {
                    buttonView.setChecked(!isChecked);
                    return;
                }
                if (this.filterDataLayoutWf == null || this.filterDataLayoutWf.get() == null) {
                    return;
                }

                FilterDataLayout filterDataLayout = this.filterDataLayoutWf.get();
                if (filterDataLayout == null) {
                    AppLogger.e(TAG, "filterDataLayout == null");
                    return;
                }

                Context context = filterDataLayout.getContext();
                // Without network the toggle is reverted and a toast is shown, so nothing is saved
                // or broadcast while offline.
                if (!NetworkSettingsUtil.isNetworkAvailable(context)) {
                    if (context != null) {
                        Toast.makeText(context, context.getString(R.string.no_available_network_prompt_toast), Toast.LENGTH_SHORT).show();
                    }
                    buttonView.setChecked(!isChecked);
                    return;
                }

                if (filterDataLayout.filterSwitch == null) {
                    AppLogger.e(TAG, "filterSwitch == null");
                    return;
                }
                // 防止触发状态文本变化导致重复触发onCheckedChanged
                filterDataLayout.filterSwitch.setOnCheckedChangeListener(null);
                buttonView.setChecked(isChecked);
                filterDataLayout.filterSwitch.setOnCheckedChangeListener(this);

                // Without a DataFilterListener the switch moves visually, but the value is neither
                // stored nor broadcast.
                if (filterDataLayout.iDataFilterListener != null) {
                    BaseDetailResponse.DataFilterSwitch dataFilterSwitch = filterDataLayout.dataFilterSwitch;
                    if (dataFilterSwitch != null) {
                        // value_ becomes onvalue_ when checked and offvalue_ otherwise. With
                        // onvalue_ "A" and offvalue_ "B", checking sets value_ to "A", and that
                        // value is what the analytics event and saved JSON carry.
                        dataFilterSwitch.setValue_(isChecked ? dataFilterSwitch.getOnvalue_() : dataFilterSwitch.getOffvalue_());
                        HiAnalysisApi.onEvent("datafilter_switchbtn_click", getAnalyticMap(filterDataLayout.context, dataFilterSwitch));
                    }
                    // Runs even when dataFilterSwitch is null; saveFilterString ignores null,
                    // invalid or empty-valued switches.
                    saveFilterString(dataFilterSwitch);
                    // Hands the switch, possibly null, to DataFilterNotifier, with which initView
                    // registers layouts under getObserverKey().
                    DataFilterNotifier.getInstance().notifyDataFilterChange(dataFilterSwitch);
                }
            } else {
                refreshHwSwitchChecked(buttonView);
            }
        }

        /**
         * Returns true when at least MIN_CLICK_DELAY_TIME ms have passed since the previous call,
         * and records the current time either way, so a rejected attempt also restarts the window.
         * Calls at 0, 400 and 800 ms after a long idle: the first is allowed, and the other two
         * are rejected with gaps of 400.
         */
        private boolean isHwSwitchFastClick() {
            long currentTime = System.currentTimeMillis();
            boolean isAllowedClick = (currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME;
            lastClickTime = currentTime;
            return isAllowedClick;
        }

        private boolean isOpenAccessibilityAndAccessibilityFocused() {
            if (this.filterDataLayoutWf == null) {
                return false;
            }
            FilterDataLayout filterDataLayout = this.filterDataLayoutWf.get();
            return filterDataLayout != null && filterDataLayout.isOpenAccessibilityAndAccessibilityFocused();

        }

        /**
         * Sets the switch from the model, checked exactly when value_ equals onvalue_. It does
         * nothing when the layout is gone or the switch is null or invalid.
         */
        private void refreshHwSwitchChecked(CompoundButton buttonView) {
            if (this.filterDataLayoutWf == null) {
                return;
            }
            FilterDataLayout filterDataLayout = this.filterDataLayoutWf.get();
            if (filterDataLayout == null) {
                return;
            }
            BaseDetailResponse.DataFilterSwitch dataFilterSwitch = filterDataLayout.dataFilterSwitch;
            if (dataFilterSwitch != null && dataFilterSwitch.isValid()) {
                // 防止触发状态文本变化导致重复触发onCheckedChanged
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(dataFilterSwitch.getOnvalue_().equals(dataFilterSwitch.getValue_()));
                buttonView.setOnCheckedChangeListener(this);
            }
        }

        /**
         * Builds the analytics parameters in insertion order: switch value, name, para, then the
         * service type resolved from the Activity behind the given context.
         */
        private LinkedHashMap<String, String> getAnalyticMap(Context context, BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
            LinkedHashMap<String, String> analyticMap = new LinkedHashMap<>();
            analyticMap.put(BI_SWITCHVAL, dataFilterSwitch.getValue_());
            analyticMap.put(BI_NAME, dataFilterSwitch.getName_());
            analyticMap.put(BI_PARA, dataFilterSwitch.getPara_());
            analyticMap.put("service_type", String.valueOf(ServiceTypeResolver.getServiceType2(ActivityUtils2.getActivity(context))));
            return analyticMap;
        }
    }

    /**
     * Used by ContainerOnClickListener. The switch is not pressed during performClick, so
     * onCheckedChanged accepts the toggle only while the row has accessibility focus.
     */
    private void filterSwitchPerformClick() {
        if (this.filterSwitch != null) {
            this.filterSwitch.performClick();
        }
    }

    /**
     * Click handler for the whole row, installed only while touch exploration is on.
     */
    public static class ContainerOnClickListener implements View.OnClickListener {

        private WeakReference<FilterDataLayout> filterDataLayoutWf;

        public ContainerOnClickListener(FilterDataLayout filterDataLayout) {
            this.filterDataLayoutWf = new WeakReference<>(filterDataLayout);
        }

        @Override
        public void onClick(View v) {
            if (this.filterDataLayoutWf == null || this.filterDataLayoutWf.get() == null) {
                return;
            }
            this.filterDataLayoutWf.get().filterSwitchPerformClick();
        }
    }

    /**
     * Forwards touch-exploration changes to the layout. It is held weakly, so the
     * AccessibilityManager registration does not keep the layout reachable.
     */
    public static class MyTouchExplorationStateChangeListener implements AccessibilityManager.TouchExplorationStateChangeListener {

        private WeakReference<FilterDataLayout> filterDataLayoutWf;

        public MyTouchExplorationStateChangeListener(FilterDataLayout filterDataLayout) {
            this.filterDataLayoutWf = new WeakReference<>(filterDataLayout);
        }

        @Override
        public void onTouchExplorationStateChanged(boolean enabled) {
            if (this.filterDataLayoutWf == null || this.filterDataLayoutWf.get() == null) {
                return;
            }
            this.filterDataLayoutWf.get().touchExplorationStateChanged(enabled);
        }
    }

    /**
     * Created lazily once and reused, so each switch-on of touch exploration installs the same
     * instance.
     */
    private ContainerOnClickListener getContainerOnClickListener() {
        if (this.containerOnClickListener == null) {
            this.containerOnClickListener = new ContainerOnClickListener(this);
        }
        return this.containerOnClickListener;
    }

    public FilterDataLayout(Context context) {
        super(context);
        initView(context);
    }

    public FilterDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterDataLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shows the row only when both views exist and the switch is non-null and valid; otherwise it
     * hides the row. When shown, it registers again under the same key, sets the label to the
     * switch name, and sets the checked state with the listener detached so setChecked does not
     * run the toggle path.
     */
    private void initView(BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
        if (this.filterTextView == null || this.filterSwitch == null || dataFilterSwitch == null || !dataFilterSwitch.isValid()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            DataFilterNotifier.getInstance().register(getObserverKey(), this);
            this.filterTextView.setText(dataFilterSwitch.getName_());

            this.filterSwitch.setOnCheckedChangeListener(null);
            this.filterSwitch.setChecked(dataFilterSwitch.getOnvalue_().equals(dataFilterSwitch.getValue_()));
            this.filterSwitch.setOnCheckedChangeListener(new SwitchCheckedChange(this));

        }
    }

    /**
     * The rootView check keeps repeated calls from inflating twice. The layout is inflated into
     * this view, and its inner layout becomes rootView, which later serves as the accessibility
     * click target.
     */
    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        if (this.rootView == null) {
            this.inflater = LayoutInflater.from(getContext());
            this.rootView = inflater.inflate(R.layout.filter_data_layout, this).findViewById(R.id.inner_linear_layout);
            ScreenUiHelper.setViewLayoutPadding(this.rootView);

            this.filterTextView = (TextView) this.rootView.findViewById(R.id.filter_description_textview);
            this.filterSwitch = (HwSwitch) this.rootView.findViewById(R.id.filter_hwswitch);
            // Installed before any data is set. While dataFilterSwitch is still null, a non-user
            // change is left as it is by refreshHwSwitchChecked.
            this.filterSwitch.setOnCheckedChangeListener(new SwitchCheckedChange(this));
            initContentDescription(context);
        }
    }

    /**
     * Returns early when there is no AccessibilityManager, leaving the switch with default
     * accessibility behavior and no state listener.
     */
    private void initContentDescription(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null) {
            return;
        }
        // 重写Switch为没有焦点,不可点击。用整个Layout作为点击区域来切换开关
        this.filterSwitch.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                info.setFocusable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_FOCUS);
            }
        });
        // The current state is read once here; later changes arrive through the registered state
        // listener.
        isOpenAccessibility = accessibilityManager.isTouchExplorationEnabled();
        if (isOpenAccessibility) {
            this.rootView.setOnClickListener(getContainerOnClickListener());
        }
        this.touchExplorationListener = new MyTouchExplorationStateChangeListener(this);
        accessibilityManager.addTouchExplorationStateChangeListener(this.touchExplorationListener);
    }

    /**
     * True only with touch exploration on and the row itself holding accessibility focus.
     */
    private boolean isOpenAccessibilityAndAccessibilityFocused() {
        return this.isOpenAccessibility && this.rootView != null && this.rootView.isAccessibilityFocused();
    }

    /**
     * Adds or removes the row click listener to follow the new touch-exploration state.
     */
    private void touchExplorationStateChanged(boolean enabled) {
        this.isOpenAccessibility = enabled;
        if (this.rootView != null) {
            this.rootView.setOnClickListener(enabled ? getContainerOnClickListener() : null);
        }
    }

    @Override
    public void onDataFilterChange(BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
        this.onRefreshData(dataFilterSwitch);
    }

    /**
     * 消息通知刷新UI
     */
    private void onRefreshData(BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
        // Redraws and re-registers from the received switch, hiding the row when it is null or
        // invalid.
        initView(dataFilterSwitch);
        // 通知数据刷新
        if (this.iDataFilterListener != null) {
            this.iDataFilterListener.onFilter(dataFilterSwitch);
        }
    }

    /**
     * Uses the Context saved by initView. It unregisters from the notifier and removes the state
     * listener; a second call finds the listener null and skips the removal.
     */
    public void onDestroy() {
        this.unRegisterDataFilterTrigger();
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null && this.touchExplorationListener != null) {
            accessibilityManager.removeTouchExplorationStateChangeListener(this.touchExplorationListener);
            this.touchExplorationListener = null;
        }
    }

    @NotNull
    private String getObserverKey() {
        // Derived from this instance's hashCode, e.g. 12345 gives "refresh12345", so register and
        // unregister address the same entry for this layout.
        return "refresh" + hashCode();
    }

    // 可见性未变化时不重复设置
    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
        }
    }

    @Override
    public void setDataFilterListener(DataFilterListener DataFilterListener) {
        this.iDataFilterListener = DataFilterListener;
    }

    public void unRegisterDataFilterTrigger() {
        DataFilterNotifier.getInstance().unregister(getObserverKey());
    }

    @Override
    public void setFilterData(BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
        // Keeps the switch for later toggles and refreshes the row from it.
        this.dataFilterSwitch = dataFilterSwitch;
        this.initView(dataFilterSwitch);
    }

    /**
     * Returns null when nothing is cached, when the cached text is not valid JSON or fromJson
     * fails, or when the parsed switch is not valid. Errors are only logged.
     */
    public static BaseDetailResponse.DataFilterSwitch getCacheFilterSwitch() {
        String filterString = getCacheFilterString();
        BaseDetailResponse.DataFilterSwitch dataFilterSwitch = null;
        if (!TextUtils.isEmpty(filterString)) {
            try {
                JSONObject jsonObject = new JSONObject(filterString);
                BaseDetailResponse.DataFilterSwitch parsedSwitch = new BaseDetailResponse.DataFilterSwitch();
                parsedSwitch.fromJson(jsonObject);
                if (parsedSwitch.isValid()) {
                    dataFilterSwitch = parsedSwitch;
                }
            } catch (JSONException e) {
                AppLogger.e(TAG, "getCacheFilterSwitch, JSONException!");
            } catch (InstantiationException e) {
                AppLogger.e(TAG, "getCacheFilterSwitch, InstantiationException!");
            } catch (ClassNotFoundException | IllegalAccessException e) {
                AppLogger.e(TAG, "getCacheFilterSwitch, ClassNotFoundException!");
            }
        }

        return dataFilterSwitch;
    }

    /**
     * An empty string means nothing is cached; refreshCacheFilterStr writes one to clear the
     * entry.
     */
    public static String getCacheFilterString() {
        return FlagStore.getInstance().getString(getFilterKey(), "");
    }

    private static String getFilterKey() {
        return "filterValue_key";
    }

    /**
     * Writes the switch as JSON only when it is valid and its value_ is non-empty; otherwise the
     * previous cache stays.
     */
    private static void saveFilterString(BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
        if (dataFilterSwitch != null && dataFilterSwitch.isValid() && !TextUtils.isEmpty(dataFilterSwitch.getValue_())) {
            try {
                FlagStore.getInstance().putString(getFilterKey(), dataFilterSwitch.toJson());
            } catch (IllegalAccessException e) {
                AppLogger.e(TAG, "saveFilterString, IllegalAccessException!");
            }
        }
    }

    /**
     * Clears the cache by storing an empty string when a valid cached switch differs, by equals,
     * from a non-null response switch. If nothing valid is cached or the response is null, the
     * cache is left unchanged.
     */
    public static void refreshCacheFilterStr(BaseDetailResponse.DataFilterSwitch responseFilterSwitch) {
        BaseDetailResponse.DataFilterSwitch cacheFilterSwitch = getCacheFilterSwitch();
        if (cacheFilterSwitch != null) {
            if (responseFilterSwitch != null && !cacheFilterSwitch.equals(responseFilterSwitch)) {
                FlagStore.getInstance().putString(getFilterKey(), "");
            }
        }
    }
}
