/*
 * Carries one app process's identity, launch flags and launch time as a Parcelable so it can cross
 * process boundaries. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in exactly that order. equals and hashCode
 * cover every field. ProcessComparator relies on equals to give 0 for identical entries before it
 * orders by background state and launch time. The companion also tests process names for the
 * ":FinApp" marker.
 */
package com.syvonix.lib.applet.ipc

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syvonix.lib.applet.utils.ProcessUtils

/**
 * fromAppId is the only var, and equals and hashCode include it, so assigning it changes both
 * results for this instance.
 */
class FinAppProcess(
        val processId: Int,
        val taskId: Int,
        val activityName: String,
        val codeId: String?,
        val appId: String,
        val appType: String,
        val appVersion: String,
        val appMd5: String,
        val finStoreName: String,
        val frameworkVersion: String,
        val isSingleTask: Boolean,
        val isSingleProcess: Boolean,
        var fromAppId: String?,
        val isRunningBackgroundTasks: Boolean,
        val launchTime: Long
) : Parcelable {
    /**
     * Reads must mirror writeToParcel one to one. A shifted slot would silently misassign later
     * fields. The !! calls throw if a non-null string slot holds null. Only codeId and fromAppId
     * are read as nullable.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readLong()
    )

    /**
     * Orders processes that run background tasks or whose app id is in [appIds] first;
     * otherwise the most recently launched process comes first.
     */
    class ProcessComparator(private val appIds: List<String>) : Comparator<FinAppProcess> {
        override fun compare(d1: FinAppProcess, d2: FinAppProcess): Int {
            return when {
                // This uses the field-wise equals below, so two distinct but identical records
                // compare as 0.
                d1 == d2 -> 0
                else -> {
                    val res: Int
                    // A process counts as background if it reports background tasks or its appId
                    // appears in appIds. Either condition alone is enough.
                    val d1InBg = d1.isRunningBackgroundTasks || appIds.contains(d1.appId)
                    val d2InBg = d2.isRunningBackgroundTasks || appIds.contains(d2.appId)
                    res = when {
                        // When both or neither are in the background, the later launch sorts
                        // first. For example, d1 launched at 1000 and d2 at 3000 gives a positive
                        // result, so d2 comes before d1.
                        d1InBg && d2InBg || !d1InBg && !d2InBg -> d2.launchTime.compareTo(d1.launchTime)
                        // Only d1 is background, so it sorts ahead regardless of launch time. The
                        // else branch covers the reverse case: only d2 is background, so d2 goes
                        // first.
                        d1InBg && !d2InBg -> -1
                        else -> 1
                    }

                    res
                }
            }
        }
    }

    /**
     * The field order here is the wire format. A new field must be added at the same position in
     * the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(processId)
        parcel.writeInt(taskId)
        parcel.writeString(activityName)
        parcel.writeString(codeId)
        parcel.writeString(appId)
        parcel.writeString(appType)
        parcel.writeString(appVersion)
        parcel.writeString(appMd5)
        parcel.writeString(finStoreName)
        parcel.writeString(frameworkVersion)
        // Booleans go out as bytes 1 or 0. The reader treats any nonzero byte as true.
        parcel.writeByte(if (isSingleTask) 1 else 0)
        parcel.writeByte(if (isSingleProcess) 1 else 0)
        parcel.writeString(fromAppId)
        parcel.writeByte(if (isRunningBackgroundTasks) 1 else 0)
        parcel.writeLong(launchTime)
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable unmarshalling
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<FinAppProcess> {
        override fun createFromParcel(parcel: Parcel): FinAppProcess {
            return FinAppProcess(parcel)
        }

        /**
         * The returned array is filled with nulls, and its length is exactly size.
         */
        override fun newArray(size: Int): Array<FinAppProcess?> {
            return arrayOfNulls(size)
        }

        /**
         * Checks the name of the process the caller runs in, as reported by
         * ProcessUtils.getProcessName.
         */
        fun isFinAppProcess(context: Context): Boolean {
            return isFinAppProcessName(ProcessUtils.getProcessName(context))
        }

        fun isFinAppProcessName(processName: String?): Boolean {
            // A null name gives false. The marker may appear anywhere in the name, so
            // "pkg:FinApp1" matches and "pkg" does not.
            return processName != null && processName.contains(":FinApp")
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FinAppProcess) return false

        if (processId != other.processId) return false
        if (taskId != other.taskId) return false
        if (activityName != other.activityName) return false
        if (codeId != other.codeId) return false
        if (appId != other.appId) return false
        if (appType != other.appType) return false
        if (appVersion != other.appVersion) return false
        if (appMd5 != other.appMd5) return false
        if (finStoreName != other.finStoreName) return false
        if (frameworkVersion != other.frameworkVersion) return false
        if (isSingleTask != other.isSingleTask) return false
        if (isSingleProcess != other.isSingleProcess) return false
        if (fromAppId != other.fromAppId) return false
        if (isRunningBackgroundTasks != other.isRunningBackgroundTasks) return false
        if (launchTime != other.launchTime) return false

        return true
    }

    /**
     * Uses the usual 31-multiplier chain over the same fields as equals. Null strings contribute
     * 0, and booleans contribute 1 or 0, which keeps equal objects hashing equally.
     */
    override fun hashCode(): Int {
        var result = processId
        result = 31 * result + taskId
        result = 31 * result + activityName.hashCode()
        result = 31 * result + (codeId?.hashCode() ?: 0)
        result = 31 * result + appId.hashCode()
        result = 31 * result + appType.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + appMd5.hashCode()
        result = 31 * result + finStoreName.hashCode()
        result = 31 * result + frameworkVersion.hashCode()
        result = 31 * result + (if (isSingleTask) 1 else 0)
        result = 31 * result + (if (isSingleProcess) 1 else 0)
        result = 31 * result + (fromAppId?.hashCode() ?: 0)
        result = 31 * result + (if (isRunningBackgroundTasks) 1 else 0)
        result = 31 * result + launchTime.hashCode()
        return result
    }

    /**
     * Lists every field, including nulls, which print as "null".
     */
    override fun toString(): String {
        return "FinAppProcess(processId=$processId, taskId=$taskId, activityName=$activityName, codeId=$codeId, appId=$appId, appType=$appType, appVersion=$appVersion, appMd5=$appMd5, finStoreName=$finStoreName, frameworkVersion=$frameworkVersion, isSingleTask=$isSingleTask, isSingleProcess=$isSingleProcess, fromAppId=$fromAppId, isRunningBackgroundTasks=$isRunningBackgroundTasks, launchTime=$launchTime)"
    }
}
