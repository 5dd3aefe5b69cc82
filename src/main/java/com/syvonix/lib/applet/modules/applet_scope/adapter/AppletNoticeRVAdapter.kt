/*
 * Lists notice templates, each row showing its title and the names of its active channels. If no
 * channel is active, the row shows a "not set" string instead. Tapping a row passes its template
 * to itemClick. The detail text's width is capped at half the row width minus 30 pixels.
 */
package com.syvonix.lib.applet.modules.applet_scope.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.rest.model.TemplateChannelInfo
import com.syvonix.lib.applet.rest.model.TemplateInfo

import java.util.ArrayList

internal class AppletNoticeRVAdapter(
    private val appId: String,
    private var list: List<TemplateInfo>,
    private val itemClick: (templateInfo: TemplateInfo) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return this.list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val templateInfo = this.list[position]
        val view = holder.itemView
        val titleTv = view.findViewById<TextView>(R.id.titleTv)
        titleTv.text = templateInfo.title

        // Collects only channels whose status equals 1. For example, A (status 1), B (status 0)
        // and C (status 1) give "A,C".
        val mList: MutableList<String?> = ArrayList()
        for (templateChannelInfo: TemplateChannelInfo in templateInfo.channels) {
            if (templateChannelInfo.channelStatus == 1) {
                mList.add(templateChannelInfo.channelName)
            }
        }
        if (mList.size == 0) {
            view.findViewById<TextView>(R.id.detailTv)
                .text = view.context.getString(R.string.fin_applet_scope_template_not_set_channel)
        } else {
            view.findViewById<TextView>(R.id.detailTv)
                .text = mList.joinToString(",")
        }

        view.setOnClickListener {
            itemClick(templateInfo)
        }

        // Width is zero before the row's first layout, so the cap is deferred with post until the
        // row is measured. For example, a width of 720 gives a maxWidth of 330.
        val itemWidth = holder.itemView.width
        if (itemWidth > 0) {
            holder.itemView.findViewById<TextView>(R.id.detailTv)
                .maxWidth = itemWidth.div(2) - 30
        } else {
            holder.itemView.post {
                holder.itemView.findViewById<TextView>(R.id.detailTv)
                    .maxWidth = holder.itemView.width.div(2) - 30
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = R.layout.applet_scope_notice_list_item
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        // The holder keeps no view references, so onBindViewHolder looks up its text views on
        // every bind.
        return object : RecyclerView.ViewHolder(view) {}
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(newList: List<TemplateInfo>) {
        this.list = newList
        notifyDataSetChanged()
    }



}
