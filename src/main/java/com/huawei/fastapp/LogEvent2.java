package com.huawei.fastapp;

import java.util.List;

/**
 * LogEvent will contain each event data
 */

public interface LogEvent2 {

    String getTag();

    LogLevel3 getLevel();

    String getMessage();

    String getSource();

    String getThreadName();

    Throwable getThrowable();

    List<LogExtra> getAttachments();

    List<Object> getArguments();

    Object[] getArgsArray();

    List<Marker2> getStackFrames();

    long getTimeStamp();

}
