package com.huawei.ascf.common.utils.media.transcoder.image;

import android.net.Uri;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.huawei.ascf.common.utils.media.transcoder.TranscodeOptions;

import java.io.File;

/**
 * Compose operation params
 */
public class ImageTranscodeOptions implements TranscodeOptions {
    /**
     * Source uri of the image.
     */
    private final Uri source;

    /**
     * Destination file of the compressed image.
     */
    private final File destination;

    /**
     * Compress quality from 0 - 100, 100 largest file size
     */
    @IntRange(from = 0, to = 100)
    private final int quality;

    /**
     * Construct a ImageTranscodeOptions instance
     * @param src  The source from which to get bitmap
     * @param dest The destination file
     * @param qual The compress quality
     */
    public ImageTranscodeOptions(Uri src, File dest,
                                 @IntRange(from = 0, to = 100) int qual) {
        // The range is only an annotation: values outside 0-100 and a null source or destination
        // are stored as given.
        this.quality = qual;
        this.source = src;
        this.destination = dest;
    }

    public File getDestination() {
        return destination;
    }

    public int getQuality() {
        return quality;
    }


    public Uri getSource() {
        return source;
    }

    @NonNull
    @Override
    public String toString() {
        // Source and destination are masked so paths don't reach logs; descriptor toString
        // includes this text.
        return "ImageTranscodeOptions{" +
                "quality=" + quality +
                ", src=*" +
                ", dest=*"+
                '}';
    }
}
