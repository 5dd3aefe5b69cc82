/*
 * Turns queued rotation vectors into 4x4 OpenGL transform matrices keyed by a long value.
 * putMatrix queues a vector; getMatrix polls one for the given key, converts it from axis-angle
 * form to a rotation matrix and multiplies a fixed base matrix by it. The base is derived once
 * from the first rotation polled after creation or reset, and reset clears the queue and forces
 * that base to be derived again.
 */
package com.huawei.fastapp;

import android.opengl.Matrix;

import androidx.media3.common.util.GlUtil;

public final class TransformMatrixCache {
    public final float[] baseMatrix = new float[16];
    public final float[] rotationMatrix = new float[16];
    public final androidx.media3.common.util.TimedValueQueue<float[]> matrixCache = new androidx.media3.common.util.TimedValueQueue<>();
    public boolean initialized;

    /**
     * Returns false and leaves output untouched when the queue yields no vector for this key.
     */
    public boolean getMatrix(float[] output, long textureId) {
        float[] rotation = matrixCache.poll(textureId);
        if (rotation == null) {
            return false;
        }
        computeRotationMatrix(rotationMatrix, rotation);
        if (!initialized) {
            computeBaseMatrix(baseMatrix, rotationMatrix);
            initialized = true;
        }
        Matrix.multiplyMM(output, 0, baseMatrix, 0, rotationMatrix, 0);
        return true;
    }

    public void reset() {
        matrixCache.clear();
        initialized = false;
    }

    public void putMatrix(long textureId, float[] rotation) {
        matrixCache.add(textureId, rotation);
    }

    /**
     * Reads the x and z parts of the rotation's third column (column-major indices 8 and 10),
     * normalises them, and writes them as a rotation about the y axis. Example: r8 = 0, r10 = 2
     * gives a norm of 2, cosine 1, sine 0, and an identity base.
     */
    public static void computeBaseMatrix(float[] baseMatrix, float[] rotationMatrix) {
        GlUtil.setToIdentity(baseMatrix);
        float colSqrt = (float) Math.sqrt(rotationMatrix[10] * rotationMatrix[10] + rotationMatrix[8] * rotationMatrix[8]);
        baseMatrix[0] = rotationMatrix[10] / colSqrt;
        baseMatrix[2] = rotationMatrix[8] / colSqrt;
        baseMatrix[8] = -1 * (rotationMatrix[8] / colSqrt);
        baseMatrix[10] = rotationMatrix[10] / colSqrt;
    }

    /**
     * The vector's length is the angle in radians and its direction the axis, with y and z negated
     * first. Example: (0, 0, PI/2) becomes a 90 degree turn about (0, 0, -1); the zero vector
     * gives identity so the axis is never divided by zero.
     */
    public static void computeRotationMatrix(float[] rotationMatrix, float[] matrixVector) {
        float x = matrixVector[0];
        float y = -matrixVector[1];
        float z = -matrixVector[2];
        float rotationAngle = Matrix.length(x, y, z);
        if (rotationAngle != 0.0f) {
            Matrix.setRotateM(rotationMatrix, 0, (float) Math.toDegrees(rotationAngle),
                x / rotationAngle, y / rotationAngle, z / rotationAngle);
        } else {
            GlUtil.setToIdentity(rotationMatrix);
        }
    }
}
