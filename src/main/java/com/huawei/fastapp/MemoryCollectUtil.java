/*
 * Collects memory figures through ActivityManager and Debug.MemoryInfo, and reads the device's
 * total memory from /proc/meminfo. collectMemory measures the calling process on a background task
 * and delivers the result on the main thread. getRunningProcessMemory measures every running
 * process, and getProcessMemory measures the first process with a given name. The last two run on
 * the caller's thread. ProcessMemory carries the process name and the total private dirty and PSS
 * values, which Debug.MemoryInfo reports in kilobytes.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * MemoryCollectUtil
 */
public class MemoryCollectUtil {
    public static final String TAG = "MemoryCollectUtil";

    /**
     * MemoryCallback
     */
    public interface MemoryCallback {
        /**
         * onMemoryCollected
         * @param processMemory processMemory
         */
        void onMemoryCollected(ProcessMemory processMemory);
    }

    /**
     * ProcessMemory
     */
    public static class ProcessMemory {
        public String processName;

        /**
         * Total private dirty memory in kilobytes, as returned by getTotalPrivateDirty.
         */
        public long privateDirty;

        public long pss;

        public String getProcessName() {
            return processName;
        }

        public long getPrivateDirty() {
            return privateDirty;
        }

        /**
         * getPrivateDirtyMb
         * @return PrivateDirtyMb
         */
        public long getPrivateDirtyMb() {
            // Integer division truncates toward zero, so 2047 kB gives 1 and anything under 1024
            // kB gives 0.
            return getPrivateDirty() / 1024;
        }

        public long getPss() {
            return pss;
        }

        public void setProcessName(String processName) {
            this.processName = processName;
        }

        public void setPrivateDirty(long privateDirty) {
            this.privateDirty = privateDirty;
        }

        public void setPss(long pss) {
            this.pss = pss;
        }
    }

    /**
     * 获取应用内存消耗情况
     * @param context context
     * @param callback MemoryCallback
     */
    public static void collectMemory(final Context context, final MemoryCallback callback) {
        // The measurement runs on the concurrent background queue; only the callback is posted to
        // the main thread.
        TaskExecutor2.BACKGROUND.submit(QueueType.CONCURRENT, new RunnableTask() {
            @Override
            public void run() {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                int[] pids = new int[1];
                ActivityManager.RunningAppProcessInfo myMemoryState = new ActivityManager.RunningAppProcessInfo();
                // getMyMemoryState fills the record for the calling process, which supplies the
                // pid to query.
                ActivityManager.getMyMemoryState(myMemoryState);
                pids[0] = myMemoryState.pid;
                Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(pids);
                // If the system returns no memory info, or callback is null, nothing is posted and
                // the caller is never told.
                if (!ArrayUtils2.isEmpty(memInfo)) {
                    if (callback != null) {
                        // processName is left null on this path; only the two memory totals are
                        // set.
                        final ProcessMemory m = new ProcessMemory();
                        Debug.MemoryInfo info = memInfo[0];
                        m.setPrivateDirty(info.getTotalPrivateDirty());
                        m.setPss(info.getTotalPss());
                        TaskExecutor2.MAIN.post(new RunnableTask() {
                            @Override
                            public void run() {
                                callback.onMemoryCollected(m);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 获取手机所有运行进程内存占用情况
     * @param context context
     * @return List<ProcessMemory>
     */
    public static List<ProcessMemory> getRunningProcessMemory(Context context) {
        // Returns an empty list rather than null when there are no running processes.
        List<ProcessMemory> processMemories = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
        if (ListUtils3.isNullOrEmpty(runningAppProcessInfos)) {
            return processMemories;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfos) {
            ProcessMemory m = new ProcessMemory();
            m.setProcessName(runningAppProcessInfo.processName);
            int[] pids = new int[1];
            pids[0] = runningAppProcessInfo.pid;
            Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(pids);
            // A process with no memory info is skipped, so the list can hold fewer entries than
            // there are running processes.
            if (ArrayUtils2.isEmpty(memInfo)) {
                continue;
            }
            Debug.MemoryInfo info = memInfo[0];
            m.setPrivateDirty(info.getTotalPrivateDirty());
            m.setPss(info.getTotalPss());
            processMemories.add(m);
        }
        return processMemories;
    }

    /**
     * 获取手机某个进程内存占用情况
     * @param processName processName
     * @param context context
     * @return ProcessMemory
     */
    public static ProcessMemory getProcessMemory(String processName, Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
        if (ListUtils3.isNullOrEmpty(runningAppProcessInfos)) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfos) {
            String runningProcessName = runningAppProcessInfo.processName;
            // Called on the given name, so a null processName throws NullPointerException once a
            // process list exists.
            if (!processName.equals(runningProcessName)) {
                continue;
            }
            ProcessMemory m = new ProcessMemory();
            m.setProcessName(runningProcessName);
            int[] pids = new int[1];
            pids[0] = runningAppProcessInfo.pid;
            Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(pids);
            // Returns null here instead of trying later entries that share the name.
            if (ArrayUtils2.isEmpty(memInfo)) {
                return null;
            }
            Debug.MemoryInfo info = memInfo[0];
            m.setPrivateDirty(info.getTotalPrivateDirty());
            m.setPss(info.getTotalPss());
            return m;
        }
        // No running process matched the name.
        return null;
    }

    /**
     * get phone total memory
     * @return phone total memory
     */
    public static long getPhoneTotalMemory() {
        // 系统内存信息文件
        String path = "/proc/meminfo";

        // Both readers are declared outside the try so the finally block can close whichever of
        // them was opened.
        BufferedReader br = null;
        FileInputStream fis = null;
        try {
            File file = new File(path);
            fis = new FileInputStream(file);
            br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            // Only the first line is read; the parsing below takes the total-memory figure from
            // it.
            String meminfo = br.readLine();
            if (meminfo == null) {
                meminfo = "";
            }
            // Every digit in the line is concatenated in order, so "MemTotal: 3809012 kB" yields
            // 3809012, in the file's kilobyte unit.
            char[] c = meminfo.toCharArray();
            StringBuilder numberBuilder = new StringBuilder();
            // 从第一行中获取数字字符串
            for (char aC : c) {
                if (aC >= '0' && aC <= '9') {
                    numberBuilder.append(aC);
                }
            }
            // A missing or digit-free line leaves the builder empty. parseLong then throws
            // NumberFormatException, which is a RuntimeException, so the method falls through to
            // return 0.
            return Long.parseLong(numberBuilder.toString());
        } catch (UnsupportedEncodingException exception) {
            Logger6.error(TAG, "getRunningPhoneTotalMeminfo UnsupportedEncodingException:" + exception.toString());
        } catch (FileNotFoundException exception) {
            Logger6.error(TAG, "getRunningPhoneTotalMeminfo FileNotFoundException:");
        } catch (IOException exception) {
            Logger6.error(TAG, "getRunningPhoneTotalMeminfo IOException:" + exception.toString());
        } catch (RuntimeException runtimeException) {
            Logger6.error(TAG, "getRunningPhoneTotalMeminfo RuntimeException:" + runtimeException.toString());
        } finally {
            // The buffered reader is closed before the stream it wraps. Each close is quiet, so a
            // failure in one does not skip the other.
            FileUtil2.closeQuietly(br);
            FileUtil2.closeQuietly(fis);
        }
        // Zero is returned after any of the caught failures; it is never a measured value.
        return 0;
    }
}
