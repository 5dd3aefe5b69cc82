/*
 * Lets script code send a text message after the user confirms it in a dialog. send checks the
 * parameters, stores the callback, context and pending message in fields, and shows the dialog. On
 * confirm, the text goes out through MessageHandler, either at once or after a SEND_SMS permission
 * request on API 23 and later. The module is the handler's listener, so the sent-status broadcast
 * ends in success or fail. Both unregister the broadcast receivers and answer the callback stored
 * by the latest send.
 */
package com.huawei.fastapp.api.module.message;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.ParamBean;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.regex.Pattern;

/**
 * send short messages sdk
 *
 */
@Module(name = "system.sms", registerType = BatchMode.BATCH)
public class QASendMessageModule extends QAModule implements MessageHandler.SendStatusListener {
    private static final String PARAM_ADDRESS = "address";

    private static final String PARAM_CONTENT = "content";

    /**
     * Measured with String.length(), so a 71-character content is rejected before any dialog with
     * "content cannot be longer than 70 characters."
     */
    private static final Integer MAX_LENGTH = 70;

    private MessageHandler messageHandler;

    private JSCallback callback;

    /**
     * Used with matches(), so the whole address must be ASCII digits; "15550100" passes and
     * "1555-0100" fails.
     */
    private Pattern pattern = Pattern.compile("[0-9]+");

    /**
     * Holds the pending message: key is the app name, value the content, type the address.
     * onRequestPermissionsResult reads it back once permission is granted.
     */
    private ParamBean messageBean;

    private Context mContext;

    /**
     * Installed on the confirmation dialog so that dismissing it triggers no further action.
     */
    private static class EmptyDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }

    /**
     * Runs on every send, so the callback and handler are replaced each time and results always go
     * to the most recent caller.
     */
    private void init(JSCallback callback) {
        this.callback = callback;
        this.messageHandler = new MessageHandler();
        messageHandler.setListener(this);
    }

    /**
     * Always answers failure with code 200 when a callback is given; nothing is read from the
     * arguments.
     */
    @JSMethod(uiThread = false, target = "system.sms", targetType = TargetType.MODULE)
    public void readSafely(Object object, JSCallback callbackContext) {
        if (callbackContext != null) {
            callbackContext.invoke(Result.builder().fail("示例平台不支持此接口", 200));
        }
    }

    @JSMethod(uiThread = false, target = "system.sms", targetType = TargetType.MODULE)
    public void send(Object object, JSCallback callbackContext) {
        // Runs before any check so that notifyFail already has the callback to answer.
        init(callbackContext);
        if (object == null || !(object instanceof JSONObject)) {
            notifyFail(202, "invalidParam");
            return;
        }
        // Returns without answering the callback when the instance is not a FastSDKInstance.
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }
        JSONObject inputParams = (JSONObject) object;
        mContext = mQASDKInstance.getContext();
        String address = inputParams.getString(PARAM_ADDRESS);
        String content = inputParams.getString(PARAM_CONTENT);
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(content)) {
            notifyFail(202, "address or content is empty.");
            return;
        }
        // Example: "+1 555 0100" loses its spaces to become "+15550100", then its single leading
        // plus to become "15550100". A lone "+" is kept and then fails the digit check.
        address = address.replace(" ", "");
        if (address.startsWith("+") && address.length() > 1) {
            address = address.substring(1);
        }
        if (!isNumeric(address)) {
            notifyFail(202, "address contains illegal characters.");
            return;
        }
        if (content.length() > MAX_LENGTH) {
            notifyFail(202, "content cannot be longer than " + MAX_LENGTH + " characters.");
            return;
        }
        // The app name is shown in the dialog so the user sees which app wants to send.
        String packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getAppName();
        messageBean = new ParamBean();
        messageBean.setKey(packageName);
        messageBean.setValue(content);
        messageBean.setType(address);
        // show prompted
        showMessageTip(messageBean, mContext);
    }

    /**
     * short message receiver fail callback
     *
     */
    @Override
    public void fail(BroadcastReceiver... receivers) {
        // Called by the receiver with itself, so its registration is removed before failure code
        // 200 is reported.
        unRegisterAllReceiver(receivers);
        notifyFail(200, "Send Failure");
    }

    @Override
    public void success(BroadcastReceiver... receivers) {
        // Same unregistering as fail, followed by a success answer.
        unRegisterAllReceiver(receivers);
        notifySuc();
    }

    private void notifySuc() {
        if (callback != null) {
            callback.invoke(Result.builder().success());
        }
    }

    private void notifyFail(int errorCode, String errorMessage) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(errorMessage, errorCode));
        }
    }

    /**
     * Unregisters on mContext, which send set. The dialog path passes that same context to
     * sendSms, where the receiver was registered.
     */
    private void unRegisterAllReceiver(BroadcastReceiver... receivers) {
        if (receivers == null) {
            return;
        }
        for (BroadcastReceiver broadcastReceiver : receivers) {
            if (broadcastReceiver != null && mContext != null) {
                mContext.unregisterReceiver(broadcastReceiver);
            }
        }
    }

    @TargetApi(23)
    private void acquirePer(final Context context) {
        // Requests only when the context is an Activity; otherwise no request is made and the
        // callback is not answered. Request code 14 is the one checked in
        // onRequestPermissionsResult.
        if (context instanceof Activity) {
            // 14: request code of the SEND_SMS permission request
            PermissionUtils2.requestPermissions((Activity) context, new String[] {Manifest.permission.SEND_SMS}, 14,
                new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result counts, and an empty result array is treated as a denial.
        if (14 == requestCode) {
            boolean isOk = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isOk) {
                // Uses the context and message stored by send, because the dialog's values are no
                // longer in reach here.
                messageHandler.sendSms(mContext, messageBean.getValue(), messageBean.getType());
            } else {
                notifyFail(StatusCodes4.CODE_PERMISSION_DENIED, "User Reject");
            }
            PermissionUtils2.dispatchPermissionResult(
                ActivityUtils.castTo(mQASDKInstance.getContext(), Activity.class, true), permissions, grantResults);
        }
    }

    private boolean checkSmsPermission() {
        return PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.SEND_SMS);
    }

    /**
     * Builds three lines joined by the platform line separator: a localized header with the app
     * name in quotes, a label with the address, and a label with the content.
     */
    private String formatMessageInfo(ParamBean bean, Context context) {
        StringBuilder info = new StringBuilder();
        String format = context.getString(R.string.hap_message_coupon_message, "\"" + bean.getKey() + "\"");
        info.append(format).append(System.lineSeparator());
        info.append(context.getString(R.string.hap_card_value)).append(bean.getType()).append(System.lineSeparator());
        info.append(context.getString(R.string.hap_card_content)).append(bean.getValue());
        return info.toString();
    }

    /**
     * Confirming sends at once below API 23 or when SEND_SMS is already held; otherwise the send
     * waits for the permission result. Cancelling answers code 201.
     */
    private void showMessageTip(final ParamBean bean, final Context context) {
        final AlertDialog.Builder builder = DialogFactory.createBuilder(context);
        builder.setMessage(formatMessageInfo(bean, context));
        builder.setPositiveButton(context.getString(R.string.hap_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSmsPermission()) {
                        messageHandler.sendSms(context, bean.getValue(), bean.getType());
                    } else {
                        acquirePer(context);
                    }
                } else {
                    messageHandler.sendSms(context, bean.getValue(), bean.getType());
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.hap_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Dialog toCancel = builder.create();
                toCancel.dismiss();

                notifyFail(201, "User Reject");
            }
        });
        Dialog dialog = builder.create();
        // Without an Activity there is no activity window to attach to, so the dialog window
        // becomes an overlay. TYPE_APPLICATION_OVERLAY is used on API 26 and later,
        // TYPE_SYSTEM_ALERT below; both need the overlay permission.
        if (context instanceof Activity) {
            // do nothing
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        // Touching outside does not close the dialog, so the user must pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new EmptyDismissListener());
        dialog.show();
    }

    /**
     * check param is a Integer
     * 
     * @param value check value
     * @return Returns true if value is a Integer, otherwise return false
     */
    private boolean isNumeric(String value) {
        // Null or empty input is not numeric, so only non-empty all-digit strings pass.
        if (!TextUtils.isEmpty(value)) {
            return pattern.matcher(value).matches();
        }
        return false;
    }
}
