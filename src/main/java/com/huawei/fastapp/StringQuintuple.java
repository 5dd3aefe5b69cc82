/*
 * Holds five nullable strings in final fields, so a built instance cannot change. Two instances
 * are equal when all five positions match in order, and the hash combines all five. Instances can
 * therefore serve as keys in hash maps and sets.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

@UnstableApi
public final class StringQuintuple {
    @Nullable
    public final String first;
    @Nullable
    public final String second;
    @Nullable
    public final String third;
    @Nullable
    public final String fourth;
    @Nullable
    public final String fifth;

    public StringQuintuple(@Nullable String first, @Nullable String second, @Nullable String third, @Nullable String fourth, @Nullable String fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if(this == o) {
            return true;
        } else if(!(o instanceof StringQuintuple)) {
            return false;
        } else {
            StringQuintuple that = (StringQuintuple)o;
            // Compares position by position with ArrayUtils3.areEqual and stops at the first pair
            // that differs.
            return !ArrayUtils3.areEqual(this.first, that.first) ? false : (!ArrayUtils3.areEqual(this.second, that.second) ? false : (!ArrayUtils3.areEqual(this.third, that.third) ? false : (!ArrayUtils3.areEqual(this.fourth, that.fourth) ? false : ArrayUtils3.areEqual(this.fifth, that.fifth))));
        }
    }

    @Override
    public int hashCode() {
        // Seed 17, times 31 per field, with null adding 0. Example: all five null give 17 × 31^5 =
        // 486,695,567.
        int result = 17;
        result = 31 * result + (this.first != null?this.first.hashCode():0);
        result = 31 * result + (this.second != null?this.second.hashCode():0);
        result = 31 * result + (this.third != null?this.third.hashCode():0);
        result = 31 * result + (this.fourth != null?this.fourth.hashCode():0);
        result = 31 * result + (this.fifth != null?this.fifth.hashCode():0);
        return result;
    }
}
