/*
 * Holds the options for one cover view as a Parcelable data class, identified by a required
 * viewId. Most fields are nullable so that a partial set of options can be sent: update copies
 * only the non-null values from another instance, and merges the nested Label, Position and Style
 * through their own update methods when one is already present. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.syvonix.lib.applet.page.components.coverview.model

import android.os.Parcel
import android.os.Parcelable

data class CoverParams(var accessibility: Boolean?, var ariaLabel: String?, var ariaRole: String?,
                       var clickable: Boolean?, var data: String?, var fixed: Boolean?,
                       var gesture: Boolean?, var inKeyboardAccessory: Boolean?, var label: Label?,
                       var notCoverRect: Boolean?, val parentId: String?, var position: Position?, var sendTo: String?,
                       var style: Style?, var url: String?, val viewId: String, var zIndex: Int?, val type: String?,
                       var inScrollCoverView: Boolean?) : Parcelable {
    /**
     * The reads follow writeToParcel field by field. readValue with a safe cast keeps an absent
     * Boolean or Int as null rather than turning it into false or zero. The !! on viewId throws if
     * the parcel carried null in that slot.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readParcelable(Label::class.java.classLoader),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readString(),
            parcel.readParcelable(Position::class.java.classLoader),
            parcel.readString(),
            parcel.readParcelable(Style::class.java.classLoader),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean) {
    }

    /**
     * A null in the other instance leaves the current value untouched, so no field can be reset to
     * null through this method. parentId, viewId and type are vals and are never changed here. For
     * example, if the other instance sets only zIndex = 3, zIndex becomes 3 and every other field
     * is kept.
     */
    fun update(otherCoverParams: CoverParams) {
        otherCoverParams.accessibility?.let {
            accessibility = it
        }
        otherCoverParams.ariaLabel?.let {
            ariaLabel = it
        }
        otherCoverParams.ariaRole?.let {
            ariaRole = it
        }
        otherCoverParams.clickable?.let {
            clickable = it
        }
        otherCoverParams.data?.let {
            data = it
        }
        otherCoverParams.fixed?.let {
            fixed = it
        }
        otherCoverParams.gesture?.let {
            gesture = it
        }
        otherCoverParams.inKeyboardAccessory?.let {
            inKeyboardAccessory = it
        }
        otherCoverParams.label?.let {
            // When there is no current label, the incoming Label object itself is assigned by
            // reference, so both CoverParams then hold the same instance.
            label?.update(it) ?: run {
                label = it
            }
        }
        otherCoverParams.notCoverRect?.let {
            notCoverRect = it
        }
        otherCoverParams.position?.let {
            position?.update(it) ?: run {
                position = it
            }
        }
        otherCoverParams.sendTo?.let {
            sendTo = it
        }
        otherCoverParams.style?.let {
            style?.update(it) ?: run {
                style = it
            }
        }
        otherCoverParams.url?.let {
            url = it
        }
        otherCoverParams.zIndex?.let {
            zIndex = it
        }
        otherCoverParams.inScrollCoverView?.let {
            inScrollCoverView = it
        }
    }

    /**
     * writeValue is used for the nullable Boolean and Int fields so that null survives the round
     * trip. writeString and writeParcelable also accept null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(accessibility)
        parcel.writeString(ariaLabel)
        parcel.writeString(ariaRole)
        parcel.writeValue(clickable)
        parcel.writeString(data)
        parcel.writeValue(fixed)
        parcel.writeValue(gesture)
        parcel.writeValue(inKeyboardAccessory)
        parcel.writeParcelable(label, flags)
        parcel.writeValue(notCoverRect)
        parcel.writeString(parentId)
        parcel.writeParcelable(position, flags)
        parcel.writeString(sendTo)
        parcel.writeParcelable(style, flags)
        parcel.writeString(url)
        parcel.writeString(viewId)
        parcel.writeValue(zIndex)
        parcel.writeString(type)
        parcel.writeValue(inScrollCoverView)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates this companion by the name CREATOR when it rebuilds CoverParams from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CoverParams> {
        override fun createFromParcel(parcel: Parcel): CoverParams {
            return CoverParams(parcel)
        }

        override fun newArray(size: Int): Array<CoverParams?> {
            return arrayOfNulls(size)
        }
    }

}
