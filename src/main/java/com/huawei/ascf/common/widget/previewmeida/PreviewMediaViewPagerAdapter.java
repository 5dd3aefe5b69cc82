/*
 * Supplies pager pages for a list of media sources, building an image, video or empty placeholder
 * page per position and reusing released page holders by type. instantiateItem picks the type from
 * the source's type string, takes a pooled holder or inflates a new one, binds it and attaches its
 * view. For an image, binding starts a Glide download; for a video, it sets the video source.
 * destroyItem detaches the view, releases the player or image, and returns the holder to a
 * per-type pool. A per-position state array records load progress, and each change, like every
 * click and long press, is reported to the listener.
 */
package com.huawei.ascf.common.widget.previewmeida;

import android.util.SparseArray;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.util.UnstableApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.PathUtil;
import com.huawei.ascf.common.widget.photoview.PhotoView;
import com.huawei.ascf.common.widget.video.AscfVideoView;
import com.huawei.ascf.common.widget.video.VideoUtils;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.capability.AscfFileProvider;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicIntegerArray;

@OptIn(markerClass = UnstableApi.class)
public class PreviewMediaViewPagerAdapter extends HwPagerAdapter {
    /**
     * 缓存视图容器的最大量
     */
    private static final int MAX_CACHED_COUNT = 5;

    private static final String TAG = "PreviewMediaViewPagerAdapter";

    /**
     * 媒体资源
     */
    private final List<MediaSource> sources;

    /**
     * May be null; every path that notifies it checks for null first.
     */
    private final PreviewMediaListener listener;

    /**
     * 视图缓存
     */
    private final SparseArray<List<BaseViewHolder>> viewHolderCache = new SparseArray<>();

    /**
     * 媒体资源展示状态
     */
    private final AtomicIntegerArray states;

    private final Context context;

    /**
     * Captured once at construction and used by loadVideo to resolve video and cover paths.
     */
    private final AppInstance appInstance;

    public PreviewMediaViewPagerAdapter(@NonNull Context context, @NonNull List<MediaSource> sources,
                                        PreviewMediaListener listener) {
        this.context = context;
        this.sources = sources;
        // There is one state slot per source, and each starts at -1. The array length is fixed
        // here, so the sources list has to keep its size or position lookups in states go out of
        // range.
        int[] statusArrays = new int[this.sources.size()];
        Arrays.fill(statusArrays, -1);
        states = new AtomicIntegerArray(statusArrays);
        this.listener = listener;
        this.appInstance = AppInstanceManager.getCurrentInstance();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only views returned by instantiateItem are handled; any other object is ignored.
        if (!(object instanceof View)) {
            return;
        }
        View view = (View) object;
        container.removeView(view);
        // The type is recomputed from the source at this position, which matches the type the
        // holder was created with.
        int viewType = getViewType(position);
        // The holder is recovered from the view's tag, which the BaseViewHolder constructor sets.
        BaseViewHolder viewHolder = (BaseViewHolder) view.getTag();
        // The holder is released before it is pooled, so a reused holder carries no player or
        // image from its previous page; this also resets the position's state to -1.
        releaseViewHolder(position, viewHolder);
        recycleViewHolder(viewType, viewHolder);
    }

    @Override
    public int getCount() {
        return sources.size();
    }

    @Override
    @NonNull
    @SuppressLint({"ClickableViewAccessibility", "UnsafeOptInUsageError"})
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int viewType = getViewType(position);
        BaseViewHolder viewHolder = createViewHolder(container, viewType);
        // Binding runs before the view is attached. For images it starts an asynchronous download,
        // so the page first appears with its progress bar showing.
        bindViewHolder(viewHolder, position);
        container.addView(viewHolder.itemView);
        return viewHolder.itemView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by their root view, because instantiateItem returns the item view
        // itself.
        return view == object;
    }

    /**
     * 获取位置position的media的类型
     *
     * @param position position
     * @return 媒体类型
     */
    public int getViewType(int position) {
        // Type strings compare case-insensitively. For example, "IMAGE" gives 0 and "Video" gives
        // 1, while any other value, including null, gives 2, which is the empty placeholder page.
        MediaSource source = sources.get(position);
        String type = source.getType();
        if ("image".equalsIgnoreCase(type)) {
            return 0;
        } else if ("video".equalsIgnoreCase(type)) {
            return 1;
        }
        return 2;
    }

    /**
     * 媒体资源的展示状态，是否展示成功
     *
     * @param position position
     * @return 媒体资源展示状态
     */
    public int getState(int position) {
        // The load and release paths set these values: -1 when not loaded or released, 0 while
        // loading, 1 once shown, and 2 on failure.
        return states.get(position);
    }

    /**
     * 创建或从缓存中获取ViewHolder
     *
     * @param container container
     * @param viewType  viewType
     * @return ViewHolder
     */
    public BaseViewHolder createViewHolder(ViewGroup container, int viewType) {
        // Pooled holders are tried first; a new view is inflated only when the pool for this type
        // is empty.
        BaseViewHolder viewHolder = pollViewHolder(viewType);
        if (viewHolder == null) {
            View view;
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(context)
                            .inflate(R.layout.component_view_preview_media_image, container, false);
                    viewHolder = new ImageViewHolder(view);
                    break;
                case 1:
                    view = LayoutInflater.from(context)
                            .inflate(R.layout.component_view_preview_video_media, container, false);
                    viewHolder = new VideoViewHolder(view);
                    break;
                case 2:
                    // Unsupported sources get a bare empty view, so the pager still has a page at
                    // this position.
                    view = new View(context);
                    viewHolder = new ErrorViewHolder(view);
                    break;
                default:
                    AscfTrace.e("MediaSource", "Unknown view type");
                    view = new View(context);
                    viewHolder = new ErrorViewHolder(view);
            }
        }
        return viewHolder;
    }

    private boolean dispatchVideoTouch(VideoViewHolder viewHolder, int position, String source, View view, float x,
                                       float y) {
        if (listener != null) {
            // A tap on a video is forwarded to the listener as a menu dismissal of type "video".
            // The listener's return value is handed back to the gesture controller's click
            // listener.
            return listener.onMenuDismissed(viewHolder.videoView, position, source, "video");
        }
        return false;
    }

    /**
     * 释放ViewHolder占用的视图资源
     *
     * @param position   媒体资源position
     * @param viewHolder viewHolder
     */
    public void releaseViewHolder(int position, BaseViewHolder viewHolder) {
        // 播放器的处理
        if (viewHolder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            if (videoViewHolder.videoView != null) {
                // Releasing the player and dropping its error listener keeps a pooled video holder
                // from reporting errors for the position it used to show.
                videoViewHolder.videoView.release();
                videoViewHolder.videoView.setPlayerErrorListener(null);
            }
        } else if (viewHolder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
            if (imageViewHolder.photoView != null) {
                // Clearing the drawable and the Glide request keeps a pending download from
                // landing in a view that may later show another page.
                imageViewHolder.photoView.setImageResource(0);
                Glide.with(imageViewHolder.photoView).clear(imageViewHolder.photoView);
            }
        }
        // 更新媒体资源的状态
        setState(position, -1);
    }

    /**
     * 针对对应的位置取出的媒体资源信息，对ViewHolder进行组装
     *
     * @param viewHolder viewHolder
     * @param position   媒体资源的位置
     */
    public void bindViewHolder(BaseViewHolder viewHolder, int position) {
        MediaSource source = sources.get(position);
        String type = source.getType();
        String data = source.getData();
        String cover = source.getCover();

        // This type check mirrors getViewType, so the casts below match the holder that was
        // created for this position.
        if ("image".equalsIgnoreCase(type)) {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;
            holder.progressBar.setVisibility(View.VISIBLE);
            loadImage(position, data, holder.photoView, holder.progressBar);

            // 关闭Image缩放功能,实现Photoview单击和长按事件的重写
            holder.photoView.setZoomable(false);
            // A long press on an image asks the listener to show the menu at the press point,
            // while a tap dismisses it.
            holder.photoView.setOnPhotoLongClickListener(
                    (view, touch, mX, mY) -> notifyImageLongClick(holder, position, data, view, touch, mX, mY));

            holder.photoView
                    .setOnPhotoClickListener((view, x, y) -> notifyImageClick(holder, position, data, view, x, y));
        } else if ("video".equalsIgnoreCase(type)) {
            VideoViewHolder holder = (VideoViewHolder) viewHolder;

            // A reused holder may still have its progress bar hidden from an earlier bind, so
            // visibility is reset before loading.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.videoView.setVisibility(View.VISIBLE);
            VideoUtils.bindPosterLoader(holder.videoView, AppInstanceManager.getContainerActivity());
            loadVideo(position, data, cover, holder.progressBar, holder.videoView);
            // A long press on a video shows the menu through notifyVideoClick, and a tap goes
            // through dispatchVideoTouch to dismiss it.
            holder.videoView.getVideoGestureController()
                    .setLongClickListener((view, x, y) -> {
                        notifyVideoClick(holder, position, data, view, x, y);
                    });
            holder.videoView.getVideoGestureController()
                    .setClickListener((view, x, y) -> {
                        return dispatchVideoTouch(holder, position, data, view, x, y);
                    });
        }
    }

    private void notifyImageLongClick(ImageViewHolder holder, int position, String data, View view, boolean touch,
                                      float x, float y) {
        if (listener != null) {
            // Touch coordinates are truncated to ints for the menu position; for example, 120.8
            // becomes 120.
            listener.showMenu(holder.photoView, position, (int) x, (int) y, data, "image");
        }
    }

    private void notifyImageClick(ImageViewHolder holder, int position, String data, View view, float x, float y) {
        if (listener != null) {
            listener.onMenuDismissed(holder.photoView, position, data, "image");
        }
    }

    private void notifyVideoClick(VideoViewHolder holder, int position, String data, View view, float x, float y) {
        if (listener != null) {
            listener.showMenu(holder.videoView, position, (int) x, (int) y, data, "video");
        }
    }

    private BaseViewHolder pollViewHolder(int viewType) {
        List<BaseViewHolder> viewHolders = viewHolderCache.get(viewType);
        if (viewHolders != null && !viewHolders.isEmpty()) {
            // Holders are taken from the front of the list, and any pooled holder of the same type
            // can be rebound.
            return viewHolders.remove(0);
        }
        return null;
    }

    private void recycleViewHolder(int viewType, BaseViewHolder viewHolder) {
        List<BaseViewHolder> viewHolders = viewHolderCache.get(viewType);
        // The per-type list is created lazily, on the first recycle of that type.
        if (viewHolders == null) {
            viewHolders = new LinkedList<>();
            viewHolderCache.put(viewType, viewHolders);
        }
        // The cap applies per view type. Once five holders of a type are pooled, further ones are
        // not kept.
        if (viewHolders.size() < MAX_CACHED_COUNT) {
            viewHolders.add(viewHolder);
        }
    }

    private void setState(int position, int state) {
        // Each change is pushed to the listener's updateMenuItemState together with its position.
        states.set(position, state);
        if (listener != null) {
            listener.updateMenuItemState(position, state);
        }
    }

    private void loadImage(int position, String data, PhotoView photoView, ProgressBar progressBar) {
        Object glideObj;
        // Network URLs are wrapped in a GlideUrl that carries a Referer header; local paths and
        // other strings go to Glide unchanged.
        if (URLUtil.isNetworkUrl(data)) {
            glideObj = new GlideUrl(
                    data, new LazyHeaders.Builder().addHeader("Referer", PathUtil.getReferer()).build());
        } else {
            glideObj = data;
        }
        // The state becomes 0 before the request, so the listener sees loading until a callback
        // sets 1 or 2.
        setState(position, 0);
        // The image is downloaded to a file rather than decoded by Glide, and PhotoView then loads
        // it from that file's URI.
        Glide.with(photoView).download(glideObj).into(new CustomViewTarget<PhotoView, File>(photoView) {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                progressBar.post(() -> progressBar.setVisibility(View.GONE));
                setState(position, 2);
            }

            @Override
            protected void onResourceCleared(Drawable placeholder) {
                progressBar.post(() -> progressBar.setVisibility(View.GONE));
            }

            @Override
            public void onResourceReady(@NonNull File resource, Transition<? super File> transition) {
                // The state becomes 1 as soon as the file is handed to PhotoView, before
                // PhotoView's own callback runs. The progress bar hides when that callback fires,
                // whatever its success flag.
                photoView.loadImageUri(getFileUri(resource),
                        (success, uri) -> progressBar.post(() -> progressBar.setVisibility(View.GONE)));
                setState(position, 1);
            }
        });
    }

    private void loadVideo(int position, String data, String cover, ProgressBar progressBar, AscfVideoView videoView) {
        // The state passes through 0 straight to 1, because setting the source does not wait for
        // playback. A later player error moves it to 2 through onPlayError.
        setState(position, 0);
        // The error listener captures this position; releaseViewHolder clears it when the page is
        // destroyed.
        videoView.setPlayerErrorListener((error) -> onPlayError(videoView, position, error));
        videoView.setSrc(VideoUtils.resolveUriOrEmpty(appInstance, data));
        // An empty cover string leaves the poster unset.
        if (!cover.isEmpty()) {
            videoView.setPoster(VideoUtils.resolveUriOrEmpty(appInstance, cover));
        }
        setState(position, 1);
        progressBar.setVisibility(View.GONE);
    }

    private void onPlayError(AscfVideoView videoView, int position, PlaybackException error) {
        // Only the inner player view is hidden; the surrounding video view stays visible.
        videoView.getPlayerView().setVisibility(View.INVISIBLE);
        AscfTrace.e(TAG, "playVideoError:" + error.getErrorCodeName());
        setState(position,2);
    }

    private String getFileUri(@NonNull File resource) {
        try {
            // A content URI from the file provider is preferred. If obtaining it throws, a plain
            // file URI built from the path is returned instead.
            return AscfFileProvider.getFileUri(context, resource).toString();
        } catch (Exception e) {
            AscfTrace.e(TAG, "can not get file uri");
        }
        return Uri.fromFile(resource).toString();
    }

    /**
     * Each holder stores itself as its root view's tag, which is how destroyItem finds it again
     * from the page view.
     */
    public abstract static class BaseViewHolder{
        View itemView;

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
        }
    }

    public static class ImageViewHolder extends BaseViewHolder{
        ProgressBar progressBar;
        PhotoView photoView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up by id in the inflated image layout, and bindViewHolder uses
            // them without null checks.
            this.progressBar = itemView.findViewById(R.id.pb_image_loading);
            this.photoView = itemView.findViewById(R.id.preview_img);
        }
    }

    public static class VideoViewHolder extends BaseViewHolder{
        ProgressBar progressBar;
        AscfVideoView videoView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            // The video layout uses the same pb_image_loading id for its progress bar.
            this.progressBar = itemView.findViewById(R.id.pb_image_loading);
            this.videoView = itemView.findViewById(R.id.video_view);
        }
    }

    public static class ErrorViewHolder extends BaseViewHolder{

        /**
         * Holds only a plain empty view; nothing is bound to it or released from it.
         */
        public ErrorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
