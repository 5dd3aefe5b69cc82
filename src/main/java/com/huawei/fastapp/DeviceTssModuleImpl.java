/*
 * Requests the device VUDID through the DeviceTssKit module, which is looked up in the HMF
 * component repository. getInstance builds one shared instance, whose constructor does the lookup
 * and keeps the IDeviceTss service in deviceTss. initVudid checks that the context is non-null,
 * that the protocol was agreed and that the app is not in trial mode before calling
 * fetchVudidAsync. fetchVudidAsync passes the context to the service, or logs and returns when the
 * lookup found nothing.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.base.devicetsskit.api.IDeviceTss;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.Module;

/**
 * Access to the DeviceTssKit module for fetching the VUDID
 */
public class DeviceTssModuleImpl {

    /**
     * log TAG
     */
    public static final String TAG = "DeviceTssModuleImpl";

    /**
     * instance
     */
    public static DeviceTssModuleImpl instance;

    /**
     * DeviceTssKit service, null if the module could not be found
     */
    public IDeviceTss deviceTss;

    public DeviceTssModuleImpl() {
        // The lookup runs once per instance, so when the module is absent deviceTss stays null and
        // every later fetch on that instance returns early.
        Module module = ComponentRepository.getRepository().lookup("DeviceTssKit");
        if (module != null) {
            deviceTss = module.create(IDeviceTss.class);
        } else {
            FastLogUtils.eF(TAG, "DeviceTSSKit module create failed");
        }
    }

    /**
     * instance
     *
     * @return instance
     */
    public static synchronized DeviceTssModuleImpl getInstance() {
        // The synchronized modifier lets only one thread through at a time, so concurrent first
        // calls build just one instance.
        if (instance == null) {
            instance = new DeviceTssModuleImpl();
        }
        return instance;
    }

    /**
     * get vudid async
     *
     * @param context context
     */
    public void fetchVudidAsync(Context context) {
        FastLogUtils.iF(TAG, "enter getVudidAsync");
        if (deviceTss == null) {
            FastLogUtils.eF(TAG, "getVudidAsync failed, iDeviceTss is null");
            return;
        }
        deviceTss.getVudidAsync(context);
    }

    /**
     * init vudid
     *
     * @param context context
     */
    public void initVudid(Context context) {
        if (context == null) {
            FastLogUtils.eF(TAG, "initVudid error, context is null");
            return;
        }
        boolean checkProtocolVersion = AgreementUtils.isProtocolAgreed(context);
        boolean isTrialMode = TrialModeChecker2.isTrialMode(context);
        new StringBuilder().append("initVudid checkProtocolVersion：").append(checkProtocolVersion).append(";isTrialMode:").append(isTrialMode);
        // Both conditions must hold, for example agreed and not trial gives a fetch, but agreed
        // and trial gives only the log line.
        if (checkProtocolVersion && !isTrialMode) {
            fetchVudidAsync(context);
        } else {
            FastLogUtils.iF(TAG, "not agree protocol or trial mode");
        }
    }
}
