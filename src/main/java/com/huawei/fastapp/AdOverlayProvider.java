/*
 * Interface that supplies a possibly null view group for ad overlays, plus the media3 ad overlay
 * infos that go with it.
 */
package com.huawei.fastapp;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.media3.common.AdOverlayInfo;

import java.util.List;

public interface AdOverlayProvider {
    @Nullable
    ViewGroup getOverlayContainer();

    List<AdOverlayInfo> getOverlayInfos();
}
