/*
 * Decorator that forwards getRawType and subtype checks to an inner TypeDescriptor.
 */
package com.huawei.fastapp;

/**
 * Wraps a {@link TypeDescriptor} and delegates to it.
 */
public class TypeWrapper implements TypeDescriptor {
    public final TypeDescriptor delegate;

    public TypeWrapper(TypeDescriptor delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object getRawType() {
        return delegate.getRawType();
    }

    public TypeDescriptor getDelegate() {
        return delegate;
    }

    @Override
    public boolean isSubTypeOf(TypeDescriptor typeDescriptor) {
        // When the other side is also a TypeWrapper it is unwrapped one level, so comparing two
        // wrappers compares their delegates. Deeper nesting stays wrapped.
        if (typeDescriptor instanceof TypeWrapper) {
            TypeWrapper wrapped = (TypeWrapper) typeDescriptor;
            return delegate.isSubTypeOf(wrapped.delegate);
        }
        return delegate.isSubTypeOf(typeDescriptor);
    }
}
