/*
 * Keeps a queue of prebuilt Android views for each view type, so components can take a ready view
 * instead of building one on demand. tryFillCache registers five types, and getView can also
 * request a refill; both hand the work to MakeViewTask on the ThreadPools2 executor. MakeViewTask
 * builds views through each type's ViewCreator until the queue reaches the strategy's limit.
 * getView polls the queue and builds the view itself when the queue is empty or caching is off for
 * that type. The caller's thread and the background task share pools and runningTask; runningTask
 * marks the types already being filled so repeat requests skip them.
 */
package com.huawei.quickapp.framework.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ThreadPools2;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ViewPool {

  /**
   * Maps a view type to its queue of idle views. ConcurrentLinkedQueue lets the background task
   * add views while getView polls. Entries are only ever added, never removed.
   */
  private final Map<String, Queue<View>> pools = new ConcurrentHashMap<>();

  /**
   * Names of view types handed to a MakeViewTask that has not finished them yet. startMakeViewTask
   * skips these types, and run() removes each one once its type is done.
   */
  private final Vector<String> runningTask = new Vector<>(5);

  /**
   * Fill view cache.
   *
   * @param ctx context.
   */
  public void tryFillCache(Context ctx) {
    if (ctx == null) {
      return;
    }
    // div and stack go to one background task together; list, tab-bar and tab-content each get a
    // task of their own.
    List<String> viewTypes = new ArrayList<String>(2);
    viewTypes.add("div");
    viewTypes.add("stack");
    fillViewCache(ctx, viewTypes);

    fillViewCache(ctx, "list");
    fillViewCache(ctx, "tab-bar");
    fillViewCache(ctx, "tab-content");
  }

  /**
   * Fill view cache.
   *
   * @param context  context.
   * @param viewType view type
   */
  private void fillViewCache(@NonNull Context context, String viewType) {
    List<String> viewTypes = new ArrayList<String>(1);
    viewTypes.add(viewType);
    fillViewCache(context, viewTypes);
  }

  /**
   * Fill view cache.
   *
   * @param context   context.
   * @param viewTypes view types
   */
  private void fillViewCache(@NonNull Context context, List<String> viewTypes) {
    // Empty queues are created up front, under the same lock putView uses, so an existing queue is
    // never replaced and the views already pooled are kept.
    synchronized (pools) {
      for (String viewType : viewTypes) {
        if (pools.containsKey(viewType)) {
          continue;
        } else {
          ConcurrentLinkedQueue<View> queue = new ConcurrentLinkedQueue<>();
          pools.put(viewType, queue);
        }
      }
    }
    startMakeViewTask(context, viewTypes);
  }

  /**
   * Get cached view.
   *
   * @param ctx      context.
   * @param viewType type of view.
   * @return view
   */
  public View getView(@NonNull Context ctx, String viewType) {
    ViewCreator creator = ViewCreatorRegistry.getViewCreator(viewType);
    return getView(ctx, creator);
  }

  /**
   * Get cached view.
   *
   * @param ctx     context.
   * @param creator view creator.
   */
  public View getView(@NonNull Context ctx, ViewCreator creator) {
    if (creator == null) {
      return null;
    }
    String viewType = creator.viewType();
    if (creator.strategy().limit() <= 0) {
      // no need cache
      return makeView(ctx, creator);
    }

    // A refill is triggered below the base count but runs up to the limit. With base 2 and limit
    // 5, a call that finds 1 cached view schedules a task and then polls that view; the task then
    // builds views until 5 are queued.
    if (currentCacheSize(viewType) < creator.strategy().base()) {
      startMakeViewTask(ctx, viewType);
    }

    View view = fromCache(viewType);
    if (view != null) {
      return view;
    }
    return makeView(ctx, creator);
  }

  private static View makeView(@NonNull Context ctx, @NonNull ViewCreator creator) {
    View view = creator.onCreateView(ctx);
    return view;
  }

  private void putView(final String viewType, final View view) {
    Queue<View> queue;
    synchronized (pools) {
      queue = pools.get(viewType);
      if (queue == null) {
        queue = new ConcurrentLinkedQueue<View>();
        pools.put(viewType, queue);
      }
    }
    queue.add(view);
  }

  private View fromCache(String viewType) {
    Queue<View> queue = pools.get(viewType);
    if (queue != null) {
      return queue.poll();
    }
    return null;
  }

  private int currentCacheSize(String viewType) {
    int size = 0;
    Queue<View> queue = pools.get(viewType);
    if (queue != null) {
      size = queue.size();
    }
    return size;
  }

  private void startMakeViewTask(@NonNull Context ctx, List<String> viewTypes) {
    List<ViewCreator> creatorList = new ArrayList<ViewCreator>(viewTypes.size());
    for (String viewType : viewTypes) {
      // A type already being filled is skipped. A type without a registered creator is never
      // marked, so only the creators found here go into the task.
      if (runningTask.contains(viewType)) {
        continue;
      }
      ViewCreator creator = ViewCreatorRegistry.getViewCreator(viewType);
      if (creator == null) {
        continue;
      }
      runningTask.add(viewType);
      creatorList.add(creator);
    }
    MakeViewTask task = new MakeViewTask(ctx, creatorList);
    ThreadPools2.getExecutor().execute(task);
  }

  private void startMakeViewTask(@NonNull Context ctx, String viewType) {
    List<String> list = new ArrayList<String>(1);
    list.add(viewType);
    startMakeViewTask(ctx, list);
  }

  public class MakeViewTask implements Runnable {
    private final Context context;
    private final List<ViewCreator> creators;

    public MakeViewTask(Context ctx, ViewCreator creator) {
      this.context = ctx;
      this.creators = new ArrayList<ViewCreator>(1);
      this.creators.add(creator);
    }

    public MakeViewTask(Context ctx, List<ViewCreator> creators) {
      this.context = ctx;
      this.creators = creators;
    }

    @Override
    public void run() {
      if (creators == null) {
        return;
      }
      for (ViewCreator creator : creators) {
        int limit = creator.strategy().limit();
        if (limit <= 0) {
          runningTask.remove(creator.viewType());
          continue;
        }
        // The size is re-read on each pass, so views that getView takes in the meantime are
        // replaced. A null view from the creator stops filling this type early instead of looping
        // forever.
        while (currentCacheSize(creator.viewType()) < limit) {
          View view = makeView(context, creator);
          if (view == null) {
            break;
          }
          putView(creator.viewType(), view);
        }
        runningTask.remove(creator.viewType());
      }
    }
  }
}
