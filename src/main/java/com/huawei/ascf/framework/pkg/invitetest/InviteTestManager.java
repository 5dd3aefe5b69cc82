/*
 * Groups the static helpers of the invite-test flow: dialogs, a validity check by status and time
 * window, two HTTP calls to the same host, and the launch of AscfInviteTestActivity. Both requests
 * go through buildUrl, which adds the code, the version id and the current account id as encoded
 * query parameters. The query delivers a parsed InviteTestInfo or null to its callback on the
 * network thread, while the update only logs its outcome. Validity compares the current time with
 * the parsed start and end times.
 */
package com.huawei.ascf.framework.pkg.invitetest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;

import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.network.DomainAddressHelper;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.common.utils.dialog.DialogUtil;
import com.huawei.ascf.common.widget.CommonDialog;
import com.huawei.ascf.framework.R;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.ui.AscfContainerActivity;
import com.huawei.ascf.framework.control.container.ActivityProxyHelper;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 邀测管理器
 */
public class InviteTestManager {
    private static final String TAG = "InviteTestManager";

    /**
     * 展示邀测确认框
     */
    public static void showInviteDialog(Context activity, PkgInfo pkgInfo, CommonDialog.DialogCallback callback) {
        // The dialog cannot be dismissed by back press or an outside tap, so the user must answer
        // through the callback's confirm or cancel.
        CommonDialog dialog = new CommonDialog(activity, callback);
        dialog.setTitleText(activity.getString(R.string.ascf_invite_dialog_title, pkgInfo.getAppName()));
        dialog.setMessageText(activity.getString(R.string.ascf_invite_dialog_eula));
        dialog.setSubtitleText(activity.getString(R.string.ascf_invite_dialog_footnote));
        dialog.showCustomButtons();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Shows one confirm button that runs listener; back press cannot dismiss the dialog, so that
     * button is the only way to close it.
     */
    public static void showMessageDialog(Context activity, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = DialogUtil.createDialogBuilder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(R.string.ascf_dialog_confirm), listener);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The invite is invalid when status is 1, when the current time is after the end time, or when
     * it is before the start time, and a null argument counts as valid. Because parseTimeMillis
     * returns 0 for an unreadable string, an unreadable end time makes the invite invalid, while
     * an unreadable start time has no effect.
     */
    public static boolean isInviteInvalid(InvitationInfo invitationInfo) {
        if (invitationInfo == null) {
            return false;
        }
        long currentTimeMills = System.currentTimeMillis();
        return 1 == invitationInfo.getStatus()
            || currentTimeMills > parseTimeMillis(invitationInfo.getEndTime())
            || currentTimeMills < parseTimeMillis(invitationInfo.getStartTime());
    }

    /**
     * Calls back with null on a network failure, on an empty body, or when parsing yields no
     * response; otherwise it passes the response's data, which can itself be null.
     */
    public static void queryInviteTestInfo(String invitationCode, String versionId, IResult<InviteTestInfo> callback) {
        String queryUrl = buildUrl(invitationCode, versionId, 0);
        AscfTrace.d(TAG, "queryUrl = " + queryUrl);
        Request request = new Request.Builder().url(queryUrl).build();
        OkHttpUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AscfTrace.e(TAG, "query invite error", e);
                callback.onResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AscfTrace.i(TAG, "query invite success", false);
                // string() reads the whole body and closes it.
                String rspBody = response.body().string();
                if (TextUtils.isEmpty(rspBody)) {
                    AscfTrace.i(TAG, "invite info is null", false);
                    callback.onResult(null);
                    return;
                }
                // The next line handles a null result from parsing as no data.
                GetInviteTestRsp inviteTestRsp = JsonUtil.parseJsonSafe(rspBody, GetInviteTestRsp.class, null);
                InviteTestInfo inviteTestInfo = inviteTestRsp != null ? inviteTestRsp.getData() : null;
                callback.onResult(inviteTestInfo);
            }
        });
    }

    /**
     * Fire-and-forget: builds the update path of buildUrl plus invite=1, logs the outcome and
     * closes the response to release it.
     */
    public static void updateInviteCode(String invitationCode, String versionId) {
        String queryUrl = buildUrl(invitationCode, versionId, 1) + "&invite=1";
        AscfTrace.d(TAG, "queryUrl = " + queryUrl);
        Request request = new Request.Builder().url(queryUrl).build();
        OkHttpUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AscfTrace.e(TAG, "update invite code error", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AscfTrace.e(TAG, "update invite code success", false);
                response.close();
            }
        });
    }

    /**
     * Does nothing when activity or the built intent is null. With missing invite info only the
     * existence flag is put into the intent, so the screen reads the other values as defaults;
     * once an intent exists, the code and version id are always added. resultCallback receives
     * RESULT_OK when the user may proceed, or INVITE_CANCEL on back press.
     */
    public static void startInviteTestActivity(AscfContainerActivity activity, InviteTestInfo inviteTestInfo,
            String invitationCode,
            String versionId, Consumer<ActivityResult> resultCallback) {
        if (activity == null) {
            return;
        }
        Intent intent = ActivityProxyHelper.newIntent(activity, AscfInviteTestActivity.class);
        if (intent == null) {
            return;
        }
        if (inviteTestInfo == null || inviteTestInfo.getInvitationInfo() == null) {
            intent.putExtra(AscfInviteTestActivity.KEY_IS_INVITE_TEST_INFO_EXIST, false);
        } else {
            InvitationInfo invitationInfo = inviteTestInfo.getInvitationInfo();
            intent.putExtra(AscfInviteTestActivity.KEY_IS_INVITE_TEST_INFO_EXIST, true);
            intent.putExtra(AscfInviteTestActivity.KEY_INVITATION_FLAG, inviteTestInfo.getInvitationFlag());
            intent.putExtra(AscfInviteTestActivity.KEY_STATUS, invitationInfo.getStatus());
            intent.putExtra(AscfInviteTestActivity.KEY_START_TIME, invitationInfo.getStartTime());
            intent.putExtra(AscfInviteTestActivity.KEY_END_TIME, invitationInfo.getEndTime());
            intent.putExtra(AscfInviteTestActivity.KEY_WAIT_INVITE_NUM, invitationInfo.getWaitInviteNum());
        }
        intent.putExtra(AscfInviteTestActivity.KEY_INVITATION_CODE, invitationCode);
        intent.putExtra(AscfInviteTestActivity.KEY_VERSION_ID, versionId);
        activity.launchWithCallback(intent, resultCallback);
        // Zero transitions turn off the enter animation.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Returns epoch milliseconds for the pattern in the default time zone, or 0 when parsing
     * fails. A new formatter is made on each call, so no SimpleDateFormat instance, which is not
     * thread-safe, is shared across threads.
     */
    public static long parseTimeMillis(String dateTime) {
        final String dateFormat = "yyyy-MM-dd HH:mm:ss";
        DateFormat df = new SimpleDateFormat(dateFormat);
        try {
            Date date = df.parse(dateTime);
            return date != null ? date.getTime() : 0;
        } catch (ParseException e) {
            AscfTrace.e(TAG, "convert2Mills", e);
        }
        return 0;
    }

    /**
     * A flag of 1 selects the update path and any other value selects the query path. Each
     * parameter is percent-encoded, so a code containing a space is sent as %20.
     */
    private static String buildUrl(String invitationCode, String versionId, int flag) {
        String userId = AppInstanceManager.getAccountId();
        String queryUrl;
        String host = DomainAddressHelper.getEnjoyNowAppAddress();
        if (flag == 1) {
            queryUrl = host + "/api/JxApp/updateInvitationCode";
        } else {
            queryUrl = host + "/api/JxApp/getTestApps";
        }
        queryUrl = queryUrl + "?invitationCode=" + Uri.encode(invitationCode) + "&versionId=" + Uri.encode(versionId)
                + "&userId=" + Uri.encode(userId);
        return queryUrl;
    }
}
