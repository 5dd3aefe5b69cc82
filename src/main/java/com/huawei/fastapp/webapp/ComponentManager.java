/*
 * Keeps the live native components of a page in two maps, one keyed by each component's cutbox
 * layout view and one by its string id, and fans lifecycle, menu, configuration, result and
 * permission events out to every entry. addComponent builds a component from its name, initializes
 * it against the shared AppInstance and registers it in both maps only if init succeeds;
 * removeComponent and destroyAll undo that and call onDestroyView. Every map access goes through
 * one lock, so lookups, additions and broadcasts from different threads do not interleave. The
 * package-level pauseVideos and resumeVideos pair up: the first records per video whether it was
 * playing, the second resumes only those.
 */
package com.huawei.fastapp.webapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.webapp.component.camera.CameraComponent;
import com.huawei.fastapp.webapp.component.video.VideoComponent;
import com.huawei.fastapp.webapp.component.video.VideoHostView;
import com.huawei.fastapp.webapp.component.video.VideoPlayer2;
import com.huawei.fastapp.webapp.page.PageContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * cutbox manager
 */
public class ComponentManager {
    /**
     * Keyed by the component's cutbox layout, not by its inner native view, so lookups must pass
     * the layout returned by getCutboxLayout.
     */
    private HashMap<View, NativeComponent> viewMap;
    /**
     * Primary registry: every broadcast and search iterates this map's values, so a component
     * missing here receives no events even if it is still shown.
     */
    private HashMap<String, NativeComponent> idMap;
    private AppInstance appInstance;

    /**
     * Guards both maps together so they stay consistent; removeComponent and addComponent change
     * both inside one critical section.
     */
    private final Object lock = new Object();

    /**
     * Constructor
     *
     * @param appInst app instance
     */
    public ComponentManager(AppInstance appInst) {
        // Passed to every component's init, which gives components their context, so it must be
        // the instance whose pages host these components.
        appInstance = appInst;
        viewMap = new HashMap<>();
        idMap = new HashMap<>();
    }

    /**
     * clear view map && id map
     */
    public void clear() {
        // Drops both registries without calling onDestroyView, unlike destroyAll, so views already
        // attached to a page remain there.
        synchronized (lock) {
            viewMap.clear();
            idMap.clear();
        }
    }

    /**
     * get cutbox by view
     *
     * @param view view
     * @return cutbox
     */
    public NativeComponent getComponentByView(View view) {
        synchronized (lock) {
            return viewMap.get(view);
        }
    }

    /**
     * get cutbox by id
     *
     * @param id id
     * @return cutbox
     */
    public NativeComponent getComponentById(String id) {
        synchronized (lock) {
            return idMap.get(id);
        }
    }

    /**
     * get cutbox by index
     *
     * @param index Index of this component tag on the current page
     * @return cutbox
     */
    public NativeComponent getComponentByIndex(int index) {
        // Returns the first match in HashMap iteration order, which is unspecified; if two
        // components share an index either may come back. Components that never set componentIndex
        // keep -1, so index -1 matches any of them.
        synchronized (lock) {
            Collection<NativeComponent> components = idMap.values();
            for (NativeComponent component : components) {
                if (component.getComponentIndex() == index) {
                    return component;
                }
            }
        }
        return null;
    }

    /**
     * Find Components in cutbox storage by parameter.
     *
     * @param path query param
     * @return component
     */
    public NativeComponent findComponent(Map<String, String> path) {
        // The base NativeComponent.matchesParams always returns false, so only subclasses that
        // override it can ever be found here; null comes back when none matches or the registry is
        // empty.
        synchronized (lock) {
            Collection<NativeComponent> components = idMap.values();
            for (NativeComponent component : components) {
                if (component.matchesParams(path)) {
                    return component;
                }
            }
        }
        return null;
    }

    /**
     * remove cutbox by id
     *
     * @param id id
     */
    public void removeComponent(String id) {
        // An unknown id is a no-op; otherwise the component leaves both maps before onDestroyView
        // runs, so a lookup during teardown no longer finds it.
        synchronized (lock) {
            NativeComponent component = idMap.get(id);
            if (component == null) {
                return;
            }
            idMap.remove(id);
            viewMap.remove(component.getCutboxLayout());
            component.onDestroyView();
        }
    }

    /**
     * add cutbox by model
     *
     * @param component component
     * @param id id
     * @param params params
     * @param pageContext pageContext
     * @return component
     */
    public NativeComponent addComponent(String component, String id, Object params,
        PageContext pageContext) {
        // A duplicate id returns null and keeps the existing component untouched, so callers
        // cannot replace a component by re-adding it.
        synchronized (lock) {
            NativeComponent existed = idMap.get(id);
            if (existed != null) {
                return null;
            }
            Object fastObject = ComponentFactory.create(component);
            // A factory result that is not a NativeComponent, or an init returning false (for
            // example when createNativeView gave null), leaves both maps unchanged and yields
            // null.
            if (fastObject instanceof NativeComponent) {
                NativeComponent nativeObject = (NativeComponent) fastObject;
                if (nativeObject.init(appInstance, id, params, pageContext)) {
                    viewMap.put(nativeObject.getCutboxLayout(), nativeObject);
                    idMap.put(id, nativeObject);
                    return nativeObject;
                }
            }
            return null;
        }
    }

    /**
     * handle onPause cutbox
     */
    public void onPause() {
        // Each broadcast runs component callbacks while holding the lock; a callback that adds or
        // removes a component on the same thread re-enters the lock and changes idMap
        // mid-iteration, which HashMap reports as a ConcurrentModificationException.
        synchronized (lock) {
            Collection<NativeComponent> components = idMap.values();
            for (NativeComponent component : components) {
                component.onPause();
            }
        }
    }

    /**
     * onCreateOptionsMenu
     *
     * @param menu Menu
     * @return handled result
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        synchronized (lock) {
            Collection<NativeComponent> components = idMap.values();
            for (NativeComponent component : components) {
                component.onCreateOptionsMenu(menu);
            }
        }
        // Returns true whether or not any component exists or changed the menu.
        return true;
    }

    /**
     * handle onResume cutbox
     */
    public void onResume() {
        synchronized (lock) {
            Collection<NativeComponent> components = idMap.values();
            for (NativeComponent component : components) {
                component.onResume();
            }
        }
    }

    /**
     * handle onStart cutbox
     */
    public void onStart() {
        synchronized (lock) {
            Collection<NativeComponent> components = idMap.values();
            for (NativeComponent component : components) {
                component.onStart();
            }
        }
    }

    /**
     * handle onStop cutbox
     */
    public void onStop() {
        synchronized (lock) {
            Collection<NativeComponent> components = idMap.values();
            for (NativeComponent component : components) {
                component.onStop();
            }
        }
    }

    /**
     * handle onDestroy cutbox
     */
    public void onDestroy() {
        synchronized (lock) {
            Collection<NativeComponent> components = idMap.values();
            for (NativeComponent component : components) {
                component.onDestroy();
            }
        }
    }

    /**
     * handle onConfigurationDone cutbox
     */
    public void onConfigurationDone() {
        synchronized (lock) {
            Collection<NativeComponent> components = idMap.values();
            for (NativeComponent component : components) {
                component.onConfigurationDone();
            }
        }
    }

    /**
     * handle Whether video is Playing cutbox
     *
     * @return true if a component has video playing
     */
    public boolean hasVideoPlaying() {
        // Stops at the first component reporting playback; the base class reports false, so only
        // overriding components count.
        synchronized (lock) {
            Collection<NativeComponent> components = idMap.values();
            for (NativeComponent component : components) {
                if (component.hasVideoPlaying()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * handle onConfigurationChanged cutbox
     *
     * @param newConfig Configuration change
     */
    public void onConfigurationChanged(Configuration newConfig) {
        synchronized (lock) {
            Collection<NativeComponent> components = idMap.values();
            for (NativeComponent component : components) {
                component.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * onActivityResult
     *
     * @param requestCode request Code
     * @param resultCode result Code
     * @param data request Result data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        synchronized (lock) {
            Collection<NativeComponent> components = idMap.values();
            for (NativeComponent component : components) {
                component.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Request Permission Result
     *
     * @param requestCode Request Code
     * @param permissions permissions
     * @param grandResults Grand Result
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grandResults) {
        synchronized (lock) {
            Collection<NativeComponent> components = idMap.values();
            for (NativeComponent component : components) {
                component.onRequestPermissionsResult(requestCode, permissions, grandResults);
            }
        }
    }

    /**
     * For each video, stores whether its player is playing at this moment before pausing it, so
     * resumeVideos can tell which to restart; a video whose host view is null still gets onPause
     * but its stored flag is left as it was. The view is cast to VideoHostView, so a
     * VideoComponent must use that view type.
     */
    void pauseVideos() {
        synchronized (lock) {
            Collection<NativeComponent> components = idMap.values();
            for (NativeComponent component : components) {
                if (component instanceof VideoComponent) {
                    if (component.getView() != null) {
                        VideoPlayer2 videoView = ((VideoHostView) ((VideoComponent) component).getView()).getVideoView();
                        if (videoView != null) {
                            ((VideoComponent) component).setPaused(videoView.isPlaying());
                        }
                    }
                    component.onPause();
                }
                if (component instanceof CameraComponent) {
                    ((CameraComponent) component).pauseCamera();
                }
            }
        }
    }

    /**
     * The flag is read only when both the host view and its player exist; otherwise it stays false
     * and the video is not resumed. Cameras are resumed unconditionally, matching pauseVideos.
     */
    void resumeVideos() {
        synchronized (lock) {
            Collection<NativeComponent> components = idMap.values();
            for (NativeComponent component : components) {
                if (component instanceof VideoComponent) {
                    boolean componentIsPaused = false;
                    if (component.getView() != null && ((VideoHostView) ((VideoComponent) component).getView())
                        .getVideoView() != null) {
                        componentIsPaused = ((VideoComponent) component).isPaused();
                    }
                    if (componentIsPaused) {
                        component.onResume();
                    }
                }
                if (component instanceof CameraComponent) {
                    ((CameraComponent) component).resumeCamera();
                }
            }
        }
    }

    /**
     * Destroys views while iterating and clears the maps only afterwards, since removing entries
     * inside the loop would break the iteration.
     */
    void destroyAll() {
        synchronized (lock) {
            Collection<NativeComponent> components = idMap.values();
            for (NativeComponent component : components) {
                component.onDestroyView();
            }
            idMap.clear();
            viewMap.clear();
        }
    }
}
