/*
 * Shows the invite-test consent screen inside the container and reports back through the activity
 * result whether the app may start. onCreate binds the views and then reads invite data from the
 * launch intent, which InviteTestManager.startInviteTestActivity fills. A tap on confirm runs a
 * chain of checks on that data, and if all of them pass the consent dialog opens. When the user
 * agrees, the invite info is queried again and checked once more. The screen then finishes with
 * RESULT_OK while the invitation code update is sent in the background, and a back press finishes
 * with INVITE_CANCEL instead.
 */
package com.huawei.ascf.framework.pkg.invitetest;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.DeviceInfoUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.widget.CommonDialog;
import com.huawei.ascf.framework.R;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.capability.settings.SettingsUtils;
import com.huawei.ascf.framework.control.container.BaseAscfActivityProxy;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 邀测资格确认界面
 */
public class AscfInviteTestActivity extends BaseAscfActivityProxy implements View.OnClickListener {
    /**
     * Result code set on back press so the launcher can tell a cancel apart from RESULT_OK.
     */
    public static final int INVITE_CANCEL = 1001;
    /**
     * Intent extra keys written by InviteTestManager.startInviteTestActivity and read in initData;
     * both sides must use these constants.
     */
    public static final String KEY_INVITATION_FLAG = "inviteFlagKey";

    public static final String KEY_IS_INVITE_TEST_INFO_EXIST = "isInviteTestInfoExistKey";

    public static final String KEY_WAIT_INVITE_NUM = "waitInviteNumKey";

    public static final String KEY_STATUS = "statusKey";

    public static final String KEY_START_TIME = "startTimeKey";

    public static final String KEY_END_TIME = "endTimeKey";

    public static final String KEY_INVITATION_CODE = "invitationCodeKey";

    public static final String KEY_VERSION_ID = "versionIdKey";

    private static final String TAG = "AscfInviteTestActivity";

    /**
     * Starts as an empty PkgInfo so the checks on it never meet null; initData swaps in the
     * current app instance's info when there is one.
     */
    private PkgInfo pkgInfo = new PkgInfo();

    /**
     * This field and the ones after it mirror the intent extras at start and are overwritten by
     * updateInvitationInfo after a fresh query.
     */
    private boolean isInviteTestInfoExist;

    private int invitationFlag;

    private int waitInviteNum;

    private int status;

    private String startTime;

    private String endTime;

    private String invitationCode;

    private String versionId;
    private HwTextView mHwTvContent;

    private HwTextView mHwTvContent1;

    private HwTextView mHwTvContent2;

    private HwButton mHwBtConfirm;

    public AscfInviteTestActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void onBackPressed() {
        // override返回按键行为，Activity结束
        getActivity().setResult(INVITE_CANCEL);
        // The result has to be set before this call so it is in place when the activity ends.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ascf_button_confirm) {
            doConfirmClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ascf_invite_test_activity);
        // initView must run first, because initData writes the content text into a view that
        // initView looks up.
        initView();
        initData();
    }

    /**
     * Returns RESULT_OK to the launcher, finishes, and turns off the exit animation with zero
     * transitions.
     */
    private void backToAscfActivity() {
        getActivity().setResult(Activity.RESULT_OK);
        finish();
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * The checks run in a fixed order and stop at the first one that fails, showing a message
     * dialog: missing package or invite info, then an expired or closed invite, then already
     * invited (which returns at once without a dialog), then no remaining invite count. The
     * consent dialog is shown only after every check passes.
     */
    private void doConfirmClick() {
        // Rebuilds an InvitationInfo from the stored fields because isInviteInvalid takes that
        // type.
        InvitationInfo invitationInfo = new InvitationInfo();
        invitationInfo.setStatus(status);
        invitationInfo.setStartTime(startTime);
        invitationInfo.setEndTime(endTime);
        // 没有包信息或没有邀测信息
        if (pkgInfo.getReviewStatus() == 0 || !isInviteTestInfoExist) {
            InviteTestManager.showMessageDialog(getActivity(), getString(R.string.ascf_invite_error),
                (di, i) -> AscfTrace.e(TAG, "no pkg info or no inviteTestInfo"));
            return;
        }
        if (InviteTestManager.isInviteInvalid(invitationInfo)) {
            InviteTestManager.showMessageDialog(getActivity(), getString(R.string.ascf_invite_expired),
                (di, i) -> AscfTrace.e(TAG, "invite is invalid"));
            return;
        }
        if (invitationFlag == 1) {
            // 应用已经邀测过，直接启动应用
            backToAscfActivity();
            return;
        }
        if (waitInviteNum <= 0) {
            InviteTestManager.showMessageDialog(getActivity(), getString(R.string.ascf_invite_no_wait_invite_num),
                (di, i) -> AscfTrace.e(TAG, "no wait invite num"));
            return;
        }
        InviteTestManager.showInviteDialog(getActivity(), pkgInfo, new CommonDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                // The network check runs before the query so that an offline user gets a dialog
                // instead of a failing request.
                boolean isNetWorkAvailable = DeviceInfoUtil.isNetworkAvailable(getActivity());
                if (!isNetWorkAvailable) {
                    InviteTestManager.showMessageDialog(getActivity(), getString(R.string.ascf_invite_error),
                        (dialog, which) -> AscfTrace.e(TAG, "no internet"));
                    return;
                }
                AscfTrace.i(TAG, "confirm invite test", false);
                // 用户确认邀测后，重新查询邀测信息
                refreshInviteInfo();
            }

            @Override
            public void cancel() {
                AscfTrace.i(TAG, "refuse invite test", false);
            }
        });
    }

    /**
     * Missing extras fall back to false, 0 or null. When startInviteTestActivity found no invite
     * info it writes only the existence flag, code and version id, so the flag, counts and status
     * read as 0 here.
     */
    private void initData() {
        SafeIntent intent = getIntent();
        // 初始化邀测码信息
        isInviteTestInfoExist = intent.getBooleanExtra(KEY_IS_INVITE_TEST_INFO_EXIST, false);
        invitationFlag = intent.getIntExtra(KEY_INVITATION_FLAG, 0);
        waitInviteNum = intent.getIntExtra(KEY_WAIT_INVITE_NUM, 0);
        status = intent.getIntExtra(KEY_STATUS, 0);
        startTime = intent.getStringExtra(KEY_START_TIME);
        endTime = intent.getStringExtra(KEY_END_TIME);
        invitationCode = intent.getStringExtra(KEY_INVITATION_CODE);
        versionId = intent.getStringExtra(KEY_VERSION_ID);
        AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        if (appInstance != null && appInstance.getPkgInfo() != null) {
            pkgInfo = appInstance.getPkgInfo();
        }
        mHwTvContent.setText(getString(R.string.ascf_invite_content, SettingsUtils.getAppDisplayName(getActivity())));
    }

    private void initView() {
        mHwTvContent = (HwTextView) findViewById(R.id.ascf_textview_content);
        mHwTvContent1 = (HwTextView) findViewById(R.id.ascf_textview_content_1);
        mHwTvContent1.setText(getString(R.string.ascf_invite_content_1, 1, 3.0));
        mHwTvContent2 = (HwTextView) findViewById(R.id.ascf_textview_content_2);
        mHwTvContent2.setText(getString(R.string.ascf_invite_content_2, 2));
        mHwBtConfirm = (HwButton) findViewById(R.id.ascf_button_confirm);
        mHwBtConfirm.setOnClickListener(this);
    }

    private void refreshInviteInfo() {
        // 查询邀测码信息
        InviteTestManager.queryInviteTestInfo(invitationCode, versionId, new IResult<InviteTestInfo>() {
            @Override
            public void onResult(InviteTestInfo inviteTestInfo) {
                updateInvitationInfo(inviteTestInfo);
                ThreadUtil.runOnUiThread(() -> {
                    // Set to false by updateInvitationInfo when the query failed or returned no
                    // invitation info; this also keeps the getInvitationInfo call below from
                    // meeting null.
                    if (!isInviteTestInfoExist) {
                        InviteTestManager.showMessageDialog(getActivity(), getString(R.string.ascf_invite_error),
                            (dialog, which) -> AscfTrace.e(TAG, "no inviteTestInfo"));
                        return;
                    }

                    if (InviteTestManager.isInviteInvalid(inviteTestInfo.getInvitationInfo())) {
                        InviteTestManager.showMessageDialog(getActivity(), getString(R.string.ascf_invite_expired),
                            (dialog, which) -> AscfTrace.e(TAG, "no inviteTestInfo or invite is invalid"));
                        return;
                    }

                    if (waitInviteNum <= 0) {
                        InviteTestManager.showMessageDialog(getActivity(),
                                getString(R.string.ascf_invite_no_wait_invite_num),
                            (dialog, which) -> AscfTrace.e(TAG, "no wait invite num"));
                        return;
                    }

                    // 返回应用后调用邀测码接口，更新后台邀测信息
                    backToAscfActivity();
                    // Sent off the UI thread with the current package's version id; the request's
                    // result is only logged, so the screen does not wait for it.
                    ThreadUtil.execute(() -> InviteTestManager.updateInviteCode(invitationCode,
                            pkgInfo.getVersionId()));
                });
            }
        });
    }

    /**
     * Sets the existence flag from the response. When the response or its invitation info is null,
     * every other field is left unchanged, so the earlier intent values stay.
     */
    private void updateInvitationInfo(InviteTestInfo inviteTestInfo) {
        isInviteTestInfoExist = inviteTestInfo != null && inviteTestInfo.getInvitationInfo() != null;
        if (inviteTestInfo == null || inviteTestInfo.getInvitationInfo() == null) {
            return;
        }

        invitationFlag = inviteTestInfo.getInvitationFlag();
        InvitationInfo invitationInfo = inviteTestInfo.getInvitationInfo();
        status = invitationInfo.getStatus();
        startTime = invitationInfo.getStartTime();
        endTime = invitationInfo.getEndTime();
        waitInviteNum = invitationInfo.getWaitInviteNum();
    }
}
