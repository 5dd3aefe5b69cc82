package com.huawei.ascf.common.widget.previewmeida;

import java.io.Serializable;
import java.util.List;

/**
 * 预览参数
 */
public class PreviewOptions implements Serializable {
    /**
     * Built with from() followed by chained setters. Index defaults to 0, enableSave to false and
     * title to null. Being Serializable, it can only be written out if the list and each
     * MediaSource also serialize.
     */
    private List<MediaSource> sources;

    private int index;

    private boolean enableSave;

    private String title;

    /**
     * Private, so instances come only from from().
     */
    private PreviewOptions(List<MediaSource> sources) {
        this.sources = sources;
    }

    public static PreviewOptions from(List<MediaSource> sources) {
        return new PreviewOptions(sources);
    }

    /**
     * 获取预览的图片/视频索引
     *
     * @return index
     */
    public int getIndex() {
        return index;
    }

    /**
     * 获取预览图片/视频列表
     *
     * @return sources
     */
    public List<MediaSource> getSources() {
        return sources;
    }

    /**
     * 是否打开预览中保存入口
     *
     * @return enableSave
     */
    public boolean isEnableSave() {
        return enableSave;
    }

    /**
     * 设置预览的图片/视频索引
     *
     * @param index index
     * @return PreviewOptions
     */
    public PreviewOptions setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * 设置标题
     *
     * @param title title
     * @return 预览参数对象
     */
    public PreviewOptions setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置是否打开预览中保存入口
     *
     * @param enableSave enableSave
     * @return PreviewOptions
     */
    public PreviewOptions setEnableSave(boolean enableSave) {
        this.enableSave = enableSave;
        return this;
    }

    /**
     * 获取标题
     *
     * @return 标题
     */
    public String getTitle() {
        return title;
    }
}
