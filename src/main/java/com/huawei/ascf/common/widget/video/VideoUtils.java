/*
 * Helpers for the video view: resolving a source string to a playable Uri, starting or resuming
 * playback, and loading the poster. resolveUri passes network URLs through and maps
 * sandbox-pattern paths and app-relative paths to existing local files exposed through
 * AscfFileProvider. It turns failures into IllegalArgumentException, which resolveUriOrEmpty swaps
 * for Uri.EMPTY. playOrResume and tryPlay prepare an idle player, or hand an ended one to the
 * InitialPositionController, before calling play. bindPosterLoader installs a Glide loader whose
 * choice of image depends on whether controls are shown and whether the video is loading.
 */
package com.huawei.ascf.common.widget.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.capability.AscfFileProvider;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import androidx.media3.common.util.Util;

import java.io.File;

public class VideoUtils {
    /**
     * judge whether playback ended
     */
    private static boolean isPlaybackEnded(@Nullable Player player) {
        if (player == null) {
            return false;
        }

        if (player.getPlaybackState() == Player.STATE_ENDED) {
            return true;
        }

        // position close to the end is treated as ended
        if (player.isCommandAvailable(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)) {
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            // Within 250 ms of a known positive duration counts as ended. Example: duration 60000
            // with position 59800 is ended; position 0 never is.
            return (duration > 0 && position > 0) && (Math.abs(duration - position) <= 250);
        }

        return false;
    }

    /**
     * Starts through tryPlay when Util.shouldShowPlayButton says so. Otherwise the result
     * comes from Util.handlePauseButtonAction.
     */
    @UnstableApi
    public static boolean playOrResume(@Nullable Player player, @NonNull InitialPositionController initialPositionController) {
        if (Util.shouldShowPlayButton(player)) {
            return tryPlay(player, initialPositionController);
        }
        return Util.handlePauseButtonAction(player);
    }

    @Nullable
    public static Uri resolveUri(@Nullable AppInstance appInstance, @Nullable String uri) throws IllegalStateException {
        Uri parsedUri;

        try {
            // A null instance or empty string returns null, not Uri.EMPTY, even through
            // resolveUriOrEmpty.
            if (appInstance == null || StringUtils.isEmpty2(uri)) {
                return null;
            }

            if (URLUtil.isNetworkUrl(uri)) {
                parsedUri = Uri.parse(uri);
            } else {
                Context appContext = AscfFramework.getContext();
                // Sandbox-pattern paths are converted to a local path; any other non-network
                // string is looked up as an app file, and a null lookup returns null instead of
                // throwing.
                if (SandboxFileHelper.matchesAllowedPattern(uri)) {
                    File audioFile = new File(SandboxFileHelper.toLocalPath(uri));
                    if (!audioFile.exists()) {
                        // This exception is rethrown unchanged by the first catch; any other
                        // exception, such as one from the file provider, is wrapped as "invalid
                        // src".
                        throw new IllegalArgumentException("file not exists");
                    }
                    parsedUri = AscfFileProvider.getFileUri(appContext, audioFile);
                } else {
                    File audioFile = StorageUtil.getAppFile(appInstance, uri);
                    if (audioFile == null) {
                        return null;
                    }
                    if (!audioFile.exists()) {
                        throw new IllegalArgumentException("file not exists");
                    }
                    parsedUri = AscfFileProvider.getFileUri(appContext, audioFile);
                }
            }
        } catch (IllegalArgumentException e) {
            AscfTrace.w("VideoUtils", e.getMessage());
            throw e;
        } catch (Exception e) {
            AscfTrace.w("VideoUtils", e.getMessage());
            throw new IllegalArgumentException("invalid src", e);
        }

        return parsedUri;
    }

    @UnstableApi
    public static boolean tryPlay(@Nullable Player player, @NonNull InitialPositionController initialPositionController) {
        if (player == null) {
            return false;
        }
        boolean seeking = false;
        // An idle player is prepared first, and the play call below then starts it once it is
        // ready.
        if (player.getPlaybackState() == Player.STATE_IDLE && player.isCommandAvailable(Player.COMMAND_PREPARE)) {
            player.prepare();
            seeking = true;
        } else if (VideoUtils.isPlaybackEnded(player)
                && player.isCommandAvailable(Player.COMMAND_SEEK_TO_DEFAULT_POSITION)) {
            // 设置的起始播放时间超过视频时长，再次播放时变成从头播放，否则从初始播放时间开始播放
            initialPositionController.seekToInitialPosition(true);
            seeking = true;
        }
        if (player.isCommandAvailable(Player.COMMAND_PLAY_PAUSE)) {
            player.play();
            seeking = true;
        }

        // True if the player was prepared, sent to the initial position, or told to play; false
        // for a null player or when none of those commands was available.
        return seeking;
    }

    @Nullable
    public static Uri resolveUriOrEmpty(@Nullable AppInstance appInstance, @Nullable String uri) {
        try {
            return resolveUri(appInstance, uri);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException becomes Uri.EMPTY; null results pass through, and
            // resolveUri already wraps its other exceptions as IllegalArgumentException.
            return Uri.EMPTY;
        }
    }

    /**
     * set default poster loader for video view
     */
    @UnstableApi
    public static void bindPosterLoader(AscfVideoView videoView, Context context) {
        videoView.setPosterLoader((imageView, posterUri, posterFallbackUri, loading) ->
                loadPoster(context, videoView, imageView, posterUri, posterFallbackUri, loading));
    }

    private static boolean loadPoster(Context context, AscfVideoView videoView,
            ImageView imageView, Uri posterUri, Uri posterFallbackUri, boolean loading) {
        // default poster background color
        ColorDrawable colorDrawable = new ColorDrawable(context.getColor(1896218950));
        // Whether controls are shown is used as the auto-play signal when choosing the poster.
        boolean autoPlay = videoView.isShowControls();
        // With a fallback poster and controls shown, the fallback is used and true is returned;
        // every other branch returns false.
        if (posterFallbackUri != null && autoPlay) {
            // fallback poster
            Glide.with(imageView).load(posterFallbackUri).placeholder(colorDrawable).error(colorDrawable)
                    .into(imageView);
            return true;
        } else if ((posterUri != null && !loading) || !autoPlay) {
            // load preview frame
            Glide.with(imageView).load(posterUri).placeholder(colorDrawable).error(colorDrawable)
                    .apply(new RequestOptions().frame(0L))
                    .into(imageView);
            return false;
        } else {
            // clear when loading or autoPlay
            Glide.with(imageView).load(colorDrawable)
                    .into(imageView);
            return false;
        }
    }
}
