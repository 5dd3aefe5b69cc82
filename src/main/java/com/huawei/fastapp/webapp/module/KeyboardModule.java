/*
 * Gives JavaScript three keyboard operations, each using the Activity behind the module's
 * instance. getSelectedTextRange and hideKeyboard act on that Activity's focused view and answer
 * once. onKeyboardHeightChange registers a listener with the host's activity helper that reports
 * each size change through a kept-alive callback.
 */
package com.huawei.fastapp.webapp.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.KeyboardCallback;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

public class KeyboardModule extends QAModule {
    private static final String TAG = KeyboardModule.class.getSimpleName();

    @JSMethod
    public void getSelectedTextRange(JSCallback callback) {
        View curFocusViewV = ActivityUtils.castTo(mQASDKInstance.getContext(), Activity.class, false).getCurrentFocus();
        if (curFocusViewV != null) {
            try {
                // When the focused view is not a TextView and the cast throws ClassCastException,
                // the catch reports it the same way as having no focus at all.
                TextView curFocusView = ActivityUtils.castTo(curFocusViewV, TextView.class, true);
                // TextView returns -1 for both values when there is no selection; start equals end
                // when only a cursor is shown.
                int start = curFocusView.getSelectionStart();
                int end = curFocusView.getSelectionEnd();
                JSONObject obj = new JSONObject();
                obj.put("start", start);
                obj.put("end", end);
                callback.invoke(Result.builder().success(obj));
            } catch (ClassCastException e) {
                callback.invoke(Result.builder().fail("No focus view"));
            }
        } else {
            callback.invoke(Result.builder().fail("No focus view"));
        }
    }

    @JSMethod
    public void hideKeyboard(JSCallback renderer) {
        View curFocusView = ActivityUtils.castTo(mQASDKInstance.getContext(), Activity.class, false).getCurrentFocus();
        if (curFocusView != null) {
            new StringBuilder().append("Receive hide key board event.").append(curFocusView.toString());
            InputMethodManager imm = ActivityUtils.castTo(((Context) mQASDKInstance.getContext())
                            .getSystemService(Context.INPUT_METHOD_SERVICE), InputMethodManager.class, true);
            if (imm != null) {
                // Flag 0 passes no hide flags. Success is reported even when no InputMethodManager
                // was obtained.
                imm.hideSoftInputFromWindow(curFocusView.getWindowToken(), 0);
            }
            renderer.invoke(Result.builder().success());
        } else {
            // With no focused view nothing is hidden, and the call fails with no message.
            renderer.invoke(Result.builder().fail());
        }
    }

    @JSMethod
    public void onKeyboardHeightChange(final JSCallback callback) {

        // reports every keyboard height change to the JS side and keeps the callback alive
        if (mQASDKInstance instanceof HostComponent) {
            ((HostComponent) mQASDKInstance).getActivityHelper().addKeyboardCallback(new KeyboardCallback() {
                        @Override
                        public void onSizeChange(int screenHeight, int parentHeight) {
                            JSONObject obj = new JSONObject();
                            obj.put("height", screenHeight);
                            callback.invokeAndKeepAlive(Result.builder().callback(obj));
                        }

                        @Override
                        public void onKeyboardHide(int var) {

                        }

                        @Override
                        public void onKeyboardShow(int var) {

                        }
                    });
        } else {
            // Without a host instance the message goes back through callback() rather than fail(),
            // and the callback is not kept alive.
            callback.invoke(Result.builder().callback("get keyboard height change failed."));
        }
    }

}
