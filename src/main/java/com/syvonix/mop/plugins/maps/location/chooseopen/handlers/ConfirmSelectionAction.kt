/*
 * Hands the chosen search result back to whoever started the activity, by reading the selection
 * from the results list's adapter.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.adapter.AdapterContext
import com.syvonix.mop.plugins.maps.adapter.items.LocationListItem
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

internal object ConfirmSelectionAction {
    fun confirmSelection(activity: LocationActivity) {
        val rv = activity.findViewById<RecyclerView>(R.id.searchRv)
        // Unchecked cast that throws if the list's adapter is not an AdapterContext.
        val adapter = rv.adapter as AdapterContext<*, *>
        val selected = adapter.selector().selected()
        val item = (selected as? LocationListItem)?.item
        // With no selection, or a selection that is not a LocationListItem, nothing happens and
        // the activity stays open.
        if (item != null) {
            // Stored under location_info; the item must be Parcelable or this cast throws.
            val intent = Intent().putExtra("location_info", item as Parcelable)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }
}
