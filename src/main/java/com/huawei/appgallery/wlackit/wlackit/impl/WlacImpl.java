package com.huawei.appgallery.wlackit.wlackit.impl;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.huawei.appgallery.devicestatekit.DeviceStateKit;
import com.huawei.appgallery.wlackit.wlackit.WlacKitLog;
import com.huawei.appgallery.wlackit.wlackit.api.AccelerateParam;
import com.huawei.appgallery.wlackit.wlackit.api.IWlac;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.IpValidator;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.hms.framework.wlac.WLACManager;
import com.huawei.hms.framework.wlac.acce.AccelerationResponse;
import com.huawei.hms.framework.wlac.util.Huks;
import com.huawei.hms.framework.wlac.wrap.AccelerationCallBack;
import com.huawei.hms.framework.wlac.wrap.AppInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

@ApiDefine(uri = IWlac.class)
@Singleton
public class WlacImpl implements IWlac {

    private static final String TAG = "WlacImpl";

    /**
     * Replaced on every initSDK call; while it is null, permissionCheck fails, so startAccelerate
     * does nothing until initSDK has run at least once.
     */
    private Application application;
    /**
     * Set after a passing permission check in initSDK even when WLACManager.init throws, so
     * startAccelerate does not retry a failed init.
     */
    private volatile boolean isInited;
    /**
     * Built once by initAppInfo and then reused; only its source IP is refreshed on each
     * acceleration.
     */
    private volatile AppInfo appInfo;
    /**
     * Country last sent to WLACManager.updateCountry; it starts null, so the first acceleration
     * always sends its country.
     */
    private String lastCountry;
    /**
     * Null means undecided; permissionCheck fills it on first use and never reads the config again
     * afterwards.
     */
    private Boolean enable;

    /**
     * 规范为 scheme://host
     *
     * http://a.bcd/e?f=gh 去掉query或者hash
     *
     * url去掉相对路径
     */
    private String domainNormalize(String domain) {
        // Returns null for a malformed URL or an IP host, and startAccelerate drops null results.
        String ret = null;
        try {
            URL url = new URL(domain);
            // 判断URL是否为直连，是否已经是ip地址
            if (IpValidator.isIpAddress(url.getHost())) {
                WlacKitLog.LOG.i(TAG, "ip connect directly, no need to accelerate, domain:" + domain);
                return ret;
            }
            ret = url.getProtocol() + "://" + url.getHost();
        } catch (MalformedURLException e) {
            WlacKitLog.LOG.e(TAG, "not a standard url:" + domain);
        }
        if (TextUtils.isEmpty(ret)) {
            WlacKitLog.LOG.i(TAG, "normalize domain failed, domain:" + domain);
        }
        return ret;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order; IPv6 addresses
     * are skipped, and null is returned when none is found or enumeration throws.
     */
    private String getDeviceIP() {
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress hostAddr = enumIpAddr.nextElement();
                    if (hostAddr instanceof Inet4Address && !hostAddr.isLoopbackAddress()) {
                        return hostAddr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            WlacKitLog.LOG.w(TAG, "getDeviceIP error");
            return null;
        }
        return null;
    }

    /**
     * Only an exact process-name match counts, so a secondary process named package:suffix does
     * not qualify, and foreground means IMPORTANCE_FOREGROUND specifically.
     */
    private boolean isRunningForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        if (appProcessInfos == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks run in a fixed order (switch, then a stored application on a mobile connection, then
     * foreground), and the first failure returns false.
     */
    private boolean permissionCheck(AccelerateParam param) {
        // 配置项开关控制
        if (enable == null) {
            // Because enable is cached, the first param decides for the whole instance: if it
            // carries -1, later params with a real service type never consult the remote config.
            if (param.getServiceType() == AccelerateParam.DEFAULT_SERVICETYPE) {
                // 请求参数里未设置服务类型时，使用默认serviceType，且保持为静态开启，不再读配置文件
                enable = true;
            } else {
                // Uses this param's service type and country; later calls reuse the result even if
                // their country differs.
                enable = WlacConfigHelper.getEnable(param.getServiceType(), param.getCountry());
            }
        }
        if (!enable) {
            WlacKitLog.LOG.i(TAG, "permissionCheck failed, not enabled");
            return false;
        }
        if (application == null || !DeviceStateKit.isMobileConnection(application)) {
            WlacKitLog.LOG.i(TAG, "permissionCheck failed, sdk not inited or not mobile network");
            return false;
        }
        if (!isRunningForeground(application)) {
            WlacKitLog.LOG.i(TAG, "permissionCheck failed, not running foreground");
            return false;
        }
        return true;
    }

    @Override
    public String getWlacStatus() {
        // Any exception from the manager is reported as the string -1 instead of being thrown;
        // otherwise the manager's value goes through String.valueOf.
        String status;
        try {
            status = String.valueOf(WLACManager.getInstance().getWlacStatus());
        } catch (Exception e) {
            WlacKitLog.LOG.e(TAG, "Wlac SDK getWlacStatus failed, e: " + e.toString());
            status = "-1";
        }
        WlacKitLog.LOG.i(TAG, "get wlac status: " + status);
        return status;
    }

    /**
     * Builds an AppInfo from the key-store certificate chain under an alias equal to the package
     * name, generating a key pair when no chain exists yet; a null context or any Throwable
     * returns false and leaves the previous appInfo in place.
     */
    @WorkerThread
    public boolean initAppInfo(Context context) {
        if (context == null) {
            return false;
        }
        long start = System.currentTimeMillis();
        AppInfo appInfo = new AppInfo();
        try {
            Huks.getInstance().setmAlias(context.getPackageName());
            Certificate[] certificateChain = Huks.getInstance().getCertificateChain();
            if (certificateChain == null || certificateChain.length == 0) {
                Huks.getInstance().generateKeyPair(context);
                certificateChain = Huks.getInstance().getCertificateChain();
            }
            // If the chain is still empty after generation, the certificate fields stay unset, yet
            // the AppInfo is stored and true is returned.
            if (certificateChain != null && certificateChain.length != 0) {
                // The first certificate alone becomes the key attestation, while the whole chain
                // is encoded as the device certificate.
                appInfo.setKeyAtestation(Huks.getInstance().encodeToStringByBase64(certificateChain[0]));
                appInfo.setDeviceCertificate(Huks.getInstance().encodeCertificateToString(certificateChain));
            }
            appInfo.setSourceIp(getDeviceIP());
            // Assigned only after every step above completed, so a throw leaves the earlier value
            // untouched.
            this.appInfo = appInfo;
            WlacKitLog.LOG.i(TAG, "init appinfo time:" + (System.currentTimeMillis() - start));
            return true;
        } catch (Throwable th) {
            WlacKitLog.LOG.e(TAG, "init appinfo fail");
            return false;
        }
    }

    @WorkerThread
    @Override
    public synchronized void initSDK(Application application, AccelerateParam param) {
        // param must be non-null, since it is read for logging before any check.
        WlacKitLog.LOG.i(TAG, "trying to init wlac sdk..." + "serviceType:" + param.getServiceType() + ", country:" + param.getCountry());
        // 保存最新的Application
        this.application = application;
        // The application is stored before this check because permissionCheck reads it; if the
        // check fails, the application is still kept for later startAccelerate calls.
        if (permissionCheck(param)) {
            WlacKitLog.LOG.i(TAG, "permission check passed, start init...");
            try {
                WLACManager.getInstance().init(application, param.getCountry());
            } catch (Exception e) {
                WlacKitLog.LOG.e(TAG, "Wlac SDK init failed, e: " + e.toString());
            }
            // Marked as inited even when init threw, since that exception is only logged.
            isInited = true;
        }
    }

    @WorkerThread
    @Override
    public synchronized void startAccelerate(List<String> domains, AccelerateParam param) {
        WlacKitLog.LOG.i(TAG, "trying to start accelerate...");
        if (param == null) {
            WlacKitLog.LOG.w(TAG, "AccelerateParam is null");
            return;
        }
        // Needs the application stored by an earlier initSDK call; without one, every request
        // stops here.
        if (!permissionCheck(param)) {
            WlacKitLog.LOG.w(TAG, "permission check failed");
            return;
        }
        if (ListUtils3.isNullOrEmpty(domains)) {
            WlacKitLog.LOG.w(TAG, "domain list is empty");
            return;
        }
        // 未初始化时，初始化SDK
        if (!isInited) {
            // Reentrant call on the already held lock; initSDK repeats permissionCheck, which
            // reuses the same cached switch.
            initSDK(application, param);
        }
        // The AppInfo is built on the first acceleration that reaches here; if building fails,
        // this request is dropped, and the next request tries again.
        if (appInfo == null) {
            if (!initAppInfo(application)) {
                WlacKitLog.LOG.w(TAG, "appinfo is null, and init appinfo failed");
                return;
            }
        }
        // 更新为最新的ip
        appInfo.setSourceIp(getDeviceIP());
        // update country
        if (!param.getCountry().equals(lastCountry)) {
            lastCountry = param.getCountry();
            try {
                WLACManager.getInstance().updateCountry(param.getCountry());
            } catch (Exception e) {
                WlacKitLog.LOG.e(TAG, "Wlac SDK update country failed, e: " + e.toString());
            }
        }
        // domain normalize
        List<String> domainList = new ArrayList<>();
        for (String domain : domains) {
            String normalizeDomain = domainNormalize(domain);
            if (normalizeDomain != null) {
                domainList.add(normalizeDomain);
            }
        }
        WlacKitLog.LOG.i(TAG, "real start accelerate, domain:" + domainList.toString() + ", serviceType:" + param.getServiceType() + ", country:" + param.getCountry());
        // 调用伪加速接口
        try {
            // Exceptions from the manager are only logged; outcomes arrive through the callback,
            // which holds the normalized list.
            WLACManager.getInstance().startAcceleration(appInfo, domainList, true, new MyAccelerationCallBack(domainList));
        } catch (Exception e) {
            WlacKitLog.LOG.e(TAG, "Wlac SDK start acceleration failed, e: " + e.toString());
        }
    }

    /**
     * Only logs the outcome, tagged with the normalized domains of the request that created it.
     */
    public static class MyAccelerationCallBack implements AccelerationCallBack {
        private List<String> domainList;

        public MyAccelerationCallBack(List<String> domainList) {
            this.domainList = domainList;
        }

        @Override
        public void onSuccess(AccelerationResponse accelerationResponse) {
            WlacKitLog.LOG.i(TAG, "accelerate onSuccess, domain: " + domainList.toString() + ", resultCode: " + accelerationResponse.getResultCode() + ", desc: " + accelerationResponse.getResultDesc());
        }

        @Override
        public void onFailure(Throwable throwable) {
            WlacKitLog.LOG.w(TAG, "accelerate onFailure, domain: " + domainList.toString());
        }
    }
}
