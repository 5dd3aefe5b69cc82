/*
 * Shows a full-screen, swipeable pager of the image URLs passed in the launching intent, with an
 * "n/total" counter, and lets the user share or save an image when the adapter reports an image
 * action. showImageActions splits the chosen URL into a name prefix and suffix. It then registers
 * an EventCenter listener keyed by the permission request code and asks for storage permission.
 * onRequestPermissionsResult dispatches the outcome under that key, and a background task
 * downloads the image through Glide and copies it. Share copies go to a temp file and open a
 * chooser; saves go under Pictures and show a toast. Temp files and open dialogs are collected and
 * removed in onDestroy, and currentPosition keeps the counter text in step with the pager.
 */
package com.huawei.fastapp.api.module.media.imgviewer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.EventCenter;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.FontManager;
import com.huawei.fastapp.ImageActionListener;
import com.huawei.fastapp.ImgViewerAdapter;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ToastUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImgViewerActivity extends Activity implements ImageActionListener, ViewPager.OnPageChangeListener {
    /**
     * Request code for the storage permission; its decimal string is also the EventCenter key that
     * links a permission result to the pending share or save listener, and onDestroy unregisters
     * that key.
     */
    public static final int PERMISSION_REQUEST_CODE = 4864861;

    public static final String TAG = "ImgViewerActivity";

    /**
     * key for the parameter package name
     */
    public static final String KEY_PACKAGE_NAME = "package_name";

    /**
     * key for the array of images
     */
    public static final String KEY_IMAGE_ARRAY = "image_array_key";

    /**
     * key for the image displayed currently
     */
    public static final String KEY_CURRENT_ITEM = "current_item_key";

    public static final String SDCARD_ROOT = "/sdcard/";
    public static final String IMAGE_DIR = "QuickApp/images/";
    public static final String QUICK_PREFIX = "quick";



    /**
     * URLs shown by the pager; onCreate replaces this list with the intent's array, and adapter
     * and pager positions index into it.
     */
    public List<String> imageList = new ArrayList<String>();

    public String currentItem = null;

    /**
     * Package name from the intent; it selects the temp directory and the subfolder under Pictures
     * where saved images go.
     */
    public String packageName = null;

    public ImgViewerAdapter adapter;

    public TextView counterView;

    /**
     * 存储创建出来的临时文件的路径，用来在页面退出时统一销毁
     */
    public List<File> tempFiles = new ArrayList<>();

    /**
     * Dialogs are held through weak references so this list does not keep them alive; onDestroy
     * dismisses any that are still reachable.
     */
    public List<WeakReference<DialogInterface>> dialogs = new ArrayList<WeakReference<DialogInterface>>();

    /**
     * Case-insensitive and unanchored; buildUniqueFileName keeps the last match it finds, so
     * "a.png.jpg" yields ".jpg".
     */
    public Pattern imageSuffixPattern = Pattern.compile("\\.jpeg|\\.jpg|\\.png|\\.gif|\\.webp",
        Pattern.CASE_INSENSITIVE);

    /**
     * Redraws the counter for currentPosition on every layout change, so the separator choice in
     * updateCounter follows the view's layout direction after layout.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
            int oldTop, int oldRight, int oldBottom) {
            updateCounter(currentPosition);
        }
    };

    /**
     * 记录当前位置
     */
    public int currentPosition = 0;

    /**
     * 显示保存或分享dialog
     *
     * @param position item positon
     * @param url image url
     */
    @Override
    public void showImageActions(final int position, final String url) {

        // Item order matters: the click handler treats index 0 as share and index 1 as save.
        final String[] dialogItems =
            new String[] {getResources().getString(R.string.quickapp_imgviewer_dialog_share),
                getResources().getString(R.string.quickapp_imgviewer_dialog_save)};
        AlertDialog.Builder builder = new AlertDialog.Builder(ImgViewerActivity.this);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String actualUrl = url;

                // no url given: look it up in the list by position.
                if (actualUrl == null) {
                    actualUrl = imageList.get(position);
                }

                if (actualUrl == null) {
                    return;
                }

                /* Prevent path traversal. */
                final String[] tmpUrl = actualUrl.trim().replace('\\', '/').split("/");
                // A URL made only of slashes splits into an empty array, because trailing empty
                // strings are dropped; without this guard the index below would be -1.
                if (tmpUrl.length <= 0) {
                    return;
                }
                String imageName = tmpUrl[tmpUrl.length - 1];
                int lastIndexOfDot = imageName.lastIndexOf('.');
                String imagePrefix = "";
                if (lastIndexOfDot >= 0) {
                    imagePrefix = imageName.substring(0, lastIndexOfDot);
                } else {
                    imagePrefix = imageName;
                }
                String imageSuffix = "";
                if (lastIndexOfDot >= 0 && lastIndexOfDot < imageName.length() - 1) {
                    imageSuffix = imageName.substring(lastIndexOfDot);
                }

                // The share label doubles as the chooser title.
                String actionName = null;
                if (which == 0) {
                    actionName = dialogItems[0];
                    requestShareWithPermission(actualUrl, imagePrefix, imageSuffix, actionName);
                } else if (which == 1) {
                    requestSaveWithPermission(actualUrl, imagePrefix, imageSuffix);
                }
            }
        };
        builder.setItems(dialogItems, listener);
        Dialog dialog = builder.create();
        // Registered so onDestroy can dismiss it if the activity closes while it is still open.
        registerDialog(dialog);
        dialog.show();
    }

    /**
     * 退出页面
     */
    @Override
    public void exitViewer(int position, String path) {
        // Closes the viewer whatever position or path is given; onDestroy then cleans up.
        finish();
    }

    /**
     * register the dialog
     *
     * @param dialog dialog
     */
    public final void registerDialog(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        dialogs.add(new WeakReference<>(dialog));
    }

    /**
     * Returns a path in dir that does not exist yet. The suffix is the last image extension found
     * in the second argument, or empty if there is none, and on a clash a counter goes before it.
     * Example: dir "/p", name "abc", suffix text ".png" gives "/p/abc.png", then "/p/abc_0.png",
     * then "/p/abc_1.png".
     */
    public final String buildUniqueFileName(String fileName, String originalUrl, String dir) {
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }

        Matcher m = imageSuffixPattern.matcher(originalUrl);
        String suffix = "";
        while (m.find()){
            suffix = m.group();
        }

        int count = 0;
        String result;
        String pathname = dir + fileName + suffix;
        while (true) {
            File f = new File(pathname);
            if (!f.exists()) {
                break;
            }
            result = fileName + "_" + count + suffix;
            pathname = dir + result;
            ++count;
        }
        return pathname;
    }

    /**
     * Null is accepted because weak references in dialogs may already be cleared; any exception
     * from dismiss is swallowed.
     */
    public static void dismissQuietly(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }

        try {
            dialog.dismiss();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupWindow calls requestWindowFeature, which Android accepts only before
        // setContentView, so this order must stay.
        setupWindow();
        setContentView(R.layout.main_layout);
        SafeIntent safeIntent = new SafeIntent(getIntent());
        // An intent carrying the test extra closes the activity at once.
        if (ActivityUtils.hasTestExtra(safeIntent)) {
            ActivityUtils.finishActivity(this);
            return;
        }
        packageName = safeIntent.getStringExtra(KEY_PACKAGE_NAME);
        imageList = safeIntent.getStringArrayListExtra(KEY_IMAGE_ARRAY);
        // With nothing to show, the activity finishes instead of displaying an empty pager.
        if (imageList == null || imageList.isEmpty()) {
            ActivityUtils.finishActivity(this);
            return;
        }
        currentItem = safeIntent.getStringExtra(KEY_CURRENT_ITEM);
        // A missing current item defaults to the first image, and an item not found in the list
        // falls back to index 0.
        if (currentItem == null) {
            currentItem = imageList.get(0);
        }

        int index = imageList.indexOf(currentItem);
        if (index < 0) {
            index = 0;
        }

        counterView = findViewById(R.id.imgviewer_counter);
        // 初始化ViewPager
        CustomViewPager vp = findViewById(R.id.imgviewer_viewpager);
        vp.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        adapter = new ImgViewerAdapter(ImgViewerActivity.this, imageList, ImgViewerActivity.this);

        vp.setAdapter(adapter);
        vp.setCurrentItem(index);
        vp.addOnPageChangeListener(this);

        // Needed because setCurrentItem ran before this activity was added as a page listener, so
        // onPageSelected did not see the start position.
        updateCounter(index);

        if (counterView != null) {
            counterView.addOnLayoutChangeListener(layoutChangeListener);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (counterView != null) {
            counterView.removeOnLayoutChangeListener(layoutChangeListener);
        }

        if (adapter != null) {
            adapter.destroy();
        }

        /* Dismiss all the dialogs before leaving. */
        for (WeakReference<DialogInterface> reference : dialogs) {
            dismissQuietly(reference.get());
        }
        dialogs.clear();

        /* Delete all the temporary files created by this activity. */
        for (File file : tempFiles) {
            // Entries can be null when a share download failed, since the null result is added as
            // is.
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        tempFiles.clear();
        // 销毁事件监听
        EventCenter.INSTANCE.unregister(String.valueOf(PERMISSION_REQUEST_CODE));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateCounter(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        // PermissionUtils2 is told the request ended for every request code, before the code
        // filter below.
        PermissionUtils2.onRequestFinished();
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // Only the first result is checked; an empty array, as from a cancelled request, counts as
        // denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // Delivers the outcome to whichever share or save listener is registered under the
        // request-code key.
        EventCenter.INSTANCE.dispatch(String.valueOf(PERMISSION_REQUEST_CODE), granted);
    }

    @Nullable
    public final File createTempFile(String packageName, String originalUrl, String suffix) throws IOException {
        // Temp files live in "<engine dir>/tmp/" under a unique name; null means the engine
        // directory is unavailable.
        final File tempDir =
            FastappDirUtils.getExternalFilesEngineDir(this, packageName, true);
        if (tempDir == null) {
            return null;
        }

        String fileName = tempDir.getCanonicalPath();
        if (!fileName.endsWith(File.separator)) {
            fileName += File.separator;
        }
        fileName += "tmp" + File.separator;
        // Maps to buildUniqueFileName's (fileName, originalUrl, dir) as the hashed name, the
        // suffix text scanned for an extension, and the tmp directory.
        fileName = buildUniqueFileName(originalUrl, suffix, fileName);
        File result = new File(fileName);

        /* Ensure the parent directory exists. */
        File parent = result.getParentFile();
        ensureDirectory(parent);

        return result;
    }

    public final void ensureDirectory(File dir) {
        // Creates the tree when the path is missing or is not a directory; the mkdirs result is
        // not checked.
        if ((dir != null) && (!dir.exists() || !dir.isDirectory())) {
            dir.mkdirs();
        }
    }

    public final void showSaveFailed() {
        // Posted to the UI executor because saveImage runs on a background executor thread.
        ExecutorHolder.uiExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ToastUtils.makeText(ImgViewerActivity.this, R.string.quickapp_imgviewer_save_fail,
                        Toast.LENGTH_SHORT, true)
                        .show();
            }
        });

    }

    public final void onSaveSuccess(String filePath) {

        ExecutorHolder.uiExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    /* Refresh the album. */
                    String[] paths = {filePath};

                    // Asks the media scanner to index the new file so gallery apps can list it; if
                    // this throws, the success toast still shows.
                    MediaScannerConnection.scanFile(ImgViewerActivity.this, paths, null, null);

                } catch (Exception e) {
                    /* It doesn't matter if failed. */
                }

                ToastUtils.makeText(ImgViewerActivity.this, R.string.quickapp_imagefile_success,
                        Toast.LENGTH_LONG, true)
                        .show();

            }
        });
    }

    public final void setupWindow() {

        // Sets fullscreen, no title bar and a translucent status bar; exceptions are swallowed so
        // window setup cannot stop onCreate.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Registers a listener under the request-code key. When a result is dispatched, it downloads
     * into a temp file on the background executor, records the file in tempFiles for deletion in
     * onDestroy, and opens the share chooser. The result argument is not read.
     */
    public final void requestShareWithPermission(final String url, final String prefix, final String suffix,
        final String actionName) {
        // 设置事件监听
        EventCenter.INSTANCE.register(
                String.valueOf(PERMISSION_REQUEST_CODE), new EventCenter.EventListener2() {
                    @Override
                    public void onEvent(Object arg, boolean result) {
                        ExecutorHolder.backgroundExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                File sharePath = downloadImageFile(url, packageName, prefix, suffix);
                                tempFiles.add(sharePath);
                                shareFile(sharePath, actionName);
                            }
                        });
                    }

                    @Override
                    public void onFirstRegisterInLoop() {
                        // Starts the permission request from EventCenter's registration hook; the
                        // answer comes back through onRequestPermissionsResult.
                        requestStoragePermission();
                    }
        });
    }

    /**
     * Same flow as requestShareWithPermission, but the background task saves the image into the
     * public Pictures directory and no temp file is recorded.
     */
    public final void requestSaveWithPermission(final String url, final String prefix, final String suffix) {
        // 设置事件监听
        EventCenter.INSTANCE.register(
                String.valueOf(PERMISSION_REQUEST_CODE), new EventCenter.EventListener2() {
                    @Override
                    public void onEvent(Object arg, boolean result) {
                        ExecutorHolder.backgroundExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                saveImage(prefix, suffix, url);
                            }
                        });
                    }

                    @Override
                    public void onFirstRegisterInLoop() {
                        requestStoragePermission();
                    }
        });
    }

    public final void requestStoragePermission() {
        // 仅在Android 11以下申请存储权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // The callback routes the answer into onRequestPermissionsResult, which dispatches it
            // to the registered listener.
            PermissionUtils2.requestPermissions(ImgViewerActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE, new PermissionUtils2.PermissionCallback() {
                        @Override
                        public void onPermissionCallback(int requestCode, String[] permissions,
                                                         int[] grantResults) {
                            ImgViewerActivity.this.onRequestPermissionsResult(requestCode, permissions,
                                    grantResults);
                        }
                    });
        }
    }

    /**
     * Returns the copied temp file, or null when the temp directory is unavailable, the download
     * fails or anything throws. The file name comes from FontManager.hashSha256 applied to prefix
     * plus suffix, not from the raw URL segment.
     */
    public final File downloadImageFile(String url, String packageName, String prefix, String suffix) {
        try {
            String hashFileName = FontManager.hashSha256(prefix + suffix);
            File tempFile = createTempFile(packageName, hashFileName, suffix);
            if (tempFile == null) {
                return null;
            }


            if (!downloadAndCopy(url, tempFile.getCanonicalPath(), suffix)) {
                return null;
            }

            return tempFile;
        } catch (Exception ignore) {
            return null;
        }
    }

    public final void saveImage(String prefix, String suffix, String url) {

        String storagePath;
        StringBuilder fileNamePath = new StringBuilder();
        // The target is "<Pictures>/<packageName>/<hashed name><suffix>", made unique by
        // buildUniqueFileName.
        storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();

        if (TextUtils.isEmpty(storagePath)) {
            showSaveFailed();
            return;
        }
        fileNamePath.append(storagePath);
        if (!fileNamePath.toString().endsWith(File.separator)) {
            fileNamePath.append(File.separator);
        }
        fileNamePath.append(packageName).append(File.separator);

        String path = buildUniqueFileName(FontManager.hashSha256(prefix + suffix), suffix, fileNamePath.toString());

        // Rejects any path whose canonical form leaves the Pictures directory. Example: a
        // packageName of "../x" resolves outside storagePath and fails here before any directory
        // is created.
        if (!isInsideDirectory(new File(storagePath), new File(path))) {
            showSaveFailed();
            return;
        }

        File parent = new File(path).getParentFile();
        ensureDirectory(parent);

        if (downloadAndCopy(url, path, suffix)) {
            onSaveSuccess(path);
        } else {
            showSaveFailed();
        }
    }

    /**
     * Compares canonical paths so ".." segments are resolved first. The added trailing separator
     * stops "/a/Pictures2/f" from passing as inside "/a/Pictures". An IOException counts as
     * outside.
     */
    private static boolean isInsideDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Glide's submit().get() blocks until the image file is available; in this class it runs only
     * inside background-executor tasks. The downloaded file is then copied to target, and any
     * exception gives false.
     */
    public final boolean downloadAndCopy(String url, String target, String suffix) {
        try {
            File download = Glide.with(ImgViewerActivity.this).downloadOnly().load(url).submit().get();
            String source = download.getCanonicalPath();
            FileUtils2.copyFile(source, target);
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    public final void shareFile(final File sharePath, final String actionName) {
        ExecutorHolder.uiExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Null when the download failed; nothing is shared then.
                if (sharePath == null || !sharePath.exists()) {
                    return;
                }

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");

                Uri uriForFile;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    /* Set read permission for capable programs. */
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uriForFile = FileProvider.getUriForFile(ImgViewerActivity.this,
                            getPackageName() + ".fileprovider", sharePath);
                } else {
                    uriForFile = Uri.fromFile(sharePath);
                }

                // The URI returned by FileUtils2.getMediaUriForPath for this path, given
                // uriForFile, is what the receiving app gets.
                Uri mediaUriForPath = FileUtils2.getMediaUriForPath(ImgViewerActivity.this,
                        sharePath.toString(), uriForFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUriForPath);
                Intent chooser = Intent.createChooser(shareIntent, actionName);
                // A missing target app or a refused launch ends the share without a message.
                try {
                    ActivityNavigator.startActivity(ImgViewerActivity.this, chooser);
                } catch (ActivityNotFoundException exception) {
                    return;
                } catch (SecurityException exception) {
                    return;
                }
            }
        });
    }

    /**
     * The position is stored even when the view is missing, so the layout listener can redraw it
     * later. Numbers use the default locale's integer format, so position 0 of 5 shows "1/5".
     * Outside LTR layouts, a right-to-left mark (U+200F) is placed before the slash so the slash
     * follows right-to-left ordering.
     */
    public final void updateCounter(int position) {
        currentPosition = position;
        if (counterView == null) {
            return;
        }
        String indexText = NumberFormat.getIntegerInstance().format(currentPosition + 1);
        String numberText = NumberFormat.getIntegerInstance().format(imageList.size());

        if (counterView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            counterView.setText(indexText + "/" + numberText);
        } else {
            counterView.setText(indexText + "\u200F" + "/" + numberText);
        }
    }

}
