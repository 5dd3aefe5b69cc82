package com.huawei.fastapp;

import android.os.Bundle;

import androidx.media3.common.Bundleable;
import androidx.media3.common.text.Cue;
import androidx.media3.common.util.UnstableApi;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of cues with a presentation time.
 */
public final class CueGroup implements Bundleable
{
    /**
     * An empty cue group.
     */
    @UnstableApi
    public static final CueGroup EMPTY = new CueGroup(ImmutableList.of(), 0L);

    /**
     * The cues in the group.
     */
    public final ImmutableList<Cue> cues;

    /**
     * The presentation time of the cues in the group, in microseconds.
     */
    @UnstableApi public final long presentationTimeUs;

    /**
     * Creates a {@link CueGroup}.
     *
     * @param cues The cues in the group.
     * @param presentationTimeUs The presentation time of the cues, in microseconds.
     */
    @UnstableApi
    public CueGroup(List<Cue> cues, long presentationTimeUs) {
        // Copies the caller's list, so later changes to that list are not seen here. The copy
        // throws on null elements.
        this.cues = ImmutableList.copyOf(cues);
        this.presentationTimeUs = presentationTimeUs;
    }

    /**
     * Keeps the cues whose e is null, in their original order.
     */
    public static ImmutableList<Cue> filterTextOnlyCues(List<Cue> cues) {
        ImmutableList.Builder<Cue> listBuilder = ImmutableList.builder();
        for (int i = 0; i < cues.size(); i++) {
            if (cues.get(i).e == null) {
                listBuilder.add(cues.get(i));
            }
        }
        return listBuilder.build();
    }

    // Bundleable implementation.

    public static final String KEY_CUES = BundleKeys.keyForField(0);
    /**
     * fromBundle and toBundle must use the same keys, or restored groups come back empty.
     */
    public static final String KEY_PRESENTATION_TIME = BundleKeys.keyForField(1);

    /**
     * Object that can restore {@code CueGroup} from a {@link Bundle}.
     */
    @UnstableApi
    public static final Bundleable.Creator<CueGroup> CREATOR = CueGroup::fromBundle;

    public static final CueGroup fromBundle(Bundle bundle) {
        // A missing cue list restores as an empty list.
        ArrayList<Bundle> bundledCues = bundle.getParcelableArrayList(KEY_CUES);
        ImmutableList<Cue> cues =
            bundledCues == null
                ? ImmutableList.of()
                : ParcelableListCodec.fromBundleList(Cue.b0, bundledCues);
        // A missing time reads as 0.
        long presentationTimeUs = bundle.getLong(KEY_PRESENTATION_TIME);
        return new CueGroup(cues, presentationTimeUs);
    }

    @UnstableApi
    @Override
    public Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        // Only filtered cues are written, so a round trip through fromBundle can return fewer
        // cues.
        bundle.putParcelableArrayList(KEY_CUES, ParcelableListCodec.toBundleArrayList(filterTextOnlyCues(cues)));
        bundle.putLong(KEY_PRESENTATION_TIME, presentationTimeUs);
        return bundle;
    }
}
