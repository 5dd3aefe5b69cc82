/*
 * Converts the device kit's device-type code into the hardware-type number used in server requests
 * and caches it in a static field. The first call to getHardwareType looks up the "DeviceKit"
 * module, creates an IDevice service from it, asks for the device type and converts it. Later
 * calls return the cached value. If the module or the service is missing, phone (0) is cached
 * instead, and that fallback is also kept for the rest of the process.
 */
package com.huawei.appgallery.serverreqkit.impl.support;

import com.huawei.appgallery.devicekit.api.IDevice;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.Logger6;
import com.huawei.hmf.repository.ComponentRepository;

public class HardwareTypeHelper {
    private static final String TAG = "HardwareTypeHelper";
    private static final int REQUEST_DEVICE_TYPE_PHONE = 0;
    private static final int REQUEST_DEVICE_TYPE_TV = 1;
    private static final int REQUEST_DEVICE_TYPE_WATCH = 2;
    private static final int REQUEST_DEVICE_TYPE_AUTOMOTIVE = 3;
    private static final int REQUEST_DEVICE_TYPE_SPEAKER = 4;
    private static final int REQUEST_DEVICE_TYPE_PC = 5;
    private static final int REQUEST_DEVICE_TYPE_PAD = 6;
    private static final int REQUEST_DEVICE_TYPE_HW_CAR = 7;

    /**
     * Sentinel for "not resolved yet"; every value the class can store is 0 to 7, so once set the
     * cache is never mistaken for unresolved.
     */
    private static final int REQUEST_DEVICE_TYPE_INIT = -1;

    private static int hardwareType = REQUEST_DEVICE_TYPE_INIT;

    /**
     * Maps device-kit codes to request codes. For example, device type 2 becomes 1 (TV), and 1
     * becomes 2 (watch).
     */
    private static int convertDeviceTypeToHardwareType(int deviceType) {
        int hardwareType;
        if (Logger6.i()) {
            ServerReqKitLog.LOG.d(TAG, "getDeviceType:" + deviceType);
        }
        // Device kit numbering differs from the request numbering
        switch (deviceType) {
            case 2:
                hardwareType = REQUEST_DEVICE_TYPE_TV;
                break;
            case 1:
                hardwareType = REQUEST_DEVICE_TYPE_WATCH;
                break;
            case 6:
                hardwareType = REQUEST_DEVICE_TYPE_AUTOMOTIVE;
                break;
            case 5:
                hardwareType = REQUEST_DEVICE_TYPE_SPEAKER;
                break;
            case 3:
                hardwareType = REQUEST_DEVICE_TYPE_PC;
                break;
            case 4:
                hardwareType = REQUEST_DEVICE_TYPE_PAD;
                break;
            case 7:
                hardwareType = REQUEST_DEVICE_TYPE_HW_CAR;
                break;
            // Any unlisted code, including 0 and negatives, is reported as phone (0).
            default:
                hardwareType = REQUEST_DEVICE_TYPE_PHONE;
                break;
        }
        return hardwareType;
    }

    /**
     * Synchronized so that concurrent first calls resolve and write the cache only once.
     */
    public static synchronized int getHardwareType() {
        if (hardwareType != REQUEST_DEVICE_TYPE_INIT) {
            return hardwareType;
        }
        com.huawei.hmf.services.Module deviceKitModule
                = ComponentRepository.getRepository().lookup("DeviceKit");
        if (deviceKitModule == null) {
            ServerReqKitLog.LOG.w(TAG, "device kit is not exist.");
            // The fallback is cached, so a device kit that becomes available later is never
            // queried.
            hardwareType = REQUEST_DEVICE_TYPE_PHONE;
            return hardwareType;
        }
        IDevice deviceService = deviceKitModule.create(IDevice.class);
        if (deviceService == null) {
            ServerReqKitLog.LOG.w(TAG, "IDevice service create failed.");
            hardwareType = REQUEST_DEVICE_TYPE_PHONE;
            return hardwareType;
        }
        // The converted value is cached even when it came from the default branch.
        hardwareType = convertDeviceTypeToHardwareType(deviceService.getDeviceType(
                ApplicationWrapper.d().b()));
        return hardwareType;
    }
}
