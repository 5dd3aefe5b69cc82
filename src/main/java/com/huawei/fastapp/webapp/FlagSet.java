package com.huawei.fastapp.webapp;

/**
 * flag set
 */
public class FlagSet {
    /**
     * MAX_FLAGS
     */
    public static final int MAX_FLAGS = 64;

    /**
     * dirty
     */
    public boolean dirty = false;

    /**
     * Fixed size of MAX_FLAGS. Indices outside 0 to 63 are ignored by setFlag and read as false by
     * isFlagSet.
     */
    private boolean[] flags;

    private ElementStyle.DirtyFlags state;

    /**
     * initialize
     */
    public FlagSet() {
        flags = new boolean[MAX_FLAGS];
        state = new ElementStyle.DirtyFlags();
    }

    /**
     * reset
     */
    public void reset() {
        // Clears the public dirty marker, the style dirty state and every indexed flag, so one
        // object can be reused for each update.
        dirty = false;
        state.clearDirty();
        for (int i = 0; i < flags.length; i++) {
            flags[i] = false;
        }
    }

    /**
     * get state
     *
     * @return DirtyFlags
     */
    public ElementStyle.DirtyFlags getState() {
        return state;
    }

    /**
     * set flag
     *
     * @param index index
     */
    public void setFlag(int index) {
        if (index < 0 || index >= MAX_FLAGS) {
            return;
        }
        flags[index] = true;
    }

    /**
     * whether flag set
     *
     * @param index index
     * @return true if set
     */
    public boolean isFlagSet(int index) {
        if (index < 0 || index >= MAX_FLAGS) {
            return false;
        }
        return flags[index];
    }
}
