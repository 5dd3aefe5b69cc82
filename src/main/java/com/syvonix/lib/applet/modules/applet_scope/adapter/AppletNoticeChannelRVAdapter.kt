/*
 * Lists notice channels, each as a row with its name and a switch. Flipping a switch writes the
 * state back into the item and then calls onSwitchChanged. The list can be swapped through
 * updateItems.
 */
package com.syvonix.lib.applet.modules.applet_scope.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.rest.model.TemplateChannelAuthInfo

internal class AppletNoticeChannelRVAdapter(
    private var items: List<TemplateChannelAuthInfo>,
    private val onSwitchChanged: (item: TemplateChannelAuthInfo, isChecked: Boolean) -> Unit
) : RecyclerView.Adapter<AppletNoticeChannelRVAdapter.ViewHolder>() {

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(newList: List<TemplateChannelAuthInfo>) {
        this.items = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.applet_scope_notice_template_channel_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.titleText.text = item.channelName
        // Detach the listener of a previously bound item so that restoring the state does not report it
        holder.switch.setOnCheckedChangeListener(null)
        holder.switch.isChecked = item.isChecked

        // The item is updated before onSwitchChanged runs, so a later rebind of this row shows
        // what the user chose.
        holder.switch.setOnCheckedChangeListener { _, isChecked ->
            item.isChecked = isChecked
            onSwitchChanged(item, isChecked)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Looks up the title and switch views once for each created row; the same lookups serve every
     * later bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.finTvChannelTitle)
        val switch: Switch = itemView.findViewById(R.id.channelSwitch)
    }
}
