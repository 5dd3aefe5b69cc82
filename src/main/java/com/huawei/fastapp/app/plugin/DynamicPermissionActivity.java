/*
 * Runs a short-lived permission prompt whose request arrives in intent extras and whose answer
 * goes back over a bound Messenger service. onCreate reads the extras, keeps only permissions
 * known to PermissionRegistry, binds the service and arms a five-second timeout. When the service
 * connects, the timeout is cancelled and the "businessType" extra and the JSON "data" extra choose
 * one of three flows: an in-app permission dialog, an OS runtime permission request, or a
 * privacy-agreement dialog listing the permissions. Answers go out as what = 6 messages carrying a
 * Bundle with the callbackId, after which the activity finishes; a home or recent-apps press sends
 * a "homeAction" result instead, and local broadcasts mark the start and end of confirmation.
 */
package com.huawei.fastapp.app.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.PermissionDialogFactory;
import com.huawei.fastapp.api.permission.PermissionResultHandler;
import com.huawei.fastapp.app.management.ui.PermissionRegistry;
import com.huawei.fastapp.app.protocol.TermsClickSpanable;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DynamicPermissionActivity extends Activity {
    private static final String LOG_TAG = "DynamicPermissionActivity";

    /**
     * Dialog of the in-app or privacy-agreement flow; updateConfirmButton reads it, and onDestroy
     * dismisses it.
     */
    private AlertDialog permissionDialog;

    private CloseSystemDialogReceiver closeDialogReceiver;

    /**
     * Service class that bindPermissionService targets; onCreate reads it, so it has to be set by
     * then.
     */
    protected Class<?> serviceClass;

    /**
     * Read from the "callbackId" extra (0 when absent) and echoed in every result Bundle this
     * class builds.
     */
    private int callbackId;

    private String packageName;

    /**
     * After onCreate, holds only permissions found in PermissionRegistry, sorted in descending
     * order; it feeds the list adapter of the privacy-agreement dialog.
     */
    private ArrayList<String> usesPermissions;

    private Map<String, String> permissionReasons;

    /**
     * Every permission kept in onCreate starts as true; the adapter's checkbox callback overwrites
     * entries, and grantCheckedPermissions saves those still true.
     */
    final HashMap<String, Boolean> checkedPermissions = new HashMap<>();

    private static final int TIMEOUT_MSG = 1;

    /**
     * Taken from the JSON "permission" key in showFastAppPermissionDialog; it stays null if that
     * method returned before reading the data.
     */
    private String currentPermission;

    /**
     * Kept together with permissionArray so that a home-key result for the OS flow can report the
     * pending request with an empty grantResults array.
     */
    private int requestCode;

    private String[] permissionArray;

    /**
     * Null until onServiceConnected; while null, sendResult sends nothing but still finishes the
     * activity.
     */
    private Messenger serviceMessenger;

    /**
     * Empty until the service connects and a flow starts; sendHomeResult sends nothing while it is
     * empty.
     */
    private String permissionType = "";

    /**
     * Set when a button answers the in-app dialog, so that its dismiss listener does not send a
     * second "no" result.
     */
    private boolean hasResponded = false;

    /**
     * Location level, 1 by default; the values follow locationClickListener (1 always allow, 2
     * forbidden, 3 only while using). Level 2 disables the confirm button, and
     * grantCheckedPermissions stores the value for ACCESS_FINE_LOCATION.
     */
    private int permissionLevel = 1;

    /**
     * Starts true to match a privacy checkbox that is taken to start checked; the confirm button
     * is enabled only while this is true.
     */
    private boolean privacyChecked = true;

    /**
     * Serves both the location dialog and the "isBaidu" dialog. It maps the clicked view id to a
     * level: always_allow_btn gives 1, forbidden_btn gives 2 and only_using_btn gives 3. Any other
     * id returns without sending anything, so the dialog stays open.
     */
    private View.OnClickListener locationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            int level;
            if (i != R.id.always_allow_btn) {
                if (i != R.id.forbidden_btn) {
                    if (i != R.id.only_using_btn) {
                        return;
                    }
                    level = 3;
                } else {
                    level = 2;
                }
            } else {
                level = 1;
            }
            Bundle dataBundle = new Bundle();
            hasResponded = true;
            Logger2.debug(LOG_TAG, "permissionLevel=" + level);
            dataBundle.putString("type", "Dynamic_Permission_FastAPP");
            dataBundle.putString("permission", "ACCESS_FINE_LOCATION");
            // The key is spelled "locationPermissonResult" exactly as written, so the receiving
            // side must use the same spelling.
            dataBundle.putInt("locationPermissonResult", level);
            dataBundle.putInt("callbackId", callbackId);
            sendResult(dataBundle);
        }
    };

    /**
     * Created at field initialisation, so it posts to the looper of the thread that builds the
     * activity. onCreate queues TIMEOUT_MSG with a five-second delay, and onServiceConnected
     * removes it.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger2.debug(LOG_TAG, "handleMessage()");
            if (msg != null && TIMEOUT_MSG == msg.what) {
                // When the service has not connected, permissionType is still empty, so
                // sendHomeResult returns without sending and the activity just finishes.
                sendHomeResult();
                Logger2.debug(LOG_TAG, Process.myPid() + "|" + hashCode() + ",handleMessage(),invoke finish");
                finish();
            }
        }
    };

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Logger2.debug(LOG_TAG, "onServiceConnected()," + "name = " + className.getClassName());
            // The timeout is removed first, so once connected the dialog may stay open for any
            // length of time without being cut off.
            timeoutHandler.removeMessages(TIMEOUT_MSG);
            serviceMessenger = new Messenger(binder);
            Intent intent = getIntent();
            if (intent == null) {
                Logger2.error(LOG_TAG, "intent is null");
                return;
            }
            String businessType = intent.getStringExtra("businessType");
            if ("Permission".equals(businessType)) {
                // The same "data" JSON is parsed again inside the flow methods, because
                // getDataJson keeps no cache.
                JSONObject dataJson = getDataJson();
                if (null == dataJson) {
                    return;
                }
                String type = dataJson.getString("type");
                if ("Dynamic_Permission_FastAPP".equals(type)) {
                    showFastAppPermissionDialog();
                    // The type is recorded even when the dialog method returned early on bad data,
                    // so a later home press still reports under this type.
                    permissionType = "Dynamic_Permission_FastAPP";
                } else if ("Dynamic_Permission_OS".equals(type)) {
                    requestOsPermissions();
                    permissionType = "Dynamic_Permission_OS";
                } else {
                    Logger2.debug(LOG_TAG, "Other cases.");
                }
            } else if ("PrivacyAgreement".equals(businessType)) {
                showAuthorizeDialog();
                permissionType = "PrivacyAgreement";
            } else {
                Logger2.debug(LOG_TAG, "Other cases.");
            }

            // Registered for every business type, including unmatched ones; onDestroy unregisters
            // it.
            registerCloseReceiver();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger2.warn(LOG_TAG, "onServiceDisconnected()");
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.debug(LOG_TAG, "onConfigurationChanged()");
        // Closes any open context menu whenever the new orientation is landscape or portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            closeContextMenu();
        } else {
            Logger2.debug(LOG_TAG, "Other orientation");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(LOG_TAG, Process.myPid() + "|" + hashCode() + ",onCreate()");

        if (null != getIntent()) {
            callbackId = getIntent().getIntExtra("callbackId", 0);
            packageName = getIntent().getStringExtra("packageName");
            usesPermissions = getIntent().getStringArrayListExtra("usesPermission");
            permissionReasons = CollectionUtils.toStringMap(getIntent().getStringExtra("permissionReasons"));
            // Filter example: a requested list ["a","c","b"] where "c" is not in the registry
            // becomes ["a","b"], then after the reverse sort ["b","a"], and checkedPermissions
            // becomes {a=true, b=true}.
            if (null != usesPermissions) {
                ArrayList<String> newUsesPermissions = new ArrayList<>();
                Map<String, Integer> allPermissions = PermissionRegistry.getAllPermissions();
                for (String permission : usesPermissions) {
                    if (allPermissions.containsKey(permission)) {
                        newUsesPermissions.add(permission);
                        checkedPermissions.put(permission, true);
                    }
                }
                usesPermissions = newUsesPermissions;
                Collections.sort(usesPermissions, Collections.<String>reverseOrder());
            }
            Logger2.debug(LOG_TAG, "packageName:" + packageName);
        }
        // The bind starts first and the timeout second; the timeout only runs if
        // onServiceConnected does not arrive within 5000 ms.
        bindPermissionService();
        timeoutHandler.sendEmptyMessageDelayed(TIMEOUT_MSG, 5 * 1000);
    }

    /**
     * Builds the privacy-agreement dialog: a title formatted with the app title, a list of the
     * filtered permissions with checkboxes and a location level, a privacy checkbox, and a
     * clickable agreement link. Agree grants the checked permissions and both buttons report their
     * button constant as the result.
     */
    private void showAuthorizeDialog() {
        Logger2.debug(LOG_TAG, "authorizeDialog()");
        JSONObject jsonObject = getDataJson();
        if (jsonObject == null) {
            Logger2.warn(LOG_TAG, "jsonObject is null");
            return;
        }

        AlertDialog.Builder builder = DialogFactory.createBuilder(this);
        if (null == builder) {
            return;
        }

        String title = jsonObject.getString("title");
        if (!TextUtils.isEmpty(title)) {
            String authorizeTitle = String.format(
                    Locale.ROOT, getString(R.string.plugin_permissioin_privacy), jsonObject.getString("title"));
            builder.setTitle(authorizeTitle);
        }

        View inflate = LayoutInflater.from(this).inflate(R.layout.plugin_authorize_alert_dialog, null);
        if (inflate instanceof LinearLayout) {
            LinearLayout dialog = (LinearLayout) inflate;

            ListView listView = dialog.findViewById(R.id.lvListView);
            PermissionAdapter adapter = new PermissionAdapter(this, usesPermissions, permissionReasons);
            listView.setAdapter(adapter);
            adapter.setOnPermissionCheckedListener(new PermissionAdapter.OnPermissionCheckedListener() {
                @Override
                public void onPermissionChecked(String permission, boolean isChecked) {
                    Logger2.debug(LOG_TAG, "onCheckedChange()," + permission + " | " + isChecked);
                    checkedPermissions.put(permission, isChecked);
                }
            });
            adapter.setOnLocationLevelListener(new PermissionAdapter.OnLocationLevelListener() {
                @Override
                public void onLocationLevelChanged(int level) {
                    Logger2.debug(LOG_TAG, "onCheckedChange(),LOCATION | " + level);
                    permissionLevel = level;
                    // The permissionDialog field is assigned only by builder.create() below, so
                    // callbacks fired before then find it null and change nothing.
                    updateConfirmButton(permissionDialog);
                }
            });
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();

            CheckBox privacyCheckbox = dialog.findViewById(R.id.plugin_privacy);
            // The checkbox has no label of its own; its wording goes in plugin_privacy_tv so that
            // part of it can carry the clickable span.
            privacyCheckbox.setText("");
            privacyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    privacyChecked = isChecked;
                    updateConfirmButton(permissionDialog);
                }
            });
            TextView privacyTextView = dialog.findViewById(R.id.plugin_privacy_tv);
            Spanned text = Html.fromHtml(String.format(Locale.ROOT, getString(R.string.plugin_privacy),
                    jsonObject.getString("title")));
            privacyTextView.setText(text);
            String tagText = String.format(Locale.ROOT, getString(R.string.plugin_privacy_agreement_suffix),
                    jsonObject.getString("title"));
            // Replaces the text set just above with a spannable whose agreement suffix opens
            // showPrivacyAgreementDialog.
            linkTermsText(privacyTextView, text, tagText);

            builder.setView(dialog);
            // Both buttons share one listener type, which tells them apart by the button constant
            // it receives.
            builder.setPositiveButton(getString(R.string.fastapp_protocol_agree_btn), createButtonListener());
            builder.setNegativeButton(getString(R.string.fastapp_exit_cancel), createButtonListener());
            // This dismiss listener only broadcasts the end event; unlike the in-app flow, it
            // sends no fallback result.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Logger2.debug(LOG_TAG, "onDismiss()," + "sendBroadcast:"
                            + "com.huawei.fastapp.app.plugin.permission.confirm.end");
                    Intent broadcastIntent = new Intent("com.huawei.fastapp.app.plugin.permission.confirm.end");
                    broadcastIntent.putExtra("packageName", packageName);
                    LocalBroadcastHelper.getInstance(DynamicPermissionActivity.this).sendBroadcast(broadcastIntent);
                }
            });

            permissionDialog = builder.create();
            if (null == permissionDialog) {
                Logger2.error(LOG_TAG, "alertDialog is null");
                return;
            }
            // With cancel and outside touch disabled, the dialog closes through its buttons, the
            // close-system-dialogs receiver or onDestroy.
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.setCancelable(false);
            permissionDialog.show();

            Logger2.debug(LOG_TAG, "sendBroadcast()," + "com.huawei.fastapp.app.plugin.permission.confirm.start");
            Intent intent = new Intent("com.huawei.fastapp.app.plugin.permission.confirm.start");
            intent.putExtra("packageName", packageName);
            LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        } else {
            Logger2.error(LOG_TAG, "dialog cannot cast LinearLayout");
        }
    }

    /**
     * Enables Agree only when the location level is not 2 (forbidden) and the privacy box is
     * checked; for example, level 3 with the box checked enables it, while level 2 with the box
     * checked disables it.
     */
    private void updateConfirmButton(AlertDialog permissionDialog) {
        if (permissionDialog != null) {
            Button button = permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (button != null) {
                button.setEnabled(permissionLevel != 2 && privacyChecked);
            }
        }
    }

    /**
     * Sends the bundle as a what = 6 message whose replyTo is replyMessenger. The activity
     * finishes whether the messenger was null, the send succeeded or a RemoteException was thrown.
     */
    private void sendResult(Bundle dataBundle) {
        Logger2.debug(LOG_TAG, "sendMessage()," + dataBundle.toString());

        if (serviceMessenger != null) {
            Message msg = Message.obtain();
            msg.replyTo = replyMessenger;
            msg.what = 6;
            msg.setData(dataBundle);
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                Logger2.error(LOG_TAG, "RemoteException");
            }
        }
        Logger2.debug(LOG_TAG, Process.myPid() + "|" + hashCode() + ",sendMessage(),invoke finish");
        finish();
    }

    /**
     * Makes the last occurrence of tag inside contentStr clickable and medium-weight. For example,
     * with a 30-character text and a 10-character tag found at index 20, the spans cover [20, 30).
     * If the tag is absent, lastIndexOf gives -1, and the whole range [0, 30) is used instead.
     */
    private void linkTermsText(TextView view, CharSequence contentStr, String tag) {
        SpannableString spanString = new SpannableString(contentStr);
        int start = contentStr.toString().lastIndexOf(tag);
        int end = start + tag.length();
        if (start < 0 || end > spanString.length()) { // in case of the protocol suffix is not contained.
            start = 0;
            end = spanString.length();
        }
        TermsClickSpanable clickSpanable = new TermsClickSpanable(this);
        clickSpanable.setClickListener(new TermsClickSpanable.ClickListener() {
            @Override
            public void onClick() {
                showPrivacyAgreementDialog();
            }
        });

        spanString.setSpan(clickSpanable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Sets the font family by name with style 0 and keeps the view's current text size, so
        // only the typeface of the linked part changes.
        spanString.setSpan(new TextAppearanceSpan("HwChinese-medium", 0, (int) view.getTextSize(),
                        null, null), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spanString);
        // The custom movement method makes the click span respond to taps, and the transparent
        // highlight stops the tapped range from being tinted.
        view.setMovementMethod(new TermsClickSpanable.TermsLinkMovementMethod());
        view.setHighlightColor(getResources().getColor(R.color.fastapp_transparent));
    }

    private void bindPermissionService() {
        Intent intent = new Intent(this, serviceClass);
        // The "scene" extra is set for the service side; BIND_AUTO_CREATE starts the service if it
        // is not yet running.
        intent.putExtra("scene", "dynamic_permission");
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Given as replyTo on every outgoing message; replies from the service are only logged.
     */
    private Messenger replyMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger2.debug(LOG_TAG, "handleMessage(),msg.what = " + msg.what);
        }
    });

    /**
     * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS only when its "reason" extra is "homekey" or
     * "recentapps"; other reasons leave the prompt open.
     */
    private class CloseSystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.debug(LOG_TAG, "onReceive");
            SafeIntent safeIntent = new SafeIntent(intent);
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(safeIntent.getAction())) {
                return;
            }
            String reason = safeIntent.getStringExtra("reason");
            if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                Logger2.debug(LOG_TAG, "home action");
                sendHomeResult();
                Logger2.debug(LOG_TAG, Process.myPid() + "|" + hashCode() + ",onReceive(),invoke finish");
                finish();
            }
        }
    }

    /**
     * Builds the result for leaving through home, recent apps or the timeout, shaped per flow. The
     * in-app flow sends action "homeAction" with the current permission. The OS flow sends the
     * pending request with an empty grantResults array. The privacy flow sends result 1, which
     * cannot clash with the button results because BUTTON_POSITIVE is -1 and BUTTON_NEGATIVE is
     * -2.
     */
    private void sendHomeResult() {
        Bundle dataBundle = new Bundle();
        String homeAction = "homeAction";
        switch (permissionType) {
            case "Dynamic_Permission_FastAPP":
                // Marks the in-app flow as answered, so the dismiss that follows finish does not
                // add a "no" result.
                hasResponded = true;
                dataBundle.putString("type", "Dynamic_Permission_FastAPP");
                dataBundle.putString("permission", currentPermission);
                dataBundle.putString("action", homeAction);
                break;
            case "Dynamic_Permission_OS":
                dataBundle.putString("action", homeAction);
                dataBundle.putString("type", "Dynamic_Permission_OS");
                dataBundle.putInt("requestCode", this.requestCode);
                dataBundle.putStringArray("permissions", permissionArray);
                dataBundle.putIntArray("grantResults", new int[0]);
                break;
            case "PrivacyAgreement":
                dataBundle.putInt("result", 1);
                break;
            default:
                Logger2.debug(LOG_TAG, "un matched case");
                return;
        }
        dataBundle.putInt("callbackId", this.callbackId);
        sendResult(dataBundle);
    }

    /**
     * Parses the "data" extra on every call. It returns null and logs the reason when the intent
     * is missing, the string is empty, or parsing yields null.
     */
    private JSONObject getDataJson() {
        Intent intent = getIntent();
        if (null == intent) {
            Logger2.error(LOG_TAG, "intent is null");
            return null;
        }

        String dataStr = intent.getStringExtra("data");
        if (TextUtils.isEmpty(dataStr)) {
            Logger2.error(LOG_TAG, "data is empty");
            return null;
        }

        JSONObject dataJson = JSON.parseObject(dataStr);
        if (dataJson == null) {
            Logger2.error(LOG_TAG, "dataJson is null");
            return null;
        }
        return dataJson;
    }

    /**
     * The result is the platform button constant: -1 for Agree and -2 for Cancel. Only -1 first
     * stores the checked permissions before the result is sent.
     */
    private DialogInterface.OnClickListener createButtonListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Logger2.debug(LOG_TAG, "onClick(),i=" + i);
                if (i == AlertDialog.BUTTON_POSITIVE) {
                    grantCheckedPermissions();
                }

                Bundle dataBundle = new Bundle();
                dataBundle.putInt("result", i);
                dataBundle.putInt("callbackId", callbackId);
                sendResult(dataBundle);
            }
        };
    }

    /**
     * Shows one of three in-app dialogs. With "isBaidu" true it uses the level-based click
     * listener; for ACCESS_FINE_LOCATION it uses the location dialog with the same listener;
     * otherwise it uses a yes/no dialog. The dismiss listener always broadcasts the end event and
     * sends "no" if no button has answered yet.
     */
    private void showFastAppPermissionDialog() {
        Logger2.debug(LOG_TAG, "permissionDialogOfFastAPP()");

        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Logger2.debug(LOG_TAG, "positiveClickListener");
                hasResponded = true;
                Bundle dataBundle = new Bundle();
                dataBundle.putString("type", "Dynamic_Permission_FastAPP");
                dataBundle.putString("permission", currentPermission);
                dataBundle.putString("result", "yes");
                dataBundle.putInt("callbackId", callbackId);
                sendResult(dataBundle);
            }
        };
        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Logger2.debug(LOG_TAG, "negativeClickListener");
                hasResponded = true;
                Bundle dataBundle = new Bundle();
                dataBundle.putString("type", "Dynamic_Permission_FastAPP");
                dataBundle.putString("permission", currentPermission);
                dataBundle.putString("result", "no");
                dataBundle.putInt("callbackId", callbackId);
                sendResult(dataBundle);
            }
        };

        JSONObject jsonObject = getDataJson();
        if (null == jsonObject) {
            return;
        }

        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger2.debug(LOG_TAG, "onDismiss(),"
                        + "sendBroadcast:" + "com.huawei.fastapp.app.plugin.permission.confirm.end");
                Intent broadcastIntent = new Intent("com.huawei.fastapp.app.plugin.permission.confirm.end");
                broadcastIntent.putExtra("packageName", packageName);
                LocalBroadcastHelper.getInstance(DynamicPermissionActivity.this).sendBroadcast(broadcastIntent);
                if (hasResponded) {
                    return;
                }
                Bundle dataBundle = new Bundle();
                dataBundle.putString("type", "Dynamic_Permission_FastAPP");
                dataBundle.putString("permission", currentPermission);
                dataBundle.putString("result", "no");
                dataBundle.putInt("callbackId", callbackId);
                sendResult(dataBundle);
            }
        };

        // These keys are read only after the listeners are built, because the listeners read
        // currentPermission when a button is clicked, not when they are created.
        boolean isBaidu = jsonObject.getBoolean("isBaidu");
        String appName = jsonObject.getString("appName");
        currentPermission = jsonObject.getString("permission");
        String permissionNote = jsonObject.getString("permissionDesc");

        if (isBaidu) {
            permissionDialog = PermissionDialogFactory.createPermissionDialog(this,
                    appName, currentPermission, permissionNote, locationClickListener, dismissListener);
        } else if ("ACCESS_FINE_LOCATION".equals(currentPermission)) {
            permissionDialog = PermissionDialogFactory.createLocationPermissionDialog(this,
                    appName, permissionNote, locationClickListener, dismissListener);
        } else {
            permissionDialog = PermissionDialogFactory.createPermissionDialog(this, appName, currentPermission,
                    permissionNote, positiveClickListener, negativeClickListener, dismissListener);
        }
        // A null dialog or an activity that is finishing or destroyed returns before show(), so no
        // start broadcast is sent in that case.
        if (null == permissionDialog || isFinishing() || isDestroyed()) {
            return;
        }
        permissionDialog.show();

        Logger2.debug(LOG_TAG, "sendBroadcast(),"
                + "com.huawei.fastapp.app.plugin.permission.confirm.start");
        Intent broadcastIntent = new Intent("com.huawei.fastapp.app.plugin.permission.confirm.start");
        broadcastIntent.putExtra("packageName", packageName);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(broadcastIntent);
    }

    /**
     * Asks the OS for the permissions listed in the JSON "permissions" array using the given
     * "requestCode"; the answer arrives in onRequestPermissionsResult. The code and array are
     * saved for a possible home-key result.
     */
    private void requestOsPermissions() {
        Logger2.debug(LOG_TAG, "permissionDialogOfOS()");

        JSONObject jsonObject = getDataJson();
        if (null == jsonObject) {
            return;
        }
        JSONArray permissions = jsonObject.getJSONArray("permissions");
        requestCode = jsonObject.getInteger("requestCode");
        permissionArray = permissions.toArray(new String[permissions.size()]);
        ActivityCompat.requestPermissions(this, permissionArray, requestCode);

        Logger2.debug(LOG_TAG, "sendBroadcast(),"
                + "com.huawei.fastapp.app.plugin.permission.confirm.start");
        Intent broadcastIntent = new Intent("com.huawei.fastapp.app.plugin.permission.confirm.start");
        broadcastIntent.putExtra("packageName", packageName);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(broadcastIntent);
    }

    private void showPrivacyAgreementDialog() {
        Logger2.debug(LOG_TAG, "privacyAgreementDialog()");

        JSONObject jsonObject = getDataJson();
        if (jsonObject == null) {
            Logger2.warn(LOG_TAG, "jsonObject is null");
            return;
        }

        AlertDialog.Builder builder = DialogFactory.createBuilder(this);
        if (null == builder) {
            return;
        }

        String title = jsonObject.getString("title");
        if (!TextUtils.isEmpty(title)) {
            String protocolTitle = String.format(
                    Locale.ROOT, getString(R.string.plugin_privacy_agreement_suffix), jsonObject.getString("title"));
            builder.setTitle(protocolTitle);
        }

        String content = jsonObject.getString("message");
        if (!TextUtils.isEmpty(content)) {
            String contentLowercase = content.toLowerCase(Locale.US);
            if (contentLowercase.startsWith("http://") || contentLowercase.startsWith("https://")) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View inflate = null;
                try {
                    inflate = inflater.inflate(R.layout.plugin_protocl_alert_dialog, null);
                } catch (InflateException e) {
                    Logger2.error(LOG_TAG, "Inflate webview throw Exception");
                    return;
                }

                if (!(inflate instanceof LinearLayout)) {
                    Logger2.error(LOG_TAG, "dialog cannot cast LinearLayout");
                    return;
                }
                LinearLayout dialog = (LinearLayout) inflate;
                WebView webView = dialog.findViewById(R.id.webview);
                final ProgressBar progressBar = dialog.findViewById(R.id.webview_progressbar);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // The bar hides at 100 and reappears for any lower value, so a second page
                        // load shows progress again.
                        if (newProgress == 100) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            if (progressBar.getVisibility() != View.VISIBLE) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            progressBar.setProgress(newProgress);
                        }
                        super.onProgressChanged(view, newProgress);
                    }
                });
                com.huawei.secure.android.common.webview.SafeWebSettings.initWebviewAndSettings(webView);
                webView.loadUrl(content);
                builder.setView(dialog);
            } else {
                builder.setMessage(content);
            }
        }

        // A null listener means the button only closes this dialog; the agreement dialog
        // underneath stays open and keeps its state.
        builder.setPositiveButton(getString(R.string.i_see), null);
        AlertDialog alertDialog = builder.create();
        if (null == alertDialog) {
            Logger2.error(LOG_TAG, "alertDialog is null");
            return;
        }
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void registerCloseReceiver() {
        closeDialogReceiver = new CloseSystemDialogReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, intentFilter);
    }

    /**
     * Does nothing when no permission survived filtering. Otherwise it saves value 1 for each
     * entry still checked, then writes ACCESS_FINE_LOCATION with permissionLevel, whether or not
     * location was in the list.
     */
    private void grantCheckedPermissions() {
        if (checkedPermissions.isEmpty()) {
            return;
        }

        DynamicPermission permissionService = new DynamicPermission(this);
        for (Map.Entry<String, Boolean> entry : checkedPermissions.entrySet()) {
            if (entry.getValue()) {
                permissionService.savePermission(packageName, entry.getKey(), 1);
            }
        }
        permissionService.savePermission(packageName, "ACCESS_FINE_LOCATION", permissionLevel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }

        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }

        if (closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
            closeDialogReceiver = null;
        }
    }

    /**
     * Ends the OS flow: PermissionResultHandler processes the grants, the end broadcast goes out,
     * and the service gets a what = 6 message with the real requestCode, permissions and
     * grantResults. The message is built here instead of through sendResult, and the activity then
     * finishes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.debug(LOG_TAG, "onRequestPermissionsResult()");
        PermissionResultHandler.handleResult(this, permissions, grantResults);

        Logger2.debug(LOG_TAG, "sendBroadcast(),"
                + "com.huawei.fastapp.app.plugin.permission.confirm.start");
        Intent broadcastIntent = new Intent("com.huawei.fastapp.app.plugin.permission.confirm.end");
        broadcastIntent.putExtra("packageName", packageName);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(broadcastIntent);

        if (serviceMessenger != null) {
            Message msg = Message.obtain();
            msg.replyTo = replyMessenger;
            msg.what = 6;
            Bundle dataBundle = new Bundle();
            dataBundle.putString("type", "Dynamic_Permission_OS");
            dataBundle.putInt("requestCode", requestCode);
            dataBundle.putStringArray("permissions", permissions);
            dataBundle.putIntArray("grantResults", grantResults);
            dataBundle.putInt("callbackId", callbackId);
            msg.setData(dataBundle);
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                Logger2.error(LOG_TAG, "RemoteException");
            }
        }
        Logger2.debug(LOG_TAG, Process.myPid() + "|" + hashCode() + ",onRequestPermissionsResult(),invoke finish");
        finish();
    }
}
