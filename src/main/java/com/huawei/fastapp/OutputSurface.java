/*
 * Immutable value pairing an EGL surface with its width and height, with value-based equality.
 * equals accepts any AbstractOutputSurface and compares through its getters, so an instance of
 * another implementation holding the same surface and size compares equal; hashCode combines the
 * same three values.
 */
package com.huawei.fastapp;

import android.opengl.EGLSurface;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class OutputSurface extends GlRenderer.AbstractOutputSurface {
    public final EGLSurface eglSurface;
    public final int width;
    public final int height;

    public OutputSurface(EGLSurface eGLSurface, int width, int height) {
        // A null surface is rejected here, which lets equals and hashCode call eglSurface methods
        // directly.
        Objects.requireNonNull(eGLSurface, "Null eglSurface");
        this.eglSurface = eGLSurface;
        this.width = width;
        this.height = height;
    }

    @Override // com.huawei.fastapp.GlRenderer.AbstractOutputSurface
    @NonNull
    public EGLSurface getEglSurface() {
        return this.eglSurface;
    }

    @Override // com.huawei.fastapp.GlRenderer.AbstractOutputSurface
    public int getHeight() {
        return this.height;
    }

    @Override // com.huawei.fastapp.GlRenderer.AbstractOutputSurface
    public int getWidth() {
        return this.width;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof GlRenderer.AbstractOutputSurface) {
            GlRenderer.AbstractOutputSurface other = (GlRenderer.AbstractOutputSurface) obj;
            if (!this.eglSurface.equals(other.getEglSurface()) || this.width != other.getWidth() || this.height != other.getHeight()) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Starts by xoring the surface hash with 1000003, then folds in each following field as (h
        // * 1000003) ^ field, first width and then height.
        return ((((this.eglSurface.hashCode() ^ 1000003) * 1000003) ^ this.width) * 1000003) ^ this.height;
    }

    public String toString() {
        return "OutputSurface{eglSurface=" + this.eglSurface + ", width=" + this.width + ", height=" + this.height + "}";
    }
}
