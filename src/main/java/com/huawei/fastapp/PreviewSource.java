package com.huawei.fastapp;

/**
 * Where the images that a game asks to preview come from, as the host's image previewer takes it.
 */
public final class PreviewSource {
}
