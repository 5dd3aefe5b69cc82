/*
 * Manages the user's pinned app list, which is stored through one lazily created MyAppDbLogic.
 * Database writes are packed into runnables and sent to the shared background executor. Variants
 * that take a callback deliver their result through a Handler on the main looper. Order is kept by
 * an integer position on each item, and new entries are usually placed one past the last position
 * returned by queryAllMyAppOrderByPosition. Pin and unpin actions request a BI report through
 * AppOperationReporter on the calling thread before their database work is queued.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.databasemanager.MyAppDbLogic;

import java.util.ArrayList;
import java.util.List;

public class MyAppManager
{
    public static final String TAG = "MyAppManager";
    
    /**
     * Filled by the first getInstance call and returned by every later one.
     */
    public volatile static MyAppManager INSTANCE;
    
    /**
     * Created on the first getDbLogic call and then shared by every method of this manager.
     */
    public MyAppDbLogic dbLogic;
    
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Synchronized, so concurrent first calls still construct only one manager.
     */
    public static synchronized MyAppManager getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new MyAppManager();
        }
        return INSTANCE;
    }
    
    /**
     * Copies each stored item's raw icon string into its processed-icon field, then writes the
     * whole list back in one call. Nothing is written when no items are stored.
     */
    public void restoreAppIcons(final Context context)
    {
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                List<MyAppItem> myApps = getDbLogic(context).queryAllMyAppOrderByPosition();
                if (!ListUtils.isEmpty(myApps))
                {
                    for (int i = 0; i < myApps.size(); i++)
                    {
                        MyAppItem myAppItem = myApps.get(i);
                        myAppItem.setIconProcessString(myAppItem.getIconString());
                    }
                    getDbLogic(context).insertOrUpdateMyApps(myApps, true);
                }
            }
        };
        ThreadPools2.getBackgroundExecutor().execute(runnable);
    }
    
    /**
     * Same as insertApp with needNotify set to true.
     */
    public void addApp(final Context context, final String appPackageName, final String processedAppIconString)
    {
        insertApp(context, appPackageName, processedAppIconString, true);
    }

    /**
     * The new item carries only the package name and processed icon before updateIconProcess. A
     * null context or empty package name returns without queuing anything.
     */
    public void insertApp(final Context context, final String appPackageName, final String processedAppIconString, boolean needNotify)
    {
        if (context == null || TextUtils.isEmpty(appPackageName))
        {
            return;
        }
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                MyAppItem item = new MyAppItem();
                item.setPkgName(appPackageName);
                item.setIconProcessString(processedAppIconString);
                getDbLogic(context).updateIconProcess(item, needNotify);
            }
        };
        ThreadPools2.getBackgroundExecutor().execute(runnable);
    }
    
    /**
     * The unsetTop report is requested on the calling thread before the delete is queued. A null
     * context or item skips both.
     */
    public void removeTop(final Context context, final MyAppItem item)
    {
        if (context == null || item == null)
        {
            return;
        }
        AppOperationReporter.getInstance().reportAppManageAsync(context, item.getPkgName(), "unsetTop");
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                getDbLogic(context).deleteMyAppItem(item, true);
            }
        };
        ThreadPools2.getBackgroundExecutor().execute(runnable);
    }
    
    /**
     * A null context or item calls back FALSE synchronously on the caller's thread. Otherwise TRUE
     * is posted to the main thread after deleteMyAppItem returns.
     */
    public void removeTopWithCallback(final Context context, final MyAppItem item,
        @NonNull final ResultCallback<Boolean> callback)
    {
        if (context == null || item == null)
        {
            callback.onResult(Boolean.FALSE);
            return;
        }
        // bi
        AppOperationReporter.getInstance().reportAppManageAsync(context, item.getPkgName(), "unsetTop");
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                getDbLogic(context).deleteMyAppItem(item, true);
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onResult(Boolean.TRUE);
                    }
                });
            }
        };
        ThreadPools2.getBackgroundExecutor().execute(runnable);
    }
    
    public void setSortEnabled(final Context context, final boolean enabled)
    {
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                getDbLogic(context).setSortEnabled(enabled);
            }
        };
        ThreadPools2.getBackgroundExecutor().execute(runnable);
    }
    
    public void release()
    {
    }
    
    /**
     * Runs the query on the calling thread. A null context returns a new empty list without
     * touching the database.
     */
    public List<MyAppItem> getApps(final Context context)
    {
        List<MyAppItem> myApps = new ArrayList<>();
        if (context == null)
        {
            return myApps;
        }
        return getDbLogic(context).queryAllMyAppOrderByPosition();
    }
    
    /**
     * A null context calls back at once with code -1. Otherwise the ordered list arrives on the
     * main thread with code 1 and "success".
     */
    public void queryApps(final Context context, @NonNull final CodeResultCallback<List<MyAppItem>> callback)
    {
        if (context == null)
        {
            callback.onResult(-1, "context is null", null);
            return;
        }
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                final List<MyAppItem> myApps = getDbLogic(context).queryAllMyAppOrderByPosition();
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onResult(1, "success", myApps);
                    }
                });
            }
        };
        ThreadPools2.getBackgroundExecutor().execute(runnable);
    }
    
    /**
     * The context from the first call builds MyAppDbLogic. Later calls return the cached instance,
     * and the context they pass is not used.
     */
    @NonNull
    public final MyAppDbLogic getDbLogic(final Context context)
    {
        if (dbLogic == null)
        {
            dbLogic = new MyAppDbLogic(context);
        }
        return dbLogic;
    }
    
    /**
     * Places the item one past the last stored position, or at position 1 when nothing is stored.
     * For example, a last position of 4 gives the item 5.
     */
    public void setTop(final Context context, final MyAppItem myAppItem)
    {
        if (context == null || myAppItem == null)
        {
            return;
        }
        AppOperationReporter.getInstance()
            .reportAppManageAsync(context, myAppItem.getPkgName(), "setTop");
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                List<MyAppItem> myApps = getDbLogic(context).queryAllMyAppOrderByPosition();
                if (ListUtils.isEmpty(myApps))
                {
                    myAppItem.setPosition(1);
                }
                else
                {
                    MyAppItem last = myApps.get(myApps.size() - 1);
                    myAppItem.setPosition(last.getPosition() + 1);
                }
                getDbLogic(context).insertOrUpdateMyApp(myAppItem, true);
            }
        };
        ThreadPools2.getBackgroundExecutor().execute(runnable);
    }
    
    /**
     * Unlike setTop, an empty list leaves the item's existing position untouched. Null arguments
     * call back FALSE synchronously, and success posts TRUE to the main thread.
     */
    public void setTopWithCallback(final Context context, final MyAppItem myAppItem,
        @NonNull final ResultCallback<Boolean> callback)
    {
        if (context == null || myAppItem == null)
        {
            callback.onResult(Boolean.FALSE);
            return;
        }
        AppOperationReporter.getInstance()
            .reportAppManageAsync(context, myAppItem.getPkgName(), "setTop");
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                List<MyAppItem> items = getDbLogic(context).queryAllMyAppOrderByPosition();
                if (!ListUtils.isEmpty(items))
                {
                    MyAppItem last = items.get(items.size() - 1);
                    myAppItem.setPosition(last.getPosition() + 1);
                }
                getDbLogic(context).insertOrUpdateMyApp(myAppItem, true);
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onResult(Boolean.TRUE);
                    }
                });
            }
        };
        ThreadPools2.getBackgroundExecutor().execute(runnable);
    }
    
    /**
     * Always requests one setTop report per item.
     */
    public void updateApps(final Context context, final List<MyAppItem> items)
    {
        writeApps(context, items, true);
    }
    
    /**
     * A null context or list returns before any report. When doBI is true, one setTop report per
     * item is requested on the calling thread before the bulk write is queued.
     */
    public void writeApps(final Context context, final List<MyAppItem> items, final boolean doBI)
    {
        if (context == null || items == null)
        {
            return;
        }
        
        if (doBI)
        {
            for (int i = 0; i < items.size(); i++)
            {
                AppOperationReporter.getInstance()
                    .reportAppManageAsync(context, items.get(i).getPkgName(), "setTop");
            }
        }
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // The list is captured as passed, so changes the caller makes before this runs are
                // what get written.
                getDbLogic(context).insertOrUpdateMyApps(items, true);
            }
        };
        ThreadPools2.getBackgroundExecutor().execute(runnable);
    }
    
    public void updateApp(final Context context, final MyAppItem item)
    {
        updateAppTop(context, item, true);
    }
    
    /**
     * Moves the item one past the current last stored position, then writes it and passes
     * topChanged through. An item already last at position 7 is written at 8.
     */
    public void updateAppTop(final Context context, final MyAppItem item, final boolean topChanged)
    {
        if (context == null || item == null)
        {
            return;
        }
        AppOperationReporter.getInstance()
            .reportAppManageAsync(context, item.getPkgName(), "setTop");
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                List<MyAppItem> items = getDbLogic(context).queryAllMyAppOrderByPosition();
                if (!ListUtils.isEmpty(items))
                {
                    MyAppItem last = items.get(items.size() - 1);
                    item.setPosition(last.getPosition() + 1);
                }
                getDbLogic(context).insertOrUpdateMyApp(item, topChanged);
            }
        };
        ThreadPools2.getBackgroundExecutor().execute(runnable);
    }
    
    /**
     * Reads the current list on the calling thread, not the executor. It then numbers the new
     * items from one past the last stored position, in reverse list order.
     */
    public void appendApps(final Context context, final List<MyAppItem> items)
    {
        List<MyAppItem> prevItems = getDbLogic(context).queryAllMyAppOrderByPosition();
        int end = 0;
        if (!ListUtils.isEmpty(prevItems))
        {
            MyAppItem last = prevItems.get(prevItems.size() - 1);
            end = last.getPosition() + 1;
        }
        // With a last stored position of 4, end is 5, and items [A, B, C] get C=5, B=6, A=7, so
        // the first item receives the highest position. An empty table starts at 0.
        for (int i = 0; i < items.size(); i++)
        {
            MyAppItem item = items.get(items.size() - i - 1);
            item.setPosition(end + i);
        }
        // doBI is true here, so each appended item also triggers a setTop report.
        writeApps(context, items, true);
    }
    
    /**
     * The lookup runs on the background executor. A null callback skips only the post; the lookup
     * still runs.
     */
    public void checkAppExists(final Context context, final String packageName, final ResultCallback<Boolean> callback)
    {
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                final boolean result = existsInDb(context, packageName);
                if (callback != null)
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onResult(result);
                        }
                    });
                }
            }
        };
        ThreadPools2.getBackgroundExecutor().execute(runnable);
    }
    
    /**
     * Runs on the calling thread. A null context or empty package name returns false without a
     * query.
     */
    public boolean existsInDb(Context context, String packageName)
    {
        long start = System.currentTimeMillis();
        if (context == null)
        {
            return false;
        }
        
        if (TextUtils.isEmpty(packageName))
        {
            return false;
        }
        
        boolean isAdded = getDbLogic(context).isMyAppExists(packageName);
        new StringBuilder().append("isAdded cache not exists use db total time ")
            .append(System.currentTimeMillis() - start);
        
        return isAdded;
    }
    
    /**
     * Tags the view, under its own id, with the package name. The async result is drawn only if
     * the view still carries that tag when the task finishes.
     */
    public void loadAppIcon(final Context context, final MyAppItem item, final ImageView imageView)
    {
        String appPackageName = item.getPkgName();
        new StringBuilder().append("loadAppProcessedIcon : ").append(item.getPkgName());
        imageView.setTag(imageView.getId(), appPackageName);
        final String processedIconBase64 = item.getIconProcessString();
        String iconBase64 = item.getIconString();
        String iconUri = item.getPath();
        AppIconLoadTask task = new AppIconLoadTask(context, appPackageName, new StringPairListener()
        {
            @Override
            public void onPair(String key, String value)
            {
                new StringBuilder().append("loadAppProcessedIcon imageChange : ").append(item.getPkgName());
                // The item's icon is set to the decoded bitmap even when that bitmap is null,
                // because only the drawing step checks for null.
                Bitmap bitmap = BitmapUtil2.decodeBase64(value);
                // 更新相同的 appPackageName
                if (key != null)
                {
                    if (key.equals(item.getPkgName()))
                    {
                        item.setAppIcon(bitmap);
                    }
                }
                // A recycled view that now carries another package's tag fails this check and
                // keeps its current image.
                Object object = imageView.getTag(imageView.getId());
                if (object instanceof String)
                {
                    if (((String)object).equals(key) && bitmap != null)
                    {
                        RoundedBitmapDrawable iconDrawable = new RoundedBitmapDrawable(context, bitmap);
                        imageView.setImageDrawable(iconDrawable);
                        // When the item had no processed icon, the loaded value is stored on the
                        // item and persisted through insertApp with needNotify false.
                        if (processedIconBase64 == null || TextUtils.isEmpty(processedIconBase64))
                        {
                            item.setIconProcessString(value);
                            MyAppManager.this.insertApp(context, key, value, false);
                        }
                    }
                }
            }
        });
        // The task receives the raw icon, the path and the processed icon, in that order.
        task.execute(iconBase64, iconUri, processedIconBase64);
    }
    
    /**
     * Follows the same flow as loadAppIcon, but the stale-result check compares the holder's label
     * with the package key instead of reading a view tag.
     */
    public void loadAppIconTo(final Context context, final MyAppItem item, final FastAppViewHolders.AppViewHolder holder)
    {
        String appPackageName = item.getPkgName();
        new StringBuilder().append("loadAppProcessedIcon : ").append(item.getPkgName());
        final String processedIconBase64 = item.getIconProcessString();
        String iconBase64 = item.getIconString();
        String iconUri = item.getPath();
        AppIconLoadTask task = new AppIconLoadTask(context, appPackageName, new StringPairListener()
        {
            @Override
            public void onPair(String key, String value)
            {
                new StringBuilder().append("loadAppProcessedIcon imageChange : ").append(item.getPkgName());
                Bitmap bitmap = BitmapUtil2.decodeBase64(value);
                // 更新相同的 appPackageName
                if (key != null)
                {
                    if (key.equals(item.getPkgName()))
                    {
                        item.setAppIcon(bitmap);
                    }
                }
                if (holder.label != null)
                {
                    if (holder.label.equals(key) && bitmap != null)
                    {
                        RoundedBitmapDrawable iconDrawable = new RoundedBitmapDrawable(context, bitmap);
                        holder.getIcon().setImageDrawable(iconDrawable);
                        if (processedIconBase64 == null || TextUtils.isEmpty(processedIconBase64))
                        {
                            item.setIconProcessString(value);
                            MyAppManager.this.insertApp(context, key, value, false);
                        }
                    }
                }
                
            }
        });
        task.execute(iconBase64, iconUri, processedIconBase64);
    }
    
    /**
     * Loads install history asynchronously and saves the entries marked as pinned, without BI
     * reports. Returns early on a null context.
     */
    public void loadAppsFromRemote(final Context context)
    {
        if (context == null)
        {
            return;
        }
        
        HistoryCallback callback = new HistoryCallback()
        {
            @Override
            public boolean onAppRemoved(String appPackageName, String appId)
            {
                return false;
            }
            
            @Override
            public boolean onHistoryLoaded(List<InstalledAppItem> originData)
            {
                List<InstalledAppItem> items = null;
                // originData transform
                if (!ListUtils.isEmpty(originData))
                {
                    items = new ArrayList<>(originData);
                }
                
                // Null or empty history returns true without writing anything.
                if (ListUtils.isEmpty(items))
                {
                    return true;
                }
                List<MyAppItem> topItems = new ArrayList<>();
                for (int i = 0; i < items.size(); i++)
                {
                    InstalledAppItem item = items.get(i);
                    // Only entries whose getTopExists is 1 are copied. Each one takes its raw icon
                    // string as its processed icon.
                    if (item.getTopExists() == 1)
                    {
                        MyAppItem topItem = new MyAppItem(item);
                        topItem.setIconProcessString(item.getIconString());
                        // Position is the index in the full history list, so skipped entries leave
                        // gaps: pinned entries at indices 0 and 3 keep positions 0 and 3.
                        topItem.setPosition(i);
                        topItems.add(topItem);
                    }
                }
                // doBI is false, so restoring from history emits no setTop reports.
                writeApps(context, topItems, false);
                
                return true;
            }
        };
        AppHistoryManager.getInstance().loadHistoryAsync(context, callback);
    }
    
    /**
     * Returns -1 for a null context. Otherwise it returns countInstalledApps, read on the calling
     * thread.
     */
    public int countApps(Context context)
    {
        long start = System.currentTimeMillis();
        if (context == null)
        {
            return -1;
        }
        
        int result = getDbLogic(context).countInstalledApps();
        new StringBuilder().append("queryMyAppNum use db total time ")
            .append(System.currentTimeMillis() - start);
        return result;
    }
    
    /**
     * Copies the stored position of the first row with the item's package onto the item, then
     * updates that row. With no stored row, nothing changes.
     */
    public void restoreTopPosition(final Context context, final MyAppItem item)
    {
        if (context == null || item == null)
        {
            return;
        }
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                List<MyAppItem> items = getDbLogic(context).queryMyAppsByPackage(item.getPkgName());
                if (ListUtils.isEmpty(items))
                {
                    return;
                }
                item.setPosition(items.get(0).getPosition());
                getDbLogic(context).updateMyApp(item, true);
            }
        };
        ThreadPools2.getBackgroundExecutor().execute(runnable);
    }
    
    /**
     * Writes only the named columns, and only if the package already has a stored row. Null
     * arguments or empty keys return at once.
     */
    public void updateAppKeys(Context context, final MyAppItem item, final ArrayList<String> keys)
    {
        if (context == null || item == null)
        {
            return;
        }
        
        if (ListUtils.isEmpty(keys))
        {
            return;
        }
        
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                List<MyAppItem> items = getDbLogic(context).queryMyAppsByPackage(item.getPkgName());
                if (ListUtils.isEmpty(items))
                {
                    return;
                }
                getDbLogic(context).updateColumns(item, keys);
            }
        };
        ThreadPools2.getBackgroundExecutor().execute(runnable);
    }
    
    public void replaceApps(final Context context, final List<MyAppItem> newItems, final List<MyAppItem> oldItems,
        @NonNull final ResultCallback<Boolean> callback)
    {
        // The failure result is posted rather than called directly, so every result of this method
        // arrives on the main thread.
        if (context == null || newItems == null || oldItems == null)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onResult(Boolean.FALSE);
                }
            });
            return;
        }
        
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // New items are renumbered 0 to n-1 in list order, which replaces any positions
                // they already had.
                for (int i = 0; i < newItems.size(); i++)
                {
                    MyAppItem newItem = newItems.get(i);
                    newItem.setPosition(i);
                }
                // A null writable database calls back FALSE. By that point the new items have
                // already been renumbered in memory.
                SQLiteDatabase db = getDbLogic(context).getWritableDb();
                if (db == null)
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onResult(Boolean.FALSE);
                        }
                    });
                    return;
                }
                // The delete and the insert share one transaction. If either throws,
                // endTransaction runs without the success mark and SQLite rolls both back.
                db.beginTransaction();
                try
                {
                    getDbLogic(context).deleteMyAppItems(oldItems, true);
                    getDbLogic(context).insertOrUpdateMyApps(newItems, true);
                    db.setTransactionSuccessful();
                }
                finally
                {
                    db.endTransaction();
                }
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onResult(Boolean.TRUE);
                    }
                });
                
            }
        };
        ThreadPools2.getBackgroundExecutor().execute(runnable);
    }
}
