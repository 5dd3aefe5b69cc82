/*
 * Configuration value with a name, a level, an options object and an enabled flag. It can be
 * created through either constructor or through the Builder. The Kfs annotations mark name as
 * non-blank and non-null, and options as non-null. Nothing shown here enforces them, so null
 * values are stored as given unless a Kfs validator is run on the object. enabled has no setter
 * and is fixed once the object is built.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotBlank;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotNull;

public class ValidatedConfig {
    @KfsNotBlank
    @KfsNotNull
    public String name;

    public int level;

    @KfsNotNull
    public ConfigOption options;

    public boolean enabled;

    /**
     * Defaults enabled to true.
     */
    public ValidatedConfig(String name, int level, ConfigOption options) {
        this(name, level, options, true);
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public ConfigOption getOptions() {
        return options;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOptions(ConfigOption options) {
        this.options = options;
    }

    public ValidatedConfig(String name, int level, ConfigOption options, boolean enabled) {
        this.name = name;
        this.level = level;
        this.options = options;
        this.enabled = enabled;
    }

    /**
     * Fluent builder whose defaults are a null name, level 0, null options and enabled true. Unset
     * fields are passed through unchanged by build.
     */
    public static class Builder {
        public String name;

        public int level;

        public ConfigOption options;

        public boolean enabled = true;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder level(int level) {
            this.level = level;
            return this;
        }

        public Builder options(ConfigOption options) {
            this.options = options;
            return this;
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ValidatedConfig build() {
            return new ValidatedConfig(name, level, options, enabled);
        }
    }
}
