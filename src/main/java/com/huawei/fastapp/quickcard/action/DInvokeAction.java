/*
 * Runs URI-based DInvoke calls for a card and turns each outcome into one of two card expressions.
 * Each public method checks its inputs first, then calls DInvoke. On success it evaluates okExp;
 * on failure or an exception it evaluates errExp, both through execScript. The call overloads
 * finish synchronously, while startActivity reports later through a task listener. A successful
 * call result is written into the current $event map before okExp runs, so okExp can read it.
 */
package com.huawei.fastapp.quickcard.action;

import android.text.TextUtils;

import com.huawei.fastsdk.AbsQuickCardAction;
import com.huawei.hmf.qinvoke.DBundle;
import com.huawei.hmf.qinvoke.DInvoke;
import com.huawei.hmf.qinvoke.DResult;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Action.dinvoke
 */
public class DInvokeAction extends AbsQuickCardAction {
    public static final String TAG = "DInvokeAction";

    /**
     * A null or empty expression is skipped, and errors from evaluating it are not passed on, so a
     * failing ok or err expression never reaches the caller.
     */
    public final void execScript(String jsStatement) {
        if (TextUtils.isEmpty(jsStatement)) {
            return;
        }
        try {
            element.execExpression(jsStatement);
        } catch (Exception e) {
        }
    }

    public final void storeResult(DResult dResult) {
        if (dResult == null) {
            return;
        }

        try {
            // Builds the binding "${$event}", so evaluating it returns the event object of the
            // current element.
            String bindingKey = "${" + "$event" + "}";
            Object event = element.execExpression(bindingKey);
            // Only a HashMap event can hold the result; for any other type nothing is stored.
            if (!(event instanceof HashMap)) {
                return;
            }
            ((HashMap<String, Object>) event).put("dinvoke_result", dResult.toString());
        } catch (Exception e) {
            // the result is not stored when the event object cannot be resolved
        }
    }

    /**
     * start activity via uri
     *
     * @param uri    uri
     * @param okExp  okExp
     * @param errExp errExp
     */
    public void startActivity(final String uri, final String okExp, final String errExp) {
        if (TextUtils.isEmpty(uri)) {
            execScript(errExp);
            return;
        }
        try {
            // The listener runs when the task completes, so okExp or errExp may be evaluated after
            // this method returns; the catch only covers failures thrown while starting.
            DInvoke.getInstance().startActivity(refContext, uri).addOnCompleteListener(new OnCompleteListener<DBundle>() {
                @Override
                public void onComplete(Task<DBundle> task) {
                    if (task.isSuccessful()) {
                        execScript(okExp);
                    } else {
                        execScript(errExp);
                    }
                }
            });
        } catch (Exception e) {
            execScript(errExp);
        }
    }

    /**
     * call uri
     *
     * @param uri    uri
     * @param okExp  okExp
     * @param errExp errExp
     */
    public void call(String uri, String okExp, String errExp) {
        if (TextUtils.isEmpty(uri)) {
            execScript(errExp);
            return;
        }

        try {
            DResult dResult = DInvoke.getInstance().call(uri);
            if (dResult.isSuccessful()) {
                // Storing the result first lets okExp read "dinvoke_result" from $event.
                storeResult(dResult);
                execScript(okExp);
            } else {
                execScript(errExp);
            }
        } catch (Exception e) {
            execScript(errExp);
        }
    }

    /**
     * call uri with params
     *
     * @param uri    uri
     * @param params params
     * @param okExp  okExp
     * @param errExp errExp
     */
    public void call(String uri, Map<String, Object> params, String okExp, String errExp) {
        // Only null fails here; an empty map serializes to "{}", which passes the non-empty check
        // in the string overload.
        if (params == null) {
            execScript(errExp);
            return;
        }

        try {
            // For example, a map with key "a" and value 1 becomes the JSON text {"a":1}, which is
            // passed to the string-param overload.
            JSONObject jsonObject = new JSONObject(params);
            call(uri, jsonObject.toString(), okExp, errExp);
        } catch (Exception e) {
            execScript(errExp);
        }
    }

    /**
     * call uri with params
     *
     * @param uri    uri
     * @param param  param
     * @param okExp  okExp
     * @param errExp errExp
     */
    public void call(String uri, String param, String okExp, String errExp) {
        // Both a URI and a non-empty parameter string are required.
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(param)) {
            execScript(errExp);
            return;
        }
        try {
            DResult dResult = DInvoke.getInstance().call(uri, param);
            if (dResult.isSuccessful()) {
                storeResult(dResult);
                execScript(okExp);
            } else {
                execScript(errExp);
            }
        } catch (Exception e) {
            execScript(errExp);
        }
    }

    @Override
    public String getName() {
        return "Action.dinvoke";
    }
}
