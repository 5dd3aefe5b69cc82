/*
 * Adapts an android.media.ImageReader to ImageReaderProxy, with every reader access made under one
 * lock. setImageListener clears the detached flag and registers a reader callback on the main
 * handler. Each callback rechecks detached under the lock and, while attached, runs the caller's
 * listener on the given executor. The acquire methods wrap a returned Image in AndroidImageProxy
 * and return null when the reader gives no image or reports it is not initialized.
 */
package com.huawei.fastapp;

import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.concurrent.Executor;

/**
 * 适用于Android 5.0+的{@link ImageReaderProxy}实现
 *
 */ 
@RequiresApi(21)
public class ImageReaderProxyImpl implements ImageReaderProxy {
    /**
     * Held around each reader call and around every read and write of detached, so a listener
     * cleared on one thread is seen by the callback on the main thread.
     */
    public final Object lock = new Object();

    @GuardedBy("mLock")
    public final ImageReader imageReader;

    // 为 true 时不再转发图像可用通知
    @GuardedBy("mLock")
    public boolean detached = true;

    public ImageReaderProxyImpl(ImageReader imageReader) {
        this.imageReader = imageReader;
    }

    @Nullable
    @Override
    public Surface getSurface() {
        synchronized (lock) {
            return imageReader.getSurface();
        }
    }

    @Override
    public int getImageFormat() {
        synchronized (lock) {
            return imageReader.getImageFormat();
        }
    }

    @Override
    public int getMaxImages() {
        synchronized (lock) {
            return imageReader.getMaxImages();
        }
    }

    @Override
    public void close() {
        synchronized (lock) {
            imageReader.close();
        }
    }

    @Override
    public void setImageListener(@NonNull ImageReaderProxy.ImageAvailableCallback listener, @NonNull Executor executor) {
        synchronized (lock) {
            detached = false;
            android.media.ImageReader.OnImageAvailableListener onImageAvailableListener =
                    imageReader -> onImageAvailable(executor, listener, imageReader);

            // Reader callbacks arrive on the main handler's thread, and the caller's listener then
            // runs on the executor.
            imageReader.setOnImageAvailableListener(onImageAvailableListener, MainHandlerHolder.getMainHandler());
        }
    }

    /**
     * 获取下一帧图像。
     *
     * <p>{@link ImageReader}未初始化时返回null，其他运行时异常继续抛出。</p>
     */
    @Nullable
    @Override
    public androidx.camera.core.ImageProxy acquireNextImage() {
        androidx.camera.core.ImageProxy wrappedImage = null;
        synchronized (lock) {
            Image image = null;
            try {
                image = imageReader.acquireNextImage();
            } catch (RuntimeException e) {
                if (!isUninitializedError(e)) {
                    throw e;
                }
            }

            // A null Image, for example when no new frame is queued, gives a null result instead
            // of a wrapper.
            if (image != null) {
                wrappedImage = new androidx.camera.core.AndroidImageProxy(image);
            }
        }
        return wrappedImage;
    }

    /**
     * 获取最新一帧图像。
     *
     * <p>{@link ImageReader}未初始化时返回null，其他运行时异常继续抛出。</p>
     */
    @Nullable
    @Override
    public androidx.camera.core.ImageProxy acquireLatestImage() {
        androidx.camera.core.ImageProxy wrappedImage = null;
        synchronized (lock) {
            Image image = null;
            try {
                image = imageReader.acquireLatestImage();
            } catch (RuntimeException e) {
                if (!isUninitializedError(e)) {
                    throw e;
                }
            }

            if (image != null) {
                wrappedImage = new androidx.camera.core.AndroidImageProxy(image);
            }
        }
        return wrappedImage;
    }

    @Override
    public int getHeight() {
        synchronized (lock) {
            return imageReader.getHeight();
        }
    }

    @Override
    public int getWidth() {
        synchronized (lock) {
            return imageReader.getWidth();
        }
    }

    @Override
    public void clearImageListener() {
        synchronized (lock) {
            // Because detached is set first, callbacks already posted to the main handler but not
            // yet run are dropped, since onImageAvailable checks the flag under the same lock.
            detached = true;
            imageReader.setOnImageAvailableListener(null, null);
        }
    }

    public final boolean isUninitializedError(RuntimeException e) {
        // The match is on the exact message text, so any other wording is rethrown as a real
        // error.
        return "ImageReaderContext is not initialized".equals(e.getMessage());
    }

    public final void notifyCallback(ImageReaderProxy.ImageAvailableCallback callback) {
        callback.onImageAvailable(this);
    }

    public final void onImageAvailable(Executor executor, ImageReaderProxy.ImageAvailableCallback listener, ImageReader imageReader) {
        synchronized (lock) {
            // 已解除监听时不再通知
            if (!detached) {
                // The check and the submit happen under the lock, but the listener runs later on
                // the executor, so a task submitted just before clearImageListener can still fire
                // once.
                executor.execute(() -> notifyCallback(listener));
            }
        }
    }
}
