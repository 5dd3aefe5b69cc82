/*
 * Tracks the native components of one page, each registered under both its name and its cut-box
 * view, and fans page lifecycle events out to them. createComponent builds a component through
 * ComponentFactory, initializes it, and only then records it in both maps. removeComponent and
 * destroyAll take components out of both maps and call initialize on them. Every method that reads
 * or writes the maps holds the same lock, so the two maps change together and no broadcast
 * overlaps a registration. Broadcasts iterate componentsByName, whose order HashMap leaves
 * unspecified.
 */
package com.huawei.fastapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.fastapp.webapp.ComponentFactory;
import com.huawei.fastapp.webapp.component.camera.CameraComponent;
import com.huawei.fastapp.webapp.component.video.TextureVideoView;
import com.huawei.fastapp.webapp.component.video.VideoComponent;

import java.util.HashMap;
import java.util.Map;

public class ComponentRegistry4 {
    /**
     * Guards both maps; it is held for whole loops, so each component callback runs while the lock
     * is held.
     */
    public final Object lock = new Object();
    public HostComponent page;
    /**
     * Keyed by the view returned from getCutBox at creation; removeComponent finds the entry by
     * calling getCutBox again.
     */
    public HashMap<View, BaseComponent> componentsByView;
    public HashMap<String, BaseComponent> componentsByName;

    public ComponentRegistry4(HostComponent page) {
        this.page = page;
        componentsByView = new HashMap<>();
        componentsByName = new HashMap<>();
    }

    /**
     * Empties both maps without calling initialize on any component, unlike destroyAll and
     * removeComponent.
     */
    public void clearAll() {
        synchronized (lock) {
            componentsByView.clear();
            componentsByName.clear();
        }
    }

    /**
     * Returns null and registers nothing when the name is taken, when the factory result is not a
     * BaseComponent (a null result included, since instanceof fails on null), or when init returns
     * false. Example: a second call with name "v1" returns null and leaves the first "v1" in
     * place.
     */
    public BaseComponent createComponent(String type, String name, Object params, WebViewHost webView) {
        synchronized (lock) {
            if (componentsByName.get(name) != null) {
                return null;
            }
            Object created = ComponentFactory.create(type);
            if (!(created instanceof BaseComponent)) {
                return null;
            }
            BaseComponent component = (BaseComponent) created;

            // init runs inside the lock, before the component is visible to any lookup.
            boolean result = component.init(page, name, params, webView);
            if (!result) {
                return null;
            }
            View view = component.getCutBox();
            componentsByView.put(view, component);
            componentsByName.put(name, component);
            return component;
        }
    }

    public BaseComponent findComponentByType(int type) {
        synchronized (lock) {
            // Returns the first match by getIndex; with several matches, which one is returned
            // depends on HashMap order.
            for (BaseComponent component : componentsByName.values()) {
                if (component.getIndex() == type) {
                    return component;
                }
            }
        }
        return null;
    }

    public BaseComponent findComponentByView(View view) {
        synchronized (lock) {
            return componentsByView.get(view);
        }
    }

    public BaseComponent findComponentByName(String name) {
        synchronized (lock) {
            return componentsByName.get(name);
        }
    }

    public BaseComponent findComponentByParams(Map<String, String> params) {
        synchronized (lock) {
            for (BaseComponent component : componentsByName.values()) {
                // applyCustomStyle runs on each component in turn until one returns true, so the
                // components before it have already been called.
                if(component.applyCustomStyle(params)){
                    return component;
                }
            }
        }
        return null;
    }

    /**
     * Returns whether any registered component is native scrollable.
     */
    public boolean hasNoActiveComponent() {
        synchronized (lock) {
            for (BaseComponent component : componentsByName.values()) {
                // Stops at the first native-scrollable component; an empty registry gives false.
                if (component.isNativeScrollable()) {
                    return true;
                }
            }
            return false;
        }
    }

    public void onConfigurationChanged(Configuration newConfig){
        synchronized (lock) {
            for (BaseComponent component : componentsByName.values()) {
                component.onStart();
            }
        }
    }

    public void onPageResumed(){
        synchronized (lock) {
            for (BaseComponent component : componentsByName.values()) {
                component.onStart();
            }
        }
    }

    public void onPagePaused(){
        synchronized (lock) {
            for (BaseComponent component : componentsByName.values()) {
                component.onResume();
            }
        }
    }

    public void onPageStopped(){
        synchronized (lock) {
            for (BaseComponent component : componentsByName.values()) {
                component.onPause();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        synchronized (lock) {
            for (BaseComponent component : componentsByName.values()) {
                component.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onPageRestarted(){
        synchronized (lock) {
            for (BaseComponent component : componentsByName.values()) {
                component.onDestroy();
            }
        }
    }

    public void onPageDestroyed(){
        synchronized (lock) {
            for (BaseComponent component : componentsByName.values()) {
                component.onStop();
            }
        }
    }

    public void onPageStarted(){
        synchronized (lock) {
            for (BaseComponent component : componentsByName.values()) {
                component.onRestart();
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu){
        synchronized (lock) {
            for (BaseComponent component : componentsByName.values()) {
                component.onCreateOptionsMenu(menu);
            }
        }
        // true is returned whatever the components did, including for an empty registry.
        return true;
    }

    public void destroyAll() {
        synchronized (lock) {
            for (BaseComponent component : componentsByName.values()) {
                // initialize runs on every component before both maps are cleared; clearing after
                // the loop keeps the iteration from seeing a modified map.
                component.initialize();
            }
            componentsByName.clear();
            componentsByView.clear();
        }
    }

    public void onPageHidden() {
        synchronized (lock) {
            for (BaseComponent component : componentsByName.values()) {
                // Only video and camera components react to hiding; all others are skipped.
                if (component instanceof VideoComponent) {
                    if (component.getView() != null) {
                        // Whether the video is playing is read before onPause, which is called
                        // next.
                        TextureVideoView videoView = ((VideoComponent) component).getView().getVideoView();
                        if (videoView != null) {
                            ((VideoComponent) component).setResumePlayback(videoView.isPlaying());
                        }
                    }
                    // onPause runs for every video component, even one whose view is null and
                    // whose resume flag was therefore not updated.
                    component.onPause();
                }
                if (component instanceof CameraComponent) {
                    ((CameraComponent) component).releaseCamera();
                }
            }
        }
    }

    public void onPageShown() {
        synchronized (lock) {
            for (BaseComponent component : componentsByName.values()) {
                if (component instanceof VideoComponent) {
                    // Stays false unless both views exist and onPageHidden stored true. Example: a
                    // video that was playing when hidden gets setResumePlayback(true), so on show
                    // isResumePlayback returns true and onDestroy is called on it.
                    boolean isResumed = false;
                    if (component.getView() != null) {
                        TextureVideoView videoView = ((VideoComponent) component).getView().getVideoView();
                        if (videoView != null) {
                            isResumed = ((VideoComponent) component).isResumePlayback();
                        }
                    }
                    if (isResumed) {
                        component.onDestroy();
                    }
                }
                // Cameras released in onPageHidden are resumed here with no condition.
                if (component instanceof CameraComponent) {
                    ((CameraComponent) component).resumeCamera();
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        synchronized (lock) {
            for (BaseComponent component : componentsByName.values()) {
                component.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onNewIntent() {
        synchronized (lock) {
            for (BaseComponent component : componentsByName.values()) {
                component.onPrepare();
            }
        }
    }

    /**
     * An unknown cid does nothing; otherwise the component leaves both maps before initialize runs
     * on it.
     */
    public void removeComponent(String cid) {
        synchronized (lock) {
            BaseComponent component = componentsByName.get(cid);
            if (component != null) {
                componentsByName.remove(cid);
                // The view key is recomputed with getCutBox, so it must return the same view as at
                // creation for the view entry to be removed.
                componentsByView.remove(component.getCutBox());
                component.initialize();
            }
        }
    }
}
