/*
 * A pair of strings built through Builder2. equals and hashCode both use both fields, and either
 * field may be null.
 */
package com.huawei.fastapp;

import java.util.Objects;

public class StringPair {
    public String primary;

    public String secondary;

    /**
     * Copies the builder's values at build time, so later setter calls on the same builder do not
     * change pairs that are already built.
     */
    public StringPair(Builder2 builder) {
        primary = builder.primary;
        secondary = builder.secondary;
    }

    public static Builder2 newBuilder() {
        return new Builder2();
    }

    public String getPrimary() {
        return primary;
    }

    public String getSecondary() {
        return secondary;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing getClass means an instance of a subclass never equals a plain StringPair.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StringPair stringPair = (StringPair) o;

        // Either field may be null; Objects.equals compares nulls safely.
        // hashCode accepts nulls through Objects.hash.
        return Objects.equals(primary, stringPair.primary)
            && Objects.equals(secondary, stringPair.secondary);
    }

    @Override
    public int hashCode() {
        return Objects.hash(primary, secondary);
    }

    /**
     * Each setter returns the builder for chaining, and any field left unset stays null. Every
     * call to build creates a new StringPair from the current values.
     */
    public static final class Builder2 {
        public String primary;

        public String secondary;

        public Builder2() {

        }

        public Builder2 setPrimary(String primary) {
            this.primary = primary;
            return this;
        }

        public Builder2 setSecondary(String secondary) {
            this.secondary = secondary;
            return this;
        }

        public StringPair build() {
            return new StringPair(this);
        }
    }
}
