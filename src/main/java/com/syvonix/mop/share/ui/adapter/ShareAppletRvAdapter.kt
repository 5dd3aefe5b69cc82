/*
 * Shows each ShareAppletType as a row with its icon and its name. A tap on a row reports that type
 * through Callback.
 */
package com.syvonix.mop.share.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvonix.mop.share.R
import com.syvonix.mop.share.model.ShareAppletType

class ShareAppletRvAdapter(
    private val list: List<ShareAppletType>,
    private val callback: Callback
) : RecyclerView.Adapter<ShareAppletRvAdapter.ViewHolder>() {

    /**
     * The list is fixed when the adapter is built, and nothing here notifies the adapter of
     * changes.
     */
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.icon.setImageResource(item.iconRes)
        holder.name.setText(item.nameRes)
        // Each bind replaces the listener, so a recycled holder reports the type at its current
        // position.
        holder.itemView.setOnClickListener {
            callback.onShareAppletTypeSelected(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.fin_share_tem_share_type, parent, false)
        )
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated layout must contain ivType and tvType; otherwise findViewById returns null
         * and these non-null properties throw when the holder is created.
         */
        val icon: ImageView = itemView.findViewById(R.id.ivType)
        val name: TextView = itemView.findViewById(R.id.tvType)
    }

    interface Callback {
        fun onShareAppletTypeSelected(type: ShareAppletType)
    }
}
