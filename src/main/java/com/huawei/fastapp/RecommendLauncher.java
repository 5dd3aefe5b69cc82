package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.fastapp.app.recommend.view.RecommendRpkView;

/**
 * Opens the recommendation view in the given mode.
 */
public class RecommendLauncher implements ActivityResultCallback {


    @Override
    public void onResult(Activity activity,int mode){
        // A new view is created on each call. The mode is passed on unchanged.
        new RecommendRpkView(activity).applyDisplayMode(mode);
    }
}
