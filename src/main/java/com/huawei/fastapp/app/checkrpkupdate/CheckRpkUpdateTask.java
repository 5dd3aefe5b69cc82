/*
 * A Runnable that sends one update-check request on whichever thread runs it and passes the reply
 * to CheckRpkHttpParser with the stored type and callback.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;

import java.util.Map;

import org.json.JSONException;

public class CheckRpkUpdateTask implements Runnable {

    private static final String TAG = "CheckRpkUpdateTask";
    private Context context;

    private Map<String, String> params;
    private int type;
    private CheckRpkHttpParser.UpdateCallback callback;

    public CheckRpkUpdateTask(Context context, Map<String, String> params, int type, CheckRpkHttpParser.UpdateCallback callback) {
        this.context = context;
        this.params = params;
        this.type = type;
        this.callback = callback;
    }

    /**
     * Synchronized on this task, so one instance run twice at once performs its requests one after
     * the other.
     */
    @Override
    public synchronized void run() {
        FastAppLog.info(TAG, " CheckRpkUpdateTask start type = " + type);

        CheckRpkUpdateRequest checkRequest = new CheckRpkUpdateRequest(context);
        String response = checkRequest.requestSync(params);

        handleResponse(response);
    }

    /**
     * JSON parse errors are logged here and not passed on.
     */
    public void handleResponse(String response) {
        FastAppLog.debug(TAG, "response:" + response);

        if (!TextUtils.isEmpty(response)) {
            try {
                CheckRpkHttpParser
                        .parseCheckResponse(response, type, context, callback);
            } catch (JSONException e) {
                FastAppLog.error(TAG, "parse json failed.");
            }
        } else {
            // For type 0, an empty reply blanks the pending package slot, as the parser does for a
            // failed check.
            if (type == 0) {
                CheckRpkHttpParser.pendingUpdateInfo.setIconUrl("");
            }
            FastAppLog.error(TAG, " response is null" + type);
        }
    }

}
