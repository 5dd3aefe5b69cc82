/*
 * Provides a script-callable send method that checks a phone address and a text. It then shows a
 * confirmation dialog that names the requesting package. If the user confirms, and on API 23 or
 * later also grants SEND_SMS, the message goes to a MessageHandler. Results go back through the
 * JSCallback stored by init: 202 for bad input, 201 for refusal or a denied permission, 200 for a
 * failed send, and success when the handler reports it. The callback, handler, context and pending
 * message are fields that each send call overwrites, so a second call replaces the state of the
 * first.
 */
package com.huawei.fastapp.api.module.message;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.dialog.DialogUtil;
import com.huawei.fastapp.api.permission.SystemPermissionManager;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WXSendMessageModule extends WXModule implements MessageHandler.MessageCallback {
    private static final String PARAM_ADDRESS = "address";
    private static final String PARAM_CONTENT = "content";

    private Context mContext;
    private MessageHandler messageHandler;
    private JSCallback callback;
    private MessageInfo messageBean;

    /**
     * Compared with String.length, so a 70-character content passes and a 71-character one fails
     * with code 202.
     */
    private static final Integer MAX_LENGTH = 70;

    @JSMethod(uiThread = false)
    public void send(Object data, JSCallback callback) {
        // init runs first so that even the invalid-parameter failure below reaches this call's
        // callback.
        init(callback);
        if (null == data || !(data instanceof JSONObject)) {
            notifyFail(202, "invalidParam");
            return;
        }
        // If the instance is not a FastSDKInstance, nothing further happens and the callback is
        // not invoked.
        if (mWXSDKInstance instanceof FastSDKInstance) {
            JSONObject sendMessage = (JSONObject) data;
            mContext = mWXSDKInstance.getContext();
            String address = sendMessage.getString(PARAM_ADDRESS);
            String content = sendMessage.getString(PARAM_CONTENT);
            if(TextUtils.isEmpty(address) || TextUtils.isEmpty(content)){
                notifyFail(202, "address or content is empty.");
                return;
            }

            // Example: "+86 138 0000" loses its spaces to become "+861380000", then its leading
            // plus to become "861380000", which passes the digit check.
            String mobile = address.replace(" ", "");
            // The length check keeps a lone "+" from being stripped to an empty string. That lone
            // "+" then fails isNumeric instead.
            if (mobile.startsWith("+") && mobile.length() > 1) {
                mobile = mobile.substring(1);
            }

            if (!isNumeric(mobile)) {
                notifyFail(202, "address contains illegal characters.");
                return;
            }

            if (content.length() > MAX_LENGTH) {
                notifyFail(202, "content cannot be longer than " + MAX_LENGTH + " characters.");
                return;
            }

            // The running app's package name is shown to the user as the party asking to send the
            // message.
            String sender = ((FastSDKInstance)mWXSDKInstance).getPackageInfo().getPackageName();
            messageBean = new MessageInfo();
            messageBean.setSender(sender);
            messageBean.setContent(content);
            messageBean.setAddress(mobile);
            showMessageTip(messageBean, mContext);
        }
    }

    @JSMethod(uiThread = false)
    public void readSafely(Object data, JSCallback callback) {
        if (callback != null) {
            // Always fails with code 200 and a not-supported message. It does not call init, so
            // the stored callback is left unchanged.
            callback.invoke(Result.builder().fail("Acme平台不支持此接口", 200));
        }
    }

    private void showMessageTip(final MessageInfo info, final Context context) {
        final AlertDialog.Builder builder = DialogUtil.createBuilder(context);
        builder.setMessage(formatMessageInfo(info, context));
        builder.setPositiveButton(context.getString(R.string.permission_dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // From API 23 on, SEND_SMS must be granted at runtime. Below that, the
                        // message is sent straight away.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            acquirePer(context);
                        } else {
                            messageHandler.sendSms(context, info.getContent(), info.getAddress());
                        }
                    }
                });

        builder.setNegativeButton(context.getString(R.string.permission_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();
                        notifyFail(201, "User Reject");
                    }
                });

        AlertDialog alertDialog = builder.create();
        // A non-Activity context has no window token, so the dialog needs a system window type.
        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY for such windows.
        if (!(context instanceof Activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        // Touching outside the dialog does not dismiss it, so the user has to pick one of the two
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnDismissListener(new NoopDismissListener());
        alertDialog.show();
    }

    private static class NoopDismissListener implements DialogInterface.OnDismissListener {
        public void onDismiss(DialogInterface dialog) {

        }
    }

    private void init(JSCallback callback) {
        this.callback = callback;
        // A new handler is created for each call and points back at this module, so success or
        // fail reports to the latest callback.
        messageHandler = new MessageHandler();
        messageHandler.setCallback(this);
    }

    private String formatMessageInfo(MessageInfo info, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        // The text is a title with the quoted sender, then an address line and a content line,
        // joined with CRLF.
        stringBuilder.append(context.getString(R.string.message_tip_title, "\"" + info.getSender() + "\""));
        stringBuilder.append("\r\n").append(context.getString(R.string.message_address)).append(info.getAddress());
        stringBuilder.append("\r\n").append(context.getString(R.string.message_content)).append(info.getContent());
        return stringBuilder.toString();
    }

    /**
     * Permission is requested only for an Activity context. Request code 14 must match the check
     * in onRequestPermissionsResult.
     */
    @TargetApi(23)
    private void acquirePer(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            String[] permissions = new String[]{Manifest.permission.SEND_SMS};
            SystemPermissionManager.requestPermissions3(activity, permissions, 14,
                    new SystemPermissionManager.PermissionCallback() {
                        @Override
                        public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                            WXSendMessageModule.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because only SEND_SMS is requested. The message comes
        // from the messageBean and mContext saved by send.
        if (14 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                messageHandler.sendSms(mContext, messageBean.getContent(), messageBean.getAddress());
            } else {
                notifyFail(201, "User Reject");
            }
            // The result is also forwarded to the permission manager, using the Activity resolved
            // from the instance's context.
            SystemPermissionManager.onRequestPermissionsResult3(
                    IntentUtils.getActivity(mWXSDKInstance.getContext(), Activity.class,true),
                    permissions,
                    grantResults);
        }
    }

    private void notifyFail(int code, String message) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(message, code));
        }
    }

    private void notifySuc() {
        if (callback != null) {
            callback.invoke(Result.builder().success());
        }
    }

    /**
     * The handler's receivers are unregistered before the outcome is reported, so they do not
     * outlive this send.
     */
    @Override
    public void success(BroadcastReceiver... receivers) {
        unRegisterAllReceiver(receivers);
        notifySuc();
    }

    @Override
    public void fail(BroadcastReceiver... receivers) {
        unRegisterAllReceiver(receivers);
        notifyFail(200, "Send Failure");
    }

    private void unRegisterAllReceiver(BroadcastReceiver... receivers) {
        if (receivers != null) {
            for (BroadcastReceiver receiver : receivers) {
                // Null receivers are skipped. If mContext is null, nothing is unregistered.
                if (receiver != null && mContext != null) {
                    mContext.unregisterReceiver(receiver);
                }
            }
        }
    }

    /**
     * Only ASCII digits 0 to 9 pass. The empty case is rejected explicitly because the pattern
     * would match an empty string.
     */
    private boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)){
            return false;
        }
        // The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if(!isNum.matches()){
            return false;
        }
        return true;
    }
}
