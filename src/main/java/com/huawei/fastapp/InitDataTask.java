/*
 * Runs one background pass that loads stored app data. While holding the database through
 * DatabaseManager, it gets the registered IInitTaskManage and calls six init steps in a fixed
 * order. On the main thread it then tells the registered IAppDataMonitor that init completed.
 */
package com.huawei.fastapp;

import android.os.AsyncTask;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.apikit.execption.NotRegisterExecption;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppDataMonitor;
import com.huawei.appgallery.foundation.application.pkgmanage.IInitTaskManage;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AsyncTask to init data
 */
public class InitDataTask extends AsyncTask<Void, Void, Void> {
    public static final String TAG = "InitDataTask";
    @Deprecated
    public static final Executor EXECUTOR = Executors.newFixedThreadPool(1, new NamedThreadFactory(TAG));

    @Override
    public Void doInBackground(Void... params) {
        // Set only after acquireDB returns, so releaseDB in finally runs only for a database that
        // was actually acquired.
        boolean acquired = false;
        try {
            DatabaseManager.getInstance().acquireDB();
            acquired = true;

            IInitTaskManage manage = InterfaceBusManager.callMethod(IInitTaskManage.class);

            manage.initDownloadedApkData();
            manage.initIgnoreData();
            manage.initFirstTimeReceivedUpdateTimes();
            manage.initRecomUpdateData();
            manage.initNotRecomUpdateData();
            manage.initGameReservedData();

        } catch (NotRegisterExecption ex) {
            Logger.error(TAG, "please register the IInitTaskManage: " + ex.toString());
        } catch (RuntimeException runtimeException) {
            Logger.error(TAG, "initTask error: " + runtimeException.getMessage());
        } finally {
            if (acquired) {
                DatabaseManager.getInstance().releaseDB();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            InterfaceBusManager.callMethod(IAppDataMonitor.class).initCompleted();
        } catch (NotRegisterExecption ex) {
            Logger.error(TAG, "please register the IAppDataMonitor: " + ex.toString());
        }
    }
}
