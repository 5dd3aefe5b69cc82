package com.huawei.fastapp;

import android.os.Handler;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;

/**
 * Implementations return the renderers a player uses. The listeners passed in are how each
 * renderer reports events, invoked through eventHandler.
 */
@UnstableApi
public interface RenderersFactory {

    /**
     * Builds the {@link Renderer}s for a player.
     *
     * @param eventHandler A handler to use when invoking event callbacks for the renderers.
     * @param videoRendererEventListener An event listener for video renderers to use.
     * @param audioRendererEventListener An event listener for audio renderers to use.
     * @param textRendererOutput An output for text renderers to use.
     * @param metadataRendererOutput An output for metadata renderers to use.
     * @return The {@link Renderer}s.
     */
    Renderer[] createRenderers(Handler eventHandler,
                               VideoRendererEventListener videoRendererEventListener,
                               AudioRendererEventListener audioRendererEventListener,
                               SubtitleListener textRendererOutput,
                               MetadataListener metadataRendererOutput);
}
