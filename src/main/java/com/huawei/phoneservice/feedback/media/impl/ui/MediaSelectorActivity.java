/*
 * Shows the device's media as a paged grid, lets the user check items up to a maximum, and passes
 * the chosen results to the callback held by MediaSelectorManager. onCreate takes the loader and
 * image engine from MediaConfig and restores earlier picks from the intent or from saved state.
 * initData loads the folders off the main thread, recounts the checked items per folder, then
 * loads the current folder's first page, which onMediaPageLoaded puts into mediaItems, the list
 * the adapter reads. Scrolling near the bottom calls loadMore for the next page. Confirming runs
 * the selected items through the result stages off the main thread, then releases the manager and
 * finishes.
 */
package com.huawei.phoneservice.feedback.media.impl.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.huawei.fastapp.BaseMediaAdapter;
import com.huawei.fastapp.BaseMediaObserver;
import com.huawei.fastapp.ClickUtils;
import com.huawei.fastapp.DefaultMediaFolderModel;
import com.huawei.fastapp.GridSpacingItemDecoration;
import com.huawei.fastapp.IoSchedulers;
import com.huawei.fastapp.MediaConfig;
import com.huawei.fastapp.MediaFolder;
import com.huawei.fastapp.MediaFolderModel;
import com.huawei.fastapp.MediaGridAdapter;
import com.huawei.fastapp.MediaImageEngine;
import com.huawei.fastapp.MediaItem;
import com.huawei.fastapp.MediaLoader;
import com.huawei.fastapp.MediaPage;
import com.huawei.fastapp.MediaResult;
import com.huawei.fastapp.MediaResultFinalizer;
import com.huawei.fastapp.MediaResultHandler;
import com.huawei.fastapp.MediaResultMapper;
import com.huawei.fastapp.MediaResultTransformer;
import com.huawei.fastapp.MediaSelectorManager;
import com.huawei.fastapp.MediaUiUtils;
import com.huawei.fastapp.RxDisposable;
import com.huawei.fastapp.RxObservable;
import com.huawei.fastapp.RxObservableSource;
import com.huawei.fastapp.SelectMediaResultCallback;
import com.huawei.fastapp.SelectedMediaList;
import com.huawei.fastapp.SimpleMediaObserver;
import com.huawei.fastapp.UiSchedulers;
import com.huawei.fastapp.VideoMediaResult;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.base.util.FaqToastUtils;
import com.huawei.phoneservice.feedback.media.api.exception.MediaSelectException;
import com.huawei.phoneservice.feedback.media.impl.wiget.LoadMoreRecyclerView;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.ArrayList;
import java.util.List;

public class MediaSelectorActivity extends BaseActivity
        implements View.OnClickListener, LoadMoreRecyclerView.OnRecyclerViewPreloadListener,
        BaseMediaAdapter.OnItemClickListener {
    /**
     * The adapter is built on this exact list in setupRecyclerView, so it must only be changed in
     * place, never reassigned, and each change needs a matching adapter notify.
     */
    public final List<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Code casts this back to SelectedMediaList to read and write the video count, so it must stay
     * that class. It is written to the bundle in onSaveInstanceState.
     */
    public final ArrayList<MediaItem> selectedItems = new SelectedMediaList();
    public MediaFolderModel mediaModel;

    public LoadMoreRecyclerView recyclerView;
    public ImageView confirmView;
    public TextView countView;

    public MediaLoader mediaLoader;
    public MediaImageEngine mediaListener;
    public MediaGridAdapter adapter;

    /**
     * Receives each built page on the main thread and adds it to whatever folder is current when
     * the page arrives.
     */
    public class MediaListCallback extends BaseMediaObserver<List<MediaItem>> {
        @Override
        public void onSuccess(List<MediaItem> data) {
            MediaFolder mediaFile = mediaModel.getCurrentFolder();
            onMediaPageLoaded(mediaFile, data);
        }

        @Override
        public void onError(MediaSelectException error) {
            // Errors are only logged. For example, an empty folder list fails with code 1003 in
            // processMediaList and ends here, leaving the grid empty.
            FaqLogger.e("model_medias", "MediaSelectException" + error.getMessage());
        }
    }

    /**
     * Runs inside flatMap on the io scheduler, so view updates go through postUpdateCount and
     * postRefreshMediaItems, which hop to the UI thread.
     */
    private RxObservableSource processMediaList(final List<MediaResult> mediaResults) throws Throwable {
        if (mediaResults.size() == 0) {
            return RxObservable.error(new MediaSelectException(1003));
        }
        mediaModel.setFolders(mediaResults);
        // The per-folder checked counts are rebuilt from the restored selection. Each selected
        // item whose bucket id matches a folder adds one to that folder's existing count, so two
        // picks from bucket 7 raise that folder by 2.
        if (!selectedItems.isEmpty()) {
            List<MediaFolder> mediaFiles = mediaModel.getFolders();
            for (MediaFolder item : mediaFiles) {
                for (MediaItem selected : selectedItems) {
                    if (item.getBucketId() == selected.getBucketId()) {
                        item.setCheckedCount(item.getCheckedCount() + 1);
                    }
                }
            }
            postUpdateCount();
        }

        postRefreshMediaItems();
        // The folder is captured once, so the page mapping builds positions for the same folder
        // the request was made for.
        final MediaFolder e = mediaModel.getCurrentFolder();
        return mediaLoader.loadPage(
                        getApplication(), e.getBucketId(), e.getPage())
                .map(mediaResult -> prepareMediaItems(e, mediaResult));
    }

    /**
     * Both the success path and the error path tell the caller first, then close the progress
     * dialog, release the manager and end the screen.
     */
    public class SelectResultCallback extends BaseMediaObserver<List<MediaResult>> {
        public final SelectMediaResultCallback resultCallback;

        public SelectResultCallback(SelectMediaResultCallback resultCallback) {
            this.resultCallback = resultCallback;
        }

        @Override
        public void onSubscribe(RxDisposable d) {
            super.onSubscribe(d);
        }

        @Override
        public void onError(MediaSelectException error) {
            resultCallback.onError(error);
            dismissProgressDialog();
            MediaSelectorManager.getInstance().release();
            MediaSelectorActivity.this.finish();
        }

        @Override
        public void onSuccess(List<MediaResult> data) {
            resultCallback.onResult(data);
            dismissProgressDialog();
            MediaSelectorManager.getInstance().release();
            MediaSelectorActivity.this.finish();
        }
    }

    @Override
    public int getLayoutId() {
        return 1896743282;
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(1896546980);
        confirmView = findViewById(1896547854);
        countView = findViewById(1896549308);
        int[] clickIds = new int[]{1896547363};
        MediaUiUtils.adjustViews(this, clickIds);

        // Starts disabled. updateSelectedCount turns it on whenever selectedItems is non-empty.
        confirmView.setEnabled(false);

        // The adapter is created in here, so initListeners, which sets its click listener, would
        // hit a null adapter if it ran before initViews.
        setupRecyclerView();
        countView.setText(1897005939);
    }

    @Override
    public void updateViewSize() {
        super.updateViewSize();
        // Removes every old decoration before adding the new one, so spacing does not build up
        // after each size change. The layout manager is also replaced with the new column count.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        int columnCount = calculateColumnCount();
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(columnCount, MediaUiUtils.dpToPx(this, 1f), false));
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
    }

    @Override
    public void initData() {
        // loadFolders and processMediaList run on the io scheduler. MediaListCallback then gets
        // the built first page on the main thread.
        mediaLoader
                .loadFolders(getApplication())
                .flatMap(mediaResults -> processMediaList(mediaResults))
                .subscribeOn(IoSchedulers.io())
                .observeOn(UiSchedulers.mainThread())
                .subscribe(new MediaListCallback());
    }

    @Override
    public void onClick(View v) {
        // Repeated rapid clicks are dropped before any action.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        // One id closes without a result after releasing the manager. The confirm view's id runs
        // confirmSelection.
        if (id == 1896547853) {
            MediaSelectorManager.getInstance().release();
            finish();
        } else if (id == 1896547854) {
            confirmSelection();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // These are set before super.onCreate, so any setup that runs from it already has a
        // loader, an image engine and a model.
        mediaLoader = MediaConfig.INSTANCE.mediaLoader;
        mediaListener = MediaConfig.INSTANCE.imageEngine;
        mediaModel = new DefaultMediaFolderModel();
        // Picks passed in the intent become the starting selection. A bad cast or any other
        // exception is only logged and leaves the selection empty.
        try {
            ArrayList<MediaItem> extraFiles =
                    (ArrayList<MediaItem>) getIntent().getSerializableExtra("key_selector");
            if (extraFiles == null) {
                extraFiles = new ArrayList<>();
            }
            if (!extraFiles.isEmpty()) {
                selectedItems.clear();
                selectedItems.addAll(extraFiles);
            }
        } catch (Exception e) {
            FaqLogger.e("model_medias", "get SelectorFiles fail");
        }

        // Saved state, when present, replaces the intent's picks; an empty saved list keeps them.
        // The video count is restored in every case, defaulting to 0, and the intent path never
        // sets it.
        if (savedInstanceState != null) {
            ArrayList<MediaItem> restoredItems =
                    (ArrayList<MediaItem>) savedInstanceState.getSerializable("key_selector");
            if (restoredItems == null) {
                restoredItems = new ArrayList<>();
            }
            if (!restoredItems.isEmpty()) {
                selectedItems.clear();
                selectedItems.addAll(restoredItems);
            }
            int videoCount = savedInstanceState.getInt("video_num", 0);
            ((SelectedMediaList) selectedItems).setVideoCount(videoCount);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initListeners() {
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        int viewId = view.getId();
        // A tap on the check view toggles selection with no fast-click guard. Any other tap opens
        // the preview with the whole loaded list, the tapped position and the current folder.
        if (viewId == 1896548028) {
            toggleItemSelection(position);
        } else {
            if (ClickUtils.isFastClick(view)) {
                return;
            }
            MediaFolder parent = this.mediaModel.getCurrentFolder();
            FaqLogger.e("model_medias",
                    "MediaSelectorActivity" + this.mediaModel.getCurrentFolder().getPage().getPageIndex());
            MediaExtendPreviewActivity.start(this, (ArrayList) this.mediaItems, position, parent);
        }
    }

    /**
     * An out-of-range position returns quietly, with nothing changed.
     */
    public final void toggleItemSelection(int position) {
        MediaItem file = null;
        try {
            file = this.mediaItems.get(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        if (file != null && file.isSelectable()) {
            // The video limit only blocks checking another video. Unchecking a video is always
            // allowed.
            if (file.getResult() instanceof VideoMediaResult
                    && ((SelectedMediaList) selectedItems).isVideoLimitReached()
                    && !file.isChecked()) {
                FaqToastUtils.makeText(this, getString(1897005948));
                return;
            }
            // isFull is taken before the toggle. With a maximum of 9 and 9 already chosen, tapping
            // an unchecked item does nothing, while tapping a checked one unchecks it and passes
            // isFull=true on.
            boolean isFull = this.mediaModel.getSelectedCount() >= SdkProblemManager.getMaxFileCount();
            if (isFull && !file.isChecked()) {
                return;
            }
            file.setChecked(!file.isChecked());
            // Only the current folder's checked count changes, because the tapped item comes from
            // the current list.
            MediaFolder mediaFile = this.mediaModel.getCurrentFolder();
            int count;
            if (file.isChecked()) {
                this.selectedItems.add(file);
                count = mediaFile.getCheckedCount() + 1;
            } else {
                this.selectedItems.remove(file);
                count = mediaFile.getCheckedCount() - 1;
            }
            mediaFile.setCheckedCount(count);

            this.adapter.notifyItemChanged(position);
            // Every selected item's row is redrawn at its stored position, not only the tapped
            // row.
            for (int loop = 0; loop < this.selectedItems.size(); loop++) {
                MediaItem item = this.selectedItems.get(loop);
                this.adapter.notifyItemChanged(item.getPosition());
            }
            postUpdateCount();
            updateSelectionState(isFull);
        }
    }

    /**
     * Runs only when the selection has just reached the maximum or was full before the toggle.
     * applySelectAll sets selectable to checked OR isFull. Reaching 9 of 9 (isFull false) locks
     * the unchecked items, and unchecking from 9 (isFull true) unlocks every item. In other cases
     * nothing runs; buildMediaItems sets the flag for newly loaded items.
     */
    public final void updateSelectionState(boolean isFull) {
        if (this.mediaModel.getSelectedCount() >= SdkProblemManager.getMaxFileCount() || isFull) {
            RxObservable.just(this.mediaModel)
                    .map(model -> applySelectAll(isFull, model))
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(UiSchedulers.mainThread())
                    .subscribe(new SimpleMediaObserver<MediaFolderModel>() {
                        @Override
                        public void onSuccess(MediaFolderModel data) {
                            adapter.refreshAll();
                        }
                    });
        }
    }

    @Override
    public void loadMore() {
        final MediaFolder data = this.mediaModel.getCurrentFolder();
        // A current folder with bucket id -2 never loads further pages.
        if (data.getBucketId() == -2L) {
            return;
        }
        FaqLogger.e("model_medias", "MediaSelectorActivity : begin load more data");
        // Requests the folder's current page state. onMediaPageLoaded advances it once the items
        // arrive.
        this.mediaLoader
                .loadPage(getApplication(),
                        data.getBucketId(), data.getPage())
                .map(mediaResults -> prepareMoreMediaItems(data, mediaResults))
                .subscribeOn(IoSchedulers.io())
                .observeOn(UiSchedulers.mainThread())
                .subscribe(new MediaListCallback());
    }

    /**
     * With no registered callback the screen just finishes, without releasing the manager.
     * Otherwise the selected items are turned into results and passed through the transformer,
     * mapper, handler and finalizer stages, in that order, off the main thread.
     */
    public final void confirmSelection() {
        SelectMediaResultCallback resultCallback = MediaSelectorManager.getInstance().getResultCallback();
        if (resultCallback != null) {
            RxObservable.just(this.selectedItems)
                    .map(items -> toMediaResults(items))
                    .compose(new MediaResultTransformer<List<MediaResult>>())
                    .map(new MediaResultMapper())
                    .map(new MediaResultHandler())
                    .map(new MediaResultFinalizer())
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(UiSchedulers.mainThread())
                    .subscribe(new SelectResultCallback(resultCallback));
        } else {
            FaqLogger.e("model_medias", "MediaSelectorActivity : SelectMediaResult is null");
            finish();
        }
    }

    /**
     * Keeps the selection order, one result per selected item.
     */
    private static List<MediaResult> toMediaResults(final ArrayList<MediaItem> files) throws Throwable {
        List<MediaResult> results = new ArrayList<>();
        for (MediaItem item : files) {
            results.add(item.getResult());
        }
        return results;
    }

    /**
     * fromIndex holds the number of new items. A first page clears both lists before filling them;
     * an empty first page returns before nextPage, so the page stays first. A later page appends
     * and notifies the range: with 60 shown and 30 new, positions 60 to 89 are inserted.
     */
    public final void onMediaPageLoaded(final MediaFolder file, final List<MediaItem> files) {
        MediaPage options = file.getPage();
        int fromIndex = files.size();
        if (options.isFirstPage()) {
            mediaItems.clear();
            file.getItems().clear();
            if (fromIndex == 0) {
                return;
            }
            mediaItems.addAll(files);
            file.getItems().addAll(files);

            adapter.refreshAll();
        } else {
            final int endIndex = mediaItems.size();
            mediaItems.addAll(files);
            file.getItems().addAll(files);
            adapter.notifyItemRangeInserted(endIndex, fromIndex);
        }

        // Load-more follows the page's hasMore. The page then moves forward, so the next loadMore
        // asks for the following page.
        recyclerView.setEnabledLoadMore(options.hasMore());

        options.nextPage();
    }

    public final void setupRecyclerView() {
        final int columnCount = calculateColumnCount();
        // A decoration is added only when none exists. updateViewSize does the full replace on
        // later size changes.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(
                    new GridSpacingItemDecoration(columnCount, MediaUiUtils.dpToPx(this, 1f), false));
        }

        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));

        // Change animations are turned off and then the animator is removed entirely, so
        // notifyItemChanged redraws rows without animation.
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.setItemAnimator(null);
        }

        recyclerView.setReachBottomRow(2); //提前加载偏移距离
        recyclerView.setOnRecyclerViewPreloadListener(this);
        adapter = new MediaGridAdapter(mediaItems);
        recyclerView.setAdapter(adapter);
        // Image requests are paused while the list scrolls fast and resumed when it slows.
        recyclerView.setOnRecyclerViewScrollStateListener(new LoadMoreRecyclerView.OnRecyclerViewScrollStateListener() {

            @Override
            public void onScrollFast() {
                mediaListener.pauseRequests(MediaSelectorActivity.this);
            }

            @Override
            public void onScrollSlow() {
                mediaListener.resumeRequests(MediaSelectorActivity.this);
            }
        });

        recyclerView.setEnabledLoadMore(true);
    }

    /**
     * Walks every item in every folder, not only the current one, so switching folders keeps the
     * same locked or unlocked state.
     */
    private static MediaFolderModel applySelectAll(boolean isFull, MediaFolderModel mediaModel) throws Throwable {
        final List<MediaFolder> mediaFiles = mediaModel.getFolders();

        for (MediaFolder mediaFile : mediaFiles) {
            final List<MediaItem> files = mediaFile.getItems();
            for (MediaItem mediaEntity : files) {
                mediaEntity.setSelectable(mediaEntity.isChecked() || isFull);
            }
        }
        return mediaModel;
    }

    /**
     * Starts from the column system's total count. On a tablet, 4 or fewer becomes 6, portrait at
     * 8 or more becomes 6, and landscape at 12 or more becomes 10, so 8 in landscape stays 8. On
     * other devices the minimum is 4.
     */
    public final int calculateColumnCount() {
        final HwColumnSystem columnSystem = new HwColumnSystem(this);
        int columnCount = columnSystem.getTotalColumnCount();
        if (MediaUiUtils.isTablet()) {
            if (columnCount <= 4) {
                columnCount = 6;
            }

            final int orientation =
                    getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT
                    && columnCount >= 8) {
                columnCount = 6;
            }
            if (orientation == Configuration.ORIENTATION_LANDSCAPE
                    && columnCount >= 12) {
                columnCount = 10;
            }
        } else {
            if (columnCount < 4) {
                columnCount = 4;
            }
        }
        return columnCount;
    }

    /**
     * Posted to the UI thread because processMediaList calls it from the io scheduler.
     */
    public final void postUpdateCount() {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        updateSelectedCount();
                    }
                });
    }

    /**
     * Whether the button is enabled depends on the size of selectedItems. The count text uses the
     * model's selected count as both the plural quantity and the format argument.
     */
    private void updateSelectedCount() {
        if (confirmView != null) {
            confirmView.setEnabled(selectedItems.size() > 0);
        }
        if (countView != null) {
            countView.setText(
                    selectedItems.size() > 0
                            ? getResources()
                            .getQuantityString(
                                    1896939526,
                                    mediaModel.getSelectedCount(),
                                    mediaModel.getSelectedCount())
                            : getString(1897005939));
        }
    }

    public final void postRefreshMediaItems() {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        refreshMediaItems();
                    }
                });
    }

    private List<MediaItem> prepareMoreMediaItems(MediaFolder mediaFile, final List<MediaResult> mediaResults)
            throws Throwable {
        return buildMediaItems(mediaFile, mediaResults);
    }

    private List<MediaItem> prepareMediaItems(final MediaFolder mediaFile, final List<MediaResult> mediaResults)
            throws Throwable {
        return buildMediaItems(mediaFile, mediaResults);
    }

    /**
     * An item equal to an already selected one is swapped for that selected instance, so its
     * checked state and list membership are shared. The position is (pageIndex - 1) * pageSize +
     * index; page 3 with size 30 and index 4 gives 64. An item stays selectable while the maximum
     * is not reached, or if it is already checked.
     */
    public final List<MediaItem> buildMediaItems(final MediaFolder mediaFile, final List<MediaResult> mediaResults) {
        final List<MediaItem> mediaItems = new ArrayList<>();
        final MediaPage options = mediaFile.getPage();
        for (int index = 0; index < mediaResults.size(); index++) {
            MediaItem item = MediaItem.from(mediaResults.get(index));
            if (selectedItems.contains(item)) {
                for (MediaItem selected : selectedItems) {
                    if (selected.equals(item)) {
                        item = selected;
                        break;
                    }
                }
            }
            item.setPosition(((options.getPageIndex() - 1) * options.getPageSize()) + index);
            boolean condition = mediaModel.getSelectedCount() < SdkProblemManager.getMaxFileCount();
            item.setSelectable(condition || item.isChecked());
            mediaItems.add(item);
        }
        return mediaItems;
    }

    /**
     * Does nothing until the model has folders.
     */
    private void refreshMediaItems() {
        MediaFolder mediaFile = this.mediaModel.getCurrentFolder();
        if (!this.mediaModel.hasFolders()) {
            return;
        }
        setMediaData(mediaFile);
    }

    /**
     * Replaces the grid with the folder's cached items and, if the folder has more, fetches the
     * next page straight away.
     */
    public final void setMediaData(MediaFolder target) {
        mediaItems.clear();
        mediaItems.addAll(target.getItems());

        adapter.refreshAll();

        recyclerView.setEnabledLoadMore(target.getPage().hasMore());
        if (target.getPage().hasMore()) {
            loadMore();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys onCreate reads back, together with the video count that the
        // intent path does not carry.
        outState.putSerializable("key_selector", this.selectedItems);
        outState.putInt("video_num", ((SelectedMediaList) selectedItems).getVideoCount());
        FaqLogger.e("model_medias", "MediaSelectorActivity : onSaveInstanceState " + outState);
    }
}
