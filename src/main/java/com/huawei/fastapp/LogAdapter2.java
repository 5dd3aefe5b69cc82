/*
 * Sends each log call to two sinks: a LogPrinter with a numeric level (4 for info, 5 for warn, 6
 * for error) and the matching ConsoleLog method. The ToFile variants also append a record built by
 * LogFiles when toFile is true. The ObjectToFile variants turn a LogEntry2's content into a string
 * for the printer and write an object record to file, but do not call ConsoleLog.
 */
package com.huawei.fastapp;

public final class LogAdapter2 implements GenericMarker<LogEntry2> {
    /**
     * One printer per adapter instance, shared by every method.
     */
    public final LogPrinter printer = new LogPrinter();

    @Override
    public void info(final String tag, final String msg) {
        printer.print(4, tag, msg);
        ConsoleLog.logInfo(tag, msg, null);
    }

    @Override
    public void infoWithThrowable(final String tag, final String msg, final Throwable tr) {
        // The throwable reaches only the printer; ConsoleLog gets null in its place.
        printer.print(4, tag, msg, tr);
        ConsoleLog.logInfo(tag, msg, null);
    }

    @Override
    public void error(final String tag, final String msg) {
        printer.print(6, tag, msg);
        ConsoleLog.logError(tag, msg, null);
    }

    @Override
    public void errorWithThrowable(final String tag, final String msg, final Throwable tr) {
        printer.print(6, tag, msg, tr);
        ConsoleLog.logError(tag, msg, null);
    }

    @Override
    public void warn(final String tag, final String msg) {
        printer.print(5, tag, msg);
        ConsoleLog.logWarning(tag, msg, null);
    }

    @Override
    public void infoToFile(final String tag, final String message, final boolean toFile) {
        printer.print(4, tag, message);
        if (toFile) {
            // The file record is written only when toFile is set and before the console call; the
            // printer always receives the message.
            LogFiles.writeToFile(LogFiles.buildMessageRecord(tag, message), tag);
        }
        ConsoleLog.logInfo(tag, message, null);
    }

    @Override
    public void infoObjectToFile(final String tag, final LogEntry2 logEntry, final boolean toFile) {
        // The content is turned into a string once for the printer, while the file record is built
        // from the raw content separately.
        String objectAsString = LogFiles.objectToString(logEntry.getContent());
        printer.print(4, tag, objectAsString);
        if (toFile) {
            LogFiles.writeToFile(LogFiles.buildObjectRecord(tag, logEntry.getContent()), tag);
        }
    }

    @Override
    public void errorToFile(final String tag, final String message, final boolean toFile) {
        printer.print(6, tag, message);
        if (toFile) {
            LogFiles.writeToFile(LogFiles.buildMessageRecord(tag, message), tag);
        }
        ConsoleLog.logError(tag, message, null);
    }

    @Override
    public void errorObjectToFile(final String tag, final LogEntry2 logEntry, final boolean toFile) {
        String objectAsString = LogFiles.objectToString(logEntry.getContent());
        printer.print(6, tag, objectAsString);
        if (toFile) {
            LogFiles.writeToFile(LogFiles.buildObjectRecord(tag, logEntry.getContent()), tag);
        }
    }

    @Override
    public void warnToFile(final String tag, final String message, final boolean toFile) {
        printer.print(5, tag, message);
        if (toFile) {
            LogFiles.writeToFile(LogFiles.buildMessageRecord(tag, message), tag);
        }
        ConsoleLog.logWarning(tag, message, null);
    }

    @Override
    public void warnObjectToFile(final String tag, final LogEntry2 logEntry, final boolean toFile) {
        String objectAsString = LogFiles.objectToString(logEntry.getContent());
        printer.print(5, tag, objectAsString);
        if (toFile) {
            LogFiles.writeToFile(LogFiles.buildObjectRecord(tag, logEntry.getContent()), tag);
        }
    }
}
