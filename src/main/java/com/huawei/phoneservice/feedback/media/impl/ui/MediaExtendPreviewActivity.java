/*
 * Preview pager that loads more media from a folder as the user nears the end, then reports what
 * it loaded back to its caller. onPageSelected checks canLoadMore and starts requestMoreMedias.
 * That request's result is mapped by buildPreviewItems and appended in LoadMoreCallback. Each
 * loaded item also goes into diffMedias, and on back or click those items and the folder's page
 * state are returned as the result.
 */
package com.huawei.phoneservice.feedback.media.impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.fastapp.BackgroundSchedulers;
import com.huawei.fastapp.MainThreadSchedulers;
import com.huawei.fastapp.MediaFolder;
import com.huawei.fastapp.MediaItem;
import com.huawei.fastapp.MediaLoader;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.PreviewBinder;
import com.huawei.fastapp.PreviewMedia;
import com.huawei.fastapp.ResultObserver;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.feedback.media.api.exception.MediaException;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持翻页加载更多的媒体预览页面
 */
public class MediaExtendPreviewActivity extends MediaPreviewActivity {

    /**
     * Holds every MediaItem loaded after launch; when it is non-empty, a result is sent to the
     * caller.
     */
    public ArrayList<MediaItem> diffMedias = new ArrayList<>();

    /**
     * 需要预览的媒体所在的文件夹，后面据此加载更多
     */
    public MediaFolder previewFolder;

    /**
     * 当前预览的文件
     */
    public int previewIndex = 0;

    /**
     * 翻页监听
     */
    public InnerPageChangeListener pageChangeListener;

    /**
     * True while a page request is in flight, so further page swipes do not start a second one; it
     * is cleared on both success and error.
     */
    private boolean isLoadingMore = false;

    /**
     * The previews travel through a binder inside a Bundle, not as plain extras, and the result
     * comes back under request code 1003.
     */
    public static void start(Activity activity, ArrayList<PreviewMedia> previews, int defaultIndex, MediaFolder previewFolder) {
        Bundle bundle = new Bundle();
        bundle.putBinder("key_preview", new PreviewBinder(previews));
        Intent intent = new Intent(activity, MediaExtendPreviewActivity.class);
        intent.putExtra("key_preview_index", defaultIndex);
        intent.putExtra("key_preview_folder", previewFolder);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1003);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read before super.onCreate because that call runs initViews, which scrolls to
        // previewIndex.
        previewIndex = getIntent().getIntExtra("key_preview_index", 0);
        previewFolder = (MediaFolder) getIntent().getSerializableExtra("key_preview_folder");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        pageChangeListener = new InnerPageChangeListener();
        viewPager.registerOnPageChangeCallback(pageChangeListener);
        viewPager.setCurrentItem(previewIndex, false);
    }

    @Override
    public void onBackPressed() {
        // When new items exist, the result is set and the activity finishes directly, skipping the
        // default back handling.
        if (hasDiffMedias()) {
            returnDiffResult();
            finish();
        } else {
            super.onBackPressed();
        }
    }


    public final boolean hasDiffMedias() {
        return diffMedias != null && !diffMedias.isEmpty();
    }

    @Override
    public void onClick(View view) {
        // Any click closes the preview, first attaching the loaded items when there are some.
        if (hasDiffMedias()) {
            returnDiffResult();
        }
        finish();
    }

    public final void returnDiffResult() {
        Intent intent = new Intent();
        intent.putExtra("key_diff_medias", diffMedias);
        // The key that passed the folder in now carries the folder's current page number, next to
        // whether more pages remain.
        intent.putExtra("key_preview_folder", previewFolder.getPageConfig().getPage());
        intent.putExtra("key_preview_more", previewFolder.getPageConfig().hasMore());
        FaqLogger.e("model_medias", "MediaExtendPreviewActivity : " + previewFolder.getPageConfig().getPage());
        setResult(RESULT_OK, intent);
    }

    public static void loadMore(MediaExtendPreviewActivity activity) {
        activity.requestMoreMedias();
    }

    public static boolean shouldLoadMore(MediaExtendPreviewActivity activity, int position) {
        return activity.canLoadMore(position);
    }


    private List toPreviewItems(List mediaList) throws Throwable {
        return buildPreviewItems(previewFolder, mediaList);
    }

    public static MediaFolder getPreviewFolder(MediaExtendPreviewActivity activity) {
        return activity.previewFolder;
    }

    /**
     * Each item's position in the whole folder is (page - 1) * pageSize + i; page 3 with size 20
     * puts index 0 at 40. The page is read before onSuccess calls nextPage.
     */
    public final List<PreviewMedia> buildPreviewItems(MediaFolder previewFolder, List<MediaItem> mediaList) {
        List<PreviewMedia> previewItems = new ArrayList<>();
        PageConfig config = previewFolder.getPageConfig();
        for (int i = 0; i < mediaList.size(); i++) {
            MediaItem media = mediaList.get(i);
            PreviewMedia previewItem = PreviewMedia.from(media);
            // 按页码和页大小计算在整个列表中的位置
            previewItem.setPosition((config.getPage() - 1) * config.getPageSize() + i);
            previewItems.add(previewItem);
        }
        diffMedias.addAll(mediaList);
        return previewItems;
    }

    public final boolean canLoadMore(int position) {
        if (previewFolder == null) {
            return false;
        }
        PageConfig config = previewFolder.getPageConfig();
        // Loads when the selected page is among the last three: with 20 previews, positions 17 to
        // 19 qualify, but only if no load is running and the folder reports more pages.
        return !isLoadingMore && config != null && config.hasMore() && position >= (previewList.size() - 3);
    }

    public final void requestMoreMedias() {
        isLoadingMore = true;
        // Sets the flag before subscribing, then loads the folder's current page with io
        // scheduling and main-thread observation and maps the items through buildPreviewItems.
        MediaLoader.Holder.INSTANCE.loadMedias(getApplication(), previewFolder.getFolderId(), previewFolder.getPageConfig())
                .subscribeOn(BackgroundSchedulers.io())
                .observeOn(MainThreadSchedulers.mainThread())
                .map(this::toPreviewItems)
                .subscribe(new LoadMoreCallback());
    }

    @Override
    public void onDestroy() {
        if (viewPager != null) {
            // Detaches the page listener before teardown so it no longer receives callbacks.
            viewPager.unregisterOnPageChangeCallback(pageChangeListener);
        }
        super.onDestroy();
    }

    public class LoadMoreCallback extends ResultObserver<List<PreviewMedia>> {
        @Override
        public void onSuccess(List<PreviewMedia> previews) {
            // Clears the flag first so a later page can load. A null or empty batch leaves the
            // list and the page unchanged; otherwise rows are inserted after the old end and the
            // page advances.
            isLoadingMore = false;
            if (previews != null && !previews.isEmpty()) {
                int previewListSize = previewList.size();
                previewList.addAll(previews);
                adapter.notifyItemRangeInserted(previewListSize, previews.size());
                getPreviewFolder(MediaExtendPreviewActivity.this).getPageConfig().nextPage();
            }
        }

        @Override
        public void onError(MediaException exception) {
            isLoadingMore = false;
        }
    }

    public class InnerPageChangeListener extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (MediaExtendPreviewActivity.shouldLoadMore(MediaExtendPreviewActivity.this, position)) {
                MediaExtendPreviewActivity.loadMore(MediaExtendPreviewActivity.this);
            }
        }
    }
}
