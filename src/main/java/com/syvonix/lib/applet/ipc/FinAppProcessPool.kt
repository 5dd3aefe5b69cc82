/*
 * Tracks the applet processes this host knows about, keyed by applet id, and runs their lifecycle
 * from launch to teardown. Entries come in through addProcess or updateProcess and leave through
 * removeProcess, unregisterActivity, or lookups that find the pid no longer running.
 * destroyProcess and killAllProcesses do the teardown by finishing activities or tasks and killing
 * separate processes. allocateProcessName picks the numbered home activity for a new launch and
 * finishes older applets once the configured maximum is reached. addProcess can also schedule a
 * pre-launch service so that a spare process is ready; processMap is concurrent, while activityMap
 * is a plain LinkedHashMap with no locking.
 */
package com.syvonix.lib.applet.ipc

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Process
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.PreLaunchService
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.MainThreadUtils
import com.syvonix.lib.applet.utils.ProcessUtils
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal object FinAppProcessPool {

    private const val TAG = "FinAppProcessPool"

    /**
     * Holds one entry per applet id, so a later put for the same id replaces the earlier process
     * record.
     */
    private val processMap = ConcurrentHashMap<String, FinAppProcess>()
    /**
     * Activities are held weakly, so a finished and collected activity leaves an entry whose get()
     * returns null until the id is removed.
     */
    private val activityMap = LinkedHashMap<String, WeakReference<Activity>>()

    /**
     * The setter is private, so it changes only through addProcess or updateCurrentAppId, and
     * nothing here clears it.
     */
    var currentAppId: String? = null
        private set

    fun updateCurrentAppId(appId: String) {
        currentAppId = appId
        FLog.d(TAG, "setCurrentAppId : $appId")
    }

    fun registerActivity(appId: String, activity: Activity) {
        activityMap[appId] = WeakReference(activity)
    }

    fun unregisterActivity(appId: String, activity: Activity) {
        // Compares against the activity registered for this id. An older activity being destroyed
        // after a newer one registered under the same id therefore removes neither the newer
        // activity nor its process record.
        if (activity == activityMap[appId]?.get()) {
            activityMap.remove(appId)
            processMap.remove(appId)
        }
    }

    /**
     * A single-task, single-process applet is closed by finishing its registered activity. A
     * single-task applet in a separate process is left untouched here. Any other applet is closed
     * by finding the app task whose id equals process.taskId and finishing and removing that task.
     */
    private fun finishTask(process: FinAppProcess) {
        if (process.isSingleTask) {
            if (process.isSingleProcess) {
                activityMap[process.appId]?.let {
                    it.get()?.finish()
                }
                activityMap.remove(process.appId)
            }
        } else {
            val context = FinAppClient.application ?: return
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            try {
                val task = activityManager.appTasks.find {
                    // The inner try skips a task whose taskInfo throws, so one bad task does not
                    // stop the search for the matching one.
                    try {
                        process.taskId == it.taskInfo.id
                    } catch (e: Exception) {
                        FLog.e(TAG, "finishAndRemoveTask ${process.appId}, ${e.localizedMessage}")
                        false
                    }
                }
                task?.finishAndRemoveTask()
            } catch (e: Exception) {
                FLog.e(TAG, "finishAndRemoveTask ${process.appId}, ${e.localizedMessage}")
            }
        }
    }

    /**
     * Starts at most one pre-launch service, and only when pre-creating processes is enabled in
     * the config.
     */
    private fun startPreLaunchService() {
        val config = FinAppClient.finAppConfig
                ?: return
        if (!config.isEnablePreNewProcess) {
            return
        }
        val finApplet = FinAppClient.application
                ?: return
        val am = finApplet.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfoList = am.runningAppProcesses

        var runningPreLaunchServiceList: ArrayList<Char>? = null
        var serviceClass: Class<*>? = null

        var alreadyRunning = false
        if (processInfoList != null) {
            for (process in processInfoList) {
                if (process == null) continue
                val processName = process.processName
                // An applet-named process whose pid matches a tracked applet adds its last name
                // character to the running list. Any applet-named process that matches none is
                // treated as an idle pre-created process, and in that case nothing is started.
                if (FinAppProcess.CREATOR.isFinAppProcessName(processName)) {
                    // a pre launch process that hosts no applet is an idle pre created process
                    if (processMap.isNotEmpty()) {
                        var valid = false
                        for (entry in processMap) {
                            if (entry.value.processId == process.pid) {
                                val list = runningPreLaunchServiceList ?: ArrayList()
                                list.add(processName.last())
                                runningPreLaunchServiceList = list
                                valid = true
                                break
                            }
                        }
                        if (valid) {
                            continue
                        }
                    }
                    FLog.d(TAG, "preLaunchService a pre created process already exists")
                    alreadyRunning = true
                    break
                }
            }
        }

        if (!alreadyRunning) {
            // Example: tracked applets run in processes whose names end in '0' and '1', and
            // maxRunningApplet is 3. The count is 2, which is below 3, so the first class in
            // preLaunchServiceClassList whose name does not end in '0' or '1' is chosen. If every
            // class is already in use, serviceClass stays null.
            val commonCount = runningPreLaunchServiceList?.size
            when {
                //no pre launch service is running
                commonCount == null || commonCount < 1 -> {
                    //load service 0
                    serviceClass = PreLaunchService.PreLaunchService0::class.java
                }
                //service is enough
                commonCount >= config.maxRunningApplet -> {
                    //not load service
                    serviceClass = null
                }
                //has service
                else -> {
                    //get the service which is not running
                    for (registryClass in PreLaunchService.preLaunchServiceClassList) {
                        val postfix = registryClass.name.last()
                        if (runningPreLaunchServiceList?.contains(postfix) != true) {
                            serviceClass = registryClass
                            break
                        }
                    }
                }
            }
        }

        // Also returns here when an idle process already exists or the running count has reached
        // the limit.
        serviceClass ?: return

        val serviceName = serviceClass.simpleName
        try {
            val intent = Intent(finApplet, serviceClass)
            finApplet.startService(intent)
            FLog.d(TAG, "preLaunchService $serviceName")
        } catch (t: Exception) {
            FLog.e(TAG, "preLaunchService $serviceName", t)
        }
    }

    fun updateProcess(process: FinAppProcess) {
        FLog.d(TAG, "updateFinAppProcess : $process")
        processMap[process.appId] = process
    }

    /**
     * Records a newly started applet process, makes it the current applet and notifies the router.
     * For separate processes it first enforces one applet per pid and one live process per applet
     * id.
     */
    fun addProcess(process: FinAppProcess, delayCleanup: Boolean) {
        FLog.d(TAG, "addFinAppProcess : $process")
        val appId = process.appId
        currentAppId = appId

        val isSingleProcess = process.isSingleProcess
        if (!isSingleProcess) {
            // Drops entries for other applet ids that claim this pid, because the process now
            // hosts only this applet.
            processMap.entries.removeAll {
                it.value.processId == process.processId
            }
            processMap[appId]?.let {
                // A previous record in the host process is not destroyed here; the put below
                // simply overwrites it.
                if (it.processId != process.processId && !it.isSingleProcess) {
                    destroyProcess(it)
                }
            }
        }

        processMap[appId] = process
        FinAppAIDLRouter.onFinAppProcessAvailable(process)

        if (delayCleanup && !isSingleProcess) {
            // The pre-launch check waits 3000 ms on the main handler, so it runs after the new
            // process has been recorded.
            MainThreadUtils.getMainHandler().postDelayed({ startPreLaunchService() }, 3000)
        }
    }

    /**
     * Each path removes the record by appId. A single-task applet in a separate process is only
     * killed, because finishTask does nothing for that case.
     */
    private fun destroyProcess(process: FinAppProcess) {
        val appId = process.appId
        if (process.isSingleProcess) {
            activityMap[appId]?.get()?.finish()
            activityMap.remove(appId)
        } else {
            finishTask(process)
            Process.killProcess(process.processId)
        }
        processMap.remove(appId)
    }

    fun removeProcess(process: FinAppProcess) {
        FLog.d(TAG, "removeFinAppProcess : $process")
        val appId = process.appId
        // Removes the entry only when every identifying field matches. A late removal from an
        // older launch of the same applet therefore leaves a newer record in place.
        processMap[appId]?.also { finAppProcess ->
            if (finAppProcess.processId == process.processId &&
                    finAppProcess.taskId == process.taskId &&
                    finAppProcess.activityName == process.activityName &&
                    finAppProcess.appId == appId &&
                    finAppProcess.launchTime == process.launchTime
            ) {
                processMap.remove(appId)
            }
        }
    }

    fun killProcessByAppId(appId: String) {
        // Goes through the pid check, so a record whose process has already died is dropped
        // without calling destroyProcess.
        getProcessByAppId(appId)?.also {
            destroyProcess(it)
        }
    }

    fun removeProcessByAppId(process: FinAppProcess) {
        // Removes by id alone, without comparing fields as removeProcess does.
        processMap.remove(process.appId)
    }

    /**
     * With checkPid on, a record whose pid is no longer running is deleted and null is returned.
     * Null is also returned when there is no application context, even if a record exists.
     */
    fun getProcessByAppId(appId: String, checkPid: Boolean = true): FinAppProcess? {
        FLog.d(TAG, "getFinAppProcess appId :$appId, $processMap")
        val process = processMap[appId] ?: return null
        val context = FinAppClient.application ?: return null
        return if (!checkPid) {
            process
        } else {
            if (ProcessUtils.isPidRunning(context, process.processId)) {
                process
            } else {
                FLog.d(TAG, "getFinAppProcess :$process is not exist")
                processMap.remove(appId)
                null
            }
        }
    }

    fun getProcessByCodeId(codeId: String): FinAppProcess? {
        FLog.d(TAG, "getFinAppProcessByCodeId codeId :$codeId, $processMap")
        val context = FinAppClient.application ?: return null
        val iterator = processMap.entries.iterator()
        while (iterator.hasNext()) {
            val process = iterator.next().value
            // The first entry with this codeId decides the result. If its pid is dead, that entry
            // is removed and null is returned without checking later entries.
            if (process.codeId == codeId) {
                return if (ProcessUtils.isPidRunning(context, process.processId)) {
                    process
                } else {
                    FLog.d(TAG, "getFinAppProcessByCodeId :$process is not exist")
                    iterator.remove()
                    null
                }
            }
        }
        return null
    }

    fun getProcessByActivityName(activityName: String): FinAppProcess? {
        FLog.d(TAG, "getFinAppProcessByActivityName className :$activityName, $processMap")
        val values = processMap.values
        for (process in values) {
            // Matches by containment and skips the pid check. A query for prefix+"1" therefore
            // also matches prefix+"10" when more than ten slots exist, and the first such entry in
            // map order wins.
            if (process.activityName.contains(activityName)) {
                return process
            }
        }
        return null
    }

    fun getAppTaskByActivityName(context: Context, activityName: String): ActivityManager.AppTask? {
        FLog.d(TAG, "getAppTaskByActivityName activityName :$activityName, $processMap")
        // Finds the task by the first record whose activity name contains the given name. If the
        // lookup throws, null is returned.
        val process = processMap.entries.find {
            it.value.activityName.contains(activityName)
        }?.value
        process ?: return null

        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            return activityManager.appTasks.find { it.taskInfo.id == process.taskId }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getAllProcesses(): List<FinAppProcess> {
        // Returns a snapshot list, so later changes to the map do not affect the caller's list.
        val result = ArrayList<FinAppProcess>(processMap.size)
        processMap.entries.mapTo(result) { it.value }
        return result
    }

    /**
     * Runs in this order: close applet tasks, kill every applet-named process, then clear both
     * maps and finish any registered activities still alive.
     */
    fun killAllProcesses() {
        val context = FinAppClient.application
                ?: return
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        val processList = ArrayList<FinAppProcess>(processMap.size)
        processMap.entries.mapTo(processList) { it.value }

        try {
            am.appTasks.forEach { task ->
                try {
                    val taskProcesses = processList.filter {
                        it.taskId == task.taskInfo.id
                    }
                    if (taskProcesses.isNotEmpty()) {
                        // A task that holds any single-task applet is left open; only tasks made
                        // up entirely of non-single-task applets are removed.
                        val appProcess = taskProcesses.firstOrNull {
                            it.isSingleTask
                        }
                        if (appProcess == null) {
                            task.finishAndRemoveTask()
                        }
                    }
                } catch (e: Exception) {
                    FLog.e(TAG, "killAllFinAppProcesses", e)
                }
            }
        } catch (e: Exception) {
            FLog.e(TAG, "killAllFinAppProcesses", e)
        }

        // Kills by process name, so idle pre-launched processes that processMap never tracked are
        // killed too.
        am.runningAppProcesses?.forEach { runningAppProcess ->
            if (FinAppProcess.CREATOR.isFinAppProcessName(runningAppProcess.processName)) {
                Process.killProcess(runningAppProcess.pid)
            }
        }

        processMap.clear()

        activityMap.entries.forEach {
            it.value.get()?.finish()
        }
        activityMap.clear()
    }

    // Picks the activity class name the applet is launched in, reusing or finishing processes beyond the limit
    fun allocateProcessName(context: Context, isSingleProcess: Boolean, fromAppId: String?): String {
        // Names take the form "<FinAppHomeActivity name>$MainHome<n>" for host-process applets or
        // "$AppHome<n>" otherwise. Without a config the result is slot 0.
        val activityClassName = FinAppHomeActivity::class.java.name
        val prefix = "${activityClassName}\$${if (isSingleProcess) "MainHome" else "AppHome"}"
        val configMaxRunningApplets = FinAppClient.finAppConfig?.maxRunningApplet
                ?: return "${prefix}0"
        val activityList = ArrayList<FinAppProcess>()
        val allActivityNameList = ArrayList<String>()
        val fromAppIdList = ArrayList<String>()
        if (!fromAppId.isNullOrBlank()) {
            fromAppIdList.add(fromAppId)
        }
        var processName = "${prefix}0"
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.runningAppProcesses
        // Removes records whose pid is no longer running while it collects the live ones, so only
        // live names count as occupied.
        val processIterator = processMap.entries.iterator()
        while (processIterator.hasNext()) {
            val entry = processIterator.next()
            val finAppProcess = entry.value
            val isRunning = runningAppProcesses?.find {
                it.pid == finAppProcess.processId
            } != null
            if (isRunning) {
                activityList.add(finAppProcess)
                allActivityNameList.add(finAppProcess.activityName)
                val processFromAppId = finAppProcess.fromAppId
                if (!processFromAppId.isNullOrBlank()) {
                    fromAppIdList.add(processFromAppId)
                }
            } else {
                processIterator.remove()
            }
        }
        // Takes the lowest index below the limit whose name is free. If every index is taken,
        // processName keeps its current value.
        fun allocate() {
            for (i in 0 until configMaxRunningApplets) {
                val name = "${prefix}${i}"
                if (name !in allActivityNameList) {
                    processName = name
                    break
                }
            }
        }

        if (activityList.size < configMaxRunningApplets) {
            allocate()
        } else {
            //sort
            val sortedList = activityList.sortedWith(FinAppProcess.ProcessComparator(fromAppIdList))
            //reuse or finish the processes beyond the limit
            var isReuse = false
            // The first limit−1 processes in comparator order are kept. Example: limit 3 with four
            // live processes keeps indices 0 and 1. Among indices 2 and 3, the first process of
            // the same mode is reused by returning its activity name, and each other one is
            // finished and its name freed.
            val maxRunning = configMaxRunningApplets - 1
            sortedList.forEachIndexed { index, appProcess ->
                if (index < maxRunning) {
                    return@forEachIndexed
                }
                val isSingleProcessAtIndex = appProcess.isSingleProcess
                if (isSingleProcessAtIndex == isSingleProcess) {
                    if (isReuse) {
                        FinAppAIDLRouter.finishApplet(context, appProcess)
                        allActivityNameList.remove(appProcess.activityName)
                    } else {
                        isReuse = true
                        processName = appProcess.activityName
                    }
                } else {
                    FinAppAIDLRouter.finishApplet(context, appProcess)
                    allActivityNameList.remove(appProcess.activityName)
                }
            }
            // When no process of the same mode could be reused, a slot freed by the finishing
            // above is chosen instead.
            if (!isReuse) {
                allocate()
            }
        }

        return processName
    }

    fun syncProcesses(application: Application) {
        val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        try {
            // Finishes and removes every app task whose task id is -1. Tasks whose taskInfo throws
            // are skipped.
            activityManager.appTasks.filter {
                try {
                    it.taskInfo.id == -1
                } catch (e: Exception) {
                    FLog.e(TAG, "syncFinAppProcesses", e)
                    false
                }
            }.forEach {
                it.finishAndRemoveTask()
            }
        } catch (e: Exception) {
            FLog.e(TAG, "syncFinAppProcesses", e)
        }
    }


    fun updateAppId(appId: String, newAppId: String) {
        if(appId.isBlank()){
            return
        }
        if(newAppId.isBlank()){
            return
        }
        if(newAppId == appId){
            return
        }
        val oldProcess = processMap[appId] ?: return
        // Builds a copy with only the applet id changed, because appId is passed in at
        // construction. Example: renaming "a" to "b" stores the copy under "b" and then drops "a".
        // activityMap and currentAppId keep the old id.
        val newProcess = FinAppProcess(
            oldProcess.processId,
            oldProcess.taskId,
            oldProcess.activityName,
            oldProcess.codeId,
            newAppId,
            oldProcess.appType,
            oldProcess.appVersion,
            oldProcess.appMd5,
            oldProcess.finStoreName,
            oldProcess.frameworkVersion,
            oldProcess.isSingleTask,
            oldProcess.isSingleProcess,
            oldProcess.fromAppId,
            oldProcess.isRunningBackgroundTasks,
            oldProcess.launchTime
        )
        processMap[newAppId] = newProcess
        processMap.remove(appId)
    }

}
