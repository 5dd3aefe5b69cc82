/*
 * Shows the prompt that the current service country is not supported and reports the user's choice
 * through CountryDialogCallback. show stores the country and three strings in fields, then picks a
 * one-button SingleBtnDialog for the Taiwan region or a two-button TwoBtnDialog elsewhere. In the
 * one-button case every outcome becomes onCancel. In the two-button case the positive button opens
 * the country list, and onConfirm is called only once the home country differs from the stored
 * one, while negative and error both map to onCancel.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.fastapp.TaskProvider;
import com.huawei.fastapp.AccountInfo2;
import com.huawei.fastapp.CountryNameManager;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;

/**
 * 服务国家不支持弹窗
 */
public class CountryNotSupportDialog {
    public static final String TAG = "CountryNotSupportDialog";

    /**
     * Country passed to show; it is compared with the home country after the user picks from the
     * country list.
     */
    public String serviceCountry;

    public String title;

    public String cancelText;

    public String confirmText;


    public interface CountryDialogCallback {

        /**
         * 取消弹窗
         */
        void onCancel();

        /**
         * 确定弹窗
         */
        void onConfirm();

    }

    /**
     * 弹窗界面
     *
     * @param activity 调用页面
     * @param country  当前服务国家
     * @param callback 回调
     */
    public void show(final Activity activity, String country, CountryDialogCallback callback) {
        // With an unusable activity only an error is logged, and the callback receives neither
        // onCancel nor onConfirm.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            FastLogUtils.eF(TAG, "activity is destroy");
            return;
        }
        serviceCountry = country;
        title = activity.getResources().getString(R.string.agreements_service_not_support_title);
        cancelText = activity.getResources().getString(R.string.fastapp_cta_generic_cancel);
        confirmText = activity.getResources().getString(R.string.fastapp_switch_repeat);

        if (CountryNameManager.isTaiwanRegion()) {
            showSingleButtonDialog(activity, callback);
        } else {
            showTwoButtonDialog(activity, callback);
        }
    }

    public final void showSingleButtonDialog(Activity activity, final CountryDialogCallback callback) {
        // The title string is passed as the message and cancelText labels the only button; the
        // confirm, dismiss and error outcomes all end in callback.onCancel.
        new SingleBtnDialog().showMessageDialog(activity, title,
                cancelText, new SingleBtnDialog.SingleBtnCallback() {
                    @Override
                    public void onResult(int action) {
                        callback.onCancel();
                    }

                    @Override
                    public void onConfirm() {
                        callback.onCancel();
                    }
                });
    }

    public final void showTwoButtonDialog(final Activity activity, final CountryDialogCallback callback) {
        final TwoBtnDialog dialog = new TwoBtnDialog();
        dialog.show(activity, null, title, null, confirmText,
                cancelText, new TwoBtnDialog.TwoBtnCallback() {
                    @Override
                    public void onError(int action) {
                        // TwoBtnDialog reports both an unusable activity and destruction of the
                        // bound activity through onError, and both count as a cancel here.
                        callback.onCancel();
                    }

                    @Override
                    public boolean onPositive() {
                        // Without a network, a toast is shown and returning true keeps the dialog
                        // open so the user can try again.
                        if (!DeviceUtils3.isNetworkAvailable(activity.getApplicationContext())) {
                            FastLogUtils.eF(TAG, "change service country: no network");
                            Toast.makeText(activity, R.string.fastapp_network_connect_error_toast,
                                    Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        ArrayList<String> countries =
                                new CountryNameManager().getSupportedRegions(activity.getApplicationContext());

                        TaskProvider.getInstance().showCountryList(activity, countries, true)
                                .addOnCompleteListener(
                                        new OnCompleteListener<String>() {
                                            @Override
                                            public void onComplete(Task<String> task) {
                                                // The home country is read when the list task
                                                // completes, whatever its result. Example: with
                                                // serviceCountry A, a new home country B releases
                                                // the dialog and calls onConfirm; if it is still A
                                                // or empty, nothing happens and the dialog stays
                                                // open.
                                                String country = AccountInfo2.getInstance().getHomeCountry();
                                                if (!TextUtils.isEmpty(country)
                                                        && !country.equals(serviceCountry)) {
                                                    dialog.release();
                                                    callback.onConfirm();
                                                }
                                            }
                                        });
                        // Returning true stops TwoBtnDialog from releasing itself, so the dialog
                        // closes only through the release call in the completion listener.
                        return true;
                    }

                    @Override
                    public boolean onNegative() {
                        // Returning false lets TwoBtnDialog release and dismiss itself after
                        // onCancel.
                        callback.onCancel();
                        return false;
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }
}
