/*
 * Feeds more-menu entries to a RecyclerView, inflating each cell from a swappable layout; only the
 * themed layout yields ThemedMoreMenuViewHolder. Callers pick the layout before cells exist and
 * replace the whole list through setMenus, while taps go straight to the supplied callback.
 */
package com.syvonix.lib.applet.page.view.moremenu

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvonix.lib.applet.R

class MoreMenuAdapter(
    private val context: Context,
    private val moreMenuStyle: Int,
    private val onMenuItemClicked: (item: MoreMenuItem) -> Unit
) : RecyclerView.Adapter<MoreMenuViewHolder>() {

    /**
     * Owned copy of the entries; setMenus refills it instead of keeping a reference to the
     * caller's list.
     */
    private val menus: MutableList<MoreMenuItem> by lazy { ArrayList<MoreMenuItem>() }

    private var layoutRes = R.layout.fin_applet_item_more_menu

    override fun getItemCount() = menus.size

    /**
     * Only affects cells created afterwards, so set it before the list is first laid out.
     */
    fun setLayoutRes(layoutRes: Int) {
        this.layoutRes = layoutRes
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreMenuViewHolder {
        val itemView = LayoutInflater.from(context).inflate(layoutRes, null)
        if (moreMenuStyle == 2) {
            itemView.findViewById<TextView>(R.id.tvTitle).minLines = 2
        }
        return if (layoutRes == R.layout.fin_applet_item_more_menu_themed)
            ThemedMoreMenuViewHolder(itemView, onMenuItemClicked) else
            MoreMenuViewHolder(itemView, onMenuItemClicked)
    }

    override fun onBindViewHolder(holder: MoreMenuViewHolder, position: Int) {
        holder.bind(menus[position])
    }

    fun setMenus(menus: List<MoreMenuItem>) {
        this.menus.clear()
        this.menus.addAll(menus)
        notifyDataSetChanged()
    }
}
