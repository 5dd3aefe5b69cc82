package com.huawei.fastapp;

import androidx.media3.common.util.Log;
import androidx.media3.common.util.UnstableApi;

import java.util.Arrays;

/**
 * Loads native libraries. Unloading is not supported.
 */
@UnstableApi
public abstract class NativeLibraryLoader {

  public static final String TAG = "LibraryLoader";

  public String[] libraries;
  public boolean loadAttempted;
  public boolean loadSucceeded;

  /**
   * @param libraries The names of the libraries to load.
   */
  public NativeLibraryLoader(String... libraries) {
    this.libraries = libraries;
  }

  /** Loads the libraries. */
  public synchronized boolean load() {
    // Loading is tried at most once; later calls return the first outcome, even a failure.
    if (loadAttempted) {
      return loadSucceeded;
    }
    loadAttempted = true;
    try {
      for (String name : libraries) {
        // Libraries load in array order and stop at the first failure; those already loaded stay
        // loaded.
        loadLibrary(name);
      }
      loadSucceeded = true;
    } catch (UnsatisfiedLinkError e) {
        // Other throwables propagate, yet later calls still return false.
        Log.w(TAG, "Failed to load " + Arrays.toString(libraries));
    }
    return loadSucceeded;
  }

  /**
   * Overrides the names of the libraries to load.
   *
   * @param libraries The names of the libraries to load.
   */
  public synchronized void setLibraries(String... libraries) {
    Preconditions3.checkState(!loadAttempted, "Cannot set libraries after loading");
    this.libraries = libraries;
  }

  /**
   * Called to load each library.
   *
   * @param name The name of the library.
   */
  public abstract void loadLibrary(String name);
}
