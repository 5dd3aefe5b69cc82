package com.huawei.fastapp.app.recommend.view;

import android.app.Activity;
import android.view.ViewStub;

import com.huawei.fastapp.R;

/**
 * Lays out the recommended-apps panel of an activity's screen for a page's background mode (the loader's display
 * step). The panel is RecommendRpkView's, which needs the screen's list stub; a screen without it, such as the
 * loader's own, has no panel and is left as it is.
 */
public class RecommendViewController {
    private final Activity activity;

    public RecommendViewController(Activity activity) {
        this.activity = activity;
    }

    public void update(int backgroundMode) {
        if (activity.findViewById(R.id.include_rpk_list) instanceof ViewStub) {
            new RecommendRpkView(activity).applyDisplayMode(backgroundMode);
        }
    }
}
