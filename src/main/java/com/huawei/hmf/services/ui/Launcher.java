package com.huawei.hmf.services.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.services.ui.activity.ActivityCallback;

/**
 * Starts the screens of UI modules: an Intent for the target activity carrying the protocol
 * values, or a fragment for the target fragment.
 */
public final class Launcher {
    private static final Launcher LAUNCHER = new Launcher();

    private static final String RESULT_TAG = "com.huawei.hmf.services.ui.result";

    private static final int REQUEST_CODE = 0x4d46;

    private Launcher() {
    }

    public static Launcher getLauncher() {
        return LAUNCHER;
    }

    public void startActivity(Context context, UIModule module) {
        startActivity(context, module, (Intent) null);
    }

    /** Extras and flags of the given intent travel with the start. */
    public void startActivity(Context context, UIModule module, Intent intent) {
        Intent start = toIntent(context, module, intent);
        if (!(context instanceof Activity)) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(start, LauncherOptions.createFrom(intent).getActivityOptions());
    }

    /**
     * Starts for a result, which goes to the callback when the started activity finishes. Only an
     * activity can receive a result; from another context the screen is started without one.
     */
    public <R> void startActivity(Context context, UIModule module, ActivityCallback<R> callback) {
        if (!(context instanceof Activity)) {
            startActivity(context, module);
            return;
        }
        Activity activity = (Activity) context;
        ResultFragment fragment = new ResultFragment();
        fragment.start = toIntent(activity, module, null);
        fragment.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, RESULT_TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    public FragmentModuleDelegate createFragment(Context context, UIModule module) {
        return FragmentModuleDelegate.create(module);
    }

    private static Intent toIntent(Context context, UIModule module, Intent intent) {
        Intent start = intent == null ? new Intent() : new Intent(intent);
        start.setClass(context, module.getUIModuleSpec().getTarget());
        if (module.getValues() != null) {
            start.putExtra(UIModule.EXTRA_PROTOCOL, module.getValues());
        }
        return start;
    }

    /** Headless fragment that starts the activity for a result and hands the result on. */
    public static class ResultFragment extends Fragment {
        Intent start;
        ActivityCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (start != null) {
                startActivityForResult(start, REQUEST_CODE);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE && callback != null) {
                callback.onResult(resultCode, data);
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
