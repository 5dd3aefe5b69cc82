/*
 * Fluent builder whose constructors forward to the base class and whose setters pass each value to
 * the matching base apply method and return this, so chained calls keep the TextItemBuilder type.
 */
package com.huawei.fastapp;

public class TextItemBuilder extends BaseItemBuilder<TextItemBuilder> {

    /**
     * 构造方法,得到TextItem
     */
    public TextItemBuilder() {
        super();
    }

    /**
     * 构造方法,得到TextItem
     *
     * @param text  文字标记在S图上的文字内容
     * @param color 文字的颜色
     */
    public TextItemBuilder(String text, String color) {
        super(text, color);
    }

    @Override
    public TextItemBuilder text(String text) {
        applyText(text);
        return this;
    }

    @Override
    public TextItemBuilder color(String color) {
        applyColor(color);
        return this;
    }

    @Override
    public TextItemBuilder zIndex(ZIndex zIndex) {
        applyZIndex(zIndex);
        return this;
    }
}
