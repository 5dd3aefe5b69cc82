/*
 * Accepts a collection for a KfsNotEmpty constraint when it has at least one element; the failure
 * message is formatted once in initialize.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;

import java.util.Collection;

public class NotEmptyCollectionValidator implements ConstraintValidator<KfsNotEmpty, Collection> {
    public String message;

    @Override
    public void initialize(String str, KfsNotEmpty kfsNotEmpty) {
        this.message = MessageFormatter.formatMessage(kfsNotEmpty, str);
    }

    @Override
    public boolean isValid(Collection collection) {
        // Null passes, so only an empty non-null collection fails.
        if (collection == null) {
            return true;
        }
        if (collection.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
