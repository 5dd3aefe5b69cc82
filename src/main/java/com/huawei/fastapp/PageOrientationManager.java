package com.huawei.fastapp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * The page orientation of a page activity on a screen-fit device (ScreenFitUtil holds the fit
 * settings). A portrait page there is not locked to portrait: the activity follows the device and,
 * in landscape, lays the page out as a centred column of the fit aspect ratio ("land for port").
 * The page's orientation name ("portrait", "landscape", "auto") is what the activity saves as
 * "__sf_page_orientation" and restores through setOrientation.
 */
public class PageOrientationManager {
    /** Intent extra a caller sets before a landscape request to say whether its recreate is skipped. */
    public static final String EXTRA_SKIP_RECREATE = "__sf_skip_recreate";

    private volatile String orientation;

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(Activity activity, String orientation) {
        this.orientation = orientation;
    }

    /**
     * True while a portrait page is shown on a landscape screen of a screen-fit device, that is
     * while its content is the centred column of getProportion.
     */
    public boolean isLandscape(Activity activity) {
        return ScreenFitUtil.getScreenFitInfo() != null && ScreenFitUtil.isLandForPort()
            && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The fit aspect ratio (long side over short side), 0 without fit settings. */
    public double getProportion() {
        ScreenSettings info = ScreenFitUtil.getScreenFitInfo();
        return info == null ? 0 : info.getAspectRatio();
    }

    /**
     * A portrait request that ScreenFitUtil fits is served unlocked (the device's orientation) as
     * land for port; any other request is applied as it is and ends land for port. The activity is
     * recreated when that layout mode changes, unless the caller asked to skip it.
     */
    public OrientationResult resolveOrientation(Activity activity, int requestedOrientation) {
        String name = ScreenFitUtil.orientationToName(requestedOrientation);
        boolean landForPort = ScreenFitUtil.isPortraitFit(name);
        boolean changed = landForPort != ScreenFitUtil.isLandForPort();
        ScreenFitUtil.setLandForPort(landForPort);
        this.orientation = name;
        int resolved = landForPort ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : requestedOrientation;
        boolean skip = activity.getIntent() != null && activity.getIntent().getBooleanExtra(EXTRA_SKIP_RECREATE, false);
        return new OrientationResult(resolved, changed && !skip);
    }

    /** On a configuration change, a land-for-port column must be laid out again for the new screen. */
    public boolean shouldRecreate() {
        return ScreenFitUtil.getScreenFitInfo() != null && ScreenFitUtil.isLandForPort();
    }

    /** Before a recreate: the skip request applied to the last orientation change only. */
    public void prepareRecreate(Activity activity) {
        if (activity.getIntent() != null) {
            activity.getIntent().removeExtra(EXTRA_SKIP_RECREATE);
        }
    }
}
