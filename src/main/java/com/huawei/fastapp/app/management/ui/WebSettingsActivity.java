/*
 * Serves as the web settings hub, with entries for cookie settings, content-protection settings
 * and clearing WebView data. All row clicks pass through one debounced listener that opens
 * CookiesSettingsActivity or WebContentSettingActivity, or shows the clear dialog. onResume
 * rereads both summaries from FastAppPreferenceManager, so changes made on those screens show up
 * on return. initViews shows either the regular or the alternate row set, depending on font scale,
 * orientation and a screen-size comparison. Clearing deletes WebView cookie and cache directories,
 * and on Android P and later also the directories of each installed app, on a background thread.
 */
package com.huawei.fastapp.app.management.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.InflateException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.LargeFontsUtils;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.WebViewUtils;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.WebDataCleaner;
import com.huawei.fastapp.ClickDebouncer;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.ListUtils3;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.List;

public class WebSettingsActivity extends BaseFastAppActivity {
    public static final String TAG = "WebSettingsActivity";
    public static final String CHROMIUM_WEBVIEW_DIR = "org.chromium.android_webview";
    public static final String WEBVIEW_DIR = "webview";

    /**
     * Suffixes of the per-engine WebView data directories.
     */
    public static final String[] ENGINE_SUFFIXES = new String[] { "fastapp", "launcher0", "launcher1", "launcher2", "launcher3",
        "launcher4", "launcher5", "h5" };

    public LinearLayout cookiesItem;
    public LinearLayout cookiesItemAlt;
    public LinearLayout clearDataItem;
    public LinearLayout contentSettingItem;
    public LinearLayout contentSettingItemAlt;

    public final ClickDebouncer.OnDebouncedClickListener itemClickListener = new ClickDebouncer.OnDebouncedClickListener() {
        @Override
        public void onDebouncedClick(final View view) {
            int id = view.getId();
            if (id == R.id.cookies_item || id == R.id.cookies_item_alt) {
                Intent managementintent = new Intent(WebSettingsActivity.this, CookiesSettingsActivity.class);
                ActivityStarter.startActivity(WebSettingsActivity.this, managementintent);
            } else if (id == R.id.clear_data_item) {
                showClearDialog();
            } else if (id == R.id.content_setting_item || id == R.id.content_setting_item_alt) {
                Intent contentIntent = new Intent(WebSettingsActivity.this, WebContentSettingActivity.class);
                ActivityStarter.startActivity(WebSettingsActivity.this, contentIntent);
            }
        }
    };



    private void initViews() {
        LinearLayout view = (LinearLayout) findViewById(R.id.web_set_container);
        ScreenUiHelper.setViewLayoutPadding(view);
        cookiesItem = (LinearLayout) findViewById(R.id.cookies_item);
        cookiesItemAlt = (LinearLayout) findViewById(R.id.cookies_item_alt);

        clearDataItem = (LinearLayout) findViewById(R.id.clear_data_item);
        contentSettingItem = (LinearLayout) findViewById(R.id.content_setting_item);
        contentSettingItemAlt = (LinearLayout) findViewById(R.id.content_setting_item_alt);
        cookiesItem.setOnClickListener(itemClickListener);
        cookiesItemAlt.setOnClickListener(itemClickListener);
        contentSettingItem.setOnClickListener(itemClickListener);
        contentSettingItemAlt.setOnClickListener(itemClickListener);

        clearDataItem.setOnClickListener(itemClickListener);
        // changed is true when either screen dimension differs between the two QAViewUtils
        // readings.
        boolean changed1 = QAViewUtils.getScreenHeight(this) != QAViewUtils.getScreenHeight();
        boolean changed2 = QAViewUtils.getScreenWidth(this) != QAViewUtils.getScreenWidth();
        boolean changed = changed1 || changed2;

        int currentOrientation = getResources().getConfiguration().orientation;
        float fontScale = getResources().getConfiguration().fontScale;
        // The alternate rows appear only when the font scale is large, the screen is in portrait
        // and changed is false. In every other case the regular rows show. The font padding is
        // applied to all five items, including the ones just hidden.
        if (TextSizeUtils.isFontScaleLarge(this)
            && Configuration.ORIENTATION_PORTRAIT == currentOrientation
            && !changed
        ) {
            cookiesItem.setVisibility(View.GONE);
            contentSettingItem.setVisibility(View.GONE);
            cookiesItemAlt.setVisibility(View.VISIBLE);
            contentSettingItemAlt.setVisibility(View.VISIBLE);

            LargeFontsUtils.applyFontScalePadding(this, cookiesItem, fontScale);
            LargeFontsUtils.applyFontScalePadding(this, cookiesItemAlt, fontScale);
            LargeFontsUtils.applyFontScalePadding(this, clearDataItem, fontScale);
            LargeFontsUtils.applyFontScalePadding(this, contentSettingItem, fontScale);
            LargeFontsUtils.applyFontScalePadding(this, contentSettingItemAlt, fontScale);
        } else {
            cookiesItem.setVisibility(View.VISIBLE);
            contentSettingItem.setVisibility(View.VISIBLE);
            cookiesItemAlt.setVisibility(View.GONE);
            contentSettingItemAlt.setVisibility(View.GONE);
        }
    }

    public final void clearWebViewData() {
        WebDataCleaner.clear(this);

        // On P and later, each engine suffix gives its own directory, for example webview_fastapp.
        // Earlier versions use fixed names instead: cookies under "webview" and caches under the
        // chromium directory and "WebView".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            for (String engine : ENGINE_SUFFIXES) {
                String path = WEBVIEW_DIR + '_' + engine;
                WebViewUtils.deleteCookieDirs(this, path);
                WebViewUtils.deleteCacheDir(this, path);
            }

            // The per-app pass needs a database query, so it runs on the ThreadPools2 executor
            // rather than on the calling thread.
            clearSiteDataAsync();
        } else {
            WebViewUtils.deleteCookieDirs(this, WEBVIEW_DIR);
            WebViewUtils.deleteCacheDir(this, CHROMIUM_WEBVIEW_DIR);
            WebViewUtils.deleteCacheDir(this, "WebView");
        }
    }

    /**
     * Asynchronously clears the WebView directories of every installed quick app.
     */
    public final void clearSiteDataAsync() {
        ThreadPools2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                clearSiteData();
            }
        });
    }

    public final void clearSiteData() {
        // A null or empty app list deletes nothing. Otherwise each package gives a path such as
        // "webview_" followed by the package name.
        List<InstalledAppItem> localpackage = FastAppDBManager.getInstance(this).queryAllApps();
        if (!ListUtils3.isNullOrEmpty(localpackage)) {
            for (InstalledAppItem item : localpackage) {
                String pkg = item.getPackageName();
                String path = WEBVIEW_DIR + '_' + pkg;
                WebViewUtils.deleteCookieDirs(this, path);
                WebViewUtils.deleteCacheDir(this, path);
            }
        }
    }

    /**
     * The toast appears right after the synchronous deletions; on P and later the per-app pass may
     * still be running.
     */
    public final void onClearConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        clearWebViewData();
        Toast.makeText(this, getResources().getString(R.string.clear_data_toast), Toast.LENGTH_LONG).show();
    }

    public final void showClearDialog() {
        DialogFactory.createBuilder(this)
            .setMessage(getString(R.string.fastapp_other_page_cache_clear_remind))
            .setNegativeButton(getString(R.string.os_button_cancel), null)
            .setPositiveButton(getString(R.string.clear_data_button),
                (dialogInterface, i) -> onClearConfirmed(dialogInterface, i))
            .create()
            .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.magic_color_bg_header_elevated));

        StatusBarColorUtil.changeStatusBarColor(this, R.color.magic_dynamic_header, R.color.magic_color_bg_header_elevated);
        DisplayCutoutHelper helper = new DisplayCutoutHelper();
        helper.setDisplayCutoutMode(this, 1);
        try {
            setContentView(R.layout.activity_web_settings);
        } catch (InflateException e) {
            new StringBuilder().append("setContentView throw Exception：").append(e.getMessage());
            finish();
            return;
        }

        setupTitleBar(R.string.fastapp_settings_web);
        initViews();
    }

    public final void updateCookieSummary() {
        // Both text views always receive the same text, so which variable holds which view has no
        // effect.
        TextView cookiesSummary = (TextView) findViewById(R.id.cookies_summary_alt);
        TextView cookiesSummaryAlt = (TextView) findViewById(R.id.cookies_summary);
        boolean acceptCookies = FastAppPreferenceManager.getInstance(this)
            .getBooleanByProvider("key_webview_accept_cookies", true);
        boolean blockThirdPartyCookies = FastAppPreferenceManager.getInstance(this)
            .getBooleanByProvider("key_webview_is_third_party_cookies_blocked", false);
        // The defaults are: cookies accepted and third-party cookies not blocked. Refused cookies
        // show the block text. Accepted cookies show the block-third text if third-party cookies
        // are blocked, and the remaining resource otherwise.
        if (acceptCookies) {
            if (blockThirdPartyCookies) {
                cookiesSummary.setText(R.string.fastapp_cookies_block_third);
                cookiesSummaryAlt.setText(R.string.fastapp_cookies_block_third);
            } else {
                cookiesSummary.setText(1897007275);
                cookiesSummaryAlt.setText(1897007275);
            }
        } else {
            cookiesSummary.setText(R.string.fastapp_cookies_block);
            cookiesSummaryAlt.setText(R.string.fastapp_cookies_block);
        }
    }

    public final void updateContentSummary() {
        String contentStatus = FastAppPreferenceManager.getInstance(this)
            .getStringByProvider("key_webview_protect_content_status", "value_allowed");
        TextView contentSummary = (TextView) findViewById(R.id.content_setting_summary_alt);
        TextView contentSummaryAlt = (TextView) findViewById(R.id.content_setting_summary);

        // "value_blocked" reuses the cookie block string. Any value other than ask-first or
        // blocked, including the default "value_allowed", falls to the default branch.
        switch (contentStatus) {
            case "value_ask_first":
                contentSummary.setText(R.string.fastapp_content_block_ask_first);
                contentSummaryAlt.setText(R.string.fastapp_content_block_ask_first);
                break;
            case "value_blocked":
                contentSummary.setText(R.string.fastapp_cookies_block);
                contentSummaryAlt.setText(R.string.fastapp_cookies_block);
                break;
            default:
                contentSummary.setText(1897007275);
                contentSummaryAlt.setText(1897007275);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the summaries catch up with changes saved by the child
        // screens.
        updateContentSummary();
        updateCookieSummary();
        // The debounce interval is reset to 0 on each resume.
        itemClickListener.setDebounceInterval(0L);
    }
}
