package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.databinding.b;
import androidx.databinding.f;

import java.io.Serializable;

/**
 * The observable value class. The value  can be a boolean, a byte, a short, a int, a long, a float, a double, a char or a java Object.
 */
public class ObservableValue2<T> extends b implements Serializable {
    /**
     * The serialVersionUID.
     */
    static final long serialVersionUID = 1L;

    /**
     * The value.
     */
    public T value;

    /**
     * Creates an instance holding the given value.
     *
     * @param value the value to set.
     */
    public ObservableValue2(T value) {
        this.value = value;
    }

    /**
     * Creates an instance without a value.
     */
    public ObservableValue2() {
    }

    /**
     * Constructor for ObservableValue
     *
     * @param dependencies The optional properties
     */
    public ObservableValue2(f... dependencies) {
        // The value stays null until it is set.
        super(dependencies);
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    @Nullable
    public T getValue() {
        // Null both before any value is set and after null is set.
        return value;
    }

    /**
     * Sets the value and notifies the registered callbacks when it changed.
     *
     * @param accessor The value to set
     */
    public void setValue(T accessor) {
        // This is a reference comparison, not equals(). An equal but distinct object, such as a
        // separately boxed number, still counts as a change and notifies.
        if (accessor != value) {
            value = accessor;
            notifyChange();
        }
    }

}
