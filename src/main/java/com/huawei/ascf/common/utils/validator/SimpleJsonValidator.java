/*
 * Builds an ordered list of validation steps for one JSON field and runs it. Each builder method
 * appends one step and returns this same object, so calls chain fluently and the call order is the
 * order the steps run in. validate reads the field with json.opt, runs the steps through a
 * ValidateChain from the first one, logs the result and, unless told not to, turns an invalid
 * result into a ValidateException.
 */
package com.huawei.ascf.common.utils.validator;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleJsonValidator {
    public static final String TAG = SimpleJsonValidator.class.getSimpleName();

    /**
     * Shared by every validate call on this object; steps added after one validate call also apply
     * to later calls.
     */
    private final List<Validator> validators = new ArrayList<>();


    /**
     * The nullable step ends the chain for a null-like field, so it only shields the steps added
     * after it.
     */
    public SimpleJsonValidator nullable() {
        validators.add(new Validators.NullableValidator());
        return this;
    }

    public SimpleJsonValidator notEmpty() {
        validators.add(new Validators.NotEmptyValidator());
        return this;
    }

    public SimpleJsonValidator nonNull() {
        validators.add(new Validators.NonNullValidator());
        return this;
    }

    /**
     * A null-like field is replaced by defaultValue, which then goes through the later steps.
     */
    public SimpleJsonValidator nonNullWithDefault(Object defaultValue) {
        validators.add(new Validators.NonNullValidator(defaultValue));
        return this;
    }

    public SimpleJsonValidator contains(List<Object> whiteList) {
        validators.add(new Validators.ContainsValidator(whiteList));
        return this;
    }


    public SimpleJsonValidator contains(JSONArray whiteList) {
        validators.add(new Validators.ContainsValidator(whiteList));
        return this;
    }
    public SimpleJsonValidator contains(JSONArray whiteList, ErrorCode errorCode) {
        validators.add(new Validators.ContainsValidator(whiteList, errorCode));
        return this;
    }

    public <T extends Comparable<? super T>> SimpleJsonValidator range(T mini, T max) {
        validators.add(new Validators.RangeValidator<T>(mini, max));
        return this;
    }

    public <T extends Comparable<? super T>> SimpleJsonValidator range(T min, T max, ErrorCode errorCode) {
        validators.add(new Validators.RangeValidator<T>(min, max, errorCode));
        return this;
    }

    /**
     * An out-of-range value is replaced by fallback instead of being rejected.
     */
    public <T extends Comparable<? super T>> SimpleJsonValidator range(T mini, T max, T fallback) {
        validators.add(new Validators.RangeValidator<T>(mini, max, fallback));
        return this;
    }

    /**
     * Each flag clamps only its own side; a value past a side whose flag is off is still rejected.
     */
    public <T extends Comparable<? super T>> SimpleJsonValidator range(T mini, T max, boolean clampMin, boolean clampMax) {
        validators.add(new Validators.RangeValidator<T>(mini, max, clampMin, clampMax));
        return this;
    }

    public SimpleJsonValidator sizeRange(int minSize, int maxSize) {
        validators.add(new Validators.SizeRangeValidator(minSize, maxSize));
        return this;
    }

    public SimpleJsonValidator ofType(Class<?> cls) {
        validators.add(new Validators.TypeValidator(cls));
        return this;
    }

    public SimpleJsonValidator ofType(Class<?> cls, boolean tryConvert) {
        validators.add(new Validators.TypeValidator(cls, tryConvert));
        return this;
    }

    /**
     * With false, the chain stops at this step with an ok result, so steps added after it are
     * skipped.
     */
    public SimpleJsonValidator condition(boolean condition) {
        validators.add(new Validators.ConditionValidator(condition));
        return this;
    }


    public SimpleJsonValidator addValidator(Validator validator) {
        validators.add(validator);
        return this;
    }

    public ValidateResult validate(@NonNull JSONObject json, String name) throws ValidateException {
        return validate(json, name, true);
    }

    /**
     * Runs the registered validators on the named field of the json object.
     *
     * @return the validation result
     * @throws ValidateException if throwEx is true and the result is not valid
     */
    public ValidateResult validate(@NonNull JSONObject json, String name, boolean throwEx) throws ValidateException {
        // With no steps, even an absent field yields a valid result holding whatever opt returned.
        if(validators.isEmpty()) {
            return ValidateResult.ok(json.opt(name));
        }

        ValidateChain chain = new ValidateChain(validators, 0, name, json.opt(name));
        ValidateResult result = chain.proceed();
        AscfTrace.d(TAG, result.toString());
        // Steps made with an ErrorCode throw from inside proceed, so those failures skip both the
        // log line above and this throwEx check.
        if (throwEx && !result.isValid()) {
            throw new ValidateException(result.getMessage());
        }
        return result;
    }
}
