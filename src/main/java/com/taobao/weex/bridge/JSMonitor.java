/*
 * Singleton watchdog that terminates JS execution running too long for an instance. startTrack and
 * stopTrack post messages to a handler on a dedicated thread. That thread records start times in
 * monitoredInstanceId and checks them about once a second. Any instance past ten seconds is
 * removed from the map and passed to WXBridgeManager.terminateJS. currentInstanceId and operations
 * are updated on the caller's thread under instanceLock, so isCurrentInstanceId answers at once
 * while the time map changes later on the monitor thread. getAllStackTrace builds a text dump of
 * every thread's stack.
 */
package com.taobao.weex.bridge;

import android.os.Handler;
import android.os.Message;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JSMonitor implements Handler.Callback {

  private static final String TAG = "JSMonitor";

  /**
   * 10,000 ms. Checks run about every 1,000 ms starting one interval after a start, so an overlong
   * instance is usually terminated around the eleventh second.
   */
  private static final int ANR_TIME = 1000 * 10;

  /**
   * Message codes dispatched by handleMessage; each is handled on the monitor thread.
   */
  private static final int JS_EXECUTION_START = 0;
  private static final int JS_EXECUTION_MONITOR = 1;
  private static final int JS_EXECUTION_STOP = 2;
  private static final int JS_EXECUTION_TERMINATE = 3;
  private static final int MONITOR_INTERVAL = 1000;

  private static volatile JSMonitor mJSMonitor;
  /**
   * Guards both singleton creation and the tracking methods, so they serialize against each other.
   */
  private static final Object instanceLock = new Object();

  /**
   * A pair, Key is instance Id, Value is the time of start track.
   */
  private final Map<String,Long> monitoredInstanceId = new ConcurrentHashMap<>();
  /**
   * A plain HashSet, read and written only inside blocks synchronized on instanceLock.
   */
  private final HashSet<String> currentInstanceId = new HashSet<>();
  private Handler handler;
  /**
   * The subject given to the latest startTrack, cleared by any stopTrack; getAllStackTrace reads
   * it without taking the lock.
   */
  private String operations = null;

  private JSMonitor() {
    // The handler's messages are delivered to this object's handleMessage.
    WXThread waThread = new WXThread("HbsJSMonitorThread", this);
    handler = waThread.getHandler();
  }

  public static JSMonitor getInstance() {
    // Double-checked locking: the volatile field makes a fully built instance visible to threads
    // that skip the lock.
    if(mJSMonitor == null) {
      synchronized(instanceLock) {
        if (mJSMonitor == null) {
          mJSMonitor = new JSMonitor();
        }
      }
    }
    return mJSMonitor;
  }

  @Override
  public boolean handleMessage(Message msg) {
    if(msg == null){
      return false;
    }
    switch(msg.what){
      case JS_EXECUTION_START:
        handleJSStart(msg);
        break;
      case JS_EXECUTION_MONITOR:
        handleJSMonitor(msg);
        break;
      case JS_EXECUTION_STOP:
        handleJSStop(msg);
        break;
      case JS_EXECUTION_TERMINATE:
        handleJSTerminate(msg);
        break;
      default:
        break;
    }
    // Returning false from a Handler.Callback lets the handler's own handleMessage run after this
    // one.
    return false;
  }

  private void handleJSTerminate(Message msg){
    if(msg.obj == null){
      return;
    }

    String instanceId = (String)msg.obj;
    WXBridgeManager.getInstance().terminateJS(instanceId);

  }

  private void handleJSMonitor(final Message msg) {
    // In NORMAL mode this returns without rescheduling, so periodic checks stop, although starts
    // still record entries.
    if(WXSDKEngine.getRunMode() == WXSDKEngine.RunMode.NORMAL){
      WXLogUtils.d(TAG,"this is normal run mode, don't need to track js run time");
      return;
    }
    // One check is queued per pass while any entry is under the limit. An entry over the limit
    // is terminated and removed from the map. An empty map ends the loop until the next start.
    boolean keepMonitoring = false;
    for(Map.Entry<String,Long> entry:monitoredInstanceId.entrySet()){
      long start = entry.getValue();
      long now = System.currentTimeMillis();
      long diff = now - start;
      if(diff > ANR_TIME){
        //find one time out
        WXLogUtils.e(TAG,"handleJSMonitor: find a long JS execution: "+diff+" ms");
        // Removing while iterating is allowed on a ConcurrentHashMap because its iterators are
        // weakly consistent and do not throw ConcurrentModificationException.
        monitoredInstanceId.remove(entry.getKey());
        WXBridgeManager.getInstance().terminateJS(entry.getKey());
      }else{
        keepMonitoring = true;
      }
    }
    if(keepMonitoring){
      startNextMonitor();
    }
  }

  private void handleJSStop(Message msg){
    TimeInfo info = (TimeInfo) msg.obj;

    if(info == null){
      return;
    }

    if(handler != null){
      // This drops pending checks for every instance, not only the stopped one. A check is queued
      // again below if other instances remain tracked.
      handler.removeMessages(JS_EXECUTION_MONITOR);
    }

    if(info.instanceId != null){
      monitoredInstanceId.remove(info.instanceId);
    }

    if(!monitoredInstanceId.isEmpty()){
      startNextMonitor();
    }
  }

  private void handleJSStart(Message msg){
    TimeInfo info = (TimeInfo)msg.obj;

    if(info == null){
      return;
    }

    // A repeated start for the same id overwrites the earlier time and restarts its clock. Each
    // start also queues its own check alongside any already pending.
    monitoredInstanceId.put(info.instanceId,info.time);

    startNextMonitor();
  }

  private void startNextMonitor(){
    if(handler != null){
      Message msg = handler.obtainMessage();
      msg.what = JS_EXECUTION_MONITOR;
      handler.sendMessageDelayed(msg,MONITOR_INTERVAL);
    }
  }

  public void startTrack(String instanceId, String operations) {
    synchronized (instanceLock) {
      // A null id is refused here; otherwise the ConcurrentHashMap put on the monitor thread would
      // throw NullPointerException.
      if (handler == null || instanceId == null) {
        return;
      }
      currentInstanceId.add(instanceId);
      this.operations = operations;
      Message msg = handler.obtainMessage();
      msg.what = JS_EXECUTION_START;
      TimeInfo info = new TimeInfo();
      info.instanceId = instanceId;
      info.time = System.currentTimeMillis();
      msg.obj = info;
      handler.sendMessage(msg);
    }
  }

  public void stopTrack() {
    synchronized (instanceLock) {
      // The STOP message carries a null id, so it only clears pending checks. Both collections are
      // then emptied at once on the calling thread, before that message is handled.
      stopTrack(null);
      currentInstanceId.clear();
      monitoredInstanceId.clear();
    }
  }

  public void stopTrack(String instanceId) {
    synchronized (instanceLock) {
      if (handler == null) {
        return;
      }
      if (instanceId != null) {
        currentInstanceId.remove(instanceId);
      }
      // Cleared on every stop, even one for a different instance than the one that set it.
      this.operations = null;
      Message msg = handler.obtainMessage();
      msg.what = JS_EXECUTION_STOP;
      TimeInfo info = new TimeInfo();
      info.instanceId = instanceId;
      info.time = System.currentTimeMillis();
      msg.obj = info;
      handler.sendMessage(msg);
    }
  }

  public boolean isCurrentInstanceId(String instanceId) {
    synchronized (instanceLock) {
      return currentInstanceId.contains(instanceId);
    }
  }

  /**
   * Termination is routed through the monitor thread, so it runs after messages already queued. No
   * lock is taken here.
   */
  public void terminateJSCard(String instanceId){
    if(handler == null || instanceId == null){
      return;
    }

    Message msg = handler.obtainMessage();
    msg.what = JS_EXECUTION_TERMINATE;
    msg.obj = instanceId;
    handler.sendMessage(msg);
  }

  /**
   * The header is "Subject: " followed by operations and page with no separator; operations "a"
   * and page "b" give "Subject: ab". A block of frames follows for each thread.
   */
  public String getAllStackTrace(String page) {
    StringBuilder sb = new StringBuilder();
    if (operations != null) {
      sb.append("Subject: ")
              .append(operations);
    } else {
      sb.append("Subject: ");
    }
    if(page!=null){
      sb.append(page);
    }
    try {
      // Can throw SecurityException, in which case only the header built so far is returned.
      Map<Thread, StackTraceElement[]> maps = Thread.getAllStackTraces();
      for (Map.Entry<Thread, StackTraceElement[]> entry : maps.entrySet()) {
        StackTraceElement[] arrays = entry.getValue();
        if (arrays == null) {
          continue;
        }
        Thread currentThread = entry.getKey();
        sb.append("==== ").append(currentThread.getName()).append(" =========================================\n");
        for (StackTraceElement element : arrays) {
          if (element != null) {
            sb.append("StrackTrace: ").append( element.toString()).append("\n");
          }
        }
        sb.append("=========================================\n");
      }
    } catch (SecurityException e) {
      WXLogUtils.e("[JSMonitor] getAllStackTraces is not permitted.");
    }
    return sb.toString();
  }

  /**
   * Payload for START and STOP messages: the instance id and the time the message was built, in
   * epoch milliseconds.
   */
  private static class TimeInfo{
    public String instanceId;
    public long time;
  }
}
