/*
 * Holds the activity, app info, progress dialog, description view and alert dialog built by
 * showAppDetailsDialog. When run, it starts an integrate-data request whose
 * DetailPopConfigCallback receives this same object.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.huawei.fastapp.app.management.server.IntegrateDataRequest;

public class DetailPopConfigTask implements Runnable{
    public final Activity activity;
    public final AppInfo2 rpkInfo;
    public final Dialog progressDialog;
    public final TextView tvDescription;
    public final AlertDialog alertDialog;
    public DetailPopConfigTask(final Activity activity, final AppInfo2 rpkInfo,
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
        // The callback keeps a reference to this task and reads its fields only when the response
        // arrives, so the dialogs and views must still be usable at that point.
        integrateDataRequest.requestIntegrateData(1L, new DetailPopConfigCallback(this));
    }
}
