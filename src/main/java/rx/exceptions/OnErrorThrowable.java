package rx.exceptions;

import com.huawei.fastapp.ErrorLogger;
import com.huawei.fastapp.RxPlugins2;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Carries an error raised while emitting a value, together with that value when one is known.
 * hasValue tells "no value" apart from a null value.
 */
public final class OnErrorThrowable extends RuntimeException {

    private static final long serialVersionUID = -569558213262703934L;

    public final boolean hasValue;

    public final Object value;

    /**
     * A nullpointer safe way to attach an onNext value to a throwable.
     * 
     * @param throwable the throwable to attach to
     * @param value the onNext value
     * @return the throwable parameter
     */
    public static Throwable attachOnNextValue(Throwable throwable, Object value) {
        if (throwable == null) {
            throwable = new NullPointerException();
        }
        // The check looks only at the root cause. An OnNextValue higher up the chain is not seen.
        Throwable r = ErrorLogger.getRootCause(throwable);
        // The same value (by identity) is already on the root cause, so nothing is attached a
        // second time.
        if (r instanceof OnNextValue) {
            if (((OnNextValue)r).getValue() == value) {
                return throwable;
            }
        }
        ErrorLogger.attachValue(throwable, new OnNextValue(value));
        return throwable;
    }

    /**
     * Wraps a throwable into an OnErrorThrowable instance while making sure the null value
     * is converted to a NullPointerException and taking over the value of an OnNextValue root
     * cause if there is one.
     * 
     * @param throwable the throwable to wrap
     * @return the OnErrorThrowable instance
     */
    public static OnErrorThrowable wrap(Throwable throwable) {
        if (throwable == null) {
            throwable = new NullPointerException();
        }
        // The value is taken from the root-cause marker, if one is there. Otherwise the wrapper
        // records that it has no value.
        Throwable r = ErrorLogger.getRootCause(throwable);
        if (r instanceof OnNextValue) {
            return new OnErrorThrowable(throwable, ((OnNextValue)r).getValue());
        }
        return new OnErrorThrowable(throwable);
    }

    public OnErrorThrowable(Throwable exception) {
        super(exception);
        this.hasValue = false;
        this.value = null;
    }

    public OnErrorThrowable(Throwable exception, Object value) {
        super(exception);
        // Set even when value is null. null is not Serializable, so it is stored as the string
        // "null".
        this.hasValue = true;
        // Non-serializable values are kept as their string form
        if (!(value instanceof Serializable)) {
            try {
                value = String.valueOf(value);
            } catch (Throwable e) {
                value = e.getMessage();
            }
        }
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public boolean isValueSet() {
        return hasValue;
    }

    /**
     * Marker root cause to indicate an onNext() value was the cause of the current exception.
     */
    public static class OnNextValue extends RuntimeException {

        private static final long serialVersionUID = -3454462756050397899L;
        public final Object value;

        public OnNextValue(Object value) {
            // The message is built from the original value, before any conversion to a string.
            super("OnError while emitting onNext value: " + describe(value));
            // Non-serializable values are kept as their string form
            if (!(value instanceof Serializable)) {
                try {
                    value = String.valueOf(value);
                } catch (Throwable e) {
                    value = e.getMessage();
                }
            }
            this.value = value;
        }

        /**
         * Renders a value for the exception message.
         */
        public static String describe(Object value) {
            if (value == null) {
                return "null";
            }
            if (SimpleTypes.wrapperTypes.contains(value.getClass())) {
                return value.toString();
            }
            if (value instanceof String) {
                return (String)value;
            }
            
            // Uses name() rather than toString(), so an overriding toString() is never called.
            if (value instanceof Enum<?>) {
                return ((Enum<?>)value).name();
            }
            
            // Other objects go to the plugin renderer. Their own toString() is not called here.
            String s = RxPlugins2.getInstance().getObjectRenderer().render(value);
            if (s != null) {
                return s;
            }
            
            return value.getClass().getName() + ".class"; // ObjectRenderer returned null
        }
        public Object getValue() {
            return value;
        }

        /** Simple types which are considered guaranteed harmless to toString() on. */
        public static final class SimpleTypes {
            /** Wrapper types representing simple values and calling toString on them should be safe. */
            public static final Set<Class<?>> wrapperTypes = createWrapperTypes();
            /** @return set of types whose toString() can be safely called. */
            public static Set<Class<?>> createWrapperTypes() {
                // Built once, when the class loads. String is handled separately in describe().
                HashSet<Class<?>> result = new HashSet<Class<?>>();
                result.add(Boolean.class);
                result.add(Character.class);
                result.add(Byte.class);
                result.add(Short.class);
                result.add(Integer.class);
                result.add(Long.class);
                result.add(Float.class);
                result.add(Double.class);
                return result;
            }
        }
    }
}
