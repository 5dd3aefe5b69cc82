/*
 * A LinearLayout banner that shows a no-network or server-failure message, retries when tapped,
 * opens network settings from its setting views, and hides itself once the network recovers.
 * Callers report failures through showLoadingFailed, which records the warning type, makes the bar
 * visible and registers one receiver on two channels: system connectivity changes and a
 * package-scoped local "hide" action. A tap or a reconnect event goes through doReconnect, which
 * sets the isReconnecting guard and asks the listener to retry. setNetworkOK later clears that
 * guard and sends the hide action, and receiving it hides the bar and unregisters. Attach and
 * detach keep the registration in step with the window through isRegisterOnAttach.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ActivityContextUtils;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.NetworkSettingsHelper;
import com.huawei.fastapp.ToastHelper;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

/**
 * 网络异常提示view
 *
 */
public class NetworkRemindBar extends LinearLayout implements View.OnClickListener {

    /**
     * Delay in milliseconds, used both before the hide action is sent and before the warning text
     * is set.
     */
    private static final long HIDEN_DELAY = 200;

    /**
     * The hide action is the app's package name followed by this suffix, so it is scoped to the
     * running app.
     */
    private static final String REMINDBARHIDENTAG = ".broadcast.NetworkRemindBar.RemindBarHiden";

    private static final String TAG = "NetworkRemindBar";

    private final Context mContext;

    private TextView mTextView;

    private View mWarningLayout;

    private View mSettingBtn;

    private View mSettingTv;

    /**
     * Last positive height measured while visible; it stays 0 until the first such measure.
     */
    private int mHeight;

    /**
     * 当前警告的类型
     */
    private int mCurrentWaringType = NetExceptionType.NO_CONNECTION;

    /**
     * Blocks a second retryConnect until a failure report, a toast method or the delayed task in
     * setNetworkOK resets it.
     */
    private boolean isReconnecting = false;

    private NetworkRemindBarListener mListener;

    /**
     * True while netWorkReceiver is registered on both channels, which makes register and
     * unregister safe to repeat.
     */
    private boolean isReceiverRegister = false;

    /**
     * Set on detach when the receiver was registered, so the next attach registers it again;
     * hidenRemindBar clears it so a hidden bar stays unregistered.
     */
    private boolean isRegisterOnAttach = false;

    private View mView;

    public NetworkRemindBar(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public NetworkRemindBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Returns 0 until the bar has been measured while visible.
     */
    public int getRemindBarHeight() {
        return mHeight;
    }

    /**
     * 隐藏提示条
     */
    public void hidenRemindBar() {
        // The listener hears onHideRemindBar only on a real visibility change, while unregistering
        // happens on every call.
        if (getVisibility() != View.GONE) {
            this.setVisibility(View.GONE);
            if (mListener != null) {
                mListener.onHideRemindBar();
            }
        }
        isRegisterOnAttach = false;
        unregisterNetworkReceiver();
    }

    private void doReconnect() {
        FastAppLogger.debug(TAG, "doReconnect() isReconnecting=" + isReconnecting);
        // Does nothing without a listener or while a retry is pending; otherwise it shows the
        // connecting text and hands the retry to the listener.
        if (mListener != null && !isReconnecting) {
            isReconnecting = true;
            setReconnectStr();
            mListener.retryConnect();
        }
    }

    private static final String getRemindBarHidenBoradCaseAction() {
        // Uses the application context, so registering and sending build the same action string.
        return ApplicationWrapper.getInstance().getContext().getPackageName() + REMINDBARHIDENTAG;
    }

    /**
     * 是否显示提示条
     *
     * @return 提示条是否显示
     */
    public boolean isVisible() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View view) {
        FastAppLogger.debug(TAG, "onClick netremind view again to refresh main page ,"
                + " When the interface shows no network ");
        // Both setting views open network settings; only the warning layout retries.
        if (view == mSettingTv || view == mSettingBtn) {
            NetworkSettingsHelper.openNetworkSettings(mContext);
        } else if (view == mWarningLayout) {
            doReconnect();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isRegisterOnAttach) {
            isRegisterOnAttach = false;
            registerNetworkReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Captured before unregistering, because unregisterNetworkReceiver clears
        // isReceiverRegister.
        isRegisterOnAttach = isReceiverRegister;
        unregisterNetworkReceiver();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        int measureHeight = getMeasuredHeight();
        // Notifies only when the height changes to a new positive value: 0 to 120 notifies, but a
        // later 120 to 120 does not.
        if (measureHeight <= 0 || measureHeight == mHeight) {
            return;
        }
        mHeight = measureHeight;
        if (mListener != null) {
            mListener.onShowRemindBar();
        }
    }

    /**
     * 提示条显示时重新加载数据
     */
    public void setLoadData() {
        // Retries only while the bar is shown.
        if (getVisibility() == View.VISIBLE) {
            doReconnect();
        }
    }

    /**
     * 网络状态恢复
     */
    public void setNetworkOK() {
        if (isVisible()) {
            // The no-argument Handler posts to the calling thread's looper. After 200 ms it clears
            // the guard and broadcasts the hide action, which netWorkReceiver turns into
            // hidenRemindBar.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isReconnecting = false;
                    Intent intent = new Intent(getRemindBarHidenBoradCaseAction());
                    LocalBroadcastHelper.getInstance(ApplicationWrapper.getInstance().getContext())
                            .sendBroadcast(intent);
                }
            }, HIDEN_DELAY);
        }
    }

    public void setNetworkRemindBarListener(NetworkRemindBarListener listener) {
        mListener = listener;
    }

    public void setReconnectStr() {
        mTextView.setText(R.string.warning_network_connectting);
    }

    public void showConnectServerFailedToast() {
        // Clearing the guard lets the next tap retry again.
        isReconnecting = false;
        ToastHelper.makeText(mContext, mContext.getString(R.string.connect_server_fail_prompt_toast), 0)
                .show();
    }

    /**
     * 根据异常排序显示news异常提示条
     *
     * @param netErrorCode 异常下标
     */
    public void showLoadingFailed(int netErrorCode) {
        isReconnecting = false;
        FastAppLogger.info(TAG, "showLoadingFailed() netErrorCode : " + netErrorCode);
        // Only code 3 selects the no-connection warning; every other value, including 0 or
        // negatives, selects the server warning.
        if (3 == netErrorCode) {
            showWarning(NetExceptionType.NO_CONNECTION);
        } else {
            showWarning(NetExceptionType.SERVER_BAD);
        }
    }

    public void showLoadingFailedToast() {
        isReconnecting = false;
        ToastHelper.makeText(mContext, mContext.getString(R.string.no_available_network_prompt_toast), 0)
                .show();
    }

    /**
     * 展示提示信息
     */
    public void showRemindBar() {
        // Notifies here only if already measured; otherwise onMeasure notifies once the height
        // becomes positive.
        if (mListener != null && mHeight > 0) {
            mListener.onShowRemindBar();
        }
        registerNetworkReceiver();
    }

    private void initView() {
        LayoutInflater inflate = LayoutInflater.from(mContext);
        // Inflating with this view as root returns this view, so showWarning's mView.setVisibility
        // shows the bar itself.
        mView = inflate.inflate(R.layout.network_remind_bar, this);
        //根据尺寸规范修改marginStart
        ScreenUiHelper.setViewLayoutScreenMarginStartFindViewById(mView, R.id.risk_img);
        mWarningLayout = mView.findViewById(R.id.remind_layout);
        mSettingBtn = mView.findViewById(R.id.setting_btn);
        ScreenUiHelper.setViewLayoutScreenMargin(mSettingBtn);
        mSettingTv = mView.findViewById(R.id.setting_tv);
        mTextView = mView.findViewById(R.id.warning_string);
        mWarningLayout.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);
        mSettingTv.setOnClickListener(this);
    }

    private void registerNetworkReceiver() {
        if (isReceiverRegister) {
            return;
        }
        // The first connectivity event handled after registering is skipped, so registering alone
        // does not start a retry.
        isFirstReceived = true;
        // The same receiver listens locally for the hide action and system-wide for connectivity
        // changes.
        IntentFilter filter = new IntentFilter(getRemindBarHidenBoradCaseAction());
        LocalBroadcastHelper.getInstance(getContext()).registerReceiver(netWorkReceiver, filter);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ActivityContextUtils.registerReceiver(getContext(), intentFilter, netWorkReceiver);
        isReceiverRegister = true;
    }

    private void showWarning(int warningType) {
        FastAppLogger.info(TAG, "showWarning() warningType: " + warningType);
        mCurrentWaringType = warningType;
        mView.setVisibility(View.VISIBLE);

        Handler mHandler = new Handler();
        // The text is set after the delay and reads mCurrentWaringType when it runs, so two calls
        // within 200 ms both show the later type.
        mHandler.postDelayed(new Runnable() {

            private TextView mWarning = mTextView;

            @Override
            public void run() {
                switch (NetworkRemindBar.this.mCurrentWaringType) {
                    case NetExceptionType.NO_CONNECTION:
                        mWarning.setText(R.string.no_available_network_prompt_title);
                        break;
                    case NetExceptionType.SERVER_BAD:
                        mWarning.setText(R.string.connect_server_fail_prompt_toast);
                        break;
                    default:
                        break;
                }
            }
        }, HIDEN_DELAY);
        // Also registers the receiver, so the bar reacts to recovery only after a warning has been
        // shown.
        showRemindBar();
    }

    private void unregisterNetworkReceiver() {
        if (!isReceiverRegister) {
            return;
        }
        // Cleared first, so a failure in the system unregister, caught below, does not leave the
        // flag claiming registration.
        isReceiverRegister = false;
        LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(netWorkReceiver);
        try {
            ActivityContextUtils.unregisterReceiver(getContext(), netWorkReceiver);
        } catch (Exception e) {
            FastAppLogger.info(TAG, "onDetachedFromWindow error: " + e.getMessage());
        }
    }

    private boolean isFirstReceived = false;
    private final BroadcastReceiver netWorkReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context intentContext, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Events arriving while hidden or rejected by shouldHandleNetworkChange leave
                // isFirstReceived untouched, so the pending skip carries over.
                if (getVisibility() == View.VISIBLE && ActivityContextUtils.shouldHandleNetworkChange()) {
                    ConnectivityManager manager = (ConnectivityManager) ApplicationWrapper.getInstance()
                            .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    // Retries only on a connected active network after the first event; the skip
                    // flag is cleared whether or not the network is connected.
                    if (info != null && info.isConnected()) {
                        if (!isFirstReceived) {
                            doReconnect();
                        }
                    }
                    isFirstReceived = false;
                } else {
                    return;
                }
            } else if (getRemindBarHidenBoradCaseAction().equals(action)) {
                // Hiding also unregisters this receiver from both channels.
                hidenRemindBar();
            }

        }
    };

    /**
     * Values stored in mCurrentWaringType to choose the warning text.
     */
    private interface NetExceptionType {

        /**
         * 没网路
         */
        int NO_CONNECTION = 0;

        /**
         * 服务不可用
         */
        int SERVER_BAD = 1;
    }

    /**
     * 网络异常条显示、现隐事件监听接口
     */
    public interface NetworkRemindBarListener {

        /**
         * 提示条显示事件
         */
        void onShowRemindBar();

        /**
         * 提示条隐藏事件
         */
        void onHideRemindBar();

        /**立即重试
         *
         */
        void retryConnect();
    }
}
