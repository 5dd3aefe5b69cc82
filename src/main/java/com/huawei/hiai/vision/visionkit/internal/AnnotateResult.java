/*
 * Carries a vision engine result across a Parcel: the result string, an optional Bitmap and an int
 * code. writeToParcel and the Parcel constructor must use the same order: the string, a 1/0
 * presence flag, the bitmap only if the flag is 1, then the code. If the two orders differ, the
 * fields after the mismatch are misread.
 */
package com.huawei.hiai.vision.visionkit.internal;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A result the vision engine hands back: the JSON result, an optional result bitmap and a code.
 */
public class AnnotateResult implements Parcelable {
    public static final Creator<AnnotateResult> CREATOR = new Creator<AnnotateResult>() {
        @Override
        public AnnotateResult createFromParcel(Parcel in) {
            return new AnnotateResult(in);
        }

        @Override
        public AnnotateResult[] newArray(int size) {
            return new AnnotateResult[size];
        }
    };

    private String mResult;

    private Bitmap mBitmap;

    private int mResultCode;

    public AnnotateResult() {
    }

    public AnnotateResult(String result) {
        mResult = result;
    }

    protected AnnotateResult(Parcel in) {
        mResult = in.readString();
        // A nonzero flag means bitmap data follows. A 0 leaves mBitmap null and goes straight on
        // to read the code.
        mBitmap = in.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(in) : null;
        mResultCode = in.readInt();
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResult);
        // A null bitmap writes nothing, so the 0 flag is the only trace of it, and the reader
        // skips the bitmap step.
        if (mBitmap != null) {
            dest.writeInt(1);
            mBitmap.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(mResultCode);
    }
}
