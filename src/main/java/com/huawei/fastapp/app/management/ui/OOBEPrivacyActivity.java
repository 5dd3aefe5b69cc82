/*
 * Hosts the user-agreement adapter and the privacy-statement presenter, and forwards lifecycle,
 * new-intent and menu events to both. Which one is active is set through their
 * onWindowFocusChanged calls. The agreement is active when AgreementUtils says the privacy
 * statement should not be shown, the privacy statement is active when it should be shown and the
 * region is China, and in every other case the activity finishes. The same decision is made again
 * for each new intent.
 */
package com.huawei.fastapp.app.management.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.R;

import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.base.activity.SafeActivity;
import com.huawei.fastapp.app.utils.StatusBarUtils;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.OobePrivacyPresenter;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.NormalPrivacyAdapter;
import com.huawei.fastapp.ActivityUtils;

public class OOBEPrivacyActivity extends SafeActivity {

    public static final String TAG = "OOBEPrivacyActivity";

    /**
     * Both helpers are built with this activity when the fields are initialized, before onCreate,
     * and only receive their own onCreate after the layout and title bar exist.
     */
    public NormalPrivacyAdapter userAgreementHelper = new NormalPrivacyAdapter(this);

    public OobePrivacyPresenter privacyStatementHelper = new OobePrivacyPresenter(this);

    /**
     * Adds the screen layout padding offsets to the start and end margins of the single WebviewUp
     * view.
     */
    private void adjustContentMargins() {
        View viewById = findViewById(R.id.WebviewUp);
        ScreenUiHelper.setViewLayoutMargin(viewById,
            ScreenUtils.getMarginStart(viewById) + ScreenUiHelper.getLayoutPaddingOffsetStart(this),
            ScreenUtils.getMarginEnd(viewById) + ScreenUiHelper.getLayoutPaddingOffsetEnd(this));
    }

    /**
     * Same title-bar setup as the base service activity except for the order of steps: the title
     * is set before the stub is inflated, and the back image calls finish() directly.
     */
    private void setupTitleBar(int resId) {
        TextView mTitlebarText = findViewById(R.id.action_bar_title);
        if (mTitlebarText != null) {
            if (resId != -1) {
                mTitlebarText.setText(resId);
            } else {
                mTitlebarText.setText(null);
            }
        }
        ViewStub viewStub = findViewById(R.id.actionbar_stub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        ImageView mTitlebarBack = findViewById(R.id.action_bar_image);
        if (mTitlebarBack != null) {
            mTitlebarBack.setVisibility(View.VISIBLE);
            mTitlebarBack.setImageResource(1896351015);
            UiHelper.applyStartMargin(mTitlebarBack, this);
            mTitlebarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OOBEPrivacyActivity.this.finish();
                }
            });
        }
        LinearLayout titleActionBarView = findViewById(R.id.titlebar_contentlayout);
        ViewParent parent = titleActionBarView.getParent();
        if (parent instanceof View) {
            ScreenUiHelper.setViewLayoutPadding((View) parent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Intents carrying the test extra finish the activity before any theme or layout work.
        if (ActivityUtils.hasTestExtra(intent)) {
            ActivityUtils.finishActivity(this);
            return;
        }
        int resId = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.NoTitleBar", null, null);
        if (resId != 0) {
            setTheme(resId);
        }
        ApplicationWrapper.f(getApplication());
        HwDisplaySafeInsetsUtils.getInstance().startMonitorDisplaySafeInsets();
        StatusBarUtils.setBarColors(this, 1896218916, 1896218916);
        ScreenUtils2.setNavigationBarColor(this, 1896218916);

        // If inflation fails the activity finishes before the helpers are created against missing
        // views.
        try {
            setContentView(1896678107);
        } catch (InflateException e) {
            finish();
            return;
        }
        setupTitleBar(-1);
        privacyStatementHelper.onCreate(savedInstanceState);
        userAgreementHelper.onCreate(savedInstanceState);
        // Exactly one helper gets true. The agreement is shown if the privacy statement is not
        // required, and the privacy statement is shown if it is required and the region is China.
        // Otherwise the activity finishes before the margins are adjusted.
        if (!AgreementUtils.shouldShowPrivacyStatement(this)) {
            userAgreementHelper.onWindowFocusChanged(true);
            privacyStatementHelper.onWindowFocusChanged(false);
        } else if (FastAppConfigHolder.INSTANCE.isChinaRegion()) {
            userAgreementHelper.onWindowFocusChanged(false);
            privacyStatementHelper.onWindowFocusChanged(true);
        } else {
            ActivityUtils.finishActivity(this);
            return;
        }
        adjustContentMargins();
    }

    @Override
    public void onDestroy() {
        userAgreementHelper.onDestroy();
        privacyStatementHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ActivityUtils.hasTestExtra(intent)) {
            ActivityUtils.finishActivity(this);
            return;
        }

        // Repeats the onCreate choice for the new intent without calling the helpers' onCreate
        // again, and uses finish() directly in the fallback case.
        if (!AgreementUtils.shouldShowPrivacyStatement(this)) {
            userAgreementHelper.onWindowFocusChanged(true);
            privacyStatementHelper.onWindowFocusChanged(false);
        } else if (FastAppConfigHolder.INSTANCE.isChinaRegion()) {
            userAgreementHelper.onWindowFocusChanged(false);
            privacyStatementHelper.onWindowFocusChanged(true);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Both helpers always receive the item, because both calls run before the OR. The
        // superclass handles it only when neither helper reports it as handled.
        boolean userOK = userAgreementHelper.onMenuItemSelected(item);
        boolean privacyOK = privacyStatementHelper.onMenuItemSelected(item);
        return userOK || privacyOK || super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The helpers get onStart from onResume, so they are called on every return to the
        // foreground.
        userAgreementHelper.onStart();
        privacyStatementHelper.onStart();
    }
}
