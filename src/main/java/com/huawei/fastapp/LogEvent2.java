/*
 * Read-only record of one logging event: tag, SLF4J level, message, source, thread name,
 * throwable, key-value attachments, arguments and timestamp, exposed only through getters.
 */
package com.huawei.fastapp;

import org.slf4j.Marker;
import org.slf4j.event.KeyValuePair;
import org.slf4j.event.Level;

import java.util.List;

/**
 * LogEvent will contain each event data
 */

public interface LogEvent2 {

    String getTag();

    Level getLevel();

    String getMessage();

    String getSource();

    String getThreadName();

    Throwable getThrowable();

    List<KeyValuePair> getAttachments();

    List<Object> getArguments();

    Object[] getArgsArray();

    List<Marker> getStackFrames();

    long getTimeStamp();

}
