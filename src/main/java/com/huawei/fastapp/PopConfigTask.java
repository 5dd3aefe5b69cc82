/*
 * Holds the views and dialogs built by showAppDetailsDialogOnline. When run, it sends an
 * integrate-data request whose PopConfigCallback continues the flow with these same objects.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.huawei.fastapp.app.management.server.IntegrateDataRequest;

public class PopConfigTask implements Runnable{
    public final Activity activity;
    public final AppInfo2 rpkInfo;
    public final Dialog progressDialog;
    public final TextView tvDescription;
    public final AlertDialog alertDialog;
    public PopConfigTask(final Activity activity, final AppInfo2 rpkInfo,
                         final Dialog progressDialog, final TextView tvDescription,
                         final AlertDialog alertDialog){
        this.activity=activity;
        this.rpkInfo=rpkInfo;
        this.progressDialog=progressDialog;
        this.tvDescription=tvDescription;
        this.alertDialog=alertDialog;
    }

    @Override
    public void run() {
        IntegrateDataRequest integrateDataRequest = new IntegrateDataRequest(this.activity);
        // The callback reads this task's fields only when the response arrives, so those objects
        // must stay valid until then.
        integrateDataRequest.requestIntegrateData(1L, new PopConfigCallback(this));
    }
}
