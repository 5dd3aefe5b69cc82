package com.huawei.fastapp;

/**
 * 保存比例（默认0.5）与模式（默认SPREAD）的配置项
 */
public class GradientSpreadLayer extends ConfigurableItem {
    // 比例
    public float ratio;

    /**
     * 模式
     */
    public ItemHost.SpreadMode spreadMode;

    /**
     * 构造参数
     *
     * @param host 宿主
     * @param alignment 类型
     */
    public GradientSpreadLayer(ItemHost host, ItemHost.Alignment alignment) {
        super(host, alignment);
        // These defaults apply until a setter is called.
        this.ratio = 0.5f;
        this.spreadMode = ItemHost.SpreadMode.SPREAD;
    }

    /**
     * 设置比例
     *
     * @param ratio 比例
     * @return this
     */
    @Override
    public GradientSpreadLayer setSpreadRatio(float ratio) {
        // There is no range check: any float, including negative values or NaN, is stored as
        // given.
        this.ratio = ratio;
        return this;
    }

    /**
     * 获取比例
     *
     * @return ratio
     */
    public float getSpreadRatio() {
        return ratio;
    }

    /**
     * 获取spreadMode
     *
     * @return spreadMode
     */
    public ItemHost.SpreadMode getSpreadMode() {
        return spreadMode;
    }

    /**
     * 设置spreadMode
     *
     * @param sm 模式
     * @return GradientSpreadLayer
     */
    public GradientSpreadLayer setSpreadMode(ItemHost.SpreadMode sm) {
        // Null is stored as given; returns this so calls can be chained.
        this.spreadMode = sm;
        return this;
    }
}
