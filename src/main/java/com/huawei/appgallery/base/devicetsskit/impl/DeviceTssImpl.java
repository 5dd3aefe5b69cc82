/*
 * Fetches a vudid from the HMS TSS service, but only when the device UDID cannot be read and the
 * stored vudid is missing or older than five days. getVudidAsync checks the context, reads the
 * UDID by reflection, then asks needGetVudid whether a fetch is due before it sends the TSS
 * request. The success listener writes the fetch time and, for id type 11, the value into private
 * shared preferences. The failure listener only logs. The preference file name and keys link the
 * read path to the write path.
 */
package com.huawei.appgallery.base.devicetsskit.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.appgallery.base.devicetsskit.DeviceTssKitLog;
import com.huawei.appgallery.base.devicetsskit.api.IDeviceTss;
import com.huawei.appgallery.thirdromadapter.api.RomAdapter;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.entity.tss.GetDeviceIdRequ;
import com.huawei.hms.support.api.entity.tss.GetDeviceIdResp;
import com.huawei.hms.support.api.tss.HmsTss;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

@ApiDefine(uri = IDeviceTss.class)
@Singleton
public class DeviceTssImpl implements IDeviceTss {

    private static final String TAG = "DeviceTssKitImpl";
    private static final String KEY_VUDID = "vudid";
    private static final String KEY_VUDID_TIME = "vudid.time";
    /**
     * Refetch interval in milliseconds: 432,000,000 ms is five days.
     */
    private static final long GET_VUDID_INTERVAL = 432000000;
    /**
     * Shared by needGetVudid and MyOnSuccessListener; renaming it orphans previously stored
     * values.
     */
    private static final String SP_NAME = "com.huawei.appgallery.os.HwDeviceIdEx";

    // id type returned by TSS for a vudid
    private static final int ID_TYPE_VUDID = 11;

    /**
     * Resolves BuildEx through RomAdapter's class path mapping and calls its static getUDID. A
     * non-String result or any exception yields an empty string, which callers treat as
     * unavailable.
     */
    private String getUdid() {
        try {
            Class<?> buildexClass = Class.forName(RomAdapter.getClassPath("com.huawei.android.os.BuildEx"));
            Method method = buildexClass.getMethod("getUDID");

            // The receiver argument is ignored for a static method.
            Object object = method.invoke(buildexClass);
            if (object instanceof String) {
                return (String) object;
            }

            return "";
        } catch (Exception e) {
            DeviceTssKitLog.LOG.e(TAG, "get udid fail.", e);
            return "";
        }
    }


    /**
     * A missing timestamp defaults to 0, so the first call always returns true. For example, a
     * fetch five days and one millisecond ago also returns true.
     */
    private boolean needGetVudid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        long time = sp.getLong(KEY_VUDID_TIME, 0);

        final String vudid = sp.getString(KEY_VUDID, "");

        if (System.currentTimeMillis() - time > GET_VUDID_INTERVAL || TextUtils.isEmpty(vudid)) {
            return true;
        }

        return false;
    }

    /**
     * 获取vudid接口
     * @param context ctx
     */
    @Override
    public void getVudidAsync(final Context context) {

        DeviceTssKitLog.LOG.i(TAG, "getVudidAsync.");

        if (context == null) {
            DeviceTssKitLog.LOG.i(TAG, "context is null.");
            return;
        }
        // A readable UDID ends the call here, so no TSS request is made on such devices.
        String udid = getUdid();

        if (!TextUtils.isEmpty(udid)) {
            DeviceTssKitLog.LOG.i(TAG, "udid is available.");
            return;
        }
        if (!needGetVudid(context)) {
            DeviceTssKitLog.LOG.i(TAG, "interval time is less than threshold.");

            return;
        }

        // Returns at once; the result arrives later on one of the two listeners.
        HmsTss.getTssClient(context).getDeviceId(new GetDeviceIdRequ())
                .addOnSuccessListener(new MyOnSuccessListener(context)).addOnFailureListener(new MyOnFailureListener());
    }

    /**
     * Holds the context weakly so a pending request does not keep it from being collected.
     */
    public static class MyOnSuccessListener implements OnSuccessListener<GetDeviceIdResp> {

        private WeakReference<Context> mContext;

        public MyOnSuccessListener(Context context) {
            mContext = new WeakReference<>(context);
        }

        @Override
        public void onSuccess(GetDeviceIdResp response) {
            int retCode = response.getRtnCode();
            int idType = response.getIdType();
            DeviceTssKitLog.LOG.i(TAG, "TSS getDeviceId retCode=" + retCode + "&idType=" + idType);

            if (mContext == null) {
                DeviceTssKitLog.LOG.i(TAG, "onSuccess mcontext is null.");
                return;
            }

            // If the context was collected before the callback, nothing is stored and the next
            // call fetches again.
            Context context = mContext.get();

            if (context == null) {
                DeviceTssKitLog.LOG.i(TAG, "onSuccess mcontext.get() is null.");
                return;
            }
            SharedPreferences pref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            // The time is written for every response. A later fetch is still triggered while no
            // vudid is stored, because needGetVudid also checks for an empty value.
            edit.putLong(KEY_VUDID_TIME, System.currentTimeMillis());
            // Other id types leave any previously stored vudid in place.
            if (response.getIdType() == ID_TYPE_VUDID) {
                edit.putString(KEY_VUDID, response.getIdValue());
            }
            edit.apply();
        }
    }

    /**
     * Writes nothing to preferences, so after a failure the next call retries without waiting.
     */
    public static class MyOnFailureListener implements OnFailureListener {

        private MyOnFailureListener() {
        }

        @Override
        public void onFailure(Exception exception) {
            if (exception instanceof ApiException) {
                ApiException tssException = (ApiException) exception;
                DeviceTssKitLog.LOG.e(TAG, "statusCode" + tssException.getStatusCode() + "message"
                        + tssException.getLocalizedMessage(), exception);
            } else {
                DeviceTssKitLog.LOG.e(TAG, exception.getLocalizedMessage(), exception);
            }
        }
    }

}
