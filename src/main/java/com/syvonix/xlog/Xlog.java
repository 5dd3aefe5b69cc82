package com.syvonix.xlog;

/**
 * The file logger itself: a bridge into the native log library (libfinoxlog, with libc++_fino), which
 * FLogXLogImpl loads before it sets this implementation. Levels are XLogLevel's ordinals.
 */
public class Xlog implements Log.LogImp {

    @Override
    public void logV(String tag, String msg) {
        logWrite(XLogLevel.LEVEL_VERBOSE.ordinal(), tag, msg);
    }

    @Override
    public void logD(String tag, String msg) {
        logWrite(XLogLevel.LEVEL_DEBUG.ordinal(), tag, msg);
    }

    @Override
    public void logI(String tag, String msg) {
        logWrite(XLogLevel.LEVEL_INFO.ordinal(), tag, msg);
    }

    @Override
    public void logW(String tag, String msg) {
        logWrite(XLogLevel.LEVEL_WARNING.ordinal(), tag, msg);
    }

    @Override
    public void logE(String tag, String msg) {
        logWrite(XLogLevel.LEVEL_ERROR.ordinal(), tag, msg);
    }

    private static native void logWrite(int level, String tag, String msg);

    @Override
    public native void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix,
            int cacheDays);

    @Override
    public native void appenderClose();

    @Override
    public native void appenderFlush(boolean isSync);

    @Override
    public native void setConsoleLogOpen(boolean isOpen);

    @Override
    public native void setMaxAliveTime(long logInstancePtr, long aliveSeconds);
}
