/*
 * Collects one log event through chained calls and hands it to a wrapped logger. Every with*
 * method changes the single DefaultLogEvent created in the constructor and returns this, and flush
 * or any log* method then passes that event to emit. emit stamps the caller boundary, then either
 * gives the whole event to a delegate that accepts events or flattens it into a formatted message
 * and an argument array for the delegate's level-specific method. Because the event is held in a
 * field, all calls on one instance build and emit the same event object.
 */
package com.huawei.fastapp;

import java.util.Iterator;
import java.util.function.Supplier;

public class ChainedLogger implements FluentLogBuilder, TaggedLogger {
    /**
     * Passed to setTag on every emit, so the emitted event's caller boundary is always this
     * string, whatever tag was set before.
     */
    public static String fqcn = "com.huawei.fastapp.qt1";
    public BaseLogger delegate;
    public DefaultLogEvent event;

    public ChainedLogger(BaseLogger delegate, LogLevel level) {
        this.delegate = delegate;
        this.event = new DefaultLogEvent(level, delegate);
    }

    public void emit(LogEvent logEvent) {
        setTag(fqcn);
        BaseLogger logger = this.delegate;
        // A delegate that accepts events gets the event intact, with markers and key-value pairs
        // kept as separate data; any other delegate receives them folded into the message text.
        if (logger instanceof EventLogger) {
            ((EventLogger) logger).log(logEvent);
        } else {
            logToDelegate(logEvent);
        }
    }

    /**
     * Appends the throwable after the event's arguments, so arguments [a, b] with throwable t
     * become [a, b, t], and a null argument array with no throwable becomes an empty array; the
     * formatted text and this array go to the delegate method that matches the event's level.
     */
    public final void logToDelegate(LogEvent logEvent) {
        Object[] arguments = logEvent.getArguments();
        int length = arguments == null ? 0 : arguments.length;
        Throwable throwable = logEvent.getThrowable();
        int throwableCount = throwable == null ? 0 : 1;
        String message = logEvent.getMessage();
        Object[] allArguments = new Object[length + throwableCount];
        if (arguments != null) {
            System.arraycopy(arguments, 0, allArguments, 0, length);
        }
        if (throwable != null) {
            allArguments[length] = throwable;
        }
        String formatted = formatMessage(logEvent, message);
        switch (logEvent.getLevel()) {
            case TRACE:
                this.delegate.trace(formatted, allArguments);
                break;
            case DEBUG:
                this.delegate.debug(formatted, allArguments);
                break;
            case INFO:
                this.delegate.info(formatted, allArguments);
                break;
            case WARN:
                this.delegate.warn(formatted, allArguments);
                break;
            case ERROR:
                this.delegate.error(formatted, allArguments);
                break;
        }
    }

    // Prefixes the message with the event's markers and key-value pairs.
    public final String formatMessage(LogEvent logEvent, String str) {
        // Example: markers m1 and m2, the pair user=7 and the message "hi" give "m1 m2 user=7 hi".
        // Markers print through their toString, and when neither list is present the message is
        // returned as the same reference.
        StringBuilder sb = null;
        if (logEvent.getMarkers() != null) {
            StringBuilder markerBuilder = new StringBuilder();
            Iterator<Marker> it = logEvent.getMarkers().iterator();
            while (it.hasNext()) {
                markerBuilder.append(it.next()).append(' ');
            }
            sb = markerBuilder;
        }
        if (logEvent.getKeyValuePairs() != null) {
            StringBuilder pairBuilder = sb;
            if (sb == null) {
                pairBuilder = new StringBuilder();
            }
            for (KeyValuePair pair : logEvent.getKeyValuePairs()) {
                pairBuilder.append(pair.key).append('=').append(pair.value).append(' ');
            }
            sb = pairBuilder;
        }
        if (sb != null) {
            return sb.append(str).toString();
        }
        return str;
    }

    @Override
    public FluentLogBuilder withMarker(Marker marker) {
        this.event.addMarker(marker);
        return this;
    }

    @Override
    public FluentLogBuilder withMessage(String str) {
        this.event.setMessage(str);
        return this;
    }

    @Override
    public FluentLogBuilder withArg(Object obj) {
        this.event.addArgument(obj);
        return this;
    }

    @Override
    public FluentLogBuilder withThrowable(Throwable th) {
        this.event.setThrowable(th);
        return this;
    }

    @Override
    public FluentLogBuilder withField(String str, Object obj) {
        this.event.addKeyValue(str, obj);
        return this;
    }

    @Override
    public FluentLogBuilder withLazyArg(Supplier<?> supplier) {
        this.event.addArgument(supplier.get());
        return this;
    }

    @Override
    public FluentLogBuilder withLazyMessage(Supplier<String> supplier) {
        this.event.setMessage(supplier.get());
        return this;
    }

    @Override
    public FluentLogBuilder withLazyField(String str, Supplier<Object> supplier) {
        this.event.addKeyValue(str, supplier.get());
        return this;
    }

    @Override
    public void flush() {
        emit(this.event);
    }

    @Override
    public void setTag(String str) {
        this.event.setCallerBoundary(str);
    }

    @Override
    public void log(String str) {
        this.event.setMessage(str);
        emit(this.event);
    }

    @Override
    public void logMessageWithArg(String str, Object obj) {
        this.event.setMessage(str);
        this.event.addArgument(obj);
        emit(this.event);
    }

    @Override
    public void logMessageWithTwoArgs(String str, Object obj, Object obj2) {
        this.event.setMessage(str);
        this.event.addArgument(obj);
        this.event.addArgument(obj2);
        emit(this.event);
    }

    @Override
    public void logMessageWithArgs(String str, Object... objArr) {
        this.event.setMessage(str);
        this.event.addArguments(objArr);
        emit(this.event);
    }

    @Override
    public void logLazy(Supplier<String> supplier) {
        if (supplier == null) {
            log(null);
        } else {
            log(supplier.get());
        }
    }
}
