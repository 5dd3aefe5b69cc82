/*
 * Shows the European privacy screen: it colours the status bar, sets the window background and
 * cutout mode, and then sets a layout with a title bar. The privacy text carries a clickable link;
 * a click whose key is "privacy" opens the privacy statement for the current service country, and
 * home finishes the activity.
 */
package com.huawei.fastapp.app.management.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.ClickableSpanUtil;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.ScreenUtils2;

/**
 * Privacy Activity.
 */
public class EuropePrivacyActivity extends BaseFastAppActivity {
    public static final String LOG_TAG3 = "EuropePrivacyActivity";

    private void initLayout() {
        setContentView(R.layout.europe_activity_privacy);
        setupTitleBar(R.string.fastapp_europe_privacy_title);
    }

    private void handleLink(String url) {
        if ("privacy".equals(url)) {
            // Passes the service country from AgreementUtils and an empty string as the last
            // argument.
            com.huawei.fastapp.app.protocol.PolicyWebviewActivity.startPrivacyStatement(EuropePrivacyActivity.this, AgreementUtils.getServiceCountry(), "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarColorUtil.changeStatusBarColor(this, R.color.fastapp_color_primary,
            R.color.fastapp_color_primary);
        ScreenUtils2.setWindowBackground(EuropePrivacyActivity.this, R.color.fastapp_window_bg);
        DisplayCutoutHelper displayCutoutHelper = new DisplayCutoutHelper();
        // Compatible with liu hai
        displayCutoutHelper.setDisplayCutoutMode(EuropePrivacyActivity.this, 1);
        initLayout();
        TextView privacyTextView = findViewById(R.id.privacy);
        ClickableSpanUtil.setClickableText(EuropePrivacyActivity.this, privacyTextView,
            getString(R.string.fastapp_europe_agreement_privacy),
            new ClickableSpanUtil.LinkClickListener() {
                @Override
                public void onLinkClick(String url) {
                    handleLink(url);
                }
            });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes the activity, and the item is still passed to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
