package com.syvonix.lib.applet.modules.applet_scope.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.openLocationSettings
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletScopeCheckCallback

/**
 * The scope rows of an applet's setting screen: each scope's name with a switch that is on when
 * the scope is at least allowed while in use. Turning a switch sets the scope to allowed or
 * disallowed and tells the callback. A location scope has more than two states, so its row opens
 * the location setting screen instead.
 */
internal class AppletScopeRVAdapter(
    private val appId: String,
    private var list: List<AppletScopeBean>,
    private val callback: AppletScopeCheckCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun setList(list: List<AppletScopeBean>) {
        this.list = list
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.fin_applet_item_scope_setting, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tvScopeName).text = bean.getScopeName(view.context)
        val switch = view.findViewById<CompoundButton>(R.id.switchScope)
        switch.setOnCheckedChangeListener(null)
        if (bean.isLocationScope) {
            switch.visibility = View.GONE
            view.setOnClickListener { openLocationSettings(view.context, appId) }
            return
        }
        switch.visibility = View.VISIBLE
        view.setOnClickListener(null)
        switch.isChecked = bean.getStatus().isAtLeastAllowWhenUsing()
        switch.setOnCheckedChangeListener { _, checked ->
            bean.setStatus(if (checked) AppletScopeBean.Status.ALLOW else AppletScopeBean.Status.DISALLOW)
            callback.onCheckChanged(bean)
        }
    }
}
