/*
 * Single shared entry point that turns an Offer into a running component. makeFragment
 * instantiates the offer's fragment stub and attaches the encoded protocol as arguments; the
 * activity methods build the offer's intent, optionally save an Allocator into it, and start it
 * from a context, an activity or a fragment. Overloads without an allocator or options pass null
 * down to the fullest variant. The result variants return a ResultHolder built from the offer and
 * request code even when the start fails.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.ui.framework.uikit.ref.Allocator;
import com.huawei.appgallery.foundation.util.PageReplaceLog;

public class Launcher {
    private static final String TAG = "Launcher";
    private static Launcher launcher = new Launcher();

    public static Launcher getLauncher() {
        return launcher;
    }

    public <T extends Fragment> T makeFragment(Offer offer) {
        Bundle bundle = offer.toBundle();
        // The cast throws ClassCastException if the offer holds an ActivityStub.
        FragmentStub fragStub = (FragmentStub) offer.stub;
        if (fragStub != null) {
            T fragment = fragStub.newInstance();
            if (fragment != null) {
                // The bundle is null when the offer has no protocol, leaving the fragment without
                // arguments.
                fragment.setArguments(bundle);
            }
            return fragment;
        } else {
            PageReplaceLog.LOG.e(TAG, "stub == null");
        }
        return null;
    }

    public void startActivity(Context context, Offer offer) {
        startActivity(context, offer, null);
    }

    public ResultHolder startActivityForResult(Activity activity, Offer offer, int requestCode) {
        return startActivityForResult(activity, offer, requestCode, null);
    }

    public ResultHolder startActivityForResultByFragment(@NonNull Fragment fragment,
            Activity activity, Offer offer, int requestCode) {
        return startActivityForResultByFragment(fragment, activity, offer, requestCode, null);
    }

    public void startActivity(Context context, Offer offer, Allocator allocator) {
        startActivity(context, offer, null, allocator);
    }

    /**
     * options: the ActivityOptions bundle (a scene transition), or null for a plain launch.
     */
    public void startActivity(Context context, Offer offer, Bundle options, Allocator allocator) {
        Intent intent = offer.getIntent(context);
        // The allocator is written into the same intent that already carries the protocol bundle,
        // so both travel with the launch.
        if (allocator != null) {
            allocator.save(intent);
        }

        if (!(context instanceof Activity)) {
            // A context that is not an Activity needs a new task to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent, options);
    }

    public ResultHolder startActivityForResult(Activity activity, Offer offer,
            int requestCode, Allocator allocator) {
        ResultHolder resultHolder = new ResultHolder(offer, requestCode);
        Intent intent = offer.getIntent(activity);
        if (allocator != null) {
            allocator.save(intent);
        }
        // Start failures are logged and swallowed here, unlike startActivity, which lets them
        // reach the caller.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            PageReplaceLog.LOG.e(TAG, " startActivity error: " + e.toString());
        }
        return resultHolder;
    }

    public ResultHolder startActivityForResultByFragment(@NonNull Fragment fragment,
            Activity activity, Offer offer, int requestCode, Allocator allocator) {
        ResultHolder resultHolder = new ResultHolder(offer, requestCode);
        Intent intent = offer.getIntent(activity);
        if (allocator != null) {
            allocator.save(intent);
        }
        try {
            // Starting from the fragment delivers the result to the fragment's onActivityResult
            // instead of the activity's.
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            PageReplaceLog.LOG.e(TAG, "startActivity error: " + e.toString());
        }
        return resultHolder;
    }
}
