/*
 * Lazily created singleton that holds a set of NavigationCallback listeners and an int hash, and
 * lists the video formats supported by the device's encoders. notifyOtherResume calls
 * onOtherResume on each registered listener; nothing here calls onNavigateInside or
 * onNavigateOutside. getVideoCodecs does not depend on the listeners or the hash.
 */
package com.huawei.fastapp;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class VideoCodecManager {

    public static VideoCodecManager instance;

    public int hash;

    /**
     * Being a HashSet, adding the same listener twice keeps one entry, and the order of
     * notification is unspecified.
     */
    public final Set<NavigationCallback> listeners = new HashSet<>();

    public static synchronized VideoCodecManager getInstance() {
        if (instance == null) {
            instance = new VideoCodecManager();
        }
        return instance;
    }

    public void addListener(NavigationCallback listener) {
        listeners.add(listener);
    }

    public int getHash() {
        return hash;
    }

    public ArrayList<String> getVideoCodecs() {
        ArrayList<String> videoCodecs = new ArrayList<>();
        // ALL_CODECS lists every codec on the device, not only the regular set.
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        for (MediaCodecInfo codecInfo : codecList.getCodecInfos()) {
            // Decoders are skipped, so only formats some encoder can produce are returned.
            if (!codecInfo.isEncoder()) {
                continue;
            }
            for (String type : codecInfo.getSupportedTypes()) {
                if (type.startsWith("video/")) {
                    // "video/avc" becomes "avc"; the contains check keeps each format once, in the
                    // order first found across encoders.
                    String codec = type.substring("video/".length());
                    if (!videoCodecs.contains(codec)) {
                        videoCodecs.add(codec);
                    }
                }
            }
        }
        return videoCodecs;
    }

    public void notifyOtherResume() {
        // Adding or removing a listener from inside onOtherResume changes the set during iteration
        // and makes the HashSet iterator throw ConcurrentModificationException.
        for (NavigationCallback listener : listeners) {
            listener.onOtherResume();
        }
    }

    public void removeListener(NavigationCallback listener) {
        listeners.remove(listener);
    }

    public void setHash(int hash) {
        this.hash = hash;
    }

    public interface NavigationCallback {
        void onNavigateInside();

        void onNavigateOutside();

        void onOtherResume();
    }
}
