/*
 * Starts background work either as an AsyncTask with its params or as a Runnable on the xUtils
 * task manager. Both execute methods log any Exception or Error and return normally, so the caller
 * never learns that a start failed. executeNoSafe lets the failure propagate instead.
 */
package com.huawei.phoneservice.faq.base.util;

import android.os.AsyncTask;

import org.xutilsfaqedition.x;

public class FaqThreadPoolUtils {

  
    @SafeVarargs
    public static <P, PO, R> void execute(AsyncTask<P, PO, R> executor , P... params) {
        String logString;
        try {
            // An AsyncTask can be executed only once; calling it again throws, and that exception
            // is logged here.
            executor.execute(params);
            return;
        } catch (IllegalThreadStateException e) {
            logString = "IllegalThreadState : " + e.getMessage();
        } catch (Exception e) {
            logString = "Exception : " + e.getMessage();
        } catch (Error error) {
            logString = "error : " + error.getMessage();
        }
        FaqLogger.e(TAG, logString);
    }

    
    public static void execute(Runnable executable) {
        String logString;
        try {
            x.task().run(executable);
            return;
        } catch (IllegalThreadStateException e) {
            logString = "IllegalThreadState : " + e.getMessage();
        } catch (Exception e) {
            logString = "Exception : " + e.getMessage();
        } catch (Error error) {
            logString = "error : " + error.getMessage();
        }
        FaqLogger.e(TAG, logString);
    }

    
    public static void executeNoSafe(Runnable executable) throws Throwable{
        x.task().run(executable);
    }

    private static final String TAG = "x.task()";
}
