package com.huawei.fastapp;

import androidx.media3.common.util.GlUtil;
import androidx.media3.common.util.UnstableApi;

/** Holds information about a GL texture. */
@UnstableApi
public final class GlTextureInfo {

  public static final GlTextureInfo UNSET = new GlTextureInfo(-1, -1, -1, -1, -1);

  public final int texId;
  public final int fboId;
  public final int rboId;
  public final int width;
  public final int height;

  public boolean released;

  public GlTextureInfo(
      int texId, int fboId, int rboId, int width, int height) {
    this.texId = texId;
    this.fboId = fboId;
    this.rboId = rboId;
    this.width = width;
    this.height = height;
  }

  /** Returns the GL texture identifier. */
  public int getTexId() {
    Assertions2.checkState(!released);
    return texId;
  }

  /** Returns the GLES framebuffer object identifier. */
  public int getFboId() {
    Assertions2.checkState(!released);
    return fboId;
  }

  /** Returns the renderbuffer identifier. */
  public int getRboId() {
    Assertions2.checkState(!released);
    return rboId;
  }

  /** Returns the width in pixels. */
  public int getWidth() {
    Assertions2.checkState(!released);
    return width;
  }

  /** Returns the height in pixels. */
  public int getHeight() {
    Assertions2.checkState(!released);
    return height;
  }

  /** Deletes the texture, fbo, and rbo. */
  public void release() throws GlUtil.GlException {
    released = true;

    if (texId != -1) {
      GlUtil.deleteTexture(texId);
    }
    if (fboId != -1) {
      GlUtil.deleteFbo(fboId);
    }
    if (rboId != -1) {
      GlUtil.deleteRbo(rboId);
    }
  }
}
