/*
 * Holds the concrete steps that SimpleJsonValidator adds to a chain. A step reads the chain's
 * current value and may replace it with setValue, for instance by a default, a clamped number or a
 * converted type. It then calls proceed so the next step sees the new value, returns a result that
 * ends the chain, or throws an exception made by an ErrorCode. Since some steps end the chain
 * early with an ok result, the order in which steps are added decides which later checks run.
 */
package com.huawei.ascf.common.utils.validator;

import android.util.Range;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.utils.JsonUtil;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class Validators {
    /**
     * A value JsonUtil.isNull reports is replaced by defVal, but the test after it is a plain Java
     * null check: with no default such a field fails as "<name> is required", while a non-null
     * default passes on to later steps.
     */
    public static class NonNullValidator implements Validator {
        private Object defVal;

        public NonNullValidator(Object defVal) {
            this.defVal = defVal;
        }

        public NonNullValidator() {
        }

        @Override
        public ValidateResult validate(ValidateChain chain) {
            if (JsonUtil.isNull(chain.getValue())) {
                chain.setValue(defVal);
            }
            return chain.getValue() != null ? chain.proceed() : ValidateResult.invalid(chain.getName() + " is required", chain.getValue());
        }
    }

    /**
     * A value JsonUtil.isNull reports ends the chain with ok(null), so no later step checks it;
     * any other value is handed on untouched.
     */
    public static class NullableValidator implements Validator {

        @Override
        public ValidateResult validate(ValidateChain chain) {
            if(!JsonUtil.isNull(chain.getValue())) {
                return chain.proceed();
            }
            return ValidateResult.ok(null);
        }
    }

    /**
     * Emptiness means zero length for JSON objects, JSON arrays and character sequences; any other
     * value counts as empty only if JsonUtil.isNull reports it.
     */
    public static class NotEmptyValidator implements Validator {
        @Override
        public ValidateResult validate(ValidateChain chain) {
            Object value = chain.getValue();
            boolean empty = false;
            if(value instanceof JSONObject) {
                empty = ((JSONObject) value).length() == 0;
            } else if(value instanceof JSONArray) {
                empty = ((JSONArray) value).length() == 0;
            } else if(value instanceof CharSequence) {
                empty = ((CharSequence) value).length() == 0;
            } else {
                empty = JsonUtil.isNull(value);
            }
            return empty ? ValidateResult.invalid(chain.getName() + " is required", value) : chain.proceed();
        }
    }

    /**
     * For an array value every element must be in allowed: with allowed ["a","b"], ["a","c"] is
     * rejected at index 1, and an empty array passes with no check.
     */
    public static class ContainsValidator implements Validator {
        private final JSONArray allowed;

        private ErrorCode errorCode;
        public ContainsValidator(@NonNull List<Object> allowed) {
            this.allowed = new JSONArray(allowed);
        }

        public ContainsValidator(@NonNull JSONArray allowed) {
            this.allowed = allowed;
        }

        public ContainsValidator(@NonNull JSONArray allowed, ErrorCode errorCode) {
            this.allowed = allowed;
            this.errorCode = errorCode;
        }

        /**
         * With an errorCode the failure is thrown, so no result reaches the caller; otherwise an
         * invalid result is returned.
         */
        private ValidateResult reject(ValidateChain chain) {
            if(errorCode != null) {
                throw errorCode.createException("the value of " + chain.getName() + " is invalid");
            }
            return ValidateResult.invalidValue(this, chain.getName(), chain.getValue());
        }

        @Override
        public ValidateResult validate(ValidateChain chain) {
            Object val = chain.getValue();
            if(val instanceof JSONArray) {
                JSONArray array = (JSONArray) val;
                for(int i = 0; i < array.length(); i++) {
                    if(!JsonUtil.contains(allowed, array.opt(i))) {
                        return reject(chain);
                    }
                }
                return chain.proceed();
            }
            return JsonUtil.contains(allowed, val) ? chain.proceed() : reject(chain);
        }
    }

    /**
     * Checks a Comparable value against inclusive bounds; out of range, it rejects, clamps to a
     * bound or substitutes defVal, depending on the constructor used.
     */
    public static class RangeValidator<T extends Comparable<? super T>> implements Validator {
        private final Range<T> range;
        private final boolean clampMin;

        private ErrorCode errorCode;
        private final boolean clampMax;
        private final T defVal;
        private boolean useDefVal;

        public RangeValidator(T min, T max) {
            this(min, max, false, false);
        }

        public RangeValidator(T min, T max, boolean clampMin, boolean clampMax) {
            this(min, max, clampMin, clampMax, null);
        }
        /**
         * Only this constructor sets useDefVal; a null-like value is still rejected, since that
         * check runs first.
         */
        public RangeValidator(T min, T max, T defVal) {
            this(min, max, false, false, defVal);
            this.useDefVal = true;
        }
        /**
         * Every public constructor ends here; Range requires min not above max and throws
         * otherwise.
         */
        private RangeValidator(T min, T max, boolean clampMin, boolean clampMax, T defVal) {
            this.range = new Range<T>(min, max);
            this.clampMin = clampMin;
            this.clampMax = clampMax;
            this.defVal = defVal;
        }

        public RangeValidator(T min, T max, ErrorCode errorCode) {
            this(min, max, false, false);
            this.errorCode = errorCode;
        }

        private ValidateResult reject(ValidateChain chain) {
            String message = chain.getName() + " is not in " + range;
            if(errorCode != null) {
                throw errorCode.createException(message);
            }
            return ValidateResult.invalid(message, chain.getValue());
        }
        @Override
        public ValidateResult validate(ValidateChain chain) {
            Object value = chain.getValue();
            try {
                if(JsonUtil.isNull(value)) {
                    return reject(chain);
                }

                // Clamping applies only on a side whose flag is set: with bounds 1 and 10 and
                // clampMin alone, 0 becomes 1, but 12 skips both clamp branches, fails contains
                // and is rejected.
                if(clampMin && ((T) value).compareTo(range.getLower()) < 0) {
                    chain.setValue(range.clamp((T) value));
                } else if(clampMax && ((T) value).compareTo(range.getUpper()) > 0) {
                    chain.setValue(range.clamp((T) value));
                } else if(!range.contains((T) value)) {
                    if (useDefVal) {
                        chain.setValue(defVal);
                    } else {
                        return reject(chain);
                    }
                }

            } catch (Exception ex) {
                return reject(chain);
            }
            return chain.proceed();
        }
    }

    /**
     * Checks a JSON array's element count against inclusive bounds, so four elements fail
     * sizeRange(1, 3); a non-null value of any other type is invalid.
     */
    public static class SizeRangeValidator implements Validator {
        private final Range<Integer> sizeRange;

        public SizeRangeValidator(int minSize, int maxSize) {
            sizeRange = new Range<Integer>(minSize, maxSize);
        }

        @Override
        public ValidateResult validate(ValidateChain chain) {
            Object value = chain.getValue();
            try{
                if(value != null && !(value instanceof JSONArray)) {
                    return ValidateResult.invalidValue(this, chain.getName(), value);
                }
                // A null value passes the type check above and reaches JsonUtil.size; anything
                // thrown here ends as an invalid result.
                int len = JsonUtil.size((JSONArray) value);
                if(!sizeRange.contains(len)) {
                    return ValidateResult.invalid(chain.getName() + " is not in " + sizeRange, value);
                }
            } catch (Exception ex) {
                return ValidateResult.invalidValue(this, chain.getName(), value);
            }

            return chain.proceed();
        }
    }

    /**
     * Primitives are boxed on both sides, so ofType(int.class) accepts an Integer value; a value
     * JsonUtil.isNull reports is passed on unchecked.
     */
    public static class TypeValidator implements Validator {
        private final Class<?> type;
        private final boolean tryConvert;
        public TypeValidator(Class<?> cls, boolean tryConvert) {
            this.type = cls;
            this.tryConvert = tryConvert;
        }

        public TypeValidator(Class<?> cls) {
            this(cls, false);
        }
        private Class<?> boxed(@NonNull Class<?> type) {
            if(!type.isPrimitive()) {
                return type;
            }

            if (type == boolean.class) {
                return Boolean.class;
            } else if (type == byte.class) {
                return Byte.class;
            } else if (type == char.class) {
                return Character.class;
            } else if (type == short.class) {
                return Short.class;
            } else if (type == int.class) {
                return Integer.class;
            } else if (type == long.class) {
                return Long.class;
            } else if (type == float.class) {
                return Float.class;
            } else if (type == double.class) {
                return Double.class;
            } else if (type == void.class) {
                return Void.class;
            }

            return type;
        }

        /**
         * Gives the JSON-style type name for the mismatch message, such as "number" for Integer
         * and "object" for anything unmatched.
         */
        private String describeType(Class<?> cls) {
            return Number.class.isAssignableFrom(cls) ? "number" :(
                    JSONArray.class.isAssignableFrom(cls) ? "array" :(
                            Boolean.class.isAssignableFrom(cls) ? "boolean" : (
                                    CharSequence.class.isAssignableFrom(cls) ? "string" : "object")));
        }

        @Override
        public ValidateResult validate(ValidateChain chain) {
            Object value = chain.getValue();
            if(JsonUtil.isNull(value)) {
                return chain.proceed();
            }

            if(boxed(type).isAssignableFrom(boxed(value.getClass()))) {
                return chain.proceed();
            }

            // Conversion matches type exactly against Integer, String and Float, so int.class and
            // other targets fall through to rejection; values go through their string form, so
            // "12" becomes 12, while "1.5" for Integer throws and yields an invalid result.
            if(tryConvert) {
                try {
                    if(type.equals(Integer.class)) {
                        chain.setValue(Integer.parseInt(String.valueOf(value)));
                        return chain.proceed();
                    } else if(type.equals(String.class)) {
                        chain.setValue(String.valueOf(value));
                        return chain.proceed();
                    } else if(type.equals(Float.class)) {
                        chain.setValue(Float.valueOf(String.valueOf(value)));
                        return chain.proceed();
                    }
                } catch (Exception ex) {
                    return ValidateResult.invalid(String.format("%s is not type %s. value = %s", chain.getName(), type.getSimpleName(), chain.getValue()),
                            value);
                }
            }

            return ValidateResult.invalid(String.format("%s is not type %s. value = %s", chain.getName(), describeType(type), chain.getValue()),
                    value);

        }
    }

    /**
     * When the flag fixed at construction is false, the chain stops with an ok result holding the
     * current value, so no later step runs.
     */
    public static class ConditionValidator implements Validator {
        private final boolean condition;
        public ConditionValidator(boolean condition) {
            this.condition = condition;
        }

        @Override
        public ValidateResult validate(ValidateChain chain) {
            return condition ? chain.proceed() : ValidateResult.ok(chain.getValue());
        }
    }

    public static class EqualsValidator implements Validator {
        private Object val;
        @Override
        public ValidateResult validate(ValidateChain chain) {
            // Objects.equals counts two nulls as equal; on a mismatch the invalid result holds
            // val, not the chain's value.
            return Objects.equals(chain.getValue(), this.val) ? chain.proceed() : ValidateResult.invalidValue(this, chain.getName(), val);
        }
    }
}
