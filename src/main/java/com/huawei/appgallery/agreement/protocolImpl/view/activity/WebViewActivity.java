package com.huawei.appgallery.agreement.protocolImpl.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.appgallery.agreement.R;
import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreement.impl.AgreementInfoManager;
import com.huawei.appgallery.agreement.lib.Utils;
import com.huawei.appgallery.agreement.protocolImpl.utils.AbsTitle;
import com.huawei.appgallery.agreement.protocolImpl.utils.CutoutUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.StringUtils;

/**
 * Shows one agreement, CBG or privacy page in a web view after checking the URL passed as the
 * KEY_PARAM_URL extra. onCreate first sets the window side mode and the cutout mode. It then
 * rejects any URL that does not exactly equal one of the helper's non-blank configured URLs. After
 * that, it lets WebViewDelegate set itself up, inflates and binds the layout, and loads the page.
 * Lifecycle callbacks, configuration changes and the back key are forwarded to the delegate.
 * checkUrl also tells the delegate whether the page is the privacy page.
 */
public class WebViewActivity extends Activity {
    public static final String KEY_PARAM_URL = "key_param_url";
    private static final String TAG = WebViewActivity.class.getSimpleName();

    /**
     * Created with the activity and never reassigned here, so the null checks below always pass.
     */
    private WebViewDelegate webviewDelegate = new WebViewDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HwDisplaySafeInsetsUtils.getInstance().setWindowDisplaySideMode(getWindow());
        CutoutUtils.setcutoutMode(this,
            "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String url = null;
        if (intent != null) {
            url = Utils.getIntentStringExtra(intent, KEY_PARAM_URL);
        }
        // A missing or unrecognized URL finishes the activity before the delegate or the layout is
        // touched.
        if (!checkUrl(url)) {
            finish();
            return;
        }

        webviewDelegate.onCreate(this);
        // Inflation failure also finishes the activity. By this point the delegate's onCreate has
        // already run.
        if (!setContentView()) {
            finish();
            return;
        }
        webviewDelegate.initView(this);
        // The accepted URL is stored on the delegate before loading starts.
        webviewDelegate.originalUrl = url;
        webviewDelegate.loadPage(url);
        AbsTitle.changeStatusBarColor(this, R.color.emui_color_gray_1, R.color.emui_white);
    }

    protected boolean setContentView() {
        try {
            // Inflating with a null parent means any layout_ attributes on the root view are not
            // applied.
            View view = getLayoutInflater().inflate(webviewDelegate.getContentView(), null);
            setContentView(view);
            webviewDelegate.bindView(view);
            webviewDelegate.setViewMargin(this);
            webviewDelegate.setActionBar(this.getActionBar());
        } catch (InflateException e) {
            Log.e(TAG, "SetContentView appends InflateException: " + e);
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so the default back handling never finishes the activity. What
        // happens instead is left to goBackPage.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webviewDelegate != null) {
                webviewDelegate.goBackPage();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webviewDelegate != null) {
            webviewDelegate.onClosePage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webviewDelegate != null) {
            webviewDelegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webviewDelegate != null) {
            webviewDelegate.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (webviewDelegate != null) {
            webviewDelegate.onConfigurationChanged(newConfig);
            // Margins are recomputed after every configuration change, such as a rotation, because
            // the new configuration can change them.
            webviewDelegate.setViewMargin(this);
        }
    }

    /**
     * 检查url是否为允许加载的协议页面地址
     *
     * @return 是允许的地址返回true
     */
    private boolean checkUrl(String url) {
        if (url == null) {
            return false;
        }
        if (webviewDelegate != null) {
            // The flag is reset first so a value from an earlier check cannot stick. Only a
            // privacy URL match below sets it to true.
            webviewDelegate.setPrivacyPage(false);
        }

        // The helper is dereferenced directly, so it must be non-null.
        AgreementHelper helper = AgreementInfoManager.getHelper();
        // Matches are exact and case-sensitive, and a blank configured URL never matches. They are
        // checked in order: agreement, then CBG, then privacy. If the privacy URL equals the
        // agreement URL, the first check returns true and the privacy flag stays false.
        if (!StringUtils.isBlank(helper.getAgreementUrl()) && url.equals(helper.getAgreementUrl())) {
            return true;
        }

        if (!StringUtils.isBlank(helper.getCBGUrl()) && url.equals(helper.getCBGUrl())) {
            return true;
        }

        if (!StringUtils.isBlank(helper.getPrivacyUrl()) && url.equals(helper.getPrivacyUrl())) {
            if (webviewDelegate != null) {
                webviewDelegate.setPrivacyPage(true);
            }
            return true;
        }
        return false;
    }

}
