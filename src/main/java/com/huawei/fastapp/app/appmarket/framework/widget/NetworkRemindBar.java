/*
 * Shows a connectivity warning bar and drives retries through a RemindBarListener.
 * showLoadingFailed or showWarning makes the bar visible and sets its text after a short delay.
 * Through showBar, it also registers one receiver for both system connectivity changes and an
 * app-local hide broadcast. When a connected network appears while the bar is visible and
 * ActivityUtils2.isForeground() is true, or when the retry button is tapped, reconnect asks the
 * listener to retry. It will not retry again until a result method or hideWithDelay clears the
 * reconnecting flag. Hiding, directly or via the local broadcast, notifies the listener and
 * unregisters the receiver.
 */
package com.huawei.fastapp.app.appmarket.framework.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.NetConfigUtils;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

public class NetworkRemindBar extends LinearLayout implements View.OnClickListener {
    public static final String logTag = "NetworkRemindBar";
    /**
     * Appended to the package name to form the app-specific hide action in
     * getRemindBarHidenBoradCaseAction.
     */
    public static final String remindBarHidenAction = ".broadcast.NetworkRemindBar.RemindBarHiden";
    
    /**
     * Delay in milliseconds both for applying the warning text and for sending the hide broadcast.
     */
    public static final long postDelayMillis = 200;
    
    public final Context context;
    
    /**
     * inflate with this view as attached root returns the root, so this refers to the bar itself
     * and making it visible shows the bar.
     */
    public View rootView;
    
    public TextView remindText;
    public TextView subText;
    
    public View retryButton;
    
    public View closeButton;
    
    /**
     * May be null; every callback checks it, and without it reconnect does nothing.
     */
    public RemindBarListener listener;
    
    /**
     * Blocks repeated retryConnect calls. Cleared by showNoNetworkMessage, showLoadingFailed,
     * showNetworkError and the delayed task in hideWithDelay.
     */
    public boolean reconnecting = false;
    
    /**
     * Starts at 0, which equals NetErrorType.typeNetworkError; read by the delayed task in
     * showWarning.
     */
    public int warningType = 0;
    /**
     * 0 until onMeasure sees a positive height while the bar is visible.
     */
    public int remindBarHeight;
    
    /**
     * Makes registerReceivers and unregisterReceivers return early on a repeated call.
     */
    public boolean receiverRegistered = false;
    
    /**
     * Set at registration so the first connectivity broadcast that gets past the visibility check
     * only clears it instead of reconnecting.
     */
    public boolean reconnectPending = false;
    
    public final BroadcastReceiver connectivityReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Returning here leaves reconnectPending untouched, so a skipped broadcast still
                // leaves the next passing one to be consumed.
                if (getVisibility() != VISIBLE || !ActivityUtils2.isForeground()) {
                    return;
                }
                Object systemService = ApplicationWrapper.d().b()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                ConnectivityManager connectivityManager = null;
                if (systemService instanceof ConnectivityManager) {
                    connectivityManager = (ConnectivityManager) systemService;
                }
                if (connectivityManager == null) {
                    FastLogUtils.wF(logTag, "connectivityManager is null");
                    return;
                }
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                // The pending flag is cleared below either way, so later broadcasts with a
                // connected network do reconnect.
                if (netInfo != null && netInfo.isConnected() && !reconnectPending) {
                    reconnect();
                }
                reconnectPending = false;
            } else if (getRemindBarHidenBoradCaseAction().equals(action)) {
                hideRemindBar();
            }
        }
    };

    
    public NetworkRemindBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    
    public NetworkRemindBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    
    /**
     * Example: for package com.example.app the action is
     * com.example.app.broadcast.NetworkRemindBar.RemindBarHiden, keeping it distinct per
     * application package.
     */
    private static String getRemindBarHidenBoradCaseAction() {
        return ApplicationWrapper.d().b().getPackageName() + remindBarHidenAction;
    }
    
    public int getRemindBarHeight() {
        return remindBarHeight;
    }
    
    /**
     * With a listener, the first call shows the reconnecting text and calls retryConnect; further
     * calls return early until reconnecting is cleared.
     */
    public final void reconnect() {
        FastLogUtils.iF(logTag, "doReconnect() isReconnecting=" + reconnecting);
        if (listener != null) {
            if (reconnecting) {
                return;
            }
            reconnecting = true;
            showReconnectingText();
            listener.retryConnect();
        }
    }
    
    /**
     * onBarHidden fires only on an actual change to GONE, but receivers are unregistered on every
     * call.
     */
    public void hideRemindBar() {
        if (getVisibility() != View.GONE) {
            this.setVisibility(View.GONE);
            if (listener != null) {
                listener.onBarHidden();
            }
        }
        unregisterReceivers();
    }
    
    public final void initViews() {
        
        boolean screenSizeChange = false;
        boolean screenResolutionChange = false;
        // Any difference between the context-based and no-argument QAViewUtils readings, in height
        // or width, sets screenResolutionChange.
        if(QAViewUtils.getScreenHeight(context) != QAViewUtils.getScreenHeight()) {
            screenSizeChange = true;
        }
        if(QAViewUtils.getScreenWidth(context) != QAViewUtils.getScreenWidth()||screenSizeChange) {
            screenResolutionChange = true;
        }
        int currentOrientation = getResources().getConfiguration().orientation;
        float currentFontScale = getResources().getConfiguration().fontScale;
        final LayoutInflater inflater = LayoutInflater.from(context);
        // The main layout is used only when portrait, readings match and font scale is at least
        // 1.75. Example: portrait, matching readings, scale 2.0 gives the main layout; scale 1.3
        // gives the secondary one.
        if (currentOrientation != Configuration.ORIENTATION_PORTRAIT || screenResolutionChange ||Float.compare(currentFontScale, 1.75f) < 0) {
            rootView = inflater.inflate(R.layout.quickapp_main_netchange_secondary_text_view, this);
        } else {
            rootView = inflater.inflate(R.layout.quickapp_main_netchange_text_view, this);
        }

        ScreenUiHelper.setViewLayoutScreenMarginStartFindViewById(rootView,
                R.id.netChangeTextView);
        retryButton = rootView.findViewById(R.id.refreshImage);
        closeButton = rootView.findViewById(R.id.quick_view_net_change_close_ImageView);
        ScreenUiHelper.setViewLayoutScreenMargin(closeButton);
        subText = (TextView)rootView.findViewById(R.id.netChangeText);
        remindText = (TextView)rootView.findViewById(R.id.netChangeText2);
        
        // True only when the font scale exceeds 2.0; both texts are then capped through
        // TextSizeUtils at a 2.0 scale.
        if(Float.compare(currentFontScale, 2.000000f) == 1) {
            TextSizeUtils.limitTextSize(this.context, this.remindText,this.remindText.getTextSize(),2.000000f);
            TextSizeUtils.limitTextSize(this.context, this.subText,this.subText.getTextSize(),2.000000f);
        }

        retryButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        subText.setOnClickListener(this);
    }
    
    public boolean isBarVisible() {
        return getVisibility() == View.VISIBLE;
    }
    
    /**
     * Registers the same receiver twice: with LocalBroadcastHelper for the hide action and with
     * ActivityUtils2 for CONNECTIVITY_ACTION; unregisterReceivers removes both.
     */
    public final void registerReceivers() {
        if (receiverRegistered) {
            return;
        }
        
        
        reconnectPending = true;
        IntentFilter filter2BoradCast = new IntentFilter(NetworkRemindBar.getRemindBarHidenBoradCaseAction());
        LocalBroadcastHelper.getInstance(getContext()).registerReceiver(connectivityReceiver, filter2BoradCast);
        IntentFilter filter2System = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ActivityUtils2.registerReceiverSafely(getContext(), filter2System, connectivityReceiver);
        receiverRegistered = true;
    }
    
    public void retryIfVisible() {
        if (getVisibility() == View.VISIBLE) {
            reconnect();
        }
    }
    
    /**
     * Does nothing unless visible at call time. The bar hides only when its receiver gets the
     * local broadcast, so it stays shown if registerReceivers has not run. new Handler() binds to
     * the calling thread's looper.
     */
    public void hideWithDelay() {
        if (isBarVisible()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reconnecting = false;
                    Intent intent = new Intent(getRemindBarHidenBoradCaseAction());
                    LocalBroadcastHelper.getInstance(ApplicationWrapper.d().b()).sendBroadcast(intent);
                }
            }, postDelayMillis);
        }
    }
    
    public void showReconnectingText() {
        remindText.setText(R.string.network_remind_title_network_reconnecting);
    }
    
    @Override
    public void onClick(View v) {
        FastLogUtils.iF(
                logTag,
                "onClick netremind view again to refresh main page , When the interface shows no network ");
        // The sub text opens wireless settings and the close button hides the bar. Only the retry
        // button reconnects.
        if (v == subText) {
            NetConfigUtils.openWirelessSettings(context);
        } else if (v == closeButton) {
            hideRemindBar();
        } else if (v == retryButton) {
            reconnect();
        } else {
            FastLogUtils.iF(logTag, "click ignore");
        }
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        if (getVisibility() == View.VISIBLE) {
            int height = getMeasuredHeight();
            if ((height > 0) && (height != remindBarHeight)) {
                remindBarHeight = height;
                if (listener != null) {
                    listener.onHeightChanged();
                }
            }
        }
    }
    
    /**
     * Clears reconnecting so the retry button works again; duration 0 is Toast.LENGTH_SHORT.
     */
    public void showNoNetworkMessage() {
        reconnecting = false;
        Toast.makeText(context, context.getString(R.string.net_error_device_unconnect), 0).show();
    }
    
    public void showLoadingFailed(int netErrorType) {
        reconnecting = false;
        AppLogger.log(logTag, "showLoadingFailed() netErrorCode : " + netErrorType);
        // Code 3 maps to the network-error text; every other code, including 0 or negative ones,
        // maps to the no-network text.
        if (3 == netErrorType) {
            showWarning(NetworkRemindBar.NetErrorType.typeNetworkError);
        } else {
            showWarning(NetworkRemindBar.NetErrorType.typeNoNetwork);
        }
    }

    public void showNetworkError() {
        reconnecting = false;
        Toast.makeText(context, context.getString(R.string.quickapp_main_network_disconnected), 0).show();
    }
    
    /**
     * Re-notifies the listener when a height is already known, since onMeasure reports only
     * changes, then registers receivers if not yet registered.
     */
    public void showBar() {
        if ((listener != null) && (remindBarHeight > 0)) {
            listener.onHeightChanged();
        }
        registerReceivers();
    }
    
    public void setNetworkRemindBarListener(RemindBarListener listener) {
        this.listener = listener;
    }
    
    /**
     * Visibility and registration happen at once, but the text is chosen 200 ms later from the
     * field, so two calls within the delay both apply the last type.
     */
    public final void showWarning(int warningType) {
        AppLogger.log(logTag, "showWarning() warningType: " + warningType);
        this.warningType = warningType;
        rootView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (NetworkRemindBar.this.warningType == NetworkRemindBar.NetErrorType.typeNetworkError) {
                    remindText.setText(R.string.net_error_nocontent);
                } else if (NetworkRemindBar.this.warningType == NetworkRemindBar.NetErrorType.typeNoNetwork) {
                    remindText.setText(R.string.net_error_device_unconnect);
                } else {
                    new StringBuilder().append("not target NetExceptionType:").append(NetworkRemindBar.this.warningType);
                }
            }
        }, postDelayMillis);
        showBar();
    }
    
    public final void unregisterReceivers() {
        if (!receiverRegistered) {
            return;
        }
        // Cleared before unregistering, so a failure in the system unregister is only logged and a
        // later registerReceivers registers again.
        receiverRegistered = false;
        LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(connectivityReceiver);
        try {
            ActivityUtils2.unregisterReceiverSafely(getContext(), connectivityReceiver);
        } catch (Exception e) {
            AppLogger.log(logTag, "onDetachedFromWindow error: " + e.getMessage());
        }
    }
    
    /**
     * onHeightChanged follows a measured height change or showBar, onBarHidden follows hiding,
     * retryConnect follows the start of a reconnect.
     */
    public interface RemindBarListener {
        
        void onHeightChanged();
        
        void onBarHidden();
        
        void retryConnect();
    }
    
    /**
     * In showWarning, typeNetworkError selects the no-content text and typeNoNetwork the
     * device-unconnected text.
     */
    public interface NetErrorType {
        public static final int typeNoNetwork = 1;
        public static final int typeNetworkError = 0;
    }
}
