/*
 * Lists audio files and returns the one the user taps. On creation it reads a Widget from the
 * extras to choose the layout and colours, shows the loading view and asks for read permissions.
 * Once they are granted, an AudioLoadTask runs a MediaReader built from the three static filters
 * and reports back through onAudioLoaded. A non-empty result fills the adapter with its enabled
 * items. An empty result starts the null activity so the user can pick a file, and that file's
 * path goes to a MediaScanner. A tap sends a one-item list to the result callback, while back, the
 * toolbar arrow, a permission denial or a non-OK pick send the cancel callback. finish clears all
 * five statics.
 */
package com.huawei.fastapp.album.api.audio;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.Filter;
import com.huawei.fastapp.OnItemClickListener;
import com.huawei.fastapp.album.AlbumCallback;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.R;
import com.huawei.fastapp.album.api.widget.Widget;
import com.huawei.fastapp.album.app.album.NullActivity;
import com.huawei.fastapp.album.app.album.data.MediaReader;
import com.huawei.fastapp.album.mediascanner.MediaScanner;
import com.huawei.fastapp.album.mvp.MvpActivity;
import com.huawei.fastapp.album.util.AlbumFileProvider;
import com.huawei.fastapp.album.util.ProcessActivityResolver;
import com.huawei.fastapp.album.util.StatusBarHelper;
import com.huawei.fastapp.album.widget.ColorProgressBar;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AudioAlbumActivity extends MvpActivity implements AudioLoadTask.AudioLoadListener {

    private static final String TAG = "AudioAlbumActivity";

    private final static int REQUEST_CODE_PICK_ALBUM = 1;

    private final static int REQUEST_CODE_CAPTURE_ALBUM = 1;

    /**
     * The three filters are passed into the MediaReader when loading starts; like the callbacks,
     * they are static, shared with the Entry subclasses and cleared in finish.
     */
    private static Filter<Long> startTimeCallback;

    private static Filter<String> keywordCallback;

    private static Filter<Long> endTimeCallback;

    private static AlbumCallback<ArrayList<AlbumFile>> resultCallback;

    private static AlbumCallback<String> cancelCallback;

    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout loadingLayout;
    private Widget widget;
    /**
     * The same list object the adapter displays, holding enabled items only, so a click position
     * indexes exactly the row that was tapped.
     */
    private ArrayList<AlbumFile> items;

    /**
     * Non-null only while a load runs, so onBackPressed can cancel it; onAudioLoaded sets it back
     * to null.
     */
    private AudioLoadTask loadTask;

    /**
     * Created on the first picked path and reused for later ones.
     */
    private MediaScanner audioPresenter;

    public static void setStartTimeCallback(Filter<Long> startTime) {
        startTimeCallback = startTime;
    }

    public static void setKeywordCallback(Filter<String> keyword) {
        keywordCallback = keyword;
    }

    public static void setEndTimeCallback(Filter<Long> endTime) {
        endTimeCallback = endTime;
    }

    public static void setResultCallback(AlbumCallback<ArrayList<AlbumFile>> cb) {
        resultCallback = cb;
    }

    public static void setCancelCallback(AlbumCallback<String> cb) {
        cancelCallback = cb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because getLayoutResId chooses the layout from the
        // widget's UI style.
        readWidgetFromIntent();
        setContentView(getLayoutResId());

        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new AlbumAdapter(this);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only positions inside the list are used. The tapped item is wrapped in a
                // one-element list because the result callback takes a list.
                if (items.size() - 1 >= position) {
                    ArrayList<AlbumFile> item = new ArrayList<>();
                    item.add(items.get(position));
                    finishWithItems(item);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadingLayout = findViewById(R.id.layout_loading);
        ColorProgressBar progressBar = findViewById(R.id.progress_bar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelAndFinish();
            }
        });
        // Without a widget, the light layout is used and the bars and toolbar keep their defaults.
        if (widget != null) {
            StatusBarHelper.setNavigationBarColor(this, widget.getNavigationBarColor());
            int statusBarColor = widget.getStatusBarColor();
            // style 1 is the light style
            if (widget.getUiStyle() == 1) {
                // If setLightStatusBar reports failure, the status bar falls back to
                // albumColorPrimaryBlack instead of the widget's colour.
                if (StatusBarHelper.setLightStatusBar(this, true)) {
                    StatusBarHelper.setStatusBarColor(this, statusBarColor);
                } else {
                    StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.albumColorPrimaryBlack));
                }
                // The light style colours the spinner with albumLoadingDark and tints the white
                // back icon with albumIconDark.
                progressBar.setColorFilter(resolveColor(R.color.albumLoadingDark));
                Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.album_ic_back_white);
                if (backIcon != null) {
                    AlbumFileProvider.setDrawableTint(backIcon, resolveColor(R.color.albumIconDark));
                }
                toolbar.setNavigationIcon(backIcon);
            } else {
                // Every other style colours the spinner with the toolbar colour and keeps the back
                // icon white.
                progressBar.setColorFilter(widget.getToolBarColor());
                StatusBarHelper.setStatusBarColor(this, statusBarColor);
                toolbar.setNavigationIcon(R.drawable.album_ic_back_white);
            }
            toolbar.setTitle(widget.getTitle());
            toolbar.setBackgroundColor(widget.getToolBarColor());
        }

        // The loading view stays visible until onAudioLoaded hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        // onPermissionGranted does not check the task id, so any grant starts the load.
        requestPermission(readPermissions,1);
    }

    private int resolveColor(int color) {
        return ContextCompat.getColor(this, color);
    }

    /**
     * Leaves widget null when there is no intent, no extras, or the parcel read throws; every
     * later use checks for null.
     */
    private void readWidgetFromIntent() {
        if (getIntent() == null) {
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        try {
            widget = bundle.getParcelable("KEY_INPUT_WIDGET");
        } catch (Exception e) {
            FastAppLog.error(TAG, "get value from intent exception");
        }
    }

    /**
     * Style 1 uses the light layout and style 2 the dark one. Any other style is logged and falls
     * back to light, as does a missing widget.
     */
    private int getLayoutResId() {
        if (widget != null) {
            switch (widget.getUiStyle()) {
                case 1:
                    return R.layout.album_audio_activity_album_light;
                case 2:
                    return R.layout.album_audio_activity_album_dark;
                default:
                    break;
            }
            FastAppLog.debug(TAG, "This should not be the case.");
        }
        return R.layout.album_audio_activity_album_light;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The first visible row is remembered so the list can scroll back to it after the rebuild.
        int lastPos = layoutManager.findFirstVisibleItemPosition();
        layoutManager.setOrientation(getLayoutOrientation(newConfig));
        // Index 0 is removed repeatedly because each removal shifts the remaining decorations
        // down; this leaves exactly one divider, matching the new orientation.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(
                new DividerItemDecoration(this,
                        newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                                ? DividerItemDecoration.VERTICAL : DividerItemDecoration.HORIZONTAL));
        // Setting the adapter again makes the RecyclerView rebind its rows under the new
        // orientation.
        recyclerView.setAdapter(adapter);
        layoutManager.scrollToPosition(lastPos);
    }

    /**
     * Portrait maps to a vertical list; landscape and any other value map to a horizontal one.
     */
    private int getLayoutOrientation(Configuration configuration) {
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return LinearLayoutManager.VERTICAL;
            case Configuration.ORIENTATION_LANDSCAPE:
                return LinearLayoutManager.HORIZONTAL;
            default:
                FastAppLog.debug(TAG, "This should not be the case.");
                return LinearLayoutManager.HORIZONTAL;
        }
    }

    @Override
    protected void onPermissionGranted(int task) {
        try {
            // The three static filters are read here, at load time, so they must already be set
            // when permission is granted.
            MediaReader getter =
                    new MediaReader(this, startTimeCallback, keywordCallback, endTimeCallback, true);
            loadTask = new AudioLoadTask(getter, this);
            loadTask.execute();
        } catch (Exception e) {
            FastAppLog.error("", "get value from intent exception");
        }
    }

    @Override
    protected void onPermissionDenied(int task) {
        cancelAndFinish();
    }

    @Override
    public void onAudioLoaded(ArrayList<AlbumFile> items) {
        // Cleared first so a later back press does not try to cancel a task that has already
        // finished.
        loadTask = null;
        loadingLayout.setVisibility(View.GONE);
        if (items.isEmpty()) {
            // nothing found, let the user pick an audio file instead
            Intent i = new Intent(AudioAlbumActivity.this, ProcessActivityResolver.getNullActivity());
            Bundle bundle = new Bundle();
            // The null activity is told to run function 3 with the camera off; its result comes
            // back under REQUEST_CODE_PICK_ALBUM.
            bundle.putInt("KEY_INPUT_FUNCTION", 3);
            bundle.putBoolean("KEY_INPUT_ALLOW_CAMERA", false);
            i.putExtras(bundle);
            startActivityForResult(i, REQUEST_CODE_PICK_ALBUM);
        } else {
            adapter.setItems(items);
            // setItems stores a filtered copy, and this field points at that copy. For example,
            // loaded [a enabled, b disabled, c enabled] displays [a, c], and tapping position 1
            // returns c.
            this.items = adapter.items;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_ALBUM) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && !IntentUtils.isInvalid(data)) {
                    // Only a path that AlbumFileProvider gives a non-empty file type reaches
                    // pathCallback for scanning.
                    String filePath = NullActivity.parsePath(data);
                    if (!TextUtils.isEmpty(AlbumFileProvider.getFileType(filePath))) {
                        pathCallback.onAction(filePath);
                    }
                }
            } else {
                // Any non-OK result from the null activity ends the run as a cancel.
                cancelAndFinish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A running load is cancelled before the cancel callback fires.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        cancelAndFinish();
    }

    /**
     * Calls the result callback if one is set, then finishes, which also clears every static
     * callback.
     */
    private void finishWithItems(ArrayList<AlbumFile> items) {
        if (resultCallback != null) {
            resultCallback.onAction(items);
        }
        finish();
    }

    private void cancelAndFinish() {
        if (cancelCallback != null) {
            cancelCallback.onAction("User canceled.");
        }
        finish();
    }

    /**
     * Every exit goes through finish, so clearing the statics here covers taps, cancels and
     * denials alike, and the next run starts without old filters or callbacks.
     */
    @Override
    public void finish() {
        startTimeCallback = null;
        keywordCallback = null;
        endTimeCallback = null;
        resultCallback = null;
        cancelCallback = null;
        super.finish();
    }

    /**
     * Holds the activity only weakly and uses it only in the constructor to get an inflater. Rows
     * come from items, and an unset list shows zero rows.
     */
    private static class AlbumAdapter extends RecyclerView.Adapter<AudioAlbumActivity.AlbumAdapter.ItemViewHolder> {

        private WeakReference<AudioAlbumActivity> activityRef;
        private ArrayList<AlbumFile> items;
        private LayoutInflater inflater;
        private OnItemClickListener listener;

        private AlbumAdapter(AudioAlbumActivity activity) {
            activityRef = new WeakReference<>(activity);
            inflater = activityRef.get().getLayoutInflater();
        }

        /**
         * Copies only enabled items into a new list, leaving the caller's list unchanged.
         */
        private void setItems(ArrayList<AlbumFile> items) {
            ArrayList<AlbumFile> list = new ArrayList<>();
            for (AlbumFile item : items) {
                if (item.isEnabled()) {
                    list.add(item);
                }
            }
            this.items = list;
        }

        private void setListener(OnItemClickListener l) {
            listener = l;
        }

        @Override
        public AudioAlbumActivity.AlbumAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new AlbumAdapter.ItemViewHolder(
                    inflater.inflate(R.layout.album_item_content_audio, viewGroup, false), listener);
        }

        @Override
        public void onBindViewHolder(@NonNull AudioAlbumActivity.AlbumAdapter.ItemViewHolder viewHolder, int i) {
            if (items != null) {
                viewHolder.bindItem(items.get(i));
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * The whole row is clickable and forwards its adapter position to the shared listener.
         */
        public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView nameView;
            private TextView sizeTimeView;
            private final OnItemClickListener clickListener;

            ItemViewHolder(@NonNull View itemView, OnItemClickListener l) {
                super(itemView);
                clickListener = l;
                nameView = itemView.findViewById(R.id.audio_name);
                sizeTimeView = itemView.findViewById(R.id.audio_size_time);
                itemView.setOnClickListener(this);
            }

            private void bindItem(AlbumFile item) {
                nameView.setText(new File(item.getPath()).getName());
                // The row's second line is the formatted date, a space, then the formatted size.
                String sizeTime = formatDate(item.getTimestamp()) + " " + formatSize(item.getSize());
                sizeTimeView.setText(sizeTime);
            }

            /**
             * Sizes under 1024 bytes print as bytes. Larger sizes are divided by 1048576, rounded
             * up to two decimals, and shown in MB only when the result is above 1; otherwise they
             * are shown in KB. For example, 1536 gives 0.01 MB and so prints "1.5KB", 1048576
             * gives exactly 1.00 and so prints "1024.0KB", and 2097152 prints "2.0MB".
             */
            private String formatSize(long size) {
                if (size < 1024) {
                    return size + "Byte";
                } else {
                    BigDecimal kb = new BigDecimal(size);
                    float f = kb.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP).floatValue();
                    if (f > 1) {
                        return f + "MB";
                    } else {
                        f = kb.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP).floatValue();
                        return f + "KB";
                    }
                }
            }

            /**
             * SimpleDateFormat.format treats the Long as milliseconds since the epoch. The pattern
             * writes year, month and day with CJK unit characters, followed by 24-hour time.
             */
            private String formatDate(long dataTaken) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
                return sdf.format(dataTaken);
            }

            @Override
            public void onClick(View view) {
                // Only a click on the row view itself is forwarded, and only when a listener was
                // supplied.
                if (view == itemView && clickListener != null) {
                    clickListener.onItemClick(view, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Creates the MediaScanner on the first path and scans every picked path with that same
     * instance.
     */
    private AlbumCallback<String> pathCallback = new AlbumCallback<String>() {
        @Override
        public void onAction(@NonNull String path) {
            if (audioPresenter == null) {
                audioPresenter = new MediaScanner(AudioAlbumActivity.this);
            }
            audioPresenter.scanFile(path);
        }
    };

}
