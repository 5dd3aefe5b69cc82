/*
 * Drives the file-browser screen: it lists one directory at a time under external storage, moves
 * into folders and up to the parent, and toggles file selections. Each listing is rebuilt in
 * items, a list the adapter shares, and the adapter reports row clicks back through a listener
 * while asking selectedPaths whether a file is checked. Selections are stored as canonical paths
 * so the adapter's check and the toggle here compare the same strings. The hosting activity calls
 * loadFiles once permission is granted and reads getSelectedPaths on completion.
 */
package com.huawei.fastapp.album.app.multifile;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.album.R;
import com.huawei.fastapp.album.app.contract.BasePresenter;
import com.huawei.fastapp.album.app.contract.BaseView;
import com.huawei.fastapp.album.util.StatusBarHelper;
import com.huawei.fastapp.album.widget.ColorProgressBar;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * MultiFileView 展示文件选择和跳转页面
 *
 */
public class MultiFileView extends BaseView {
    private static final String TAG = "MultiFileView";
    private TextView pathText;
    private RecyclerView recyclerView;
    private Activity activity;
    private MenuItem finishItem;
    private ColorProgressBar progressBar;
    private Toolbar toolbar;
    private LinearLayout loadingView;
    /**
     * Directory now listed; it starts at rootPath and changes on folder clicks and navigateUp.
     */
    private String currentPath;
    private String rootPath;
    /**
     * Rows of the current listing, reused across directories; after loadFiles the adapter holds
     * this same list, so it must be notified whenever the list changes.
     */
    private List<File> items = new ArrayList<>();
    private PathAdapter adapter;
    /**
     * Canonical paths of checked files; a path appears at most once because each click either
     * removes it or adds it.
     */
    private ArrayList<String> selectedPaths;

    public MultiFileView(Activity activity, BasePresenter callback) {
        super(activity, callback);
        this.activity = activity;
        progressBar = (ColorProgressBar) activity.findViewById(R.id.multifile_progress_bar);
        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        loadingView = (LinearLayout) activity.findViewById(R.id.multifile_loading);

        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }
        initRootPath();
        if (TextUtils.isEmpty(currentPath)) {
            currentPath = rootPath;
        }
        pathText = (TextView) activity.findViewById(R.id.multifile_path);
        recyclerView = (RecyclerView) activity.findViewById(R.id.multifile_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new PathAdapter(activity);
        recyclerView.setAdapter(adapter);
        bindListeners();
    }

    private void initRootPath() {
        if (TextUtils.isEmpty(rootPath)) {
            try {
                // If this throws, rootPath stays unset and isRootPath is false for every
                // directory.
                rootPath = Environment.getExternalStorageDirectory().getCanonicalPath();
            } catch (IOException exception) {
                FastAppLog.error(TAG, "get path throw");
            }
        }
    }
    private boolean isRootPath(String dir) {
        return !TextUtils.isEmpty(rootPath) && rootPath.equalsIgnoreCase(dir);
    }

    private void loadDirectory(String dir) {
        items.clear();
        // Example: at the root only the sorted visible entries are shown; in any subfolder items
        // becomes [null, folders..., files...], so position 0 leads back up.
        if (!isRootPath(dir)) {
            // null entry stands for the parent directory
            items.add(null);
        }

        List<File> fileList = FileUtils.listVisibleFiles(dir);
        items.addAll(fileList);
        showPath(dir);
    }

    /**
     * show the path content
     * @param path
     */
    private void showPath(String path) {
        if (pathText != null) {
            pathText.setText(path);
        }
    }

    private void bindListeners() {
        adapter.setClickListener(new PathAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String path = "";
                // Only a null entry at position 0 means go up; loadDirectory adds null nowhere but
                // first.
                if (0 == position && items.get(position) == null) {
                    navigateUp();
                    return;
                }
                if (items.get(position) != null) {
                    File file = items.get(position);
                    try {
                        // The canonical form matches what the adapter passes to isChecked, so
                        // toggling and the displayed check state agree.
                        path = file.getCanonicalPath();
                    } catch (IOException exception) {
                        FastAppLog.error(TAG, "get path throw");
                        return;
                    }
                    if (file.isDirectory()) { // 如果是文件夹
                        currentPath = path;
                        loadDirectory(currentPath);
                        adapter.updateItems(items);
                    } else {
                        if (selectedPaths == null) {
                            return;
                        }
                        if (selectedPaths.contains(path)) { // 要使用的selectedFiles
                            selectedPaths.remove(path);
                        } else {
                            // Toggle: a second click on the same file removes it again.
                            selectedPaths.add(path);
                        }
                    }
                } else {
                    FastAppLog.debug(TAG, "Other cases.");
                }
            }
        });
        adapter.setSelectionChecker(new PathAdapter.SelectionChecker() {
            @Override
            public boolean isChecked(String path) {
                return selectedPaths != null && selectedPaths.contains(path);
            }
        });
    }

    private void navigateUp() {
        if (TextUtils.isEmpty(currentPath)) {
            return;
        }
        File cur = new File(currentPath);
        // getParent gives null at the filesystem root and the screen then stays put; up navigation
        // normally stops at rootPath anyway, since no parent row is shown there.
        String parentPath = cur.getParent();
        if (parentPath == null) {
            return;
        }
        currentPath = parentPath;
        loadDirectory(currentPath);
        adapter.updateItems(items);
    }
    @Override
    protected void onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.album_menu_album, menu);
        finishItem = menu.findItem(R.id.album_menu_finish);
    }

    @Override
    protected void onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.album_menu_finish) {
            // The finish menu item asks the presenter to complete the pick.
            getPresenter().complete();
        }
    }
    
    @Override
    public void applyTheme() {
        if (progressBar != null) {
            progressBar.setColorFilter(ContextCompat.getColor(activity, R.color.albumColorPrimary));
        }
        if (toolbar != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.albumColorPrimary));
        }
        StatusBarHelper.setStatusBarColor(activity, ContextCompat.getColor(activity,
            R.color.albumColorPrimaryDark));
        setHomeAsUpIndicator(R.drawable.album_ic_back_white);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) { }

    /**
     * getSelectedPaths
     * @return selectedPaths
     */
    public ArrayList<String> getSelectedPaths() {
        // Returns the live list, not a copy, so later clicks would still change what a caller
        // holds.
        return selectedPaths;
    }

    @Override
    public void setFinishVisible(boolean enable) {
        // Has no effect until onCreateOptionsMenu has found the finish item.
        if (finishItem != null) {
            finishItem.setVisible(enable);
        }
    }

    @Override
    public void setLoadingVisible(boolean isShow) {
        if (loadingView != null) {
            loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void loadFiles() {
        // setItems does not notify, so the explicit notifyDataSetChanged is what draws the first
        // listing; scrolling to 0 shows the parent row or the first entry.
        loadDirectory(currentPath);
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }
}
