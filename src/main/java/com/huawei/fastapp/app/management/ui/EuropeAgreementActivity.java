/*
 * Shows the European user-agreement screen: a themed window with a title bar and a text whose
 * template is filled with the stored service date and a clickable label. A click on the
 * "agreement" link opens the default user-agreement web page; the home button finishes the
 * activity.
 */
package com.huawei.fastapp.app.management.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.protocol.PolicyWebviewActivity;
import com.huawei.fastapp.ClickableSpanUtil;
import com.huawei.fastapp.DateUtils2;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.ProtocolStorage;

import java.util.Locale;

/**
 * Agreement Activity.
 */
public class EuropeAgreementActivity extends BaseFastAppActivity {
    public static final String LOG_TAG2 = "EuropeAgreementActivity";

    private void initLayout() {
        setContentView(R.layout.europe_activity_agreement);
        setupTitleBar(R.string.fastapp_europe_agreement_title);
    }

    /**
     * Parses the stored service time as a long and formats it as day/month/year in the default
     * locale. An empty, non-numeric or zero value yields an empty string, so the sentence is still
     * built without a date.
     */
    public final String getFormattedDate() {
        String serviceTime = ProtocolStorage.getServiceTime(this);
        long receiveTime = 0;
        try {
            if (!TextUtils.isEmpty(serviceTime)) {
                receiveTime = Long.parseLong(serviceTime);
            }
        } catch (Exception e) {
            // ignore
        }
        if (receiveTime != 0) {
            return DateUtils2.formatTime(receiveTime, "dd/MM/yyyy", Locale.getDefault());
        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.fastapp_window_bg);
        StatusBarColorUtil.changeStatusBarColor(this, R.color.fastapp_color_primary,
            R.color.fastapp_color_primary);
        DisplayCutoutHelper displayCutoutHelper = new DisplayCutoutHelper();
        // Compatible with liu hai
        displayCutoutHelper.setDisplayCutoutMode(EuropeAgreementActivity.this, 1);
        initLayout();
        TextView agreementTextView = findViewById(R.id.agreement);
        String agreementLabel = getString(R.string.statement_label);

        // The date and the agreement label fill the placeholders of the template string;
        // ClickableSpanUtil then turns the link in the resulting text into a span that reports a
        // url key.
        String totalText =
            getString(R.string.fastapp_europe_agreement_describe_age, getFormattedDate(), agreementLabel);
        ClickableSpanUtil.setClickableText(this, agreementTextView, totalText,
            new ClickableSpanUtil.LinkClickListener() {
                @Override
                public void onLinkClick(String url) {
                    handleLink(url);
                }
            });
    }

    public final void handleLink(String url) {
        // Only the "agreement" key is acted on; any other key reported by the span is ignored.
        if ("agreement".equals(url)) {
            PolicyWebviewActivity.startUserAgreementDefault(EuropeAgreementActivity.this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes the activity, and the item is still passed to the superclass
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
