/*
 * Provides the "game-view" component, which hosts a Cocos game runtime inside a FrameLayout.
 * createViewImpl first shows a ProgressBar, then starts the runtime asynchronously with storage
 * paths under the engine's app_resource folder for this package. When the runtime loads, it
 * launches the game named by the package name. When the game view arrives, it is added to the
 * layout and the progress bar is hidden. The host context is used as an Activity, and the instance
 * must be a FastSDKInstance for the package name to be read.
 */
package com.huawei.fastapp.api.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cocos.game.GamePlugin;
import com.cocos.game.GameRuntime;
import com.cocos.game.sdk.CocosGame;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.io.File;
import java.io.IOException;

@Component(name = "game-view", registerType = BatchMode.BATCH)
public class CocosComponent extends QAComponent<FrameLayout> {

    /**
     * The attribute key that setAttribute consumes itself, so it never reaches the base class.
     */
    private static final String JS_BUNDLE = "jsbundle"; // jsbundle 地址
    private static final String TAG = "CocosComponent";
    private GameRuntime mRuntime;
    private FrameLayout frameLayout;
    private ProgressBar mProgress;
    private QASDKInstance mInstance;

    private Activity mActivity;
    /**
     * The fixed package directory that is part of every engine resource path built here.
     */
    private static final String APP_NAME = "com.huawei.fastapp.dev";

    public CocosComponent(QASDKInstance instance, String type, QAVContainer parent) {
        super(instance, type, parent);
        mInstance = instance;
        Context context = instance.getContext();
        // mActivity stays null when the context is not an Activity, and that null is what gets
        // passed to the runtime calls.
        if (context instanceof Activity) {
            mActivity = (Activity)context;
        }
    }

    /**
     * Fills the three storage keys the runtime reads. The app path is the argument, cache is the
     * canonical cache dir, and user is files/user. If resolving either canonical path throws
     * IOException, that key gets an empty string.
     */
    private Bundle buildRuntimeOptions(Context context, String jsBundle) {
        Bundle options = new Bundle();
        options.putString("rt_storage_path_app", jsBundle);

        String cachePath = "";
        try {
            cachePath = context.getCacheDir().getCanonicalPath();
        } catch (IOException e) {
            // ignore
        }
        options.putString("rt_storage_path_cache", cachePath);

        String userPath = "";
        try {
            File userDir = new File(context.getFilesDir(), "user");
            userPath = userDir.getCanonicalPath();
        } catch (IOException e) {
            // ignore
        }
        options.putString("rt_storage_path_user", userPath);
        return options;
    }


    private void setJSBundle(String jsBundle) {
        QASDKInstance instance = this.getInstance();
        if (instance instanceof FastSDKInstance) {
            // The path is built as data
            // dir/data/APP_NAME/app_resource/fastappEngine/<package><jsBundle>.js.
            String appName = ((FastSDKInstance)instance).getPackageInfo().getPackageName();
            String bundle = Environment.getDataDirectory().getPath() +
                    File.separator + "data" + File.separator + APP_NAME +
                    File.separator + "app_resource" + File.separator + "fastappEngine" + File.separator + appName + jsBundle + ".js";
        }
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        if (JS_BUNDLE.equals(key)) {
            setJSBundle(Attributes.getString(value));
            return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    public FrameLayout createViewImpl() {
        frameLayout = new FrameLayout(mContext);
        mProgress = new ProgressBar(mContext);
        frameLayout.addView(mProgress);

        // The result is dereferenced without a null check.
        FastSDKInstance instance = ActivityUtils.castTo(this.getInstance(), FastSDKInstance.class, false);
        String appName = instance.getPackageInfo().getPackageName();
        String pathAppName = Environment.getDataDirectory().getPath() +
                File.separator + "data" + File.separator + APP_NAME +
                File.separator + "app_resource" + File.separator + "fastappEngine" + File.separator + appName;

        // Both failure callbacks are empty, so when loading or launching fails the progress bar
        // stays visible.
        CocosGame.initRuntime(mActivity, "", buildRuntimeOptions(mContext, pathAppName), new GameRuntime.LoadCallback() {
            @Override
            public void onLoad(GameRuntime runtime) {
                mRuntime = runtime;
                Bundle game_options = new Bundle();

                mRuntime.launch(mActivity, appName, game_options, new GameRuntime.ViewCallback() {
                    @Override
                    public void onView(View view, GamePlugin plugin) {
                        // The game view is added on top of the progress bar, which is then hidden.
                        frameLayout.addView(view);
                        mProgress.setVisibility(View.GONE);
                    }
                    @Override
                    public void onSuccess() {
                    }
                    @Override
                    public void onFailure(Throwable throwable) {
                    }
                });
            }
           @Override
            public void onFailure(Throwable throwable) {
            }
        });

        return frameLayout;
    }
}
