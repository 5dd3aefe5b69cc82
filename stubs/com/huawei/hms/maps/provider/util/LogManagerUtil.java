// Stand-in for the map kit's log configuration: keeps the log directory and settings it is given.
package com.huawei.hms.maps.provider.util;

public final class LogManagerUtil {
    private static volatile String logDir;
    private static volatile int debugLevel;
    private static volatile int lineSize;
    private static volatile boolean writeToFile;

    private LogManagerUtil() {
    }

    public static void setLogDir(String dir) { logDir = dir; }
    public static String getLogDir() { return logDir; }

    public static void initLogConfigs(int debug, String dir, int size, boolean toFile) {
        debugLevel = debug;
        logDir = dir;
        lineSize = size;
        writeToFile = toFile;
    }

    public static int getDebugLevel() { return debugLevel; }
    public static int getLineSize() { return lineSize; }
    public static boolean isWriteToFile() { return writeToFile; }
}
