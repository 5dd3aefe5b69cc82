package com.huawei.fastapp.app.management.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * Holds half-screen state for one package through a single static instance. closables works as a
 * stack: the last element is the most recently added window, and index 0 is the bottom.
 */
public class HalfScreenManager {
    public static final String TAG = "HalfScreenManager";

    public static final String LAUNCHING_HALF_APP_EXTRA = "isLaunchingHalfApp";

    public static HalfScreenManager instance = null;

    public static boolean passed = false;

    public final String packageName;

    public WeakReference<Activity> activityRef;

    public final List<StateListener> stateListeners = new ArrayList<>();

    public ScreenState state = ScreenState.NONE;

    public ScreenState pendingState = ScreenState.NONE;

    public final Object lock = new Object();

    public final Set<String> pageNames = new HashSet<>();

    public final Stack<Closable> closables = new Stack<>();

    public FullScreenState fullScreenState = FullScreenState.NONE;

    /**
     * Closes all closables on the half screen close broadcast of this package
     */
    public final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The top closable is switched out of half mode first. Then every closable is closed
            // without animation.
            if (isCloseAction(intent)) {
                if (!closables.isEmpty()) {
                    closables.lastElement().onToggle(false);
                }
                closeAll(false);
            }

        }
    };

    /**
     * The touch event listener for half screen app
     */
    public View.OnTouchListener touchListener = null;

    /**
     * The motion touch event listener for half screen app
     */
    public View.OnGenericMotionListener motionListener = null;

    /**
     * Whether the half screen was canceled
     */
    public boolean canceled = false;

    public HalfScreenManager(String packageName) {
        this.packageName = packageName;
    }

    public interface Closable {

        /**
         * Close the Window
         *
         * @param isAnimated whether to have animation
         * @param isLast the last Closable in removal
         */
        void close(boolean isAnimated, boolean isLast);

        void onToggle(boolean isHalf);

        void onBackKey(int backKeyEvent);

        /**
         * Called when the last closable is removed while not in full screen
         */
        void onDismiss3();

        void onReset();

        void onRestore();

        ViewGroup getContentView();
    }

    /**
     * HalfScreen state listener
     */
    public interface StateListener {
        /**
         * On halfscreen state change
         *
         * @param newState new state
         */
        void onStateChanged(ScreenState newState);
    }

    /**
     * HalfScreen states
     */
    public enum ScreenState {
        /**
         * Indicate that halfscreen is in fullscreen
         */
        FULL_SCREEN,

        /**
         * Indicate that halfscreen is in default state
         */
        HALF_SCREEN,

        /**
         * Indicate that halfscreen collapsed
         */
        COLLAPSE,

        /**
         * Indicate that halfscreen is empty
         */
        NONE
    }

    public enum FullScreenState {
        /**
         * Entering from halfscreen to fullscreen
         */
        ENTERING_FULL_SCREEN,

        /**
         * Exiting fullscreen
         */
        EXITING_FULL_SCREEN,

        /**
         * In fullscreen
         */
        FULL_SCREEN,

        NONE
    }

    public static void reset() {
        instance = null;
        passed = false;
    }

    /**
     * Saves the current state as the pending state
     */
    public static void syncState() {
        if (instance != null) {
            instance.pendingState = instance.state;
        }
    }

    public static void setPassed(boolean passed) {
        HalfScreenManager.passed = passed;
    }

    public static boolean isPassed() {
        return passed;
    }

    /**
     * Initialize the object with the package name
     *
     * @param packageName name of the package
     * @return false if the package name is empty
     */
    public static boolean init(String packageName) {
        // An empty name returns false and leaves any existing instance untouched.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (instance == null) {
            instance = new HalfScreenManager(packageName);
        } else {
            // An existing instance is reused even when the name differs. It keeps its old package
            // name and only gets its pending state back.
            restorePendingState();
        }
        return true;
    }

    public static HalfScreenManager getInstance() {
        return instance;
    }

    /**
     * Whether the current instance manages the given package
     */
    public static boolean isCurrentPackage(String packageName) {
        return instance != null &&
                !TextUtils.isEmpty(instance.packageName) &&
                instance.packageName.equals(packageName);
    }

    public boolean isHalfScreenContext(Context context) {
        String activitySimpleName = context.getClass().getSimpleName();
        return activitySimpleName.contains("Half") && getState().equals(ScreenState.HALF_SCREEN);
    }

    public static void restorePendingState() {
        // NONE means nothing was saved. A restore uses up the saved state, so a second restore
        // does nothing.
        if (instance != null && instance.pendingState != ScreenState.NONE) {
            instance.state = instance.pendingState;
            instance.pendingState = ScreenState.NONE;
        }
    }

    public void addStateListener(StateListener stateListener) {
        stateListeners.add(stateListener);
    }

    public void removeStateListener(StateListener stateListener) {
        if (stateListener != null) {
            stateListeners.remove(stateListener);
        }
    }

    public void addClosable(Closable closable) {
        // A closable that is already on the stack is ignored, so it can be removed in one call.
        if (!closables.contains(closable)) {
            closables.add(closable);
        }
    }

    /**
     * Removes the closable and resets the state once no closable is left
     *
     * @param closable closable to be removed
     */
    public void removeClosable(Closable closable) {
        boolean removed = closables.remove(closable);
        new StringBuilder().append("Listener removal status: ").append(removed);
        // Runs only when the stack becomes empty. The passed closable is dismissed unless in full
        // screen. The instance is dropped only when no state is pending, so calling syncState
        // before the last removal keeps it for init to restore.
        if (removed && getClosableCount() == 0) {
            if (state != ScreenState.FULL_SCREEN) {
                closable.onDismiss3();
                state = ScreenState.NONE;
            }
            if (pendingState == ScreenState.NONE) {
                reset();
            }
        }
    }

    public Stack<Closable> getClosableStack() {
        return closables;
    }

    public void dismissClosable(Closable closable) {
        closeClosable(closable);
    }

    /**
     * Close single closable. it is possible to be called multi times.
     */
    public void closeClosable(Closable closable) {
        // Animate only the closable at the bottom of the stack
        boolean isLast = closables.indexOf(closable) == 0;
        // isLast is always false on this path. Only closeAll passes true, and only for the final
        // closable.
        closable.close(isLast, false);
        removeClosable(closable);
    }

    /**
     * Close all closables
     */
    public void closeAll(boolean isQuitAnimated) {
        if (closables.size() > 0) {
            while (!closables.isEmpty()) {
                // Closes from the bottom of the stack upward. Removing the last one can reset the
                // static instance.
                Closable closable = closables.firstElement();
                closable.close(isQuitAnimated, closables.size() == 1);
                removeClosable(closable);
            }
        }
    }

    public void dispatchBackKey() {
        if (!closables.isEmpty()) {
            Closable closable2 = closables.lastElement();
            closable2.onBackKey(state == ScreenState.HALF_SCREEN ? 4 : 8);
        }
    }

    public void setState(ScreenState state) {
        ScreenState oldState = this.state;
        this.state = state;
        // The new state is always stored. Listeners are not told when leaving NONE or when the
        // state is unchanged.
        if (oldState == ScreenState.NONE || oldState == state) {
            return;
        }
        for (StateListener listener : stateListeners) {
            listener.onStateChanged(state);
        }
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setMotionListener(View.OnGenericMotionListener listener) {
        this.motionListener = listener;
    }

    public void setTouchListener(View.OnTouchListener listener) {
        this.touchListener = listener;
    }

    public void addPageName(String pageName) {
        // pageNames is only changed while holding lock.
        synchronized (lock) {
            pageNames.add(pageName);
        }
    }

    public void removePageName(String pageName) {
        synchronized (lock) {
            pageNames.remove(pageName);
        }
    }

    public boolean isAtMostOneClosable() {
        // True for zero or one closable.
        return getClosableCount() < 2;
    }

    public final boolean isCloseAction(Intent intent) {
        // A null intent, or one that carries the test extra, never counts as a close request.
        if (intent == null || ActivityUtils.hasTestExtra(intent)) {
            return false;
        }

        // Ignore an intent whose isLaunchingHalfApp extra is false while the current state is FULL_SCREEN.
        if (!intent.getBooleanExtra(LAUNCHING_HALF_APP_EXTRA, true) && HalfScreenManager.getInstance() != null
            && HalfScreenManager.getInstance().getState() == ScreenState.FULL_SCREEN) {
            return false;
        }

        SafeIntent safeIntent = new SafeIntent(intent);
        // The action is the package name with the suffix appended directly, with no separator, for
        // example "a.bapp" + "action_half_screen_app_close". It must also come from the instance
        // that currently owns the package.
        return (packageName + "action_half_screen_app_close").equals(safeIntent.getAction())
            && isCurrentPackage(packageName);
    }

    public Closable findFragmentClosable(Activity parentActivity) {
        for (Closable closable : closables) {
            // Returns the first match counting from the bottom of the stack, or null when none
            // matches.
            if (closable instanceof Fragment && ((Fragment) closable).getActivity() == parentActivity) {
                return closable;
            }
        }
        return null;
    }

    public String getPackageName() {
        return packageName;
    }

    public BroadcastReceiver getCloseReceiver() {
        return closeReceiver;
    }

    public Activity getActivity2() {
        // Null before setActivity is called or after the activity has been garbage-collected.
        return activityRef == null ? null : activityRef.get();
    }

    public ScreenState getState() {
        return state;
    }

    public Set<String> getPageNames() {
        synchronized (lock) {
            return pageNames;
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public int getClosableCount() {
        return closables.size();
    }

    public View.OnGenericMotionListener getMotionListener() {
        return motionListener;
    }

    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    public void setFullScreenState(FullScreenState fullScreenState) {
        this.fullScreenState = fullScreenState;
    }

    public FullScreenState getFullScreenState() {
        return fullScreenState;
    }

    /**
     * The half-screen sheet as the manager drives it (HalfScreenSheetFragment): its content, its
     * host activity's half-screen flag, and the collapse that the manager asks for.
     */
    public interface HalfScreenView {
        ViewGroup getContentContainer();

        void setHostHalfScreen(boolean isHalfScreen);

        void finishHost();

        void onCollapseRequested(boolean force, boolean finish);

        void hideDialog();

        /**
         * The sheet's activity becomes the host: it registers the close receiver.
         */
        void onHostReady();

        void setContainerVisibility(int visibility);
    }

    public final List<HalfScreenView> fragments = new ArrayList<>();

    public HalfScreenView halfScreenView;

    public boolean dismissedByTouch;

    public void addFragment(HalfScreenView fragment) {
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
    }

    public void removeFragment(HalfScreenView fragment) {
        fragments.remove(fragment);
        if (halfScreenView == fragment) {
            halfScreenView = fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
        }
    }

    public List<HalfScreenView> getFragments() {
        return fragments;
    }

    public void setHalfScreenView(HalfScreenView halfScreenView) {
        this.halfScreenView = halfScreenView;
    }

    /**
     * A sheet that has just opened takes over the host.
     */
    public void onFragmentShown(HalfScreenView fragment) {
        fragment.onHostReady();
    }

    /**
     * A dismissed sheet leaves; with none left the state ends as removeClosable ends it.
     */
    public void onFragmentDismissed(HalfScreenView fragment) {
        removeFragment(fragment);
        if (fragments.isEmpty() && getClosableCount() == 0) {
            if (state != ScreenState.FULL_SCREEN) {
                state = ScreenState.NONE;
            }
            if (pendingState == ScreenState.NONE) {
                reset();
            }
        }
    }

    /**
     * Collapses every open sheet; the pages opened from them (about page) finish with them.
     */
    public void collapse(boolean isAnimated) {
        for (HalfScreenView fragment : new ArrayList<>(fragments)) {
            fragment.onCollapseRequested(isAnimated, true);
        }
    }

    /**
     * Back while a sheet shows collapses it, as a touch outside does.
     */
    public void onBackPressed(HalfScreenView fragment) {
        dismissedByTouch = false;
        collapse(true);
    }

    /**
     * The toolbar's action button of a half-screen page acts as back does: the sheet collapses.
     */
    public void handleAction(HalfScreenView fragment) {
        onBackPressed(fragment);
    }

    /**
     * Closes the sheets and the other half-screen windows of this package.
     */
    public void finishHalfScreen() {
        collapse(true);
        closeAll(true);
    }

    public void setDismissedByTouch(boolean dismissedByTouch) {
        this.dismissedByTouch = dismissedByTouch;
    }

    /**
     * A sheet that the user already dragged or touched away collapses without the animation.
     */
    public boolean isCollapseAnimated() {
        return !dismissedByTouch;
    }

    /**
     * True while the sheet moves between half and full screen.
     */
    public boolean isSwitchingState() {
        return fullScreenState == FullScreenState.ENTERING_FULL_SCREEN
                || fullScreenState == FullScreenState.EXITING_FULL_SCREEN;
    }
}
