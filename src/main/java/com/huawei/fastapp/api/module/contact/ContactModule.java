/*
 * Lets a quick app pick one phone contact and get back its name and number. pick stores the JS
 * callback and shows a non-cancelable tip dialog; the negative button fails the callback with code
 * 201, and the positive button runs realPick, which starts the system phone picker for a result.
 * onActivityResult handles an OK result by storing the returned URI and starting GetContactTask on
 * the thread pool; that task reads the first row through getContactNumberDisplayName and sends it
 * to the stored callback as a success. A cancelled pick fails the callback with code 11, and list
 * always fails with code 200. mPickCallback and mPickContactUri are the state shared between these
 * steps, so pick must run before any result can be delivered.
 */
package com.huawei.fastapp.api.module.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * The contact module class
 */
@Module(name = "system.contact", registerType = BatchMode.BATCH)
public class ContactModule extends QAModule {
    private static final String DISPLAYNAME = "displayName";

    /**
     * Same value as the literal 11 passed when the picker is cancelled in onActivityResult.
     */
    private static final int ERROR_CODE_USER_CANCEL = 11;

    private static final String NUMBER = "number";

    /**
     * Request code passed to the picker and matched in onActivityResult, so results for other
     * requests are ignored here.
     */
    private static final int REQUEST_SELECT_CONTACT = 1000;

    private static final String TAG = "ContactModule";

    /**
     * Built on the first showContactDialog call and reused afterwards, so its button listeners
     * keep the context captured on that first call.
     */
    private AlertDialog mContactDialog;

    GetContactTask mGetContactTask = null;

    /**
     * Set from the picker result and read by GetContactTask; if a result carries no intent or
     * carries the test extra, the URI from the previous pick is kept.
     */
    private Uri mPickContactUri = null;



    /**
     * Runs the content query off the main thread; onPostExecute then delivers the row on the main
     * thread.
     */
    public class GetContactTask extends AsyncTask<Void, Integer, JSONObject> {
        public GetContactTask() {
        }

        @Override
        public JSONObject doInBackground(Void... none) {
            return ContactModule.this.getContactNumberDisplayName(ContactModule.this.mPickContactUri);
        }

        @Override
        public void onPostExecute(JSONObject result) {
            // A null row, from a failed or empty query, is still sent as a success with null data.
            if (ContactModule.this.mPickCallback != null) {
                ContactModule.this.mPickCallback.invoke(Result.builder().success((Object) result));
            }
        }
    }

    /**
     * Set by pick before the dialog opens, and read later by the dialog buttons, realPick,
     * onActivityResult and the task.
     */
    private JSCallback mPickCallback = null;

    /**
     * Keeps one leading plus sign and drops every other non-digit, so "+12 (34) 5-6" becomes
     * "+123456" and "12-34" becomes "1234". An empty string throws at charAt(0), and a null string
     * throws too; the caller catches both cases.
     */
    private String formatPhoneNum(String number) {
        if (number.charAt(0) == '+') {
            return "+" + number.substring(1).replaceAll("\\D", "");
        }
        return number.replaceAll("\\D", "");
    }

    /**
     * Reads only the first row of the URI: its display_name column and its data1 column, which
     * holds the number after formatPhoneNum. Each path closes the cursor. SecurityException and
     * other exceptions give null, while Errors are rethrown after the close.
     */
    private JSONObject getContactNumberDisplayName(Uri contactData) {
        if (this.mQASDKInstance.getContext() == null) {
            return null;
        }
        ContentResolver resolver = this.mQASDKInstance.getContext().getContentResolver();
        if (resolver == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(contactData, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    JSONObject obj = getNumberDisplayName(cursor.getString(cursor.getColumnIndex("display_name")), formatPhoneNum(cursor.getString(cursor.getColumnIndex("data1"))));
                    if (cursor != null) {
                        cursor.close();
                    }
                    return obj;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (SecurityException e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Exception e2) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Returns an empty message when the instance is not a FastSDKInstance; otherwise the string
     * resource is formatted with the quick app's package name.
     */
    private String getContactTipMsg() {
        String message = "";
        QASDKInstance qASDKInstance = this.mQASDKInstance;
        if (qASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) qASDKInstance;
            // tip text formatted with the quick app's package name
            return fastSDKInstance.getContext().getString(1897006526, new Object[]{fastSDKInstance.getPackageInfo().getPackageName()});
        }
        return message;
    }

    private JSONObject getNumberDisplayName(String displayName, String number) {
        JSONObject json = new JSONObject();
        json.put(NUMBER, (Object) number);
        json.put(DISPLAYNAME, (Object) displayName);
        return json;
    }

    /**
     * Always fails with code 200, and does so off the UI thread; no contacts are read.
     */
    @JSMethod(target = "system.contact", targetType = TargetType.MODULE, uiThread = false)
    public void list(JSCallback listCallback) {
        if (listCallback != null) {
            listCallback.invoke(Result.builder().fail("华为平台不支持此接口", 200));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The raw intent is wrapped in SafeIntent before it reaches super or is read here.
        Intent intent = data != null ? new SafeIntent(data) : null;
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK and 0 is Activity.RESULT_CANCELED.
        if (resultCode == -1) {
            if (requestCode == REQUEST_SELECT_CONTACT) {
                if (!(intent == null || ActivityUtils.hasTestExtra(intent))) {
                    this.mPickContactUri = intent.getData();
                }
                // A running lookup is cancelled so its onPostExecute does not run; only the new
                // task answers the callback.
                if (this.mGetContactTask != null && this.mGetContactTask.getStatus() == AsyncTask.Status.RUNNING) {
                    this.mGetContactTask.cancel(true);
                    this.mGetContactTask = null;
                }
                this.mGetContactTask = new GetContactTask();
                this.mGetContactTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        } else if (resultCode == 0 && this.mPickCallback != null) {
            this.mPickCallback.invoke(Result.builder().fail("Not select contact.", 11));
        }
    }

    /**
     * Does nothing, and never invokes the callback, unless the instance is a FastSDKInstance with
     * a non-null context.
     */
    @JSMethod(target = "system.contact", targetType = TargetType.MODULE, uiThread = true)
    public void pick(final JSCallback pickCallback) {
        QASDKInstance qASDKInstance = this.mQASDKInstance;
        if (qASDKInstance instanceof FastSDKInstance) {
            final Context context = qASDKInstance.getContext();
            if (context != null) {
                this.mPickCallback = pickCallback;
                showContactDialog(context);
            }
        }
    }

    private void showContactDialog(final Context context) {
        if (this.mContactDialog == null) {
            AlertDialog.Builder builder = DialogFactory.createBuilder(context);
            builder.setMessage(getContactTipMsg());
            builder.setNegativeButton(context.getString(1897005652), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ContactModule.this.mPickCallback.invoke(Result.builder().fail("user denied and no permission!", 201));
                }
            });
            builder.setPositiveButton(context.getString(1897006746), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ContactModule.this.realPick(context);
                }
            });
            this.mContactDialog = builder.create();
        }
        // setCancelable(false) stops the back key from closing the dialog, so only its two buttons
        // end it.
        this.mContactDialog.show();
        this.mContactDialog.setCancelable(false);
    }

    /**
     * Only launches when the context is an Activity. Otherwise, or with no picker installed,
     * the pick callback reports a failure.
     */
    private void realPick(Context context) {
        // The Phone content URI and the phone_v2 type limit the picker to phone-number rows, so
        // the returned URI has the data1 column read above.
        Intent pickContact = new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        pickContact.setType("vnd.android.cursor.dir/phone_v2");
        try {
            if (context instanceof Activity) {
                // The result comes back through onActivityResult with request code 1000.
                ActivityNavigator.startActivityForResult((Activity) context, pickContact, (int) REQUEST_SELECT_CONTACT);
                return;
            }
        } catch (ActivityNotFoundException ex) {
            // no contact picker available; reported below
        }
        if (this.mPickCallback != null) {
            this.mPickCallback.invoke(Result.builder().fail("No contact picker available.", 200));
        }
    }
}
