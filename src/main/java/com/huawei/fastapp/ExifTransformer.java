/*
 * Builds a TransformInfo for an image read from a content Uri, a file or a stream. The
 * TransformInfo holds a matrix that normalizes the image's full pixel rectangle, optionally
 * followed by the rotation or flip its metadata orientation asks for, plus the normalized
 * rectangle. readFromUri and readFromFile only open a stream and pass it to readFromStream.
 * applyExif is read at call time, so it has to be set before a read call to take effect.
 */
package com.huawei.fastapp;

import android.content.ContentResolver;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.view.TransformExperimental;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Exif方向计算类
 */
@RequiresApi(21)
@TransformExperimental
public final class ExifTransformer {

    /**
     * False by default, in which case the orientation value is ignored and the matrix only
     * normalizes.
     */
    public boolean applyExif;

    /**
     * 封装为uri的图片生成TransformInfo信息
     *
     * @param resolver 内容解析器
     * @param uri      图片路径
     *
     * @return TransformInfo信息
     * @throws IOException 异常错误抛出
     */
    @NonNull
    public TransformInfo readFromUri(
            @NonNull ContentResolver resolver, @NonNull Uri uri) throws IOException {
        // try-with-resources closes the stream whether readFromStream returns or throws.
        try (InputStream inputStream = resolver.openInputStream(uri)) {
            return readFromStream(inputStream);
        }
    }

    /**
     * 封装为文件的图片生成TransformInfo信息
     *
     * @param file 图片文件
     *
     * @return TransformInfo信息
     * @throws IOException 异常错误抛出
     */
    @NonNull
    public TransformInfo readFromFile(@NonNull File file) throws IOException {
        try (InputStream inputStream = new FileInputStream(file)) {
            return readFromStream(inputStream);
        }
    }

    /**
     * 封装为流的图片生成TransformInfo信息
     *
     * @param inputStream 图片文件流
     *
     * @return TransformInfo信息
     * @throws IOException 异常错误抛出
     */
    @NonNull
    public TransformInfo readFromStream(
            @NonNull InputStream inputStream) throws IOException {
        ImageMetadata metadata = ImageMetadata.fromInputStream(inputStream);
        Rect inputRect = new Rect(0, 0, metadata.getWidth(), metadata.getHeight());
        Matrix matrix = RectUtil.createNormalizationMatrix(inputRect);
        // postConcat puts the orientation step after normalization, so a mapped point goes through
        // the normalization matrix first and the orientation matrix second.
        if (applyExif) {
            Matrix exifMatrix = RectUtil.createExifMatrix(
                    metadata.getOrientation(), metadata.getWidth(), metadata.getHeight());
            // Using postConcat here keeps the transformations already applied.
            matrix.postConcat(exifMatrix);
        }
        return new TransformInfo(matrix, RectUtil.normalizeRect(inputRect));
    }

    public boolean isApplyExif() {
        return applyExif;
    }

    public void setApplyExif(boolean applyExif) {
        this.applyExif = applyExif;
    }
}
