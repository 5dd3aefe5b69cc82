/*
 * Holds one GL program and one external texture and draws that texture as a full-screen quad. init
 * must run first, while a GL context is current: it compiles the shaders, looks up their variable
 * locations and creates the texture. drawFrame then reuses all of these for each frame.
 * checkGlError turns a pending GL error into a MediaTranscodeException.
 */
package com.huawei.ascf.common.utils.media.transcoder.video;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.huawei.ascf.common.utils.media.transcoder.MediaTranscodeException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the decoder's latest frame (an external OES texture) over the whole encoder surface with
 * the frame's own texture transform.
 */
class TextureRender {
    /**
     * Positions pass through unchanged. Texture coordinates are multiplied by the frame's
     * transform matrix, which holds the decoded image's orientation and crop.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uSTMatrix;\n"
        + "attribute vec4 aPosition;\n"
        + "attribute vec4 aTextureCoord;\n"
        + "varying vec2 vTextureCoord;\n"
        + "void main() {\n"
        + "  gl_Position = aPosition;\n"
        + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
        + "}\n";

    /**
     * An external OES texture needs this extension line and a samplerExternalOES; a plain
     * sampler2D cannot read it.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
        + "precision mediump float;\n"
        + "varying vec2 vTextureCoord;\n"
        + "uniform samplerExternalOES sTexture;\n"
        + "void main() {\n"
        + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
        + "}\n";

    /** x, y, z, u, v for the four corners of a triangle strip. */
    private static final float[] VERTICES = {
        -1.0f, -1.0f, 0, 0.f, 0.f,
        1.0f, -1.0f, 0, 1.f, 0.f,
        -1.0f, 1.0f, 0, 0.f, 1.f,
        1.0f, 1.0f, 0, 1.f, 1.f,
    };

    /**
     * Bytes per vertex: five floats of four bytes, 20 in all.
     */
    private static final int STRIDE = 5 * 4;

    /**
     * This is -1 until init creates the texture; it is package-visible for other classes in this
     * package.
     */
    int textureId = -1;

    private final FloatBuffer vertices;

    private final float[] stMatrix = new float[16];

    private int program;

    private int positionHandle;

    private int textureHandle;

    private int stMatrixHandle;

    TextureRender() {
        // GL reads client-side vertex arrays from native memory, hence a direct buffer in native
        // byte order.
        vertices = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(VERTICES).position(0);
    }

    /** Needs a current GL context. */
    void init() {
        program = createProgram();
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // External textures support only CLAMP_TO_EDGE wrapping and no mipmaps, hence a non-mipmap
        // min filter.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S,
            GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T,
            GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("init");
    }

    void drawFrame(SurfaceTexture surfaceTexture) {
        checkGlError("onDrawFrame start");
        // The matrix belongs to the image latched by this SurfaceTexture's last updateTexImage, so
        // that call has to come first.
        surfaceTexture.getTransformMatrix(stMatrix);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        vertices.position(0);
        // Positions start at float 0 with three components. position(3) then moves to the first
        // vertex's u, so the texture pointer reads u and v at the same 20-byte stride.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, STRIDE, vertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        vertices.position(3);
        GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, STRIDE, vertices);
        GLES20.glEnableVertexAttribArray(textureHandle);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);
        // Four vertices as a triangle strip make two triangles that cover clip space from -1 to 1,
        // the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    void checkGlError(String op) {
        // Each call returns one pending error flag. Any value other than GL_NO_ERROR aborts with
        // the step's name and the code.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new MediaTranscodeException(op + ": glError " + error);
        }
    }

    private int createProgram() {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int created = GLES20.glCreateProgram();
        GLES20.glAttachShader(created, vertexShader);
        GLES20.glAttachShader(created, fragmentShader);
        GLES20.glLinkProgram(created);
        int[] status = new int[1];
        GLES20.glGetProgramiv(created, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(created);
            throw new MediaTranscodeException("could not link program");
        }
        return created;
    }

    private int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A status of 0 means compilation failed. The message carries the shader type constant,
        // which tells vertex from fragment.
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            throw new MediaTranscodeException("could not compile shader " + type);
        }
        return shader;
    }
}
