package com.huawei.fastapp.app.management.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.secure.android.common.webview.SafeWebSettings;

import java.util.Locale;

/**
 * 插件描述弹窗工具类
 */
public class PluginDescDialog {
    private static final String TAG = "PluginDescDialog";

    public static void showPluginDesc(Activity activity, PluginInfo pluginInfo) {
        Logger2.debug(TAG, "showPluginDesc");
        if (pluginInfo == null || activity == null) {
            Logger2.warn(TAG, "params is null");
            return;
        }
        AlertDialog.Builder builder = DialogFactory.createBuilder(activity);
        if (builder == null) {
            return;
        }
        String desc = pluginInfo.getPluginDesc();
        if (!TextUtils.isEmpty(pluginInfo.getPluginName())) {
            builder.setTitle(pluginInfo.getPluginName());
        }
        if (!TextUtils.isEmpty(desc)) {
            // Locale.US keeps the lower-casing independent of the device locale, so the scheme
            // check behaves the same on every device.
            String lowerCaseUrl = desc.toLowerCase(Locale.US);
            if (!lowerCaseUrl.startsWith("http://") && !lowerCaseUrl.startsWith("https://")) {
                builder.setMessage(pluginInfo.getPluginDesc());
            } else {
                final LayoutInflater inflater = LayoutInflater.from(activity);
                LinearLayout root = null;
                try {
                    // Inflated with a null parent because the view is handed to the dialog through
                    // setView.
                    root = IntentUtils.cast(inflater.inflate(R.layout.plugin_protocl_alert_dialog, null),
                            LinearLayout.class, false);
                } catch (InflateException e) {
                    Logger2.error(TAG, "Inflate webview throw Exception");
                    return;
                }
                // Declared final so the anonymous WebChromeClient below can read it.
                final ProgressBar mProgressBar;
                // API level 29 added the system dark theme; below it the background stays white.
                if (Build.VERSION.SDK_INT >= 29) {
                    if (IntentUtils.isDarkMode(activity)) {
                        root.setBackgroundColor(Color.BLACK);
                    } else {
                        root.setBackgroundColor(Color.WHITE);
                    }
                } else {
                    root.setBackgroundColor(Color.WHITE);
                }
                WebView webView = (WebView) root.findViewById(R.id.webview);
                mProgressBar = (ProgressBar) root.findViewById(R.id.webview_progressbar);
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // At 100 the bar hides; a later lower value, as when a new page starts
                        // loading, shows it again.
                        if (newProgress == 100) {
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            if (mProgressBar.getVisibility() != View.VISIBLE) {
                                mProgressBar.setVisibility(View.VISIBLE);
                            }
                            mProgressBar.setProgress(newProgress);
                        }
                        super.onProgressChanged(view, newProgress);
                    }
                });
                // Settings are applied before loadUrl so the page loads with them.
                SafeWebSettings.initWebviewAndSettings(webView);
                webView.loadUrl(pluginInfo.getPluginDesc());
                builder.setView(root);
            }
            // The button has a null listener, so it just closes the dialog; with back and outside
            // taps disabled, it is how the user dismisses it.
            builder.setPositiveButton(activity.getString(R.string.i_see), null);
            AlertDialog alertDialog = builder.create();
            if (alertDialog == null) {
                Logger2.error(TAG, "alertDialog is null");
                return;
            }
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            Logger2.debug(TAG, "plugin desc is empty");
        }
    }

}
