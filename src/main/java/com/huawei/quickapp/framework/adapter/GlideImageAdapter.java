package com.huawei.quickapp.framework.adapter;

/**
 * The image loader the engine falls back on when the host sets none; components load their images
 * themselves.
 */
public class GlideImageAdapter implements IQAImgLoaderAdapter {
}
