/*
 * Runs one payment request against the wallet service and posts exactly one PayState to
 * resultHandler under what on every path. With no binder held it binds, falling back to launching
 * the wallet activity, then waits up to one second on PayServiceClient.LOCK for the connection
 * callback. The call's own result is posted on success, otherwise the preset status "1". The wait
 * blocks the calling thread.
 */
package com.huawei.petalpaysdk;

import android.os.Handler;
import android.os.RemoteException;

import com.huawei.petalpay.aidl.PayState;

public class StartPayTask implements Runnable {
    public final PayServiceClient client;
    public final Handler resultHandler;
    public final int what;
    public final String payParams;

    public StartPayTask(PayServiceClient client, Handler resultHandler, int what, String payParams) {
        this.client = client;
        this.resultHandler = resultHandler;
        this.what = what;
        this.payParams = payParams;
    }

    @Override
    public void run() {
        // The unlocked read skips the lock when a binder exists; the second read under LOCK
        // catches a binder that arrived while waiting for the lock.
        if (client.service == null) {
            synchronized (PayServiceClient.LOCK) {
                if (client.service == null) {
                    PayLog.logInfo("PayService", "need to connect and bind", false);
                    if (!client.bindService()) {
                        // When binding is refused but the wallet activity starts, the task goes on
                        // to the wait below instead of failing at once.
                        if (!PayServiceClient.startEmptyActivity(client)) {
                            PayLog.logError("PayService", "bindService failed", false);
                            PayState payState = new PayState();
                            payState.setStatusCode("1");
                            PayServiceClient.sendStateToHandler(client, payState, resultHandler, what);
                            return;
                        } else {
                            PayLog.logInfo("PayService", "find service page", false);
                        }
                    }
                }
            }
        }
        // This preset status is what the handler receives when the wait times out or a caught
        // exception ends the call.
        PayState payState = new PayState();
        payState.setStatusCode("1");
        try {
            if (client.service == null) {
                synchronized (PayServiceClient.LOCK) {
                    if (client.service == null) {
                        // wait releases LOCK so onServiceConnected can take it and notifyAll; it
                        // also returns on a disconnect, a timeout or spuriously, hence the recheck
                        // below.
                        PayServiceClient.LOCK.wait(1000);
                    }
                }
            }
            if (client.service == null) {
                synchronized (PayServiceClient.LOCK) {
                    if (client.service == null) {
                        PayLog.logError("PayService", "get binder failed", false);
                        PayServiceClient.sendStateToHandler(client, payState, resultHandler, what);
                        return;
                    }
                }
            }
            PayLog.logInfo("PayService", "start startPay", false);
            payState = client.service.startPay(payParams, PayServiceClient.buildParamsJson(client));
        } catch (RemoteException e) {
            PayLog.logError("PayService", "ConnectViaAidl RemoteException", false);
        } catch (InterruptedException e) {
            PayLog.logError("PayService", "startPay InterruptedException", false);
        } catch (NullPointerException e) {
            PayLog.logError("PayService", "startPay service disconnected", false);
        }
        PayServiceClient.sendStateToHandler(client, payState, resultHandler, what);
    }

}
