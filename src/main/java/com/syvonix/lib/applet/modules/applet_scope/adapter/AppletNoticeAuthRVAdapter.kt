/*
 * Shows each notice channel's authorization as a row with its name, an on/off switch and a
 * formatted update time. When the user flips a switch, the new state is written into that list
 * item and the item is passed to the callback. The items are edited in place, so a row that is
 * bound again shows the latest state.
 */
package com.syvonix.lib.applet.modules.applet_scope.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletNoticeAuthTypeCheckCallback
import com.syvonix.lib.applet.rest.model.TemplateChannelAuthInfo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AppletNoticeAuthRVAdapter(private val appId:String, var list: List<TemplateChannelAuthInfo>, val callback: AppletNoticeAuthTypeCheckCallback):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object{
        private const val VIEW_TYPE_OFF = 0
        private const val VIEW_TYPE_ON = 1

        private const val DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss"
    }

    /**
     * Formats epoch milliseconds in the device's default locale and time zone, with a new
     * formatter on each call. It returns an empty string if formatting throws.
     */
    fun formatTime(timestamp: Long): String {
        return try {
            val sdf = SimpleDateFormat(DEFAULT_FORMAT, Locale.getDefault())
            sdf.format(Date(timestamp))
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Picks the type from the item's current checked flag, so a row's type follows the list as it
     * is now.
     */
    override fun getItemViewType(position: Int): Int {
        return if (list[position].isChecked){
            VIEW_TYPE_ON
        } else{
            VIEW_TYPE_OFF
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val authTypeInfo = list[position]
        // This cast holds because onCreateViewHolder always returns an AppletNoticeTypeViewHolder
        // for every view type.
        holder as AppletNoticeTypeViewHolder
        holder.titleTv.text = authTypeInfo.channelName
        // Detach the listener of a previously bound item so that restoring the state does not report it
        holder.valueSwitch.setOnCheckedChangeListener(null)
        holder.valueSwitch.isChecked = authTypeInfo.isChecked
        holder.timeTV.text = formatTime(authTypeInfo.updateTime)

        // The listener captures this position's item and updates its flag before calling the
        // callback, so the callback sees the new state.
        holder.valueSwitch.setOnCheckedChangeListener { _, isChecked ->
            authTypeInfo.isChecked = isChecked
            callback.onCheckChanged(authTypeInfo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = R.layout.applet_scope_notice_auth_type_list_item
        return AppletNoticeTypeViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
    }
}
