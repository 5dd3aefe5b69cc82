/*
 * Reads image, video and audio entries from the device media store and turns them into display
 * objects, applying optional size, MIME and duration checks. Each folder load method picks a media
 * type and passes a fresh map to buildFolders, which runs queryImages and/or queryVideos to fill
 * one combined folder plus one folder per bucket name. loadAudioFiles instead fills a flat list
 * through queryAudio. Every query first checks the read permission for the running Android level,
 * then walks a cursor whose column order must match a projection in the companion object, and then
 * applies the same pass-or-skip pattern per filter. All queries share the filters and the
 * visibility flag, while filterByType only changes what image and video rows feed to the MIME
 * filter.
 */
package com.huawei.fastapp

import android.Manifest
import android.content.Context
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.huawei.fastapp.album.AlbumFile
import com.huawei.fastapp.album.AlbumFolder
import java.util.Collections

/**
 * Any filter may be null, and a null filter lets every row through its check; isFilterVisibility
 * decides whether a row failing a check is dropped or still returned.
 */
class AlbumScanner constructor(
    context: Context,
    sizeFilter: Filter<Long?>?,
    mimeFilter: Filter<String?>?,
    durationFilter: Filter<Long?>?,
    isFilterVisibility: Boolean
) {
    /**
     * Chooses which queries buildFolders runs: IMAGE and VIDEO run one each, and MEDIA runs both,
     * images first.
     */
    enum class MediaType2 {
        IMAGE, VIDEO, MEDIA
    }

    /**
     * 上下文对象
     */
    private val context: Context

    /**
     * 条件过滤对象
     */
    private val sizeFilter: Filter<Long?>?
    private val mimeFilter: Filter<String?>?
    private val durationFilter: Filter<Long?>?

    /**
     * 过滤的文件是否可见
     */
    private val filterVisibility: Boolean
    /**
     * When false, image and video queries hand the display name column to the MIME filter instead
     * of the MIME type; queryAudio never reads it.
     */
    private var filterByType: Boolean = true

    init {
        this.context = context
        this.sizeFilter = sizeFilter
        this.mimeFilter = mimeFilter
        this.durationFilter = durationFilter
        this.filterVisibility = isFilterVisibility
    }

    /**
     * The caller owns albumFolderMap: the queries add one folder per bucket name into it, and
     * those folders come back after the combined folder; folders already in the map are kept, and
     * files with a matching name are appended to them.
     */
    fun buildFolders(
        type: MediaType2,
        albumFolderMap: MutableMap<String?, AlbumFolder>
    ): ArrayList<AlbumFolder> {
        // Gathers every accepted file across all buckets, so each file is held both here and in
        // its bucket folder.
        val allFileFolder: AlbumFolder = AlbumFolder()
        val albumFolders: ArrayList<AlbumFolder> = ArrayList<AlbumFolder>()

        // 非实际文件夹
        allFileFolder.setChecked(true)
        when (type) {
            MediaType2.IMAGE -> {
                allFileFolder.setName(context.getString(R.string.app_image_folder))
                queryImages(albumFolderMap, allFileFolder)
            }

            MediaType2.VIDEO -> {
                allFileFolder.setName(context.getString(R.string.app_video_folder))
                queryVideos(albumFolderMap, allFileFolder)
            }

            MediaType2.MEDIA -> {
                allFileFolder.setName(context.getString(R.string.app_media_folder))
                // Both queries share the map, so a bucket holding photos and clips yields a single
                // folder with both, videos appended after images until the sort below.
                queryImages(albumFolderMap, allFileFolder)
                queryVideos(albumFolderMap, allFileFolder)
            }

            else -> {}
        }
        // Sorts by AlbumFile's natural ordering, so in MEDIA mode images and videos end up
        // interleaved by that order rather than grouped by type.
        Collections.sort(allFileFolder.getAlbumFiles())
        // The combined folder is always index 0; bucket folders follow in the map's iteration
        // order, which for the HashMap built by the load methods follows neither name nor date.
        albumFolders.add(allFileFolder)
        for (entry: MutableMap.MutableEntry<String?, AlbumFolder> in albumFolderMap.entries) {
            val albumFolder: AlbumFolder = entry.value
            // Each bucket folder is sorted the same way before being returned.
            Collections.sort(albumFolder.getAlbumFiles())
            albumFolders.add(albumFolder)
        }
        return albumFolders
    }

    @WorkerThread
    fun loadAudioFiles(): ArrayList<AppPackageInfo2> {
        // Returns an empty list, never null, when the permission is missing or the query throws
        // SecurityException.
        val files: ArrayList<AppPackageInfo2> = ArrayList<AppPackageInfo2>()
        queryAudio(files)
        return files
    }

    @WorkerThread
    fun loadImageFolders(): ArrayList<AlbumFolder>? {
        // Capacity 20 is only a sizing hint; the map grows with the number of distinct bucket
        // names.
        val albumFolderMap: MutableMap<String?, AlbumFolder> = HashMap<String?, AlbumFolder>(20)
        return buildFolders(MediaType2.IMAGE, albumFolderMap)
    }

    @WorkerThread
    fun loadAllFolders(): ArrayList<AlbumFolder> {
        // A larger hint, since both image and video rows add buckets to the same map.
        val albumFolderMap: MutableMap<String?, AlbumFolder> = HashMap<String?, AlbumFolder>(40)
        return buildFolders(MediaType2.MEDIA, albumFolderMap)
    }

    @WorkerThread
    fun loadVideoFolders(): ArrayList<AlbumFolder> {
        val albumFolderMap: MutableMap<String?, AlbumFolder> = HashMap<String?, AlbumFolder>(20)
        return buildFolders(MediaType2.VIDEO, albumFolderMap)
    }

    @WorkerThread
    fun queryAudio(files: ArrayList<AppPackageInfo2>) {
        // On Android 13 (TIRAMISU) and later, reading audio needs READ_MEDIA_AUDIO; older levels
        // use READ_EXTERNAL_STORAGE.
        var strPer: String = Manifest.permission.READ_EXTERNAL_STORAGE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            strPer = Manifest.permission.READ_MEDIA_AUDIO
        }
        val permissionCode: Int = PermissionUtils.checkSelfPermission(context, strPer)
        // A result of -1 returns at once and leaves files unchanged.
        if (permissionCode == -1) {
            return
        }
        try {
            // No selection or sort order is given, so every audio row is read in provider order.
            val cursor: Cursor? = context.getContentResolver()
                .query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    AUDIO_PROJECTION,
                    null,
                    null,
                    null
                )
            // A null cursor adds nothing.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Indices follow AUDIO_PROJECTION: 0 data, 1 display name, 2 MIME type, 3
                    // title, 4 artist, 5 album, 6 size, 7 duration, 8 date added, 9 date modified.
                    val pageUri: String? = cursor.getString(0)
                    val pageName: String? = cursor.getString(1)
                    var mimeType: String? = cursor.getString(2)
                    val version: String? = cursor.getString(3)
                    val iconId: String? = cursor.getString(4)
                    val sign: String? = cursor.getString(5)
                    val size: Long = cursor.getLong(6)
                    val appSize: Long = cursor.getLong(7)
                    val downloadTime: Long = cursor.getLong(8)
                    // Date modified is read in seconds and scaled to milliseconds, so a stored
                    // 1,000 becomes 1,000,000.
                    val reserved: Long = cursor.getLong(9) * 1000L
                    val appPkg: AppPackageInfo2 = AppPackageInfo2()
                    // Values go into AppPackageInfo2 setters by position rather than by meaning:
                    // the MIME type goes through setPackageName, data through setPageUri, display
                    // name through setRpkUrl, size through setDownloadTime and duration through
                    // setFileSize, so readers of these objects must use the same mapping.
                    appPkg.setPackageName(mimeType)
                    appPkg.setPageUri(pageUri)
                    appPkg.setRpkUrl(pageName)
                    appPkg.setVersionName(version)
                    appPkg.setIconPath(iconId)
                    appPkg.setFilePath(sign)
                    appPkg.setDownloadTime(size)
                    appPkg.setFileSize(appSize)
                    // Date added is scaled from seconds to milliseconds in the same way.
                    appPkg.setCacheTime(downloadTime * 1000L)
                    appPkg.setLastModified(reserved)

                    // 实现过滤逻辑
                    if (sizeFilter != null) {
                        // A passing check clears the mandatory flag. A failing check skips the row
                        // only when filterVisibility is false; otherwise the row stays and this
                        // check does not touch the flag.
                        if (sizeFilter!!.accept(size)) {
                            appPkg.setMandatory(false)
                        } else if (!this.filterVisibility) {
                            continue
                        }
                    } else {
                        appPkg.setMandatory(false)
                    }
                    // A size of 0 or less empties the local MIME value, so a present mime filter
                    // always fails such rows; the value already stored through setPackageName is
                    // unchanged.
                    if (size <= 0) {
                        mimeType = null
                    }
                    if (mimeFilter != null) {
                        if (!TextUtils.isEmpty(mimeType) && mimeFilter!!.accept(mimeType)) {
                            appPkg.setMandatory(false)
                        } else if (!this.filterVisibility) {
                            continue
                        }
                    } else {
                        appPkg.setMandatory(false)
                    }
                    if (durationFilter != null) {
                        // The duration filter receives the duration column, read into appSize from
                        // index 7.
                        if (durationFilter!!.accept(appSize)) {
                            appPkg.setMandatory(false)
                        } else if (!this.filterVisibility) {
                            continue
                        }
                    } else {
                        appPkg.setMandatory(false)
                    }
                    // A row gets here only after passing all three checks, or when
                    // filterVisibility keeps it despite a failure.
                    files.add(appPkg)
                }
                // Closing happens only on normal completion of the loop.
                cursor.close()
            }
        } catch (ignored: SecurityException) {
        }
    }

    @WorkerThread
    fun queryImages(
        albumFolderMap: MutableMap<String?, AlbumFolder>,
        allFileFolder: AlbumFolder
    ) {
        // Images need READ_MEDIA_IMAGES on Android 13 and later, and READ_EXTERNAL_STORAGE before
        // that.
        var strPer: String = Manifest.permission.READ_EXTERNAL_STORAGE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            strPer = Manifest.permission.READ_MEDIA_IMAGES
        }
        val permissionCode: Int = PermissionUtils.checkSelfPermission(context, strPer)
        if (permissionCode == -1) {
            return
        }
        try {
            // Reads every image row with no selection, so filtering happens only in the loop
            // below.
            val cursor: Cursor? = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION, null, null, null
            )
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Indices follow IMAGE_PROJECTION: 0 data, 1 bucket name, 2 MIME type, 3 date
                    // added, 4 latitude, 5 longitude, 6 size, 7 display name.
                    val imagePath: String? = cursor.getString(0)
                    val albumName: String? = cursor.getString(1)
                    var imageType: String? = cursor.getString(2)
                    val addTime: Long = cursor.getLong(3)
                    val imgLat: Float = cursor.getFloat(4)
                    val imgLong: Float = cursor.getFloat(5)
                    val imageSize: Long = cursor.getLong(6)
                    val oriImagePath: String? = cursor.getString(7)

                    // 要展示的文件对象
                    val albumFile: AlbumFile = AlbumFile()
                    // A media type of 1 marks an image; queryVideos sets 2.
                    albumFile.setMediaType(1)
                    albumFile.setPath(imagePath)
                    albumFile.setBucketName(albumName)
                    albumFile.setMimeType(imageType)
                    // Date added is stored as read, in seconds, unlike the audio query, which
                    // scales it to milliseconds.
                    albumFile.setAddDate(addTime)
                    albumFile.setLatitude(imgLat)
                    albumFile.setLongitude(imgLong)
                    albumFile.setSize(imageSize)

                    // 不按类型过滤时，以文件名参与过滤
                    if (!this.filterByType) {
                        // Only the value given to the mime filter changes; the MIME type already
                        // stored on albumFile is kept.
                        imageType = oriImagePath
                    }
                    // This runs after the swap, so a zero-size file fails a present mime filter
                    // whichever value was chosen.
                    if (imageSize <= 0) {
                        imageType = null
                    }
                    if (sizeFilter != null) {
                        // The pattern matches the audio query but uses setDisable(false): any
                        // passing check enables the file. Example: a zero-byte image rejected by
                        // the size filter is skipped when filterVisibility is false; otherwise it
                        // is added, and this check leaves disable alone.
                        if (sizeFilter!!.accept(imageSize)) {
                            albumFile.setDisable(false)
                        } else if (!this.filterVisibility) {
                            continue
                        }
                    } else {
                        albumFile.setDisable(false)
                    }
                    if (mimeFilter != null) {
                        if (!TextUtils.isEmpty(imageType) && mimeFilter!!.accept(imageType)) {
                            albumFile.setDisable(false)
                        } else if (!this.filterVisibility) {
                            continue
                        }
                    } else {
                        albumFile.setDisable(false)
                    }
                    // The same AlbumFile object goes into both the combined folder and its bucket
                    // folder.
                    allFileFolder.addAlbumFile(albumFile)
                    // Folders are grouped by bucket name only, so different directories sharing a
                    // name merge; a null name is a valid HashMap key and collects such rows
                    // together.
                    val albumFolder: AlbumFolder? = albumFolderMap.get(albumName)
                    if (albumFolder != null) {
                        albumFolder.addAlbumFile(albumFile)
                    } else {
                        // The first file seen for a bucket name creates that folder and registers
                        // it in the map.
                        val albumFolder1: AlbumFolder = AlbumFolder()
                        albumFolder1.setName(albumName)
                        albumFolder1.addAlbumFile(albumFile)
                        albumFolderMap.put(albumName, albumFolder1)
                    }
                }
                // As with audio, the cursor is closed only after the loop ends normally.
                cursor.close()
            }
        } catch (ignored: SecurityException) {
        }
    }

    @WorkerThread
    fun queryVideos(
        albumFolderMap: MutableMap<String?, AlbumFolder>,
        allFileFolder: AlbumFolder
    ) {
        // Videos need READ_MEDIA_VIDEO on Android 13 and later.
        var strPer: String = Manifest.permission.READ_EXTERNAL_STORAGE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            strPer = Manifest.permission.READ_MEDIA_VIDEO
        }
        val permissionCode: Int = PermissionUtils.checkSelfPermission(context, strPer)
        if (permissionCode == -1) {
            return
        }
        try {
            val cursor: Cursor? =
                context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VIDEO_PROJECTION, null, null, null
                )
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Indices follow VIDEO_PROJECTION, whose extra duration column at 7 moves the
                    // display name to index 8.
                    val imagePath: String? = cursor.getString(0)
                    val albumName: String? = cursor.getString(1)
                    var imageType: String? = cursor.getString(2)
                    val addTime: Long = cursor.getLong(3)
                    val imgLat: Float = cursor.getFloat(4)
                    val imgLong: Float = cursor.getFloat(5)
                    val imageSize: Long = cursor.getLong(6)
                    // MediaStore reports duration in milliseconds, and durationFilter sees it
                    // unchanged.
                    val videoDuration: Long = cursor.getLong(7)
                    val oriImgPath: String? = cursor.getString(8)

                    // 要展示的文件对象
                    val albumFile: AlbumFile = AlbumFile()
                    // A media type of 2 marks a video.
                    albumFile.setMediaType(2)
                    albumFile.setPath(imagePath)
                    albumFile.setBucketName(albumName)
                    albumFile.setMimeType(imageType)
                    albumFile.setAddDate(addTime)
                    albumFile.setLatitude(imgLat)
                    albumFile.setLongitude(imgLong)
                    albumFile.setSize(imageSize)
                    albumFile.setDuration(videoDuration)

                    // 不按类型过滤时，以文件名参与过滤
                    if (!this.filterByType) {
                        imageType = oriImgPath
                    }
                    if (imageSize <= 0) {
                        imageType = null
                    }
                    if (sizeFilter != null) {
                        if (sizeFilter!!.accept(imageSize)) {
                            albumFile.setDisable(false)
                        } else if (!this.filterVisibility) {
                            continue
                        }
                    } else {
                        albumFile.setDisable(false)
                    }
                    if (mimeFilter != null) {
                        if (!TextUtils.isEmpty(imageType) && mimeFilter!!.accept(imageType)) {
                            albumFile.setDisable(false)
                        } else if (!this.filterVisibility) {
                            continue
                        }
                    } else {
                        albumFile.setDisable(false)
                    }
                    if (durationFilter != null) {
                        // Video rows face a third check that image rows never get, so a clip can
                        // be dropped for its length alone.
                        if (durationFilter!!.accept(videoDuration)) {
                            albumFile.setDisable(false)
                        } else if (!this.filterVisibility) {
                            continue
                        }
                    } else {
                        albumFile.setDisable(false)
                    }
                    allFileFolder.addAlbumFile(albumFile)
                    val albumFolder: AlbumFolder? = albumFolderMap.get(albumName)
                    if (albumFolder != null) {
                        albumFolder.addAlbumFile(albumFile)
                    } else {
                        val albumFolder1: AlbumFolder = AlbumFolder()
                        albumFolder1.setName(albumName)
                        albumFolder1.addAlbumFile(albumFile)
                        albumFolderMap.put(albumName, albumFolder1)
                    }
                }
                // The cursor is closed after the last row.
                cursor.close()
            }
        } catch (ignored: SecurityException) {
        }
    }

    /**
     * @param filterByType 参数 filterByType
     */
    fun setFilterByType(filterByType: Boolean) {
        // The flag is read per row during a query, so it should be set before calling a load
        // method.
        this.filterByType = filterByType
    }

    /**
     * Each projection's order defines the cursor indices read in its query; inserting or
     * reordering a column shifts every later getString, getLong and getFloat index.
     */
    companion object {
        /**
         * 图像信息查询字段
         *
         *
         * [MediaStore.Images.ImageColumns]
         */
        @JvmField
        val IMAGE_PROJECTION: Array<String> = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.LATITUDE,
            MediaStore.Images.ImageColumns.LONGITUDE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.ImageColumns.DISPLAY_NAME
        )

        /**
         * 视频信息查询字段
         *
         *
         * [MediaStore.Video.VideoColumns]
         */
        @JvmField
        val VIDEO_PROJECTION: Array<String> = arrayOf(
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Images.ImageColumns.DISPLAY_NAME
        )

        /**
         * 音频信息查询字段
         *
         *
         * [MediaStore.Audio.AudioColumns]
         */
        @JvmField
        val AUDIO_PROJECTION: Array<String> = arrayOf(
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.DATE_MODIFIED
        )
    }
}
