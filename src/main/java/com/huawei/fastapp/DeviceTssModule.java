/*
 * Keeps one shared wrapper around the DeviceTssKit component and uses it to request a VUDID
 * asynchronously. The component is looked up once, in the constructor, from the HMF component
 * repository. If that lookup fails, deviceTss stays null and a later fetch only logs an error.
 * initVudid checks the conditions before fetchVudidAsync is called: the context must be non-null,
 * the protocol must be agreed and trial mode must be off.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.base.devicetsskit.api.IDeviceTss;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.Module;

/**
 *Device TSS Module
 **/
public class DeviceTssModule {
    public static final String TAG = "DeviceTssModuleImpl";
    public static DeviceTssModule instance;
    public IDeviceTss deviceTss;

    public DeviceTssModule() {
        Module tssModule = ComponentRepository.getRepository().lookup("DeviceTssKit");
        if (tssModule != null) {
            deviceTss = tssModule.create(IDeviceTss.class);
        } else {
            FastLogUtils.eF(TAG, "DeviceTSSKit module create failed");
        }
    }

    /**
     * Synchronized so that concurrent first calls construct the wrapper, and look up the
     * component, only once.
     */
    public static synchronized DeviceTssModule getInstance() {
        if (instance == null) {
            instance = new DeviceTssModule();
        }
        return instance;
    }

    /**
     * get Vudid async
     *
     * @param context Context
     */
    public void fetchVudidAsync(Context context) {
        FastLogUtils.iF(TAG, "enter getVudidAsync");
        if (deviceTss == null) {
            FastLogUtils.eF(TAG, "getVudidAsync failed, iDeviceTss is null");
        } else {
            deviceTss.getVudidAsync(context);
        }
    }

    /**
     * init Vudid
     *
     * @param context quick app context
     */
    public void initVudid(Context context) {
        if (context == null) {
            FastLogUtils.eF(TAG, "initVudid error, context is null");
            return;
        }
        boolean agreeProtocol = AgreementUtils.isProtocolAgreed(context);
        boolean isTrialMode = TrialModeChecker2.isTrialMode(context);
        new StringBuilder().append("initVudid checkProtocolVersion\uff1a").append(agreeProtocol)
                .append(";isTrialMode:").append(isTrialMode);
        // Both conditions must hold. If the agreement is missing or trial mode is on, the request
        // is skipped, and nothing here retries it.
        if (agreeProtocol && !isTrialMode) {
            fetchVudidAsync(context);
        } else {
            FastLogUtils.iF(TAG, "not agree protocol or trial mode");
        }
    }
}
