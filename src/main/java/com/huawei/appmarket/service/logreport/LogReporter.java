/*
 * Uploads the client log. createZipFile packs the log at LogPaths.getLogPath into the file at
 * LogPaths.getZipFilePath, and uploadLog passes that file with a callback to
 * ModuleLifecycle.upload. The callback builds the request parameters, names the server URL and
 * turns the server's JSON reply into success or failure. The zip file is deleted only after a
 * successful upload, so a failed upload leaves it on disk.
 */
package com.huawei.appmarket.service.logreport;

import android.content.Context;

import com.huawei.appgallery.base.os.HwBuildEx;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.base.utils.HEX;
import com.huawei.appgallery.base.utils.SHA256;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.fastapp.IoUtils;
import com.huawei.appmarket.sdk.reflect.StringUtils;
import com.huawei.appmarket.sdk.runtime.app.ConnectivityHelper;
import com.huawei.appmarket.service.logreport.callback.LogReportCallback;
import com.huawei.appmarket.support.util.LogPaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public class LogReporter
{

    private static final String TAG = "LogReport";

    /**
     * Returns the upload's result; createZipFile yields null when no log path is set, and that
     * null is passed to upload unchanged.
     */
    public static boolean uploadLog(Context context)
    {
        ModuleLifecycle moduleLifecycle = new ModuleLifecycle();
        LogReportCallback callback = new LogReportCallback() {

            @Override
            public Map<String, String> genParams(String zipFileName)
            {
                // LinkedHashMap keeps the parameters in insertion order, from deviceId through to
                // ts.
                Map<String, String> params = new LinkedHashMap<>();

                AppLogger.printDebug(TAG, "start genParams...");
                // Current time in milliseconds as decimal text, sent as ts.
                String ts = String.valueOf(System.currentTimeMillis());

                // Stays empty when reading the serial throws SecurityException.
                String logId = "";
                // 构造SerialNumber
                try
                {
                    String tester = HwBuildEx.getSerial();
                    // logId is the SHA-256 digest of the serial, written as hex through
                    // HEX.encodeString with the flag true.
                    tester = HEX.encodeString(SHA256.digest(tester), true);
                    logId = tester;
                }
                catch (SecurityException e)
                {
                    AppLogger.printError(TAG, "logreport SecurityException");
                }

                // Requires ConnectivityHelper.init to have run, because getInstance returns null
                // before that.
                HwDeviceIdEx ex = new HwDeviceIdEx(ConnectivityHelper.getInstance().getContext());
                HwDeviceIdEx.UniqueId uniqueId = ex.getUniqueId();
                putParam(params, "deviceId", uniqueId.id);
                putParam(params, "deviceIdType",String.valueOf(uniqueId.type));

                putParam(params, "logId", logId);
                putParam(params, "logfileName", zipFileName);
                putParam(params, "method", "client.uploadLog");

                HcridSession hcrid =HcridSession.getInstance();
                putParam(params, "sign", hcrid.getSign());
                putParam(params, "ts", ts);

                return params;
            }

            @Override
            public boolean parseResult(String result)
            {
                try
                {
                    AppLogger.printDebug(TAG, "start parseResult...");
                    JSONObject obj = new JSONObject(result);
                    // getInt throws when rtnCode is missing or not numeric; the catch below then
                    // returns false.
                    int retCode = obj.getInt("rtnCode");
                    // Only rtnCode 0 counts as success; any other code is logged and gives false.
                    if (retCode == 0) {
                        return true;
                    }
                    else
                    {
                        AppLogger.printWarn(TAG, "LogReport error, retCode:" + retCode);
                        return false;
                    }
                }
                catch (Exception e)
                {
                    AppLogger.printWarn(TAG, "LogReport Exception " + e.toString());
                    return false;
                }
            }

            @Override
            public String getServerUrl() {
                // clientApi is appended directly to the configured store address, with no
                // separator added here.
                return ServerAddrConfig.getAddr("server.store") + "clientApi";
            }

        };

        boolean result = moduleLifecycle.upload(createZipFile(context), callback);
        if (result)
        {
            deleteZipFile(context);
        }

        return result;
    }

    private static void deleteZipFile(Context context)
    {
        File zipFile = new File(LogPaths.getZipFilePath(context));
        // A missing file is not treated as an error, and a failed delete is only logged.
        if (zipFile.exists())
        {
            boolean isdelete = zipFile.delete();
            if (!isdelete)
            {
                AppLogger.printWarn(TAG, "zipFile delete error.");
            }
        }
    }

    /**
     * Returns null only when the log path is empty; on an I/O error it logs the error and still
     * returns the zip File, which may be missing or only partly written.
     */
    public static File createZipFile(Context context)
    {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        File zipFile = null;
        try
        {
            String zipFileName = LogPaths.getLogPath(context);
            if (StringUtils.isEmpty(zipFileName))
            {
                return null;
            }
            File needZipFile = new File(zipFileName);
            zipFile = new File(LogPaths.getZipFilePath(context));
            fos = new FileOutputStream(zipFile);
            // Buffers writes in blocks of 1024*1024 = 1,048,576 bytes.
            bos = new BufferedOutputStream(fos, 1024*1024);
            zos = new ZipOutputStream(bos);
            // The zip file's own name is passed to ZipUtils.zip as the entry name.
            String zipFileEntryName = zipFile.getName();
            ZipUtils.zip(needZipFile, zos, zipFileEntryName);
        }
        catch (FileNotFoundException e)
        {
            AppLogger.printError(TAG, "getZipFile, FileNotFoundException ");
        }
        catch (IOException e)
        {
            AppLogger.printErrorWithThrowable(TAG, "getZipFile, IOException ", e);
        }
        finally
        {
            // Closing the outermost stream first lets ZipOutputStream write its trailer through
            // the buffer before the lower streams close.
            IoUtils.closeQuietly(zos);
            IoUtils.closeQuietly(bos);
            IoUtils.closeQuietly(fos);
        }
        return zipFile;
    }

}
