/*
 * Holds the title, switch and time views of one authorization row, looked up once when the row is
 * created.
 */
package com.syvonix.lib.applet.modules.applet_scope.adapter

import android.view.View
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvonix.lib.applet.R

class AppletNoticeTypeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val titleTv: TextView = itemView.findViewById(R.id.titleTv)
    val valueSwitch: Switch = itemView.findViewById(R.id.switchButton)
    val timeTV: TextView = itemView.findViewById(R.id.timeTv)
}
