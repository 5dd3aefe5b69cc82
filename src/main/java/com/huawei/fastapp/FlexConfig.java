/*
 * Holds flex item settings as public mutable fields: a limit, a grow factor, enabled and hidden
 * flags, and a maximum stack count. The constructor passes its arguments through init, which calls
 * one setter per value and stores the visible argument inverted as hidden.
 */
package com.huawei.fastapp;

public class FlexConfig {

    public static final int DEFAULT_FLEX = 0;

    /**
     * Overwritten by init during construction; maxCount, which init does not set, keeps its 2
     * until setMaxCount is called.
     */
    public int limit = 5;

    public float getFlexGrow() {
        return flexGrow;
    }

    /**
     * Field initializers run before the constructor body, so init always replaces this 0 with the
     * grow argument.
     */
    public float flexGrow = defaultFlexGrow();

    public boolean enabled = true;

    public boolean hidden = false;

    /**
     * Maximum stack count
     */
    public int maxCount = 2;

    public FlexConfig(String cel, int lim, float grow, boolean enable, boolean visible) {
        init(lim, grow, enable, visible);
    }

    public static int defaultFlexGrow() {
        return DEFAULT_FLEX;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getLimit() {
        return limit;
    }

    public final void init(int lim, float grow, boolean enable, boolean visible) {
        setLimit(lim);
        setFlexGrow(grow);
        setEnabled(enable);
        setHidden(!visible);
    }

    /**
     * Delegates to Object, so two configs with equal settings are unequal unless they are the same
     * instance; hashCode delegates the same way and stays consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setFlexGrow(float flexGrow) {
        this.flexGrow = flexGrow;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
