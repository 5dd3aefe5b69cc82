/*
 * Lets quick-app JavaScript read and write the system clipboard as plain text, with the user
 * confirming through dialogs. get shows a non-cancelable "allow" dialog and, on allow, procClipGet
 * turns the first clip item into text through coerceToText. set stores the request in
 * mCurrentHandle, mParam and mCallback, checks the WRITE_CLIPBOARD dynamic permission and, if it
 * is missing, asks for it; onRequestDynamicPermissionResult then either replays the stored request
 * through handleRequest or reports a 201 failure. Once permission holds, set parses {"text": ...}
 * and writes the text either directly or, for apps the whitelist marks as blocked, after a second
 * confirmation dialog that the user can silence for the current day.
 */
package com.huawei.fastapp.api.module.clipboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.FastAppPreferencesUtil;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.DateUtils2;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.FastAppWhiteListProvider;
import com.huawei.fastapp.PayBiReporter;
import com.huawei.fastapp.IoUtils5;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Describe: This class processes all messages of the QAClipboardModule.
 */
@Module(name = "system.clipboard", registerType = BatchMode.BATCH, globalRegistration = true)

public class QAClipboardModule extends QAModule implements ClipboardApi, DynamicPermissionListener {
    private static final String TAG = "QAClipboardModule";

    /**
     * Prefix of the preference key, completed with the package name; the stored value is the day
     * the user ticked "don't ask again", as a yyyyMMdd long.
     */
    private static final String KEY_CHECK_SET_CLIPBOARD_NO_ASK = "check_set_clipboard_no_ask_";

    // Callback
    private JSCallback mCallback;

    // Dialog asking whether the clipboard may be read
    private AlertDialog mDialog;
    /**
     * Raw JSON argument of the last set call, kept so handleRequest can replay it after the
     * permission prompt.
     */
    private String mParam;

    /**
     * Created lazily by checkDynamicPermission and then reused for every later check and request.
     */
    private DynamicPermission mDynamicPermission;

    // Interface identifier
    private int mCurrentHandle = 0;
    /**
     * Stored in mCurrentHandle to choose what handleRequest replays and which message noPermission
     * sends.
     */
    private static final int ACCESS_CLIPBOARD_CODE = 1;
    private static final int WRITE_CLIPBOARD_CODE = 2;

    /**
     * Label given to ClipData.newPlainText for every write.
     */
    private static final String CLIP_KEY = "WEEX_CLIP_KEY_MAIN";
    /**
     * JSON key for the text, both in the set argument and in the get result map.
     */
    private static final String TEXT = "text";

    /**
     * checkDynamicPermission
     *
     * @param permission permission
     * @return checkDynamicPermission()
     */
    private boolean checkDynamicPermission(String permission) {
        String pkgName = null;
        // pkgName stays null when the instance is not a FastSDKInstance, and is passed to
        // checkPermission as null.
        if (mQASDKInstance instanceof FastSDKInstance) {
            pkgName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(pkgName, permission);
    }

    /**
     * get(JSCallback callback).
     *
     * @param callback Callback
     */
    @Override
    @JSMethod(target = "system.clipboard", targetType = TargetType.MODULE)
    public void get(@Nullable JSCallback callback) {
        // Goes straight to the confirmation dialog; the read path checks no dynamic permission.
        dialogShowClipGet(callback);
    }

    private void handleRequest() {
        // With the initial value 0 nothing is replayed. Replaying set runs the permission check
        // again before writing.
        switch (mCurrentHandle) {
            case WRITE_CLIPBOARD_CODE:
                set(mParam, mCallback);
                break;
            case ACCESS_CLIPBOARD_CODE:
                get(mCallback);
                break;
            default:
                break;
        }

    }

    private void requestDynamicPermission(String permission) {
        // Does nothing when no DynamicPermission exists yet; set always calls
        // checkDynamicPermission first, which creates it.
        if (mDynamicPermission != null) {
            mDynamicPermission.requestDynamicPermission(mQASDKInstance, this, permission);
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        if (isAgree) {
            handleRequest();
        } else {
            noPermission(mCallback);
        }
    }

    private void noPermission(JSCallback callback) {
        if (callback != null) {
            // Both cases use code 201. If mCurrentHandle matches neither constant, no result is
            // sent to the callback.
            if (mCurrentHandle == WRITE_CLIPBOARD_CODE) {
                callback.invoke(Result.builder().fail("User rejected. Failed to get permission to write to the clipboard.", 201));
            }
            if (mCurrentHandle == ACCESS_CLIPBOARD_CODE) {
                callback.invoke(Result.builder().fail("User rejected. Failed to get permission to access to the clipboard.", 201));
            }
        }
    }

    /**
     * Set the clipboard controls.
     *
     * @param callback Callback
     * @param srcText  Copied text
     * @param context  Context
     */
    private void doSetClipboard(JSCallback callback, String srcText, Context context) {
        // setPrimaryClip replaces the whole clipboard content, and success is reported with an
        // empty-string payload.
        SystemUtils3.cast(context.getSystemService("clipboard"), ClipboardManager.class, false)
            .setPrimaryClip(ClipData.newPlainText(CLIP_KEY, srcText));
        if (callback != null) {
            callback.invoke(Result.builder().success(""));
        }
    }

    /**
     * dialogShowClipGet(JSCallback callback).
     *
     * @param callback Callback
     */
    private void dialogShowClipGet(JSCallback callback) {
        final Context context = mQASDKInstance.getContext();
        // A missing context, a finishing or destroyed activity, or a dialog already on screen each
        // fail at once with 201 "User rejected." and show no dialog.
        if (context == null) {
            clipErrCallback(callback, "User rejected.", 201);
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                FastLogUtils.iF(TAG, "activity is finish");
                clipErrCallback(callback, "User rejected.", 201);
                return;
            }
        }
        // Only one read dialog can be open at a time, so a second get made while the first is
        // still showing is rejected immediately.
        if (mDialog != null && mDialog.isShowing()) {
            clipErrCallback(callback, "User rejected.", 201);
            return;
        }

        AlertDialog.Builder builder = DialogFactory.createAlertDialogBuilder(context);
        // Outside a FastSDKInstance the app name is empty and the message is formatted with "".
        String appName = mQASDKInstance instanceof FastSDKInstance ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getAppName() : "";
        builder.setMessage(context.getString(R.string.fastapp_clipboard_getmsg, appName));
        builder.setNegativeButton(context.getResources().getString(R.string.fastapp_clipboard_cancel), new DialogInterface
                .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clipErrCallback(callback, "User rejected.", 201);
                    }
                });
        builder.setPositiveButton(context.getResources().getString(R.string.fastapp_plugin_statusbar_FastAppPackageInfoModule_allow), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        procClipGet(callback, context);
                    }
                });

        mDialog = builder.create();
        // Touching outside the dialog and pressing back are both disabled, so the callback is
        // answered only through one of the two buttons.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();

    }


    private void clipErrCallback(JSCallback callback, String message, int code) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(message, code));
        }
    }

    /**
     * procClipGet(JSCallback callback, final Context context).
     *
     * @param callback Callback
     * @param context  Context
     */
    private void procClipGet(@Nullable JSCallback callback, final Context context) {
        // The second get is answered only after the user presses allow, so it reads whatever the
        // clipboard holds at that moment.
        ClipboardManager cbManager = (ClipboardManager) SystemUtils3.cast(context.getSystemService("clipboard"), ClipboardManager.class, true);
        Map<String, String> retmap = new HashMap<String, String>(2);
        String srcText = "";
        boolean result;
        ClipData clipData = cbManager.getPrimaryClip();
        // An empty clipboard fails with code 200 but still carries {"text": ""}, so JavaScript
        // always finds the key.
        if (clipData == null || clipData.getItemCount() <= 0) {
            result = false;
            retmap.put(TEXT, srcText);
        } else {
            result = true;
            // Only the first item is read. A non-empty clip always reports success, even when
            // coerceToText returns null and the text becomes "".
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence cs = coerceToText(context, item);
            if (cs != null) {
                srcText = cs.toString();
            }
            retmap.put(TEXT, srcText);
        }
        if (callback != null) {
            if (result) {
                callback.invoke(Result.builder().success(retmap));
            } else {
                callback.invoke(Result.builder().fail(retmap, 200));
            }
        }
    }

    /**
     * copy time info into a long
     *
     * @return Long
     */
    @NotNull
    private Long getDateStr() {
        // yyyyMMdd read as a number means a later day always compares larger, which
        // isShowClipboardCheckDialog relies on.
        return DateUtils2.getCurrentDateAsLong("yyyyMMdd", Locale.getDefault());
    }

    /**
     * Check if need to prompt whether to allow writing the clipboard
     *
     * @param appname package name
     * @return isBlockPackage
     */
    private boolean isShowClipboardCheckDialog(String appname) {
        IFastAppWhiteList iFastAppWhiteList = FastAppWhiteListProvider.getWhiteList();
        // With no whitelist provider the write goes ahead without a prompt.
        if (iFastAppWhiteList == null) {
            return false;
        }
        if (iFastAppWhiteList.isBlockQuickapp(appname)) {
            // Default 0 means the box was never ticked, so 0 < today and the prompt shows. A value
            // equal to today skips the prompt, and on the next day the stored value is smaller
            // again, so the silence lasts only one day.
            Long localDate = FastAppPreferencesUtil.getPreferences().getLongByProvider(KEY_CHECK_SET_CLIPBOARD_NO_ASK + appname, 0L);
            Long timeLong = getDateStr();
            if (localDate < timeLong) {
                return true;
            }
        }
        return false;
    }

    // Selected or not and set a change listener
    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ticking stores today's date at once and unticking removes it. Either change is saved
            // even if the user then presses cancel.
            if (isChecked) {
                Long timeLong = getDateStr();
                FastAppPreferencesUtil.getPreferences().putLongByProvider(KEY_CHECK_SET_CLIPBOARD_NO_ASK + mQASDKInstance.getPackageName(), timeLong);
            } else {
                FastAppPreferencesUtil.getPreferences().removeByProvider(KEY_CHECK_SET_CLIPBOARD_NO_ASK + mQASDKInstance.getPackageName());
            }
        }
    };

    /**
     * Write the clipboard after the dialog and. This is a user alert. When user allow, we can write the clipboard controls.
     *
     * @param callback Callback
     * @param srcText  Copied text
     * @param context  Context
     */
    private void showCheckClipboardDialog(final JSCallback callback, final String srcText, final Context context) {
        String appname = mQASDKInstance instanceof FastSDKInstance ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getAppName() : "";
        LayoutInflater inflate = LayoutInflater.from(context);
        View view_dialog = inflate.inflate(R.layout.fastapp_clipboard_checkdialog, null);

        // The tip is filled in only when the layout provides the view; the checkbox below is used
        // without such a check.
        TextView tips = (TextView) view_dialog.findViewById(R.id.fastapp_clipboard_checkclipboard_tip);
        if (tips != null) {
            String tip = context.getResources().getString(R.string.fastapp_clipboard_checkclipboard_tip, appname);
            tips.setText(tip);
        }

        AlertDialog.Builder builder = DialogFactory.createAlertDialogBuilder(context);
        builder.setView(view_dialog);

        CheckBox CheckBoxClipboard = (CheckBox) view_dialog.findViewById(R.id.fastapp_clipboard_checkclipboard_againcb);
        CheckBoxClipboard.setOnCheckedChangeListener(mOnCheckedChangeListener);

        builder.setNegativeButton(context.getResources().getString(R.string.fastapp_clipboard_checkclipboard_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports 202 "User reject authorization" and nothing is written.
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("User reject authorization", 202));
                        }
                    }
                });

        builder.setPositiveButton(context.getResources().getString(R.string.fastapp_plugin_statusbar_FastAppPackageInfoModule_allow), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On allow, srcText is the value parsed in set, captured when the dialog
                        // was built.
                        doSetClipboard(callback, srcText, context);
                    }
                });

        Dialog dialog = builder.create();
        // Like the read dialog, this one can only be closed with its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * set(String param, JSCallback callback).
     *
     * @param param    Copied text
     * @param callback Callback
     */
    @Override
    @JSMethod(target = "system.clipboard", targetType = TargetType.MODULE)
    public void set(String param, JSCallback callback) {
        // Usage is reported before the argument is validated, so calls that then fail are counted
        // too.
        if (null != mQASDKInstance) {
            PayBiReporter.reportUsage(mQASDKInstance.getContext(), "QAClipboardModule", "Set");
        }
        // A null argument fails with 202 "input param error" before any state is stored or any
        // permission is checked.
        if (param == null) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("input param error", 202));
            }
            return;
        }

        // The request is stored before the permission check so that handleRequest can replay it
        // when the permission result arrives.
        mCurrentHandle = WRITE_CLIPBOARD_CODE;
        this.mParam = param;
        this.mCallback = callback;
        // When the permission is missing, set returns here and its result comes later from
        // onRequestDynamicPermissionResult.
        if (!checkDynamicPermission("WRITE_CLIPBOARD")) {
            requestDynamicPermission("WRITE_CLIPBOARD");
            return;
        }

        // Clipboard Data copied from JSON text
        String srcText;
        try {
            // The argument must be a JSON object: {"text":"abc"} gives srcText "abc". Any
            // exception while parsing or reading, for example from a non-object string, ends with
            // 202 "input parameter error".
            JSONObject json = JSON.parseObject(param);
            srcText = json.getString(TEXT);
        } catch (Exception e) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("input parameter error", 202));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();

        // The context is checked only after parsing, so an invalid argument is reported before a
        // missing context.
        if (context == null) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("context is null ", 202));
            }
            return;
        }

        // Ask the user first for blocked apps, otherwise write the clipboard directly.
        if (isShowClipboardCheckDialog(mQASDKInstance.getPackageName())) {
            showCheckClipboardDialog(callback, srcText, context);
        } else {
            doSetClipboard(callback, srcText, context);
        }

    }

    /**
     * coerceToText(Context context, ClipData.Item item).
     * This works like the ClipData.Item#coerceToText(Context) method.
     *
     * @param context Context
     * @param item    ClipData.Item
     * @return ClipData.Item#coerceToText(Context).
     */
    @Nullable
    private CharSequence coerceToText(Context context, ClipData.Item item) {
        // If this Item has an explicit textual value, simply return that.
        CharSequence text = item.getText();
        // Lookup order is text first, then URI, then Intent; the first one that is present decides
        // the result.
        if (text != null) {
            return text;
        }
        // If this Item has a URI value, try using that.
        Uri uri = item.getUri();
        if (uri != null) {
            //this method is through the current context of the ContentResolver parsing mime text type
            // and return a AssetFileDescriptor,Open Input Stream
            FileInputStream input = null;
            InputStreamReader inputStreamReader = null;
            try {
                AssetFileDescriptor descr = context.getContentResolver().
                        openTypedAssetFileDescriptor(uri, "text/*", null);
                input = descr.createInputStream();
                inputStreamReader = new InputStreamReader(input, "UTF-8");
                StringBuilder builder = new StringBuilder(128);
                char[] buf = new char[8192];
                int len;
                // Reads in chunks of up to 8192 chars until read returns -1 at end of stream; a
                // 20000-char body takes three reads of 8192, 8192 and 3616.
                while ((len = inputStreamReader.read(buf)) > 0) {
                    builder.append(buf, 0, len);
                }
                return builder.toString();
            } catch (FileNotFoundException fnfe) {
                //just return the URI
                FastLogUtils.print2Ide(5, Log.getStackTraceString(fnfe));
            } catch (IOException e) {
                //just return the URI
                FastLogUtils.print2Ide(6, Log.getStackTraceString(e));
            } finally {
                // The reader is closed before the stream it wraps, and close failures are ignored.
                // This runs on both the success and the failure path.
                IoUtils5.closeQuietly(inputStreamReader);
                IoUtils5.closeQuietly(input);
            }
            // Reached only after a FileNotFoundException or IOException, so a URI that cannot be
            // read as text yields its own string form.
            return uri.toString();
        }
        // If this Item has an Intent value, convert it to text.
        Intent intent = item.getIntent();
        if (intent != null) {
            // A restricted Intent gives null, which procClipGet turns into an empty "text".
            if (!SystemUtils3.isRestrictedIntent(intent)) {
                return intent.toUri(Intent.URI_INTENT_SCHEME);
            } else {
                return null;
            }
        }
        // An item with no text, URI or Intent gives null.
        return null;
    }


}
