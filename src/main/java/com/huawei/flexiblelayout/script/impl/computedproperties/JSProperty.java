/*
 * Wraps a JavaScript property definition as a Java getter or getter-setter through the quack
 * context's coercion. A function becomes a read-only field, and any other object becomes a
 * read-write field.
 */
package com.huawei.flexiblelayout.script.impl.computedproperties;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.koushikdutta.quack.JavaScriptObject;

class JSProperty {
    public interface ReadonlyField {
        @Nullable
        Object get();
    }

    public interface ReadWriteField extends ReadonlyField {
        void set(@Nullable Object val);
    }

    @Nullable
    private final Object backing;

    public JSProperty(@NonNull JavaScriptObject definition) {
        if (definition.isFunction()) {
            backing = definition.quackContext.coerceJavaScriptToJava(ReadonlyField.class, definition);
        } else {
            backing = definition.quackContext.coerceJavaScriptToJava(ReadWriteField.class, definition);
        }
    }

    public boolean isReadonly() {
        // True for both kinds of wrapper, since ReadWriteField extends ReadonlyField, so get works
        // for either.
        return (backing instanceof ReadonlyField);
    }

    public boolean isReadWrite() {
        return (backing instanceof ReadWriteField);
    }

    @Nullable
    public Object get() {
        if (isReadonly()) {
            return ((ReadonlyField) backing).get();
        }

        return null;
    }

    public boolean set(@Nullable Object value) {
        if (isReadWrite()) {
            ((ReadWriteField) backing).set(value);
            return true;
        }

        // A read-only definition ignores the value and reports false.
        return false;
    }
}
