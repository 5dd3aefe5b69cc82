package com.huawei.ascf.common.widget.previewmeida;

/**
 * Implemented by PreviewMediaActivity; the fragment calls onFinishPreview at most once.
 */
public interface PreviewMediaHost {
    /**
     * 快捷预览
     *
     * @param options      要展示的图片或者视频
     */
    void preview(PreviewOptions options);

    /**
     * 预览结束
     */
    void onFinishPreview();
}
