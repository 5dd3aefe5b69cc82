/*
 * Records which attribute and style changes a parse pass produced, so a component can apply only
 * the affected updates afterwards. Custom flags are indexed 0 to 63, and the getter and setter
 * both ignore indices outside that range without throwing. reset clears the relayout flag, the
 * style tag and every custom flag, so one object can be reused between passes.
 */
package com.huawei.ascf.components.stackcomponents;

/**
 * 组件属性管理
 */
public class AttributeAction {

    /**
     * 自定义属性更新标识的最大数量
     */
    public static final int CUSTOM_MAX_COUNT = 64;

    /**
     * 是否需要重新布局
     */
    public boolean updateRelayout = false;

    /**
     * 属性更新数组
     */
    private boolean[] updates = new boolean[CUSTOM_MAX_COUNT];

    /**
     * 样式更新标识
     */
    private ComponentStyle.UpdateTag styleUpdates = new ComponentStyle.UpdateTag();

    /**
     * 获取样式更新标识
     */
    public ComponentStyle.UpdateTag getStyleUpdate() {
        return styleUpdates;
    }

    /**
     * 获取属性更新
     * @param i : indexed item
     */
    public boolean getUpdate(int i) {
        if (i < 0 || i >= CUSTOM_MAX_COUNT) {
            return false;
        }
        return updates[i];
    }

    /**
     * 添加属性更新
     * @param i : indexed item
     */
    public void makeUpdate(int i) {
        if (i < 0 || i >= CUSTOM_MAX_COUNT) {
            return;
        }
        updates[i] = true;
    }

    /**
    * 重置全部样式标识
    */
    public void reset() {
        updateRelayout = false;
        styleUpdates.reset();
        for (int i = 0; i < updates.length; i++) {
            updates[i] = false;
        }
    }
}
