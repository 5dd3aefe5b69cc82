/*
 * Records what an attribute update changed: a general dirty flag, style flags kept in
 * ElementStyle.DirtyFlags, and 64 numbered flags. BaseComponent passes it through attribute
 * parsing and reads its style flags in applyState.
 */
package com.huawei.fastapp.webapp;

/**
 * 属性更新的脏标记
 *
 */
public class DirtyTracker {
    public static final int FLAG_COUNT = 64;

    /**
     * 是否设置脏标志的标记
     */
    public boolean dirty = false;

    public boolean[] dirtyFlags = new boolean[FLAG_COUNT];

    public ElementStyle.DirtyFlags style = new ElementStyle.DirtyFlags();

    /**
     * 获得组件样式
     *
     * @return 组件样式
     */
    public ElementStyle.DirtyFlags getStyle() {
        return style;
    }

    /**
     * 判断一个标记位是否脏
     *
     * @param flag 要判断的标记位
     * @return 是否脏
     */
    public boolean isDirty(int flag) {
        // Flags outside 0 to 63 always read as clean.
        if (flag >= 0 && flag < FLAG_COUNT) {
            return dirtyFlags[flag];
        }

        return false;
    }

    /**
     * 标记所需要的位
     *
     * @param flag 要标记的标记位
     */
    public void markDirty(int flag) {
        // Flags outside 0 to 63 are ignored rather than throwing.
        if (flag < 0 || flag >= FLAG_COUNT) {
            return;
        }

        this.dirtyFlags[flag] = true;
    }

    /**
     * 清理所有脏标记
     */
    public void clear() {
        // 清理脏标记
        this.dirty = false;

        // 清理样式属性的脏标记
        this.style.clearDirty();

        // 清理所有脏标记
        for (int i = 0; i < this.dirtyFlags.length; ++i) {
            this.dirtyFlags[i] = false;
        }
    }
}
