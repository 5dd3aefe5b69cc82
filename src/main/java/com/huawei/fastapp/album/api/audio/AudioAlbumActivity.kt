/*
 * Lists audio files found on the device and returns the one the user taps. Once the storage
 * permission request reaches onPermissionResult, a ScanTask built from the static filters runs.
 * onFilesLoaded then either fills the list or, when nothing is found, opens a fallback activity
 * whose returned path goes to the media scanner. The filters and callbacks live in the companion
 * object, so callers set them before launching, and finish clears them all on every exit. The
 * adapter and the activity keep the same filtered list, so a tapped row's position indexes the
 * matching file.
 */
package com.huawei.fastapp.album.api.audio

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.fastapp.ActivityLauncher
import com.huawei.fastapp.AudioFile
import com.huawei.fastapp.Callback2
import com.huawei.fastapp.DateFormatUtils
import com.huawei.fastapp.DeviceUtils3
import com.huawei.fastapp.DrawableTint
import com.huawei.fastapp.Filter
import com.huawei.fastapp.IntentRouter
import com.huawei.fastapp.ItemClickListener
import com.huawei.fastapp.ScanParams
import com.huawei.fastapp.StatusBarHelper
import com.huawei.fastapp.album.api.widget.Widget
import com.huawei.fastapp.album.app.album.NullActivity
import com.huawei.fastapp.album.mediascanner.MediaScanner
import com.huawei.fastapp.album.mvp.BaseActivity
import com.huawei.fastapp.album.widget.ColorProgressBar
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.Locale

class AudioAlbumActivity : BaseActivity(), ScanTask.ScanListener {
    var widget: Widget? = null
    private var scanner: MediaScanner? = null
    private var scanTask: ScanTask? = null
    private var progressView: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: AudioAlbumAdapter? = null
    /**
     * The same disabled-free list the adapter shows, kept here so that a click position from the
     * adapter indexes the matching file.
     */
    private var files: ArrayList<AudioFile>? = null

    /**
     * Holds the activity weakly. The inflater is taken once at construction, so it stays null if
     * the activity is already gone by then.
     */
    class AudioAlbumAdapter(context: AudioAlbumActivity) :
        RecyclerView.Adapter<AudioAlbumAdapter.AudioItemViewHolder>() {
        private var inflater: LayoutInflater? = null
        private val activityRef = WeakReference(context)
        private var itemClickListener: ItemClickListener? = null
        private var files: ArrayList<AudioFile>? = null

        init {
            val activity = activityRef.get()
            if (activity != null) {
                inflater = activity.layoutInflater
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioItemViewHolder {
            val view = inflater!!.inflate(1896677565, parent, false)
            return AudioItemViewHolder(view, itemClickListener)
        }

        override fun onBindViewHolder(holder: AudioItemViewHolder, position: Int) {
            if (files != null) {
                holder.bind(files!!.get(position))
            }
        }

        /**
         * Keeps only files whose isDisabled is false, and the argument must be non-null. It
         * replaces the list without notifying, so callers follow it with notifyDataSetChanged.
         */
        fun setFiles(files: ArrayList<AudioFile>?) {
            val mFiles = ArrayList<AudioFile>()
            for (file in files!!) {
                if (!file.isDisabled()) {
                    mFiles.add(file)
                }
            }
            this.files = mFiles
        }

        fun setItemClickListener(itemClickListener: ItemClickListener) {
            this.itemClickListener = itemClickListener
        }

        override fun getItemCount(): Int {
            return if (files != null) files!!.size else 0
        }

        class AudioItemViewHolder(itemView: View, private val clickListener: ItemClickListener?) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {
            private val nameView: TextView
            private val sizeTimeView: TextView
            fun bind(file: AudioFile?) {
                nameView.text = file!!.getName()
                sizeTimeView.text = formatDate(file.getAddDate()) + " " + formatSize(file.getSize())
            }

            /**
             * Below 1024 bytes the raw count is returned. Otherwise megabytes are tried first,
             * rounded up to two decimals. For example, 1536 gives 0.01 MB, which is not above 1,
             * so it falls back to "1.5KB", while 2097152 gives "2.0MB". Exactly 1048576 gives 1.00
             * MB, which is not above 1, so it shows as "1024.0KB".
             */
            fun formatSize(size: Long): String {
                if (size < 1024) {
                    return size.toString() + "Byte"
                }
                val d = BigDecimal(size)
                val mb = d.divide(BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP)
                val sizeMb = mb.toFloat()
                return if (sizeMb > 1) {
                    "" + sizeMb + "MB"
                } else {
                    val kb = d.divide(BigDecimal(1024), 2, BigDecimal.ROUND_UP)
                    val sizeKb = kb.toFloat()
                    "" + sizeKb + "KB"
                }
            }

            /**
             * Reports adapterPosition to the listener that the adapter held when this holder was
             * created.
             */
            override fun onClick(v: View) {
                if (v === itemView) {
                    clickListener?.onItemClick(v, adapterPosition)
                }
            }

            fun formatDate(strTime: Long): String {
                return DateFormatUtils.formatTime(strTime, "yyyy年MM月dd日 HH:mm", Locale.getDefault())
            }

            init {
                nameView = itemView.findViewById<View>(1896481129) as TextView
                sizeTimeView = itemView.findViewById<View>(1896481130) as TextView
                itemView.setOnClickListener(this)
            }
        }
    }

    /**
     * Hands the received path to a MediaScanner that is created on first use. The path must be
     * non-null.
     */
    val scanCallback: Callback2<String?> = object : Callback2<String?> {
        override fun onResult(result: String?) {
            if (scanner == null) {
                scanner = MediaScanner(this@AudioAlbumActivity)
            }
            scanner!!.scan(result!!)
        }
    }

    private fun cancelAndFinish() {
        if (cancelCallback != null) {
            cancelCallback!!.onResult("User canceled.")
        }
        finish()
    }

    override fun onPickCancelled(code: Int) {
        cancelAndFinish()
    }

    /**
     * Builds the scan parameters from the static size, MIME and duration filters as they stand
     * now, then runs a ScanTask that reports back through onFilesLoaded. Exceptions raised while
     * starting it are caught here.
     */
    override fun onPermissionResult(message: Int) {
        try {
            val params = ScanParams(this, sizeFilter, mimeFilter, durationFilter, true)
            scanTask = ScanTask(params, this)
            scanTask!!.execute()
        } catch (e: Exception) {
        }
    }

    /**
     * Clearing scanTask marks the scan as finished, so back and toolbar presses no longer cancel
     * it. An empty result opens the class from IntentRouter.getNullActivityClass for a result
     * under REQUEST_CODE. Otherwise the adapter and the files field receive the same disabled-free
     * list, so their positions line up.
     */
    override fun onFilesLoaded(files: ArrayList<AudioFile>?) {
        scanTask = null
        progressView!!.setVisibility(View.GONE)
        if (files!!.isEmpty()) {
            //音频为空时
            val intent = Intent(this, IntentRouter.getNullActivityClass())
            val bundle = Bundle()
            bundle.putInt("KEY_INPUT_FUNCTION", 3)
            bundle.putBoolean("KEY_INPUT_ALLOW_CAMERA", false)
            intent.putExtras(bundle)
            ActivityLauncher.startActivityForResult(this, intent, REQUEST_CODE)
        } else {
            adapter!!.setFiles(files)
            this.files = ArrayList(files.filter { !it.isDisabled() })
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The overridden finish below clears the static callbacks after delivery.
     */
    fun deliverResult(files: ArrayList<AudioFile>?) {
        if (resultCallback != null) {
            resultCallback!!.onResult(files)
        }
        finish()
    }

    val layoutResId: Int
        get() = if (widget != null && widget!!.getUiStyle() == 2) {
            1896677559
        } else 1896677560

    fun resolveColor(id: Int): Int {
        return ContextCompat.getColor(this, id)
    }

    /**
     * Portrait maps to a vertical list, while landscape and an undefined orientation map to
     * horizontal.
     */
    fun getOrientationIndex(config: Configuration): Int {
        return if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayoutManager.VERTICAL
        } else LinearLayoutManager.HORIZONTAL
    }

    /**
     * Leaves widget null when there is no intent, no extras, or the parcelable cannot be read.
     */
    fun readWidgetFromIntent() {
        val intent = intent ?: return
        val bundle = intent.extras ?: return
        try {
            widget = bundle.getParcelable<Widget>("KEY_INPUT_WIDGET")
        } catch (e: Exception) {
        }
    }

    /**
     * Every exit path ends here, so the static filters and callbacks are reset and cannot carry
     * over into the next launch.
     */
    override fun finish() {
        setSizeFilter(null)
        setMimeFilter(null)
        setDurationFilter(null)
        setResultCallback(null)
        setCancelCallback(null)
        super.finish()
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The fallback activity's reply carries a path parsed by NullActivity.parsePath. It is
        // scanned only when DrawableTint.getMimeType yields a non-empty type, and a non-OK result
        // cancels.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null && !DeviceUtils3.isInvalidIntent(data)) {
                    val data1 = NullActivity.parsePath(data)!!
                    if (!TextUtils.isEmpty(DrawableTint.getMimeType(data1))) {
                        scanCallback.onResult(data1)
                    }
                }
            } else {
                cancelAndFinish()
            }
        }
    }

    override fun onBackPressed() {
        if (scanTask != null) {
            scanTask!!.cancel(true)
        }
        cancelAndFinish()
    }

    /**
     * Remembers the first visible row and switches the list orientation. It then replaces the
     * first item decoration with a divider that matches the new orientation, reattaches the
     * adapter so the rows rebind, and scrolls back to the remembered row.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val firstPosition = layoutManager!!.findFirstVisibleItemPosition()
        layoutManager!!.setOrientation(getOrientationIndex(newConfig))
        if (recyclerView!!.itemDecorationCount > 0) recyclerView!!.removeItemDecorationAt(0)
        recyclerView!!.addItemDecoration(DividerItemDecoration(this, if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL))
        recyclerView!!.setAdapter(adapter)
        layoutManager!!.scrollToPosition(firstPosition)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because layoutResId depends on the widget.
        readWidgetFromIntent()
        setContentView(layoutResId)
        recyclerView = findViewById<View>(1896483408) as RecyclerView
        layoutManager = LinearLayoutManager(this)
        layoutManager!!.setOrientation(RecyclerView.VERTICAL)
        recyclerView!!.setLayoutManager(layoutManager)
        recyclerView!!.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        adapter = AudioAlbumAdapter(this)
        adapter!!.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Ignores positions past the end of the list and delivers the chosen file as a
                // one-item list.
                if (files!!.size - 1 >= position) {
                    val mFiles = ArrayList<AudioFile>()
                    mFiles.add(files!![position])
                    deliverResult(mFiles)
                }
            }
        })
        recyclerView!!.setAdapter(adapter)
        progressView = findViewById<View>(1896482664) as LinearLayout
        val progressBar = findViewById<View>(1896483325) as ColorProgressBar
        val toolbar = findViewById<View>(1896484036) as Toolbar
        // Cancels any running scan before cancelling the pick, the same as back does.
        toolbar.setNavigationOnClickListener { scanTask?.cancel(true); cancelAndFinish() }
        if (widget != null) {
            StatusBarHelper.setNavigationBarColor(this, widget!!.getNavigationBarColor())
            val statusBarColor = widget!!.getStatusBarColor()
            // UI style 1 asks for dark status bar icons and uses the widget's status bar color
            // only if that call returns true, otherwise a fixed resource color. It also tints the
            // navigation icon. Other styles apply the widget's colors directly.
            if (widget!!.getUiStyle() == 1) {
                val isHwCustomToolBarEnable = StatusBarHelper.setDarkStatusBarIcons(this, true)
                if (isHwCustomToolBarEnable) {
                    StatusBarHelper.setStatusBarColor(this, statusBarColor)
                } else {
                    StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, 1896218846))
                }
                progressBar.setColorFilter(resolveColor(1896218852))
                val navigationIcon = ContextCompat.getDrawable(this, 1896350125)
                if (navigationIcon != null) {
                    DrawableTint.tintDrawable(navigationIcon, resolveColor(1896218851))
                }
                toolbar.setNavigationIcon(navigationIcon)
            } else {
                progressBar.setColorFilter(widget!!.getToolBarColor())
                StatusBarHelper.setStatusBarColor(this, statusBarColor)
                toolbar.setNavigationIcon(1896350125)
            }
            toolbar.setTitle(widget!!.getTitle())
            toolbar.setBackgroundColor(widget!!.getToolBarColor())
        }
        // Stays visible until onFilesLoaded hides it.
        progressView!!.setVisibility(View.VISIBLE)
        performPick(BaseActivity.storagePermissions(), REQUEST_CODE)
    }

    companion object {
        const val TAG = "AudioAlbumActivity"
        private const val REQUEST_CODE_ALT = 1
        private const val REQUEST_CODE = REQUEST_CODE_ALT
        private var sizeFilter: Filter<Long>? = null
        private var durationFilter: Filter<Long>? = null
        private var mimeFilter: Filter<String>? = null
        private var cancelCallback: Callback2<String>? = null
        private var resultCallback: Callback2<ArrayList<AudioFile>?>? = null
        fun setSizeFilter(sizeFilter: Filter<Long>?) {
            this.sizeFilter = sizeFilter
        }

        fun setDurationFilter(durationFilter: Filter<Long>?) {
            this.durationFilter = durationFilter
        }

        fun setMimeFilter(mimeFilter: Filter<String>?) {
            this.mimeFilter = mimeFilter
        }

        fun setCancelCallback(cancel: Callback2<String>?) {
            cancelCallback = cancel
        }

        fun setResultCallback(result: Callback2<ArrayList<AudioFile>?>?) {
            resultCallback = result
        }
    }
}
