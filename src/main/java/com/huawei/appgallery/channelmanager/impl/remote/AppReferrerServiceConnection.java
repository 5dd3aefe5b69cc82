/*
 * Sends package-name and referrer pairs to the channel-info service over a bound Binder
 * connection. The pair given at construction is sent when the service connects, and pairs that
 * arrive before then through setAppReferrer2Pps are queued in a static list and flushed in that
 * same callback, after which the controller is asked to unbind. A static lock guards the service
 * reference, while the reference count in ServiceConnectionController decides whether unbinding
 * really happens.
 */
package com.huawei.appgallery.channelmanager.impl.remote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.android.hms.ppskit.IPPSChannelInfoService;
import com.huawei.appgallery.channelmanager.ChannelManagerLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppReferrerServiceConnection implements ServiceConnection {
    private static final String TAG = "AppReferrerServiceConnection";
    private static final Object LOCK = new Object();
    /**
     * Static queue shared by all instances; each map holds exactly one pair, and the queue is
     * emptied only in onServiceConnected.
     */
    private static List<LinkedHashMap<String, String>> referrerList = new ArrayList<>();
    private String packageName;
    /**
     * Null before connection and again after disconnection, which is what routes new pairs into
     * the queue.
     */
    private IPPSChannelInfoService ppsService = null;
    private String referrer;

    public AppReferrerServiceConnection(String packageName, String referrer) {
        super();
        this.packageName = packageName;
        this.referrer = referrer;
    }

    @Override  // android.content.ServiceConnection
    public void onServiceConnected(ComponentName name, IBinder service) {
        Object lock = LOCK;
        synchronized(lock) {
            this.ppsService = IPPSChannelInfoService.Stub.asInterface(service);
        }
        try {
            ChannelManagerLog.LOG.i("AppReferrerServiceConnection", "set channel info to pps when service connect");
            this.ppsService.setChannelInfo(this.packageName, this.referrer, 0);
        }
        catch(RemoteException e) {
            ChannelManagerLog.LOG.e("AppReferrerServiceConnection", "catch a RemoteException");
        }
        catch(Exception e) {
            ChannelManagerLog.LOG.e("AppReferrerServiceConnection", "catch a Exception");
        }

        // Flush referrers cached while the service was not yet connected
        for(int index = 0; index < referrerList.size(); ++index) {
            for(Map.Entry<String, String> entry : referrerList.get(index).entrySet()) {
                try {
                    ChannelManagerLog.LOG.i("AppReferrerServiceConnection", "set channel cache info to pps");
                    this.ppsService.setChannelInfo(entry.getKey(), entry.getValue(), 0);
                }
                catch(RuntimeException | RemoteException e) {
                    ChannelManagerLog.LOG.e("AppReferrerServiceConnection", "catch a exception");
                }
            }
        }

        // Emptied after the flush so that a later connection does not send the same pairs again.
        referrerList.clear();
        ServiceConnectionController.getInstance().unBindPpsService();
    }

    @Override  // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName name) {
        Object lock = LOCK;
        synchronized(lock) {
            this.ppsService = null;
        }

        this.packageName = null;
        this.referrer = null;
    }

    /**
     * Either sends at once while connected or queues the pair; the branch is captured in connected
     * inside the lock so the unbind decision after the lock matches what was done.
     */
    public void setAppReferrer2Pps(String packageName, String referrer) {
        Object lock = LOCK;
        boolean connected;
        synchronized(lock) {
            connected = this.ppsService != null;
            if(this.ppsService != null) {
                try {
                    ChannelManagerLog.LOG.i("AppReferrerServiceConnection", "set channel info to pps directly");
                    this.ppsService.setChannelInfo(packageName, referrer, 0);
                }
                catch(RemoteException e) {
                    ChannelManagerLog.LOG.e("AppReferrerServiceConnection", "catch a exception");
                }
            }
            else {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put(packageName, referrer);
                referrerList.add(map);
            }
        }

        // This balances the controller's incrementAndGet. A queued referrer leaves unbinding to
        // onServiceConnected, which runs after the queue is flushed.
        ServiceConnectionController.getInstance().decrementAndGet();
        // Only a direct send unbinds here, and only takes effect once the count has fallen to 0 or
        // below.
        if(connected) {
            ServiceConnectionController.getInstance().unBindPpsService();
        }
    }
}
