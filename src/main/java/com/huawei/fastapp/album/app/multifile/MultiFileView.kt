/*
 * Runs a directory browser for picking files. The init block looks up the views, resolves the
 * external storage root, starts browsing there and wires a PathAdapter to the RecyclerView.
 * loadDirectory refills one shared files list, which the adapter holds by reference. Except at the
 * root, that list starts with a null entry standing for the parent row. Tapping the parent row
 * climbs one level, tapping a directory descends into it, and tapping a file toggles its canonical
 * path in selectedFiles. The adapter queries selectedFiles through ItemStateListener to draw check
 * marks, and the presenter reads it when confirm is chosen.
 */
package com.huawei.fastapp.album.app.multifile

import android.app.Activity
import android.content.res.Configuration
import android.os.Environment
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.fastapp.FileUtils4
import com.huawei.fastapp.MultiFileContract
import com.huawei.fastapp.R
import com.huawei.fastapp.StatusBarHelper
import com.huawei.fastapp.ThemeColorResolver
import com.huawei.fastapp.album.widget.ColorProgressBar
import java.io.File
import java.io.IOException

/**
 * Helper class for multiple choice.
 *
 */
class MultiFileView(
    val activity: Activity,
    multiFilePresenter: MultiFileContract.Presenter?
) : MultiFileContract.BasePresenter(activity, multiFilePresenter) {
    private val progressBar: ColorProgressBar?
    private val toolbar: Toolbar?
    private val contentLayout: LinearLayout?
    private val recyclerView: RecyclerView?
    private val pathText: TextView?
    private var menuItem: MenuItem? = null
    /**
     * This is the canonical external storage path, treated as the root that shows no parent row.
     * It stays null if canonicalization throws.
     */
    private var currentPath: String? = null
    private val adapter: PathAdapter
    /**
     * This is the directory being shown. It changes only through goToParent or a tap on a
     * directory row.
     */
    private var currentDir: String? = null
    private var selectedFiles: ArrayList<String>? = ArrayList()
    /**
     * The adapter holds this same list object, so clearing and refilling it changes the adapter's
     * data even before any notify call.
     */
    private val files = ArrayList<File?>()
    private fun initRootPath() {
        if (TextUtils.isEmpty(currentPath)) {
            try {
                currentPath = Environment.getExternalStorageDirectory().getCanonicalPath()
            } catch (e: IOException) {
                // Root path stays unset when it cannot be resolved.
            }
        }
    }

    private fun isRootPath(path: String?): Boolean {
        // The comparison ignores case. If the root is unset, no path counts as root, so every
        // directory gets a parent row.
        if (!TextUtils.isEmpty(currentPath) && currentPath.equals(path, ignoreCase = true)) {
            return true
        }
        return false
    }

    private fun setPathText(path: String?) {
        if (pathText != null) {
            pathText.setText(path)
        }
    }

    fun getSelectedFiles(): ArrayList<String>? {
        return selectedFiles
    }

    fun setSelectedFiles(files: ArrayList<String>?) {
        selectedFiles = files
    }

    /**
     * Reloads currentDir and scrolls back to the top. The activity calls this once permission is
     * granted.
     */
    override fun refreshList() {
        loadDirectory(currentDir)
        if (adapter != null) {
            adapter.setFiles(files)
            adapter.notifyDataSetChanged()
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // Do nothing.
    }

    fun goToParent() {
        if (TextUtils.isEmpty(currentDir)) {
            return
        }
        // File.parent is null at the filesystem root, and in that case the method returns without
        // reloading.
        val parent = File(currentDir!!).parent ?: return
        currentDir = parent
        loadDirectory(currentDir)
        adapter.setFilesAndNotify(files)
    }

    /**
     * Load files and directories under path directory.
     *
     * @param path path
     */
    private fun loadDirectory(path: String?) {
        files.clear()
        // The null placeholder at index 0 is drawn as the ". . ." parent row. For example, inside
        // a folder under the root the list is [null, a, b], while at the root it is just [a, b].
        if (!isRootPath(path)) {
            files.add(null)
        }
        files.addAll(FileUtils4.listVisibleFiles(path))
        setPathText(path)
    }

    override fun setMenuVisible(display: Boolean) {
        if (menuItem != null) {
            menuItem!!.setVisible(display)
        }
    }

    override fun setContentVisible(display: Boolean) {
        if (contentLayout != null) {
            contentLayout.setVisibility(if (display) View.VISIBLE else View.GONE)
        }
    }

    /**
     * Tints the progress bar, toolbar and status bar with the theme's primary colors and sets the
     * back icon.
     */
    override fun setupView() {
        if (progressBar != null) {
            progressBar.setColorFilter(ThemeColorResolver.getThemeColor(activity, R.attr.colorPrimary))
        }
        if (toolbar != null) {
            toolbar.setBackgroundColor(ThemeColorResolver.getThemeColor(activity, R.attr.colorPrimary))
        }
        StatusBarHelper.setStatusBarTheme(activity, ThemeColorResolver.getThemeColor(activity, R.attr.colorPrimaryDark))
        setIconRes(R.drawable.ic_back_for_multichoice)
    }

    override fun inflateMenu(menu: Menu) {
        super.inflateMenu(menu)
        val inflater = getMenuInflater()
        inflater!!.inflate(R.menu.multi_menu, menu)
        // menuItem is only captured here, so setMenuVisible has no effect until the menu has been
        // inflated.
        menuItem = menu.findItem(R.id.option_confirm)
    }

    override fun onItemSelected(item: MenuItem) {
        super.onItemSelected(item)
        if (item.getItemId() == R.id.option_confirm) {
            (getPresenter()!! as MultiFileContract.Presenter).onConfirm()
        }
    }

    private fun setupListeners() {
        adapter.setOnItemClickListener(object : PathAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // A null at index 0 is the parent row. Any other null entry falls through to the
                // next check and is ignored.
                if (position == 0 && files[position] == null) {
                    goToParent()
                    return
                }
                if (files[position] == null) {
                    return
                }
                val file = files[position]
                val path: String?
                try {
                    // Selections are keyed by canonical path, so a file reached by different paths
                    // is counted once. If the path cannot be resolved, the tap is ignored.
                    path = file!!.getCanonicalPath()
                } catch (e: IOException) {
                    return
                }
                // Descending reloads the list and notifies the adapter. Selections made in other
                // directories are kept, because nothing here clears selectedFiles.
                if (file!!.isDirectory) {
                    currentDir = path
                    loadDirectory(currentDir)
                    adapter.setFilesAndNotify(files)
                } else {
                    val selectedList = getSelectedFiles()
                    if (selectedList == null) {
                        return
                    }
                    // A second tap on the same file removes it. No notify is needed, because the
                    // adapter's click handler already flips the check box.
                    if (selectedList.contains(path)) {
                        selectedList.remove(path)
                    } else {
                        selectedList.add(path)
                    }
                }
            }
        })
        adapter.setItemStateListener(object : PathAdapter.ItemStateListener {
            // The adapter calls this at bind time with the file's canonical path, so check marks
            // stay correct after scrolling or a directory change.
            override fun isPathSelected(path: String): Boolean {
                val selectedList = getSelectedFiles()
                if (selectedList == null) {
                    return false
                }
                return selectedList.contains(path)
            }
        })
    }

    private companion object {
        private const val TAG = "MultiFileView"
    }

    init {
        if (selectedFiles == null) {
            selectedFiles = ArrayList()
        }
        // These lookups may return null, which is why each setter above checks its view before
        // using it.
        progressBar = activity.findViewById(R.id.progressbar) as ColorProgressBar?
        toolbar = activity.findViewById(R.id.toolbar) as Toolbar?
        contentLayout = activity.findViewById(R.id.content_layout) as LinearLayout?
        pathText = activity.findViewById(R.id.path_text) as TextView?
        initRootPath()
        // currentDir starts out null, so browsing always begins at the resolved root.
        if (TextUtils.isEmpty(currentDir)) {
            currentDir = currentPath
        }
        // Unlike the other views, the list is cast to a non-null RecyclerView, so init throws if
        // the layout has no R.id.list.
        recyclerView = activity.findViewById(R.id.list) as RecyclerView
        recyclerView.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        adapter = PathAdapter(activity)
        recyclerView.setAdapter(adapter)
        setupListeners()
    }
}
