/*
 * Describes a union of member type descriptors; it has no raw type, so getRawType always throws.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.SystemException;

public class UnionType implements TypeDescriptor {

    public final TypeDescriptor[] types;

    public UnionType(TypeDescriptor[] types) {
        this.types = types;
    }

    @Override
    public Object getRawType() {
        throw SystemException.unsupportedOperation();
    }

    public int getTypeCount() {
        return this.types.length;
    }

    public final boolean isArityMismatch(TypeDescriptor other) {
        return !(other instanceof UnionType) || ((UnionType) other).getTypeCount()
                != this.getTypeCount();
    }

    @Override
    public boolean isSubTypeOf(TypeDescriptor other) {

        // Only a UnionType with the same member count can match, and a null other counts as a
        // mismatch; after that, each member must be a subtype of the whole of other, not of its
        // counterpart.
        if (this.isArityMismatch(other)) {
            return false;
        }
        for (TypeDescriptor type : types) {
            if (!type.isSubTypeOf(other)) {
                return false;
            }
        }
        return true;
    }
}
