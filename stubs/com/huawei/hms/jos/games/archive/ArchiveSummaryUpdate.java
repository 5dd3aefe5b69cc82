// Stand-in for the HMS games kit's archive summary update: the fields a game changes in a saved archive's summary.
package com.huawei.hms.jos.games.archive;

import android.graphics.Bitmap;
import android.os.Parcelable;

public abstract class ArchiveSummaryUpdate implements Parcelable {
    public abstract Long getActiveTime();

    public abstract Long getCurrentProgress();

    public abstract String getDescInfo();

    public abstract Bitmap getThumbnail();

    public abstract String getThumbnailMimeType();
}
