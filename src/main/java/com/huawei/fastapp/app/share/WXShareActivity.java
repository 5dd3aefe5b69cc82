/*
 * Receives callbacks from the WeChat OpenSDK and hands them on to the matching activity. On
 * creation it closes at once for a missing intent, a test extra, or a launcher other than the
 * WeChat package; otherwise it creates an IWXAPI, lets it dispatch the intent to onReq or onResp,
 * and finishes. onResp routes by the transaction string: share results go to WEIXINShareActivity
 * and account results to WXAccountActivity, each as a copy of the current intent with __is_req__
 * set to false. The launcher is read from the Activity referrer field below Android 5.1 and
 * through getReferrer() otherwise.
 */
package com.huawei.fastapp.app.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.api.service.account.WXAccountActivity;
import com.huawei.fastapp.api.service.share.WEIXINShareActivity;
import com.huawei.fastapp.app.base.activity.SafeActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;

/**
 * Handles the responses returned by the WeChat application after sharing or account requests.
 */
public class WXShareActivity extends SafeActivity implements IWXAPIEventHandler {
    /**
     * Marker looked for in a response transaction to recognise a share result.
     */
    public static final String PKG_TRANSACTION_MARK = "__pkg__";

    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    public static final String WX_ENTRY_ACTIVITY_NAME = "WXEntryActivity";
    public static final String REFERRER_FIELD_NAME = "mReferrer";

    /**
     * Created in handleLaunchIntent and detached in onDestroy; onNewIntent uses it only while it
     * is still set.
     */
    public IWXAPI wxApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleLaunchIntent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching and clearing the API makes any later onNewIntent a no-op.
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (wxApi != null) {
            try {
                // setIntent comes first because the forward methods copy getIntent(), so they must
                // see this new intent rather than the launch intent.
                setIntent(intent);
                // An intent the SDK does not handle just closes the activity.
                if (!wxApi.handleIntent(intent, this)) {
                    finish();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String transaction = resp.transaction;

        // The share marker is checked first, so a transaction containing both markers counts as a
        // share result; a null transaction ends in finishOnResponse.
        if (transaction != null && transaction.contains(PKG_TRANSACTION_MARK)) {
            //Processing sharing results
            handleShareResp(resp);
        } else if (resp.transaction != null && resp.transaction.contains("_WX_ACCOUNT_")) {
            //Processing the account response returned by WeChat
            handleAccountResp(resp);

        } else {
            finishOnResponse(resp);
        }
    }

    /**
     * Closes the activity for responses that match neither marker.
     */
    public final void finishOnResponse(BaseResp resp) {
        if (null != resp) {
            new StringBuilder().append("onResp ------------>").append(String.valueOf(resp.errCode));
        }
        finish();
    }

    /**
     * Process the response of the sharing result
     *
     * @param resp sharing result from WeChat
     */
    public final void handleShareResp(BaseResp resp) {
        //Processing sharing results
        if (resp.getType() != 2) {
            // Types other than 2 are dropped without forwarding, and this method does not finish
            // the activity in that case.
            return;
        }
        // A transaction from which no package name can be parsed is dropped the same way.
        if (WEIXINShareActivity.parsePackageName(resp.transaction) == null) {
            return;
        }

        forwardToShareActivity();
    }

    /**
     * Processing the response information returned by WeChat
     *
     * @param resp Response information from WeChat
     */
    public final void handleAccountResp(BaseResp resp) {

        // Only type 2 responses are forwarded; others return without finishing.
        if (resp.getType() != 2) {
            return;
        }
        // The copy keeps all extras of the current intent and only changes the target component
        // and the __is_req__ flag.
        Intent data = new Intent(getIntent());
        data.setComponent(new ComponentName(this, WXAccountActivity.class));
        data.putExtra("__is_req__", false);
        ActivityStarter.startActivity(this, data);
        finish();
    }

    public final void handleLaunchIntent() {
        Intent intent = getIntent();
        // A missing intent or one carrying the test extra is closed through SystemUtils3 before
        // any WeChat handling.
        if (intent == null || SystemUtils3.hasTestExtra(intent)) {
            SystemUtils3.finishActivity(this);
            return;
        }
        if (!isCalledByWeChat()) {
            //Finish directly if it was not launched by WeChat
            finish();
            return;
        }
        // When the agreement is required, the creation is reported asynchronously with the current
        // quick app's package name.
        if (AgreementUtil.INSTANCE.isAgreementRequired()) {
            MaintainDataReporter.getInstance().reportEventAsync(getApplicationContext(),
                    "wxShareActivityCreate",
                    QuickAppInfo2.getInstance().getPackageName(), "");
        }

        // The activity finishes right after handleIntent, whichever path onReq or onResp takes.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.handleIntent(intent, this);
        finish();
    }

    public final void forwardToShareActivity() {
        // Forwards a copy of the current intent, extras included, to WEIXINShareActivity and
        // closes this activity.
        Intent data = new Intent(getIntent());
        data.setComponent(new ComponentName(this, WEIXINShareActivity.class));
        data.putExtra("__is_req__", false);
        ActivityStarter.startActivity(this, data);
        finish();
    }

    public final boolean isCalledByWeChat() {
        String referrer;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            //Below Android 5.1 the referrer is read from the Activity field
            referrer = getReferrerFromField();
        } else {
            referrer = getReferrerFromIntent();
        }
        // Only an exact match with the WeChat package name passes; a null referrer fails.
        return referrer != null && referrer.equals(WECHAT_PACKAGE_NAME);
    }

    @Nullable
    public final String getReferrerFromField() {
        try {
            // Reads the private mReferrer field of Activity by reflection; any exception or a
            // non-String value gives null.
            Field field = Activity.class.getDeclaredField(REFERRER_FIELD_NAME);
            Object referrer = field.get(this);
            if (referrer instanceof String) {
                return (String) referrer;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @TargetApi(22)
    @Nullable
    public final String getReferrerFromIntent() {

        // the launching intent itself, which getReferrer() reads (a copy would keep the extras there)
        Intent intent = getIntent();

        //The referrer extras are removed while getReferrer() runs and put back afterwards
        Uri referrer = null;
        String referrerName = null;
        try {
            // Activity.getReferrer() prefers EXTRA_REFERRER and then EXTRA_REFERRER_NAME from the
            // intent over the caller recorded by the system, so both are taken out first to make
            // it report the actual launcher.
            referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
            referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);

            if (referrer != null) {
                intent.removeExtra(Intent.EXTRA_REFERRER);
            }
            if (referrerName != null) {
                intent.removeExtra(Intent.EXTRA_REFERRER_NAME);
            }

            Uri referrer2 = getReferrer();
            if (referrer2 != null) {
                String host = referrer2.getHost();
                if (referrer != null) {
                    intent.putExtra(Intent.EXTRA_REFERRER, referrer);
                }
                if (referrerName != null) {
                    intent.putExtra(Intent.EXTRA_REFERRER_NAME, referrerName);
                }
                return host;
            }
        } catch (Exception e) {
        } finally {
            // The finally block restores the extras on every path, including an exception, so the
            // intent keeps the extras it arrived with.
            if (referrer != null) {
                intent.putExtra(Intent.EXTRA_REFERRER, referrer);
            }
            if (referrerName != null) {
                intent.putExtra(Intent.EXTRA_REFERRER_NAME, referrerName);
            }
        }

        // Null when getReferrer() finds nothing or a step throws.
        return null;
    }
}
