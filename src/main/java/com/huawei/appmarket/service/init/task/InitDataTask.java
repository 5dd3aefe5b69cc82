/*
 * AsyncTask that loads several sets of app-management data on a background thread through the
 * registered IInitTaskManage while holding the database. Afterwards, on the main thread, it tells
 * the registered IAppDataMonitor that initialisation is complete. EXECUTOR is a single-thread pool
 * on which submitted tasks run one at a time.
 */
package com.huawei.appmarket.service.init.task;

import android.os.AsyncTask;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.apikit.execption.NotRegisterExecption;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppDataMonitor;
import com.huawei.appgallery.foundation.application.pkgmanage.IInitTaskManage;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.fastapp.DbHelper2;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class InitDataTask extends AsyncTask<Void, Void, Void>
{
    /**
     * 日志标记
     */
    private static final String TAG = "InitDataTask";

    /**
     * Has one worker thread, so tasks submitted here run one after another in submission order.
     */
    public static final Executor EXECUTOR = Executors.newFixedThreadPool(1);

    @Override
    protected Void doInBackground(Void... params)
    {
        // Paired with releaseDB in the finally block, which runs even when one of the steps
        // throws.
        DbHelper2.getInstance().acquireDB();
        // If IInitTaskManage is not registered, the error is logged and none of the eight steps
        // run; the monitor is still notified afterwards, because the exception is caught.
        try
        {
            IInitTaskManage initTaskManage = InterfaceBusManager
                    .callMethod(IInitTaskManage.class);
            initTaskManage.initInstalledData();
            initTaskManage.initStopedData();
            initTaskManage.initDownloadedApkData();
            initTaskManage.initIgnoreData();
            initTaskManage.initFirstTimeReceivedUpdateTimes();
            initTaskManage.initRecomUpdateData();
            initTaskManage.initNotRecomUpdateData();
            initTaskManage.initGameReservedData();
        }
        catch (NotRegisterExecption e)
        {
            AppLogger.printErrorWithThrowable(TAG, "please register the IInitTaskManage", e);
        }
        finally
        {
            DbHelper2.getInstance().releaseDB();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        notifyInitCompleted(result);
    }

    /**
     * 通知数据读取完成.
     * 
     * @param result void
     */
    protected void notifyInitCompleted(Void result)
    {
        // Calls AsyncTask's own onPostExecute, not this class's override, so there is no
        // recursion.
        super.onPostExecute(result);
        try
        {
            InterfaceBusManager.callMethod(IAppDataMonitor.class).initCompleted();
        }
        catch (NotRegisterExecption e)
        {
            AppLogger.printErrorWithThrowable(TAG, "please register the IAppDataMonitor", e);
        }
    }
}
