package com.huawei.fastapp;

import android.os.Bundle;
import android.os.Parcel;

import androidx.media3.common.text.Cue;
import androidx.media3.common.util.BundleCollectionUtil;
import androidx.media3.common.util.UnstableApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Serializes a list of cues into a byte array.
 *
 */
@UnstableApi
public final class CueBundleSerializer {
    /**
     * Serializes the cue list to a byte array.
     *
     * @param cues Cue List.
     * @return Serialized Byte Array.
     */
    public byte[] serialize(List<Cue> cues) {
        ArrayList<Bundle> cueBundles = BundleCollectionUtil.toBundleArrayList(cues, Cue::toSerializableBundle);
        Bundle bundle = new Bundle();
        // Anything reading these bytes back must use the same key "c".
        bundle.putParcelableArrayList("c", cueBundles);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        // The bytes are taken before recycle, because the parcel must not be touched after it goes
        // back to the pool.
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }
}
