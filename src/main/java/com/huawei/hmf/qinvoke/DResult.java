package com.huawei.hmf.qinvoke;

import com.huawei.hmf.orb.tbis.TextCodec;
import com.huawei.hmf.orb.tbis.TextCodecFactory;
import com.huawei.hmf.orb.tbis.result.TBResult;
import com.huawei.hmf.orb.tbis.type.TaskRef;
import com.huawei.hmf.orb.tbis.type.TaskStreamRef;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.taskstream.TaskStream;
import com.huawei.hmf.taskstream.TaskStreamSource;

/**
 * Outcome of one method invocation. It is either a success holding a target and a value, or a
 * failure holding an exception.
 */
public class DResult {
    private final Object mValue;
    private final boolean mIsSuccess;
    private Exception mException;
    private Object mTarget;

    /**
     * Create the successful DResult instance.
     *
     * @param target the target instance
     * @param value the result value
     */
    public DResult(Object target, Object value) {
        mValue = value;
        mTarget = target;
        mIsSuccess = true;
    }

    /**
     * Create the failed DResult instance.
     *
     * @param exception method invoked exception
     */
    public DResult(Exception exception) {
        // Failed results carry no target, so getTarget returns null for them.
        mValue = null;
        mIsSuccess = false;
        mException = exception;
    }

    /**
     * Check the method invocation result is success or not.
     *
     * @return the result
     */
    public boolean isSuccessful() {
        return mIsSuccess;
    }

    /**
     * Converts the result value into boolean value.
     *
     * @param defaultValue the default value
     * @return converted value. If convert failed then return 'defaultValue', otherwise the parsed value.
     */
    public boolean toBoolean(boolean defaultValue) {
        try {
            // A null value gives false, because parseBoolean never throws. Any text other than
            // "true" in any letter case also gives false. Only a non-String value falls back to
            // defaultValue.
            return Boolean.parseBoolean((String) mValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Converts the result value into double value.
     *
     * @param defaultValue the default value
     * @return converted value. If convert failed then return 'defaultValue', otherwise the parsed value.
     */
    public double toDouble(double defaultValue) {
        try {
            // Null, non-String and unparsable values all fall back to defaultValue.
            return Double.parseDouble((String) mValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Converts the result value into int value.
     *
     * @param defaultValue the default value
     * @return converted value. If convert failed then return 'defaultValue', otherwise the parsed value.
     */
    public int toInt(int defaultValue) {
        try {
            // Out-of-range text also falls back, so "2147483648" gives defaultValue.
            return Integer.parseInt((String) mValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Converts the result value into short value.
     *
     * @param defaultValue the default value
     * @return converted value. If convert failed then return 'defaultValue', otherwise the parsed value.
     */
    public short toShort(short defaultValue) {
        try {
            // Text outside -32768..32767, such as "40000", falls back to defaultValue.
            return Short.parseShort((String) mValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Converts the result value into float value.
     *
     * @param defaultValue the default value
     * @return converted value. If convert failed then return 'defaultValue', otherwise the parsed value.
     */
    public float toFloat(float defaultValue) {
        try {
            return Float.parseFloat((String) mValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public <T> T toObject(Class<T> type) {
        // A null type or a null value gives null. Otherwise the value's text form is decoded by
        // the codec.
        if (type == null || mValue == null) return null;

        TextCodec reader = TextCodecFactory.create();
        return reader.toObject(mValue.toString(), type);
    }

    /**
     * Get instance bind to current call.
     * @return the target instance
     */
    public Object getTarget() {
        return mTarget;
    }

    /**
     * Get the exception.
     * @return the exception, or null if the operation was successful.
     */
    public Exception getException() {
        return mException;
    }

    /**
     * Converts the result value into Task object.
     *
     * @return task object
     */
    @SuppressWarnings("unchecked")
    public Task<DResult> toTask() {
        // Only a TaskRef value is bridged. Any other value, and every failed result, gives null.
        if (mValue instanceof TaskRef) {
            final TaskRef tr = (TaskRef) mValue;
            final TaskCompletionSource<DResult> tss = new TaskCompletionSource<>();

            // The final result becomes a new DResult bound to this result's target. Streaming
            // callbacks are ignored here.
            tr.addListener(new TBResult.Callback() {

                @Override
                public void onException(String s) {
                    tss.setException(new Exception(s));
                }

                @Override
                public void onResult(String s) {
                    DResult result = new DResult(DResult.this.getTarget(), s);
                    tss.setResult(result);
                }

                @Override
                public void onStreamingResult(String s) {

                }
            });
            return tss.getTask();
        }

        return null;
    }

    /**
     * Get the result value with text format.
     * @return the result
     */
    @Override
    public String toString() {
        // Failed results have a null value, so the text falls back to the exception. With neither
        // a value nor an exception, it is an empty string.
        if(mValue == null) {
            if(this.getException() != null) {
                return getException().toString();
            }

            return "";
        }

        return mValue.toString();
    }

    /**
     * Converts the result value into TaskStream object.
     *
     * @return task stream object
     */
    @SuppressWarnings("unchecked")
    public TaskStream<DResult> toTaskStream() {
        // Only a TaskStreamRef value is bridged, and anything else gives null. Each streamed item
        // becomes a new DResult bound to this target. The final onResult is ignored.
        if (mValue instanceof TaskStreamRef) {
            final TaskStreamRef tr = (TaskStreamRef) mValue;
            final TaskStreamSource<DResult> statusSource = new TaskStreamSource<>();

            tr.subscribe(new TBResult.Callback() {
                @Override
                public void onException(String s) {
                    statusSource.onException(new Exception(s));
                }

                @Override
                public void onResult(String resultObject) {
                }

                @Override
                public void onStreamingResult(String data) {
                    DResult result = new DResult(DResult.this.getTarget(), data);
                    statusSource.onNext(result);
                }
            });

            return statusSource.getTaskStream();
        }

        return null;
    }
}
