/*
 * Feeds a ViewPager with one page per MediaViewerData entry, showing type 2 entries in a
 * VideoPlayer and every other type as an image, either an animated GIF or a zoomable subsampled
 * picture. Images are fetched through ImageLoader, then the file's bounds and EXIF orientation are
 * read on a background thread to work out the starting scale and zoom limits. A long press opens a
 * bottom sheet, unless the host's interaction handler takes it over, whose save item stores the
 * image through MediaStoreHelper or copies the video into the app's Movies directory after
 * AppletScopeManager and runtime permission checks. Video sources are only set when a page becomes
 * primary in setPrimaryItem, which stops the previous primary player; destroyItem releases a
 * page's player and dismisses any open sheet.
 */
package com.syvonix.lib.applet.modules.mediaviewer

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.core.view.ViewCompat

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem
import com.syvonix.lib.applet.externallib.felipecsl.gifimageview.library.GifImageView
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.syvonix.lib.applet.externallib.subscaleview.SubsamplingScaleTapImageView
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.ext.DisplayUtil
import com.syvonix.lib.applet.modules.ext.isFinishingOrDestroyed
import com.syvonix.lib.applet.modules.ext.requestNecessaryPermission
import com.syvonix.lib.applet.modules.ext.toastOnUiThread
import com.syvonix.lib.applet.modules.imageloader.FileCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.media.AbsVideoPlayer
import com.syvonix.lib.applet.modules.media.MediaSource
import com.syvonix.lib.applet.sdk.model.FinMediaInfo
import com.syvonix.lib.applet.sdk.model.FinMediaType
import com.syvonix.lib.applet.utils.FileCopier
import com.syvonix.lib.applet.utils.MediaStoreHelper
import com.syvonix.lib.applet.utils.MediaType2
import com.syvonix.lib.applet.utils.MethodDelegateChecker
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.ThemeModeUtil
import androidx.viewpager.widget.PagerAdapter

import java.io.File
import java.io.FileInputStream

/**
 * videoFileCacheDir is built by appending "video" and a separator straight onto mediaFileCacheDir,
 * so the given path needs its own trailing separator, e.g. "/cache/" gives "/cache/video/".
 */
internal class MediaViewerAdapter(
    val activity: MediaViewerActivity,
    private val appId: String,
    private val mediaViewerData: List<MediaViewerData>,
    mediaFileCacheDir: String
) : PagerAdapter() {

    companion object {
        private const val LOG_TAG = "MediaViewerAdapter"
        /**
         * Base zoom cap; the scale logic multiplies it or raises it per picture, and an image page
         * uses it as its max scale until its file has loaded.
         */
        const val PICTURE_MAX_SCALE = 8f
        /**
         * Height-to-width ratio above which a picture is handled as a long image fitted to the
         * screen width, e.g. a 1000x3000 picture has ratio 3.0.
         */
        private const val PICTURE_ASPECT_RATIO_THRESHOLD = 2.2F
    }

    /**
     * Only the most recently created sheet is kept, so destroyItem dismisses that sheet whichever
     * page is being destroyed.
     */
    private var bottomSheet: BottomSheet? = null

    private val videoFileCacheDir: String =
        "${mediaFileCacheDir}video${File.separator}"
    /**
     * Player of the current primary video page; it is stopped when a different position becomes
     * primary and is not cleared when that position is an image.
     */
    private var mVideoPlayer: VideoPlayer? = null

    /**
     * Loads the URL again through ImageLoader to get a local file, hands it to MediaStoreHelper
     * and toasts either the saved path resolved from the returned uri or a failure.
     */
    private fun saveImage(mediaViewerData: MediaViewerData) {
        // Kept as a lambda so it only runs once the permission request below reports a grant.
        val doSaveImage = {
            ImageLoader.get(activity).loadWithReferer(mediaViewerData.url, FinAppEnv.finContext?.finAppInfo, object : FileCallback {
                override fun onLoadFailure() {
                    activity.toastOnUiThread(R.string.fin_applet_save_failure)
                }

                override fun onLoadSuccess(r: File) {
                    // A null uri from the media store save is treated as a failure.
                    val imageUri = MediaStoreHelper.saveFile(r, activity, MediaType2.IMAGE, subDirName = StorageUtil.getProductIdentification2())
                    if (imageUri != null) {
                        activity.toastOnUiThread(
                            activity.getString(
                                R.string.fin_applet_save_success_format,
                                activity.getString(R.string.fin_applet_picture),
                                FileCopier.uriToPath(activity, imageUri)
                            )
                        )
                    } else {
                        activity.toastOnUiThread(R.string.fin_applet_save_failure)
                    }
                }
            })
        }
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE) // 保存到系统相册权限
        val appletScopeManager = AppletScopeManager(activity, appId)
        // When preRequestAuth reports no applet-level permission, the denial is only recorded and
        // no toast is shown.
        appletScopeManager.preRequestAuth(*permissions) { hasAuthUpToNow ->  // hasAuthUpToNow 是否已经有权限了
            if (hasAuthUpToNow) {
                // The first lambda reports the grant and saves; the second reports the permissions
                // not in its argument as granted and those in it as denied; the third reports all
                // as denied. Both refusal paths show the failure toast.
                activity.requestNecessaryPermission({
                    appletScopeManager.authResultCallback(true, *permissions)
                    // Only exceptions thrown while starting the load are caught here; failures
                    // inside the asynchronous callbacks go through onLoadFailure instead.
                    try {
                        doSaveImage()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.e(LOG_TAG, "doSaveImage catch Exception", e)
                        activity.toastOnUiThread(R.string.fin_applet_save_failure)
                    }
                }, {
                    // With a single requested permission, a refusal of WRITE_EXTERNAL_STORAGE
                    // leaves this array empty, so the true call reports nothing and the false call
                    // below records the refusal.
                    val successPermissions =
                        permissions.subtract(it.toSet()).toTypedArray()
                    appletScopeManager.authResultCallback(
                        true,
                        *successPermissions
                    )
                    appletScopeManager.authResultCallback(false, *it)
                    activity.toastOnUiThread(R.string.fin_applet_save_failure)
                }, {
                    appletScopeManager.authResultCallback(false, *permissions)
                    activity.toastOnUiThread(R.string.fin_applet_save_failure)
                })
            } else {
                appletScopeManager.authResultCallback(false, *permissions)
            }
        }
    }

    /**
     * 保存图片或视频
     */
    private fun saveMediaViewerData(view: View, mediaViewerData: MediaViewerData) {
        // Type 2 means video; every other value is treated as an image, the same split used in
        // showBottomSheet and instantiateItem.
        if (mediaViewerData.type == 2) {
            saveVideo(view)
        } else {
            saveImage(mediaViewerData)
        }
    }

    /**
     * Asks the page's VideoPlayer for its local video file, then copies it into the app-specific
     * external Movies directory under a timestamped name and toasts the folder.
     */
    private fun saveVideo(view: View) {
        val doSaveVideo = {
            view.findViewById<VideoPlayer>(R.id.vp_media_viewer).getVideoFile(object : AbsVideoPlayer.DownloadCallback {
                override fun onFailure() {
                    activity.toastOnUiThread(R.string.fin_applet_save_failure)
                }

                override fun onSuccess(file: File) {
                    // This uri is only used for the mime type fallback below; API 24 and up get a
                    // content uri from FileCopier, older versions a plain file uri.
                    val videoUri = if (Build.VERSION.SDK_INT >= 24) {
                        FileCopier.toContentUri(activity, file)
                    } else {
                        Uri.fromFile(file)
                    }
                    // The mime type is taken from the file's metadata first, then from the uri
                    // lookup, and falls back to video/mp4 when neither starts with "video/".
                    val mmr = MediaMetadataRetriever()
                    mmr.setDataSource(file.absolutePath)
                    var mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                    mmr.release()
                    if (mimeType.isNullOrBlank() || !mimeType.startsWith("video/")) {
                        mimeType = FileCopier.getMimeType(activity, videoUri)
                    }
                    if (mimeType.isNullOrBlank() || !mimeType.startsWith("video/")) {
                        mimeType = "video/mp4"
                    }
                    // getExternalFilesDir returns null when shared storage is unavailable, which
                    // ends in the failure toast.
                    val moviesDir = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
                    if (moviesDir == null || !moviesDir.exists()) {
                        activity.toastOnUiThread(R.string.fin_applet_save_failure)
                    } else {
                        // The copy is named from the current milliseconds plus the original
                        // suffix, e.g. "<millis>.mp4", so repeated saves get distinct names.
                        val timestamp = System.currentTimeMillis()
                        val suffix = FileCopier.getFileSuffix(file.absolutePath)
                        val moveFilePath = FileCopier.copyFileToDir(activity, file, moviesDir, "$timestamp$suffix", mimeType)
                        if (moveFilePath != null) {
                            val moveFile = File(moveFilePath)
                            activity.toastOnUiThread(activity.getString(
                                R.string.fin_applet_save_success_format,
                                activity.getString(R.string.fin_applet_video),
                                moveFile.parent
                            ))
                        } else {
                            activity.toastOnUiThread(R.string.fin_applet_save_failure)
                        }
                    }
                }
            })
        }
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE) // 保存到系统相册权限
        val appletScopeManager = AppletScopeManager(activity, appId)
        appletScopeManager.preRequestAuth(*permissions) { hasAuthUpToNow ->  // hasAuthUpToNow 是否已经有权限了
            if (hasAuthUpToNow) {
                activity.requestNecessaryPermission({
                    appletScopeManager.authResultCallback(true, *permissions)
                    // Unlike the image path, the save call here has no surrounding try/catch.
                    doSaveVideo()
                }, {
                    val successPermissions =
                        permissions.subtract(it.toSet()).toTypedArray()
                    appletScopeManager.authResultCallback(
                        true,
                        *successPermissions
                    )
                    appletScopeManager.authResultCallback(false, *it)
                    activity.toastOnUiThread(R.string.fin_applet_save_failure)
                }, {
                    appletScopeManager.authResultCallback(false, *permissions)
                    activity.toastOnUiThread(R.string.fin_applet_save_failure)
                })
            } else {
                appletScopeManager.authResultCallback(false, *permissions)
            }
        }
    }

    /**
     * A null file shows the placeholder at once; otherwise the image bounds are decoded on the
     * AsyncTask thread pool and the resulting source and state are applied to the view in
     * onPostExecute on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    internal fun scaleAndDisplayImage(imageView: SubsamplingScaleImageView, file: File?) {
        fun loadOnSuccess(source: ImageSource, state: ImageViewState?) {
            // BMP files get tiling disabled on the source before it is handed to the view.
            if (file?.absolutePath?.let { FileCopier.isBmp(it) } == true) {
                FLog.d(LOG_TAG, "isBMP")
                source.tilingDisabled()
            }
            imageView.setImage(source, state)
        }

        fun loadOnFailure() {
            imageView.setImage(ImageSource.resource(R.drawable.fin_applet_icon_image))
        }

        // Builds a content-uri source with the decoded dimensions and, when a size is known, picks
        // one of three fit modes to set the starting scale, zoom limits and EXIF rotation.
        fun optsToImageViewSourceAndState(imageFile: File, opts: BitmapFactory.Options): Pair<ImageSource, ImageViewState?> {
            val imageViewSource: ImageSource
            val imageViewState: ImageViewState?

            val width = opts.outWidth.toFloat()
            val height = opts.outHeight.toFloat()
            imageViewSource =
                ImageSource.uri(FileCopier.toContentUri(activity, imageFile)).dimensions(width.toInt(), height.toInt())
            // BitmapFactory reports -1 for width and height when decoding fails, so a picture with
            // no usable size gets a null state and the view chooses its own default.
            if (width > 0 || height > 0) {
                val screenWidth = DisplayUtil.getScreenWidth(activity)
                val screenHeight = DisplayUtil.getScreenHeight(activity)
                // Both ratios are height over width, e.g. a 1080x2340 screen gives about 2.17.
                val displayAspectRatio = screenHeight / screenWidth
                val pictureAspectRatio = height / width
                val scale: Float
                val maxScale: Float
                val minScale: Float
                // Long image: fit to width, and the min scale is the smaller of width-fit and
                // height-fit so the whole picture can be shrunk onto the screen. On 1080x2340, a
                // 1000x3000 picture gives scale 1.08, maxScale 8.64 and minScale 0.78.
                if (pictureAspectRatio > PICTURE_ASPECT_RATIO_THRESHOLD) {
                    scale = screenWidth / width
                    // When the fit scale is at most 1, the cap is the larger of 8 and its inverse,
                    // e.g. scale 0.1 gives maxScale 10.
                    maxScale = if (scale > 1F) PICTURE_MAX_SCALE * scale else PICTURE_MAX_SCALE.coerceAtLeast(1F / scale)
                    minScale = scale.coerceAtMost(screenHeight / height)
                } else if (pictureAspectRatio > displayAspectRatio) {
                    scale = screenHeight / height
                    maxScale = if (scale > 1F) PICTURE_MAX_SCALE * scale else PICTURE_MAX_SCALE.coerceAtLeast(1F / scale)
                    minScale = scale
                } else {
                    scale = screenWidth / width
                    maxScale = if (scale > 1F) {
                        (PICTURE_MAX_SCALE * scale).coerceAtLeast(screenHeight / height)
                    } else {
                        PICTURE_MAX_SCALE.coerceAtLeast(1F / scale)
                            .coerceAtLeast(screenHeight / height)
                    }
                    minScale = scale
                }
                Log.d(LOG_TAG, "bitmap : $width, $height, scale : $scale")
                imageView.setZoomEnabled(true)
                imageView.setMaxScale(maxScale)
                imageView.setMinScale(minScale)
                // A double tap zooms straight to the maxScale computed above.
                imageView.setDoubleTapZoomScale(maxScale)
                // Only the 90, 180 and 270 degree EXIF values are mapped; flipped or transposed
                // orientations fall back to 0.
                val ei = ExifInterface(imageFile.absolutePath)
                val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                val orientationDegree = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
                // The view starts at the fit scale, with source point (0,0) passed as the centre
                // of the initial state.
                imageViewState = ImageViewState(scale, PointF(0F, 0F), orientationDegree)
            } else {
                imageViewState = null
            }
            return Pair(imageViewSource, imageViewState)
        }

        if (file == null) {
            loadOnFailure()
            return
        }
        @SuppressLint("StaticFieldLeak")
        object : AsyncTask<Any, Void, Pair<ImageSource, ImageViewState?>>() {
            override fun doInBackground(vararg params: Any?): Pair<ImageSource, ImageViewState?> {
                val opts = BitmapFactory.Options()
                // Only the bounds are decoded, so no pixel memory is allocated for the picture.
                opts.inJustDecodeBounds = true
                try {
                    FileInputStream(file).use { BitmapFactory.decodeStream(it, null, opts) }
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                    System.gc()
                }
                return optsToImageViewSourceAndState(file, opts)
            }

            override fun onPostExecute(result: Pair<ImageSource, ImageViewState?>) {
                loadOnSuccess(result.first, result.second)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Returns early when the activity is finishing or destroyed, or when the entry disables its
     * menu.
     */
    private fun showBottomSheet(view: View, viewerData: MediaViewerData) {
        if (activity.isFinishingOrDestroyed()) {
            return
        }
        if (!viewerData.isShowMenu) {
            return
        }

        // The host handler takes over the long press when MethodDelegateChecker confirms it
        // provides mediaLongPressed and that call returns true; the built-in sheet is then
        // skipped.
        FinAppProcessClient.appletInteractionHandler?.let {
            if (MethodDelegateChecker.checkInteractionDelegate(it, "mediaLongPressed")
                && it.mediaLongPressed(
                    activity,
                    appId,
                    FinMediaInfo(
                        if (viewerData.type == 2) FinMediaType.VIDEO else FinMediaType.IMAGE,
                        viewerData.url
                    )
                )
            ) return
        }

        // Item id 0 is save and id 1 is close; the listener below only acts on 0, and any other
        // item only dismisses the sheet.
        val menuItems: ArrayList<MenuItem> = ArrayList()
        val isVideo = viewerData.type == 2
        menuItems.add(BottomSheetMenuItem(activity, 0, activity.getString(if (isVideo) R.string.fin_applet_save_video else R.string.fin_applet_save_picture), null))
        menuItems.add(BottomSheetMenuItem(activity, 1, activity.getString(R.string.fin_applet_close), null))

        // The created sheet is stored in bottomSheet so destroyItem can dismiss it.
        bottomSheet = BottomSheet.Builder(activity, ThemeModeUtil.getBottomSheetStyle(FinAppEnv.finAppConfig.uiConfig, activity)).setMenuItems(menuItems)
            .setListener(object : BottomSheetListener {
                override fun onSheetItemSelected(bottomSheet: BottomSheet, menuItem: MenuItem, `object`: Any?) {
                    when (menuItem.itemId) {
                        0 -> {
                            saveMediaViewerData(view, viewerData)
                        }
                        else -> {
                            // 其他选项时，直接取消掉
                        }
                    }
                }

                override fun onSheetShown(bottomSheet: BottomSheet, `object`: Any?) {

                }

                override fun onSheetDismissed(bottomSheet: BottomSheet, `object`: Any?, dismissEvent: Int) {

                }

            }).create()
            .apply { show() }
    }

    /**
     * The player lookup is typed nullable before release is called, and any open sheet is
     * dismissed before the page view is removed from the container.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val videoPlayer = (obj as View).findViewById<VideoPlayer?>(R.id.vp_media_viewer)
        videoPlayer?.release()
        bottomSheet?.dismiss()
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return mediaViewerData.size
    }

    /**
     * Inflates one layout holding the image, GIF and video views and toggles their visibility by
     * type; the page is added at index 0 and returned as its own key.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view =
            LayoutInflater.from(container.context).inflate(R.layout.fin_applet_item_media_viewer_img, container, false)

        val imgMediaViewer: SubsamplingScaleTapImageView = view.findViewById(R.id.img_media_viewer)
        val gifView: GifImageView = view.findViewById(R.id.gifImg)
        val videoPlayer: VideoPlayer = view.findViewById(R.id.vp_media_viewer)
        val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)

        val mediaViewerData = (mediaViewerData[position])

        // Nothing is loaded for a video here; its source is set when the page becomes primary in
        // setPrimaryItem.
        if (mediaViewerData.type == 2) {
            imgMediaViewer.setZoomEnabled(false)
            imgMediaViewer.setVisibility(View.GONE)
            gifView.setVisibility(View.GONE)
            videoPlayer.setVisibility(View.VISIBLE)
            videoPlayer.setOnLongClickListener {
                showBottomSheet(view, mediaViewerData)
                true
            }
        } else {
            // Zoom stays off until the image load finishes; both load callbacks turn it on for the
            // zoomable view.
            imgMediaViewer.setZoomEnabled(false)
            imgMediaViewer.setVisibility(View.VISIBLE)
            videoPlayer.setVisibility(View.GONE)
            gifView.setOnTapListener(object : GifImageView.c {
                override fun onTap() {
                    activity.onBackPressed()
                }
            })
            imgMediaViewer.setOnTapListener(object : SubsamplingScaleTapImageView.b {
                override fun onTap() {
                    activity.onBackPressed()
                }
            })
            gifView.setOnLongClickListener {
                showBottomSheet(view, mediaViewerData)
                true
            }
            imgMediaViewer.setOnLongClickListener {
                showBottomSheet(view, mediaViewerData)
                true
            }
            imgMediaViewer.setMaxScale(PICTURE_MAX_SCALE)
            progressBar.setVisibility(View.VISIBLE)
            // The callbacks switch to the UI thread with runOnUiThread and do nothing once the
            // activity is finishing or destroyed.
            ImageLoader.get(activity).loadWithReferer(mediaViewerData.url, FinAppEnv.finContext?.finAppInfo, object : FileCallback {
                override fun onLoadFailure() {
                    activity.runOnUiThread {
                        if (activity.isFinishingOrDestroyed()) {
                            return@runOnUiThread
                        }
                        imgMediaViewer.setZoomEnabled(true)
                        progressBar.setVisibility(View.GONE)
                        // Passing a null file makes scaleAndDisplayImage show the placeholder
                        // drawable.
                        scaleAndDisplayImage(imgMediaViewer, null)
                    }
                }

                override fun onLoadSuccess(r: File) {
                    activity.runOnUiThread {
                        if (activity.isFinishingOrDestroyed()) {
                            return@runOnUiThread
                        }
                        progressBar.setVisibility(View.GONE)
                        // The whole file is read into memory so FileCopier can check for GIF data,
                        // and the same bytes feed the GIF view.
                        val rBytes = r.readBytes()
                        if(FileCopier.isGif(rBytes)){
                            imgMediaViewer.setVisibility(View.GONE)
                            gifView.setVisibility(View.VISIBLE)
                            gifView.setGif(rBytes)
                            gifView.startAnimation()
                        }else {
                            gifView.setVisibility(View.GONE)
                            imgMediaViewer.setVisibility(View.VISIBLE)
                            imgMediaViewer.setZoomEnabled(true)
                            scaleAndDisplayImage(imgMediaViewer, r)
                        }
                    }
                }
            })
        }
        container.addView(view, 0)
        return view
    }

    /**
     * Identity comparison holds because instantiateItem returns the inflated page view itself.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    /**
     * Starts at -1 so the first primary page always runs the setup; repeat calls for the same
     * position are ignored.
     */
    private var mLatestPrimaryItemPosition = -1
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        if (mLatestPrimaryItemPosition != position) {
            mLatestPrimaryItemPosition = position
            // The previous primary player is stopped before the new page is set up, so only one
            // video plays at a time.
            mVideoPlayer?.stop()

            val mediaViewerData = (mediaViewerData[position])
            // Only video entries with a non-empty URL get a player set up; a null or empty URL is
            // skipped.
            if (mediaViewerData.url?.isEmpty() == false && mediaViewerData.type == 2) {
                val itemView = obj as View
                val videoPlayer = itemView.findViewById<VideoPlayer>(R.id.vp_media_viewer)
                // Pads the player by the system window insets, and requestApplyInsets asks for
                // those insets to be dispatched to it.
                ViewCompat.setOnApplyWindowInsetsListener(videoPlayer) { view, insets ->
                    view.setPadding(insets.systemWindowInsetLeft, insets.systemWindowInsetTop, insets.systemWindowInsetRight, insets.systemWindowInsetBottom);
                    insets
                }
                ViewCompat.requestApplyInsets(videoPlayer)
                // The cache directory is assigned before the source is set, and since this runs on
                // every change of primary position, returning to a video page sets its source
                // again.
                videoPlayer.videoFileCacheDir = videoFileCacheDir
                videoPlayer.setVideoSource(
                    MediaSource("finapplet", mediaViewerData),
                    mediaViewerData.isAutoPlay, true, true
                )
                mVideoPlayer = videoPlayer
            }
        }
    }
}
