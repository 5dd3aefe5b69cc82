/*
 * Request body that holds raw bytes under a fixed octet-stream label. The builder copies each
 * non-null array it receives, and getBytes returns a further copy.
 */
package com.huawei.fastapp;

public class ByteArrayRequestBody extends LabelProvider {
    public static final String CONTENT_TYPE = "binary/octet-stream";
    public final byte[] data;

    @Override
    public String getLabel() {
        return CONTENT_TYPE;
    }

    public ByteArrayRequestBody(Builder2 builder) {
        this.data = Builder2.getData(builder);
    }

    public static final class Builder2 {
        public byte[] data;

        public Builder2() {
            // Starts with an empty array, so a body built without data has zero bytes rather than
            // null.
            this.data = new byte[0];
        }

        public Builder2 setData(byte[] data) {
            // A null argument is ignored, and whatever data was set before is kept.
            if (data != null) {
                this.data = (byte[]) data.clone();
            }
            return this;
        }

        public ByteArrayRequestBody build() {
            return new ByteArrayRequestBody(this);
        }

        public ByteArrayRequestBody buildWithData(byte[] data) {
            if (data != null) {
                this.data = (byte[]) data.clone();
            }
            return new ByteArrayRequestBody(this);
        }

        public static byte[] getData(Builder2 builder) {
            return builder.data;
        }
    }

    public byte[] getBytes() {
        byte[] bytes = this.data;
        // Returns a copy, or an empty array when data is null.
        return bytes != null ? bytes.clone() : new byte[0];
    }
}
