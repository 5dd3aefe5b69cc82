/*
 * Immutable holders carry one batch of images for upload, each built through its own nested fluent
 * builder. The outer object records which of its two lists holds the payload (Bitmaps or encoded
 * bytes) and whether the images form one group. Each class copies its builder's fields once in a
 * private constructor and offers only getters, so changing a builder afterwards does not alter
 * objects it already built. ImageUploadHelper reads the type first, then the matching list, and
 * turns Bitmap entries into byte entries before caching them.
 */
package com.huawei.hiai.pdk.dataupload.image;

import android.graphics.Bitmap;

import java.util.List;

public class ImageMainData {
    /**
     * Selects the list ImageUploadHelper reads. A null type, or a matching list that is null or
     * empty, makes the whole request invalid; the other list is ignored.
     */
    private ImageDataTypeEnum mImageDataTypeEnum;
    /**
     * When true, ImageUploadHelper caches and uploads all images as one group under a shared
     * correlative id. When false, each image is cached and uploaded on its own.
     */
    private boolean isCorrelative;
    private List<ImageBytesBean> mImageBytesBeanList;
    private List<ImageBean> mImageBeanList;

    /**
     * A null builder leaves every field at its default: null type, false correlation and null
     * lists. The lists are stored by reference, so later changes to them through the builder's
     * list are visible here.
     */
    private ImageMainData(Builder builder) {
        if (builder == null) {
            return;
        }

        this.mImageDataTypeEnum = builder.mImageDataTypeEnum;
        this.isCorrelative = builder.mIsCorrelative;
        this.mImageBytesBeanList = builder.mImageBytesBeanList;
        this.mImageBeanList = builder.mImageBeanList;
    }

    public List<ImageBean> getImageBeanList() {
        return mImageBeanList;
    }

    public List<ImageBytesBean> getImageBytesBeanList() {
        return mImageBytesBeanList;
    }

    public ImageDataTypeEnum getImageDataTypeEnum() {
        return mImageDataTypeEnum;
    }

    public boolean isCorrelative() {
        return isCorrelative;
    }

    public static class ImageBean {

        /**
         * ImageUploadHelper recycles this Bitmap after encoding it successfully, so the caller
         * can't draw it again once it has been handed over.
         */
        private Bitmap mImage;
        private String mDataLabel;
        /**
         * Passed unchanged into the cached content record; no unit is attached anywhere in this
         * code.
         */
        private long mCostTime;
        private String mImageId;

        private ImageBean(Builder builder) {
            if (builder == null) {
                return;
            }

            this.mImage = builder.mImage;
            this.mDataLabel = builder.mDataLabel;
            this.mCostTime = builder.mCostTime;
            this.mImageId = builder.mImageId;
        }

        public long getCostTime() {
            return mCostTime;
        }

        public String getDataLabel() {
            return mDataLabel;
        }

        public Bitmap getImage() {
            return mImage;
        }

        public String getImageId() {
            return mImageId;
        }

        /**
         * Fields left unset build as null, or 0 for the cost time.
         */
        public static class Builder {
            private Bitmap mImage;
            private String mDataLabel;
            private long mCostTime;
            private String mImageId;

            public ImageBean build() {
                return new ImageBean(this);
            }

            public Builder setCostTime(long costTime) {
                this.mCostTime = costTime;
                return this;
            }

            public Builder setDataLabel(String dataLabel) {
                this.mDataLabel = dataLabel;
                return this;
            }

            public Builder setImage(Bitmap image) {
                this.mImage = image;
                return this;
            }

            public Builder setImageId(String imageId) {
                this.mImageId = imageId;
                return this;
            }
        }
    }

    public static class ImageBytesBean {

        /**
         * Must be non-null and non-empty, or ImageUploadHelper drops the entry and reports
         * ERROR_INVALID_PARAMETER through onIntermediateResult.
         */
        private byte[] mImageBytes;
        private String mDataLabel;
        private long mCostTime;
        private String mImageId;

        private ImageBytesBean(Builder builder) {
            if (builder == null) {
                return;
            }

            this.mImageBytes = builder.mImageBytes;
            this.mDataLabel = builder.mDataLabel;
            this.mCostTime = builder.mCostTime;
            this.mImageId = builder.mImageId;
        }

        public long getCostTime() {
            return mCostTime;
        }

        public String getDataLabel() {
            return mDataLabel;
        }

        public byte[] getImageBytes() {
            return mImageBytes;
        }

        public String getImageId() {
            return mImageId;
        }

        /**
         * Fields left unset build as null, or 0 for the cost time; an entry with no bytes is later
         * skipped rather than rejected as a batch.
         */
        public static class Builder {
            private byte[] mImageBytes;
            private String mDataLabel;
            private long mCostTime;
            private String mImageId;

            public ImageBytesBean build() {
                return new ImageBytesBean(this);
            }

            public Builder setCostTime(long costTime) {
                this.mCostTime = costTime;
                return this;
            }

            public Builder setDataLabel(String dataLabel) {
                this.mDataLabel = dataLabel;
                return this;
            }

            public Builder setImageBytes(byte[] imageBytes) {
                this.mImageBytes = imageBytes;
                return this;
            }

            public Builder setImageId(String imageId) {
                this.mImageId = imageId;
                return this;
            }
        }
    }

    /**
     * An unset builder gives a null type, which ImageUploadHelper rejects, and a correlation flag
     * of false.
     */
    public static class Builder {
        private ImageDataTypeEnum mImageDataTypeEnum;
        private boolean mIsCorrelative;
        private List<ImageBytesBean> mImageBytesBeanList;
        private List<ImageBean> mImageBeanList;

        public ImageMainData build() {
            return new ImageMainData(this);
        }

        public Builder setImageBeanList(List<ImageBean> imageBeanList) {
            this.mImageBeanList = imageBeanList;
            return this;
        }

        public Builder setImageBytesBeanList(List<ImageBytesBean> imageBytesBeanList) {
            this.mImageBytesBeanList = imageBytesBeanList;
            return this;
        }

        public Builder setImageDataType(ImageDataTypeEnum imageDataType) {
            this.mImageDataTypeEnum = imageDataType;
            return this;
        }

        public Builder setIsCorrelative(boolean isCorrelative) {
            this.mIsCorrelative = isCorrelative;
            return this;
        }
    }

    /**
     * Tells ImageUploadHelper whether to read the Bitmap list, which it encodes first, or the byte
     * list, which it uses as is.
     */
    public enum ImageDataTypeEnum {
        /**
         * Image data format: Bitmap
         */
        TYPE_BITMAP,
        /**
         * Image data format: bytes
         */
        TYPE_BYTES
    }
}
