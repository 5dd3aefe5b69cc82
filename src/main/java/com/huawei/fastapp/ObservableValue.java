package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.Observable;

import java.io.Serializable;

/**
 * The observable value class. The value  can be a boolean, a byte, a short, a int, a long, a float, a double, a char or a java Object.
 */
public class ObservableValue<T> extends BaseObservable implements Serializable {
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
    public ObservableValue(T value) {
        this.value = value;
    }

    /**
     * Creates an instance without a value.
     */
    public ObservableValue() {
    }

    /**
     * Constructor for ObservableValue
     *
     * @param dependencies The optional properties
     */
    public ObservableValue(Observable... dependencies) {
        // The value stays null until it is set. A change of any dependency notifies this value's callbacks.
        if (dependencies != null && dependencies.length != 0) {
            OnPropertyChangedCallback callback = new OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    notifyChange();
                }
            };
            for (Observable dependency : dependencies) {
                dependency.addOnPropertyChangedCallback(callback);
            }
        }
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
