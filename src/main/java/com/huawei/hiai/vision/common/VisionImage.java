/*
 * Wraps one image supplied as a Bitmap (optionally with a url string), as a byte array or
 * ByteBuffer with metadata, or as content read through a Context and Uri, and hands it back on
 * request. Each factory rejects a null source with NullPointerException and fills only the fields
 * for that source. getBitmap returns the stored Bitmap or, when there is none, decodes the byte
 * source through BitmapUtils using the metadata.
 */
package com.huawei.hiai.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.common.BitmapUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class VisionImage {
    private static final String TAG = "VisionImage";

    private VisionImageMetadata mMetadata;

    private Bitmap mBitmap;

    private String mUrl;

    private ByteBuffer mByteBuffer;

    private byte[] mBytes;

    private VisionImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    private VisionImage(Bitmap bitmap, String url) {
        mBitmap = bitmap;
        mUrl = url;
    }

    private VisionImage(ByteBuffer byteBuffer, VisionImageMetadata metadata) {
        mByteBuffer = byteBuffer;
        mMetadata = metadata;
    }

    private VisionImage(byte[] bytes, VisionImageMetadata metadata) {
        mBytes = bytes;
        mMetadata = metadata;
    }

    /**
     * Returns true only when metadata exists and neither width nor height is zero. Negative sizes
     * still pass this check.
     */
    private boolean checkMetadata() {
        return (mMetadata != null && mMetadata.getHeight() != 0 && mMetadata.getWidth() != 0);
    }

    public static VisionImage fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException();
        }
        return new VisionImage(bitmap);
    }

    public static VisionImage fromBitmap(Bitmap bitmap, String url) {
        if (bitmap == null) {
            throw new NullPointerException();
        }
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException();
        }
        return new VisionImage(bitmap, url);
    }

    public static VisionImage fromByteArray(byte[] bytes, VisionImageMetadata metadata) {
        if (bytes == null) {
            throw new NullPointerException();
        }
        return new VisionImage(bytes, metadata);
    }

    public static VisionImage fromByteBuffer(ByteBuffer byteBuffer, VisionImageMetadata metadata) {
        if (byteBuffer == null) {
            throw new NullPointerException();
        }
        return new VisionImage(byteBuffer, metadata);
    }

    public static VisionImage fromFilePath(Context context, Uri imageUri) {
        if (context == null || imageUri == null) {
            throw new NullPointerException();
        }
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(imageUri);
            // BitmapFactory.decodeStream returns null for undecodable data. That null is wrapped
            // unchecked, so getBitmap later falls through to the byte path, which returns null
            // because no metadata is set.
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException ex) {
            HiAILog.e(TAG, "file not found");
            throw new NullPointerException();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    HiAILog.e(TAG, "close bitmap stream failed!");
                }
            }
        }

        return new VisionImage(bitmap);
    }

    private Bitmap getBitmapFromBytes() {
        if (!checkMetadata()) {
            return null;
        }
        // Only NV21 is decoded. Each constructor sets either the array or the buffer, never both,
        // so the array branch and the buffer branch never compete.
        if (mMetadata.getFormat() == ImageFormat.NV21) {
            if (mBytes != null && mBytes.length != 0) {
                return BitmapUtils.decodeNv21ToBitmap(mBytes, mMetadata.getWidth(), mMetadata.getHeight());
            } else if (mByteBuffer != null && mByteBuffer.remaining() != 0) {
                byte[] frameData = new byte[mByteBuffer.remaining()];
                // Reading copies the remaining bytes and advances the buffer position to its
                // limit. A second getBitmap call then sees remaining() as 0 and returns null.
                mByteBuffer.get(frameData);
                return BitmapUtils.decodeNv21ToBitmap(frameData, mMetadata.getWidth(), mMetadata.getHeight());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Replaces the held Bitmap with a mutable copy in the given config and returns 0. It returns
     * 101 when no Bitmap is held, as for images built from bytes.
     */
    public int convertBitmapConfig(Bitmap.Config config) {
        if (mBitmap == null) {
            return 101;
        }
        mBitmap = mBitmap.copy(config, true);
        return 0;
    }

    public Bitmap getBitmap() {
        if (mBitmap != null) {
            return mBitmap;
        } else {
            return getBitmapFromBytes();
        }
    }

    public byte[] getByteArray() {
        return mBytes;
    }

    public ByteBuffer getByteBuffer() {
        return mByteBuffer;
    }

    /**
     * Unlike getBitmap, this returns only the stored Bitmap and never decodes the byte source.
     */
    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    public VisionImageMetadata getMetadata() {
        return mMetadata;
    }

    public String getUrl() {
        return mUrl;
    }

}
