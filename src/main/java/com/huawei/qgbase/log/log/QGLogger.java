/*
 * Sends each formatted log record both to Android logcat and to the log file kept by LoggerBase.
 * write pulls the tag, level and body from a Logger record, and writeAndroidLog decides from
 * LogConfig flags and the debug switch whether logcat sees it. writeLogFile then applies the
 * per-tag level check on its own and appends the record's head plus body. The two gates are
 * independent, so a record can reach the file but not logcat, or the other way round.
 */
package com.huawei.qgbase.log.log;

import android.util.Log;

import com.huawei.qgbase.log.wrapper.LogWrapper;

/**
 * Logger component for android.
 * 
 * */
public class QGLogger extends LoggerBase
{
    /**
     * the default max log file size<br>
     * 1M = 1024 * 1024
     * */
    public static final long MAX_LOG_FILE_SIZE = 1024L * 1024L;
    
    public QGLogger()
    {
        // The path starts as null, and LoggerBase.writeLogFile returns early on a null path, so
        // nothing reaches disk until setLogFile supplies one.
        super(null, MAX_LOG_FILE_SIZE);
    }
    
    // level values: 2 verbose, 3 debug, 4 info, 5 warn, 6 error
    private boolean isAndroidLoggable(final LogLevel level)
    {
        switch (level.value())
        {
            case 3:
                return LogConfig.isHwdbg() || isDebug();
            case 4:
                return LogConfig.isHwflow() || isDebug();
            case 5:
            case 6:
                return LogConfig.isHwlogwE();
            default:
                return false;
        }
    }
    
    private void writeAndroidLog(final String tag, final LogLevel level, final String log)
    {
        
        if (!isAndroidLoggable(level))
        {
            // Only the level is reported here, not the record's text, and it goes under the
            // caller's bare tag.
            Log.d(tag, "Logs cannot be printed to logcat. level: " + level);
            return;
        }
        
        // For a prefix P and the tag Net, logcat shows the tag P.Net.
        String tagString = LogWrapper.getTagPrefix() + "." + tag;
        
        switch (level.value())
        {
            case 3:
                Log.d(tagString, log);
                break;
            case 2:
                Log.v(tagString, log);
                break;
            case 4:
                Log.i(tagString, log);
                break;
            case 5:
                Log.w(tagString, log);
                break;
            case 6:
                Log.e(tagString, log);
                break;
            default:
                Log.w(tagString, "[" + level.toString() + "] " + log);
                break;
        }
    }
    
    @Override
    public boolean isLoggable(final String tag, final LogLevel level)
    {
        // A level passes when its value is at least the level set for the tag, or the default
        // level if the tag has none.
        return isFileLoggable(tag, level);
    }
    
    @Override
    public void write(final Logger logs)
    {
        final String tag = logs.tag;
        final LogLevel level = logs.level;
        try
        {
            final String body = logs.body();
            writeAndroidLog(tag, level, body);
            // The file line carries the head before the body, while logcat gets the body alone.
            writeLogFile(tag, level, logs.head() + body);
        }
        catch (OutOfMemoryError e)
        {
            // The record is dropped, not rethrown, if building or writing its text runs out of
            // memory.
            Log.e("AndroidLogger", "write error");
            
        }
    }
}
