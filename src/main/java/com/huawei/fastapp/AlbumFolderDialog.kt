/*
 * Shows album folders as a list in a bottom sheet and keeps exactly one of them checked. A click
 * on a different row unchecks the old folder, checks the new one, redraws both rows and passes the
 * click to the caller's listener. Every click closes the dialog. When the dialog is created, its
 * window is sized and, if a widget is given, its bar colours are set.
 */
package com.huawei.fastapp

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.huawei.fastapp.album.AlbumFolder
import com.huawei.fastapp.album.api.widget.Widget
import kotlin.math.min

/**
 * 相册文件夹Dialog
 */
internal class AlbumFolderDialog(
    context: Context?,
    private val widget: Widget?,
    private val albumFolders: List<AlbumFolder?>?,
    private val itemClickListener: OnItemClickListener2?
) : BottomSheetDialog(context!!, R.style.fastapp_Dialog) {
    /**
     * Built only when widget is non-null, from the folder list and the widget's
     * folderCheckSelector.
     */
    private var adapter: AlbumFolderAdapter? = null

    /**
     * 当前选择的相册文件夹
     */
    private var selectedPosition = 0

    init {
        setContentView(R.layout.activity_album_folder)
        val recyclerView = findViewById<RecyclerView>(R.id.rv)
        if (recyclerView != null) {
            val layoutManager = LinearLayoutManager(this.context)
            recyclerView.layoutManager = layoutManager
            widget?.let { adapter = AlbumFolderAdapter(context, albumFolders, it.folderCheckSelector) }
            adapter!!.setItemClickListener(object : OnItemClickListener2 {
                override fun onItemClick(view: View?, position: Int) {
                    // A click on the row that is already selected changes nothing and does not
                    // call the caller's listener, but it still reaches dismiss().
                    if (selectedPosition != position) {
                        albumFolders!![selectedPosition]!!.setChecked(false)
                        // Only the old and new rows are redrawn, not the whole list.
                        adapter!!.notifyItemChanged(selectedPosition)
                        selectedPosition = position
                        albumFolders!![position]!!.setChecked(true)
                        adapter!!.notifyItemChanged(position)
                        itemClickListener?.onItemClick(view, position)
                    }
                    dismiss()
                }
            })
            recyclerView.adapter = adapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        if (window != null) {
            val defaultDisplay = window.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            defaultDisplay.getRealMetrics(outMetrics)
            // Width is the shorter side of the real screen. For example, 1080x2340 gives 1080 in
            // both orientations, and the height fills the screen.
            window.setLayout(min(outMetrics.widthPixels, outMetrics.heightPixels), MATCH_PARENT)
            if (widget != null) {
                window.statusBarColor = Color.TRANSPARENT
                window.navigationBarColor = widget.navigationBarColor
            }
        }
    }
}
