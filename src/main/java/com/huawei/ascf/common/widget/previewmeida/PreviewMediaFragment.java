/*
 * Shows a pager of images and videos from PreviewOptions, keeps a page indicator in step, and
 * offers a long-press menu that saves the current item under the public pictures directory. The
 * pager adapter calls back through PreviewMediaListener to open or close the menu and report each
 * page's load state. The host is told to end the preview through a weak reference. Saving runs off
 * the main thread: images pass through an activity-result contract, then a Glide download and
 * copy; videos are fetched with OkHttp into a sandbox temp file, then copied and scanned into the
 * album.
 */
package com.huawei.ascf.common.widget.previewmeida;

import androidx.activity.result.ActivityResultLauncher;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.huawei.ascf.api.network.ProgressListener;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.ui.BaseAscfFragment;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.media.MediaUtils;
import com.huawei.ascf.framework.control.domaincontrol.AscfDomainControlHelper;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFile;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileOutputStream;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class PreviewMediaFragment extends BaseAscfFragment
    implements PreviewMediaListener, HwViewPager.OnPageChangeListener {
    private static final String TAG = "PreviewMediaFragment";

    /**
     * View-tag key under which the menu's content view remembers the page position it was opened
     * for.
     */
    private static final int menuTagKey = R.id.common_image_view_menu_item_tag;

    /**
     * Case-insensitive. Used only to pick the saved image's extension, and the last match wins.
     */
    private final Pattern imagePattern = Pattern.compile("\\.jpeg|\\.jpg|\\.png|\\.gif|\\.webp", Pattern.CASE_INSENSITIVE);

    /**
     * Held weakly so the fragment does not keep a strong reference to the host.
     */
    private final WeakReference<PreviewMediaHost> hostRef;

    private final String defaultExtension = ".png"; // 保存时，默认拓展名
    private final ActivityResultLauncher<String> saveImageLauncher;
    private final List<Runnable> pendingTasks = new ArrayList<>();
    private com.huawei.uikit.phone.hwviewpager.widget.HwViewPager viewPager;
    private PreviewMediaViewPagerAdapter pagerAdapter;
    private TextView pageIndicator;
    private MenuWindow menuWindow;
    private ProgressBar progressBar;
    private List<MediaSource> mediaSources;
    private int currentIndex = 0;
    private String saveFolder;
    /**
     * Whether the status bar was light at resume time; onPause restores it.
     */
    private boolean inForeground; // 记录当前状态前台色
    /**
     * Set once finishPreview has run and never reset.
     */
    private boolean previewFinished;
    private boolean longPressEnabled; // 是否允许长按图标的菜单有效

    private PreviewMediaFragment(PreviewMediaHost host) {
        // Registered in the constructor because AndroidX requires result launchers to be
        // registered before the fragment is created. The result is delivered to onSaveImageResult.
        saveImageLauncher = registerForActivityResult(
            new SaveImageContract(),
            this::onSaveImageResult);

        hostRef = new WeakReference<>(host);
    }

    public static PreviewMediaFragment newInstance(PreviewMediaHost host, PreviewOptions options) {
        Bundle args = new Bundle();
        args.putSerializable("options_key", options);

        PreviewMediaFragment fragment = new PreviewMediaFragment(host);
        fragment.setArguments(args);

        return fragment;
    }

    private static Request buildRequest(String url) {
        return new Request.Builder().url(url).build();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        PreviewOptions options = (PreviewOptions) arguments.getSerializable("options_key");
        if (options == null) {
            return;
        }

        // Later methods read mediaSources. If the options or the list are missing, this method
        // returns early and the remaining fields keep their defaults.
        mediaSources = options.getSources();
        if (CollectionUtil.isEmpty(mediaSources)) {
            AscfTrace.e(TAG, "MediaSources is empty");
            return;
        }

        // The title also serves as the album sub-folder name used by saveMediaFile.
        saveFolder = options.getTitle();
        if (StringUtils.isEmpty2(saveFolder)) {
            // 如果没标题，默认设置统一的文件夹
            saveFolder = "unknown_ascf";
        }

        // 是否允许长按图标菜单
        longPressEnabled = options.isEnableSave();

        // 判断赋值查看的初始位置是否在范围内，不在的情况，默认从第0条开始看
        currentIndex = options.getIndex() >= 0 && options.getIndex() < mediaSources.size()
            ? options.getIndex() : 0;
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(1896743068, container, false);
    }

    @Override
    public void onDestroy() {
        pageIndicator = null;
        super.onDestroy();

        // 销毁时解除适配器，释放 mediaSources 数据
        if (viewPager != null) {
            // Detaching the adapter lets the pager drop its reference to the sources.
            viewPager.setAdapter(null);
        }
        // 处理掉所有未及时执行的异步任务
        for (Runnable task : pendingTasks) {
            ThreadUtil.cancel(task);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any scroll closes the menu, because its button state and tag refer to the page it was
        // opened on.
        dismissMenu();
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the status-bar appearance recorded in onResume, so onResume and onPause must
        // stay paired.
        setLightStatusBar(inForeground);
        dismissMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 记录暗亮色状态栏
        inForeground = isLightStatusBar();
        // 关闭亮色状态栏
        setLightStatusBar(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 延迟隐藏软键盘
        ThreadUtil.executeDelayed(this::hideKeyboard, ViewConfiguration.getLongPressTimeout());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pageIndicator = view.findViewById(R.id.page_text);
        viewPager = view.findViewById(R.id.viewPager);
        // 设置越界滚动模式
        viewPager.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // The adapter gets this fragment as its PreviewMediaListener. That is how taps, long
        // presses and load states reach onMenuDismissed, showMenu and updateMenuItemState.
        pagerAdapter = new PreviewMediaViewPagerAdapter(this.requireContext(), mediaSources, this);
        viewPager.setAdapter(pagerAdapter);
        progressBar = view.findViewById(R.id.progress_bar);

        // The first page is set before the listener is added, so onPageSelected is not raised for
        // it; the indicator is updated directly below instead.
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(this);
        // 更新页码
        updateIndicator(currentIndex);
    }

    /**
     * 线程任务需要更新视图时，调用此方法
     *
     * @param isVideoError 视频预览异常
     */
    private void postHideProgress(boolean isVideoError) {
        // Hides the bar on the UI thread. A true flag also posts the video failure toast.
        ThreadUtil.runOnUiThread(() -> this.hideProgress(isVideoError));
    }

    private void hideKeyboard() {
        final Window window = this.getWindow();
        if (window == null) {
            return;
        }

        final View view = window.getCurrentFocus();
        if (view == null) {
            return;
        }

        view.clearFocus();

        InputMethodManager imm = ContextCompat.getSystemService(this.requireContext(), InputMethodManager.class);
        if (imm == null) {
            return;
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 线程任务需要展示失败提示时，调用此方法
     */
    private void postFailureToast(String type) {
        ThreadUtil.runOnUiThread(() -> this.showFailureToast(type));
    }

    /**
     * 处理返回键事件
     *
     * @return true: 已处理， false: 未处理
     */
    public boolean handleBackPressed() {
        // 如果菜单显示状态，只取消菜单不退出预览
        if (dismissMenu()) {
            return true;
        }

        // Returns false once the preview has already been finished, which lets the activity's
        // default back handling run.
        return finishPreview();
    }

    /**
     * 保存图片或视频
     *
     * @param sourcePath 图片或视频路径
     * @param type       类型："image"或者"video"
     */
    private void saveMediaFile(@NonNull String sourcePath, @NonNull String type) {
        // Runs on a worker thread, either a save task or the OkHttp callback. That is why every
        // result goes through the post helpers or runOnUiThread.
        String publicDpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        if (TextUtils.isEmpty(publicDpath)) {
            // An empty public path fails with the image toast, whatever the type.
            postFailureToast("image");
            return;
        }

        // 生成本地相册分级目录
        StringBuilder albumStorageDir = new StringBuilder(
            publicDpath.endsWith(File.separator) ? publicDpath : publicDpath + File.separator);
        albumStorageDir.append(saveFolder).append(File.separator);
        // The canonical comparison rejects a title such as "../x" that would resolve outside the
        // pictures directory.
        if (!isInsideDirectory(publicDpath, albumStorageDir.toString())) {
            AscfTrace.e(TAG, "album directory is outside of the pictures directory");
            if (type.equals("image")) {
                postFailureToast("image");
            } else {
                // For video, the failure is reported by hiding the bar with the error flag.
                postHideProgress(true);
            }
            return;
        }
        if (type.equals("image")) {
            // The name part is always a fresh random name from splitNameAndExtension.
            // defaultIfEmpty only covers an empty first element.
            Pair<String, String> pair = splitNameAndExtension(sourcePath);
            String storageFile = buildUniqueFilePath(
                StringUtils.defaultIfEmpty(pair.first, FileUtil.randomFileName(null)),
                pair.second,
                albumStorageDir.toString());

            File file = new File(storageFile);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }

            // Blocks until Glide has the file, so this call must stay off the main thread.
            if (downloadImageTo(sourcePath, storageFile)) {
                // 通知图库更新
                ThreadUtil.runOnUiThread(() -> showSavedToast(storageFile));
            } else {
                postFailureToast("image");
            }
        } else {
            // Videos keep the source's extension under a random file name, and no uniqueness loop
            // is run for them.
            File file = new File(
                albumStorageDir.toString(),
                FileUtil.randomFileName(FileUtil.getFileExtension(sourcePath)));
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }

            FileUtil.copyFile(sourcePath, file.getPath());

            try {
                // On a successful scan, the done toast shows and the bar hides. A failed scan
                // hides the bar with the error flag, which adds the video failure toast.
                if (MediaUtils.scanFileToAlbum(AscfFramework.getContext(), file.getCanonicalPath())) {
                    ThreadUtil.runOnUiThread(this::showDownloadDoneToast);
                    postHideProgress(false);
                } else {
                    postHideProgress(true);
                }
            } catch (IOException ex) {
                // 保存失败，提示并隐藏进度条
                postFailureToast("video");
                postHideProgress(false);
            }
        }
    }

    private static boolean isInsideDirectory(String baseDir, String targetDir) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(targetDir).getCanonicalPath();
            // The separator suffix stops a sibling such as "/Pictures2" from passing as inside
            // "/Pictures". Any IOException counts as outside.
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * 关闭窗口，提示失败信息
     */
    private void showFailureToast(String type) {
        // Types other than "image" or "video" get the generic toast.
        if (type.equals("image")) {
            Toast.makeText(this.requireContext(), 1897005392, Toast.LENGTH_SHORT).show();
        } else if (type.equals("video")) {
            Toast.makeText(this.requireContext(), 1897005396, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.requireContext(), 1897005391, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 展示保存成功
     */
    private void showSavedToast(String storageFile) {
        // The scan runs on the UI thread here, and a failed scan shows no toast at all.
        boolean isSuccess = MediaUtils.scanFileToAlbum(this.requireContext(), storageFile);
        if (isSuccess) {
            Toast.makeText(this.requireContext(), 1897005394, Toast.LENGTH_SHORT)
                .show();
        }
    }

    /**
     * 异步保存到相册
     *
     * @param result 图片路径及是否允许保存
     */
    private void onSaveImageResult(Pair<String, Boolean> result) {
        // The contract yields the path first and the allowed flag second. A false flag ends the
        // save with the image failure toast.
        if (!result.second) {
            postFailureToast("image");
            return;
        }

        // 异步保存
        final String sourceFile = result.first;
        Runnable task = () -> saveImage(sourceFile);
        // The task is recorded before it is handed to ThreadUtil.execute, so onDestroy can cancel
        // it.
        pendingTasks.add(task);
        ThreadUtil.execute(task);
    }

    /**
     * 下载结束，隐藏进度条
     */
    private void hideProgress(boolean isVideoError) {
        progressBar.setVisibility(View.GONE);
        if (isVideoError) {
            postFailureToast("video");
        }
    }

    /**
     * 提示下载结束
     */
    private void showDownloadDoneToast() {
        Toast.makeText(this.requireContext(), 1897005397, Toast.LENGTH_SHORT).show();
    }

    private void updateIndicator(int index) {
        currentIndex = index;
        int total = mediaSources.size();
        // Shown one-based with Locale.ROOT digits, so index 0 of 3 sources reads "1 / 3".
        pageIndicator.setText(String.format(Locale.ROOT, "%d / %d", index + 1, total));
    }

    /**
     * 展示菜单view 根据mediaSource 显示能力展示不同的菜单view
     *
     * @param anchorView 点击的widno
     * @param position   面板的index
     * @param x          点击view的x
     * @param y          点击view的y
     * @param path       图片或视频的路径
     * @param type       图片还是视频
     */
    @Override
    public void showMenu(View anchorView, int position, int x, int y, String path, String type) {
        // 只有允许保存时，才能显示
        if (!longPressEnabled) {
            return;
        }
        // Closing any open menu first keeps at most one MenuWindow alive.
        dismissMenu();
        menuWindow = new MenuWindow(anchorView.getContext(), type);
        if (type.equals("image")) {
            // Images drop down from the anchor using the touch offsets. Videos are placed at an
            // absolute, screen-clamped point by showMenuAt.
            menuWindow.showAsDropDown(anchorView, x, y);
        } else {
            showMenuAt(anchorView, x, y);
        }

        // 把位置信息保存至内部组件
        menuWindow.getContentView().setTag(menuTagKey, position);
        // 根据加载状态，刷新按钮的有效性
        menuWindow.getButton().setEnabled(pagerAdapter.getState(position) == 1);

        menuWindow.getButton().setOnClickListener(v -> {
            dismissMenu();
            // A network path for which checkDomain returns true is refused before any download.
            // Paths that are not network URLs skip the check.
            if (URLUtil.isNetworkUrl(path) && AscfDomainControlHelper.getInstance().checkDomain(path, 1)) {
                AscfTrace.i(TAG, "url is not in allowlist: " + path);
                // This type matches neither branch in showFailureToast, so the generic toast is
                // shown.
                postFailureToast("save_fialed");
                return;
            }

            if (type.equals("image")) {
                // 触发保存图片能力，申请写许可，保存图片
                saveImageLauncher.launch(path);
            } else {
                downloadVideo(path);
            }
        });
    }

    /**
     * showMenuAt
     *
     * @param anchorView View
     * @param x          int
     * @param y          int
     */
    private void showMenuAt(View anchorView, int x, int y) {
        // Screen size comes from the activity's default display metrics. The cast requires the
        // anchor's context to be an Activity.
        DisplayMetrics display = new DisplayMetrics();
        ((Activity) anchorView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(display);
        int screenWidth = display.widthPixels;
        int screenHeight = display.heightPixels;

        int menuWidth = menuWindow.getWidth();
        int menuHeight = menuWindow.getHeight();

        // 获取锚点在屏幕上的位置
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        // 判断菜单宽是否超过屏幕宽度，超过则把菜单的显示位置迁移到屏幕内
        int posX = location[0] + x;
        if (posX + menuWidth > screenWidth) {
            posX = screenWidth - menuWidth;
        }

        // 判断菜单高是否超过屏幕高度，超过则把菜单的显示位置迁移到屏幕内
        int posY = location[1] + y;
        if (posY + menuHeight > screenHeight) {
            posY = screenHeight - menuHeight;
        }

        menuWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, posX, posY);
    }

    /**
     * 关闭菜单，或者退出预览
     *
     * @param anchorView 锚定view
     * @param position   面板的index
     * @param path       图片或视频的路径
     * @param type       图片还是视频
     */
    @Override
    public boolean onMenuDismissed(View anchorView, int position, String path, String type) {
        // 如果菜单显示状态，只取消菜单不退出预览
        if (dismissMenu()) {
            return true;
        }

        // 如果图片被点击，退出当前预览
        if ("image".equalsIgnoreCase(type)) {
            finishPreview();
            return true;
        }

        // Video taps with no menu open return false, so the caller handles them itself.
        return false;
    }

    /**
     * 根据状态刷新按钮的有效性
     *
     * @param position 翻页动作没有刷新菜单，因此这里不能从当前位置获取菜单项按钮有效性，而是需要从具体页位置，才能获取状态
     * @param state    加载状态
     */
    @Override
    public void updateMenuItemState(int position, int state) {
        if (menuWindow == null || !menuWindow.isShowing()) {
            return;
        }

        // Integer.valueOf boxes the position so that equals compares it with the boxed tag by
        // value. A missing tag never matches.
        if (Integer.valueOf(position).equals(menuWindow.getContentView().getTag(menuTagKey))) {
            boolean isEnable = (state == 1);
            menuWindow.getButton().setEnabled(isEnable);
        }
    }

    /**
     * 隐藏菜单
     *
     * @return true: 已隐藏， false: 原来就没显示菜单
     */
    private boolean dismissMenu() {
        // Clearing the field after dismissing means a later call returns false. handleBackPressed
        // and onMenuDismissed rely on this to tell a menu close apart from a real back press or
        // tap.
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
            menuWindow = null;
            return true;
        }

        return false;
    }

    /**
     * 关闭预览Viewer，通知Host
     *
     * @return true: 已关闭， false: 原来就是关闭状态
     */
    private boolean finishPreview() {
        // The flag makes finishing one-shot, so a second back press or tap does not call
        // onFinishPreview again.
        if (previewFinished) {
            return false;
        }
        // 通知Host结束预览
        if (hostRef.get() != null) {
            hostRef.get().onFinishPreview();
        }
        // Set even when the host has already been collected.
        previewFinished = true;
        return true;
    }

    private void saveImage(final String sourcePath) {
        saveMediaFile(sourcePath, "image");
    }

    /**
     * createProgressListener
     *
     * @return ProgressListener
     */
    private ProgressListener createProgressListener() {
        return new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done, String url) {
                // A percentage clamped to 0..100; for example, 512 of 2048 bytes gives 25.
                int value = (int) Math.max(0L, Math.min(100L, bytesRead * 100L / contentLength));
                PreviewMediaFragment.this.progressBar.setProgress(value);
                AscfTrace.d(TAG, "downloading Progress: " + value + "%");
            }

            @Override
            public void onSizeCheck(long fileSize, String url) {
                AscfTrace.d(TAG, "downloading Progress Size:" + fileSize);
            }
        };
    }

    private void downloadVideo(String path) {
        boolean isUrlInvalid = OkHttpUtil.isInvalidUrl(path);
        if (isUrlInvalid) {
            AscfTrace.e(TAG, "url format is invalid");
            postFailureToast("video");
            return;
        }

        // Runs on the UI thread from the menu click. The bar is hidden again by whichever callback
        // ends the download.
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.setMax(100);
        ProgressListener progressListener = this.createProgressListener();

        // The call runs asynchronously and both callbacks execute on OkHttp threads, so UI changes
        // go through postHideProgress and postFailureToast.
        Call call = OkHttpUtil.newDownloadCall(buildRequest(path), progressListener, "downloadVideo");
        call.enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                AscfTrace.e(TAG, "download video Failed");
                postHideProgress(true);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (!response.isSuccessful()) {
                    AscfTrace.e(TAG, "download video Failed: HTTP " + response.code());
                    // Closed here because the body is not read on this path.
                    response.close();
                    postHideProgress(true);
                    return;
                }

                // On success, the body is streamed into a sandbox temp file. The null and exists
                // check covers both a missing body and a failed write, in which case the file has
                // been deleted.
                File tempFile = writeResponseToFile(response);
                if (tempFile == null || !tempFile.exists()) {
                    AscfTrace.e(TAG, "Temp file is null or does not exist");
                    postHideProgress(true);
                    return;
                }

                String tempVideoPath;
                try {
                    tempVideoPath = tempFile.getCanonicalPath();
                    saveMediaFile(tempVideoPath, "video");
                    AscfTrace.i(TAG, "Download video success");
                } catch (IOException ex) {
                    AscfTrace.e(TAG, "Failed to get canonical path", ex);
                    postFailureToast("video");
                } finally {
                    // 无论保存是否成功，都删除临时文件
                    FileUtil.deleteRecursively(tempFile);
                }
            }
        });
    }

    private File writeResponseToFile(Response response) {
        // The current time in milliseconds is prefixed to the response's file name to keep temp
        // names apart.
        String filename = System.currentTimeMillis() + OkHttpUtil.getFileName(response);
        String filePath = "internal://tmp" + File.separator + filename;
        SandboxFile sandboxFile = new SandboxFile(filePath);
        // Both streams are closed by try-with-resources. A missing body deletes the sandbox file
        // and returns null.
        try (InputStream is = response.body() != null ? response.body().byteStream() : null;
            final SandboxFileOutputStream os = new SandboxFileOutputStream(sandboxFile)) {
            if (is == null) {
                sandboxFile.delete();
                return null;
            }

            int readCount = 0;
            // Copies in 4 KB chunks until read returns -1.
            byte[] buffer = new byte[4 * 1024];
            while ((readCount = is.read(buffer)) != -1) {
                os.write(buffer, 0, readCount);
            }
            os.flush();

            return sandboxFile;
        } catch (IOException ex) {
            if (sandboxFile.exists()) {
                sandboxFile.delete();
            }

            return sandboxFile;
        }
    }

    @NonNull
    private Pair<String, String> splitNameAndExtension(@NonNull String url) {
        String res = url;
        // 去掉前后空格
        res = res.trim();
        // 统一路径
        res = res.replace('\\', '/');

        // 定义文件名和拓展名
        String fileName;
        String extension = defaultExtension; // 第一次保存，默认拓展名

        // 丢弃多余的参数
        int index = res.lastIndexOf('?');
        if (index != -1) {
            res = res.substring(0, index);
        }
        String[] arrPath = res.split("/");

        // 获取文件名
        int length = arrPath.length;
        // A path made only of slashes splits into an empty array.
        if (length == 0) {
            AscfTrace.e(TAG, "arrPath.length = 0");
            return Pair.create(FileUtil.randomFileName(null), extension);
        }
        fileName = arrPath[arrPath.length - 1];

        // 获取拓展名
        index = fileName.lastIndexOf('.');
        // No dot, or a dot as the last character as in "b.", falls back to ".png".
        if (index < 0 || index >= fileName.length() - 1) {
            // 没后缀名，使用默认拓展名
            return Pair.create(FileUtil.randomFileName(null), extension);
        }
        extension = fileName.substring(index);

        // 随机生成文件名
        fileName = FileUtil.randomFileName(null);

        return Pair.create(fileName, extension);
    }

    /**
     * 不覆盖原文件，拼接唯一的文件名
     *
     * @param fileName      文件名
     * @param originSubname 原文件拓展名
     * @param directory     文件夹
     * @return 返回唯一的文件名
     */
    private String buildUniqueFilePath(String fileName, String originSubname, String directory) {
        String ret = directory;
        if (!ret.endsWith(File.separator)) {
            ret += File.separator;
        }

        // 识别文件扩展名
        String extension;
        // Both branches start from ".png", and only an image-pattern match replaces it. For
        // example, ".mp4" becomes ".png" and ".JPG" keeps ".JPG".
        if (originSubname.isEmpty()) {
            extension = defaultExtension;
        } else {
            extension = defaultExtension;

            Matcher matcher = imagePattern.matcher(originSubname);
            while (matcher.find()) {
                extension = matcher.group();
            }
        }

        String uniqueFileName = fileName + extension;
        String uniqueFilePath = ret + uniqueFileName;
        int counter = 0;

        // 检查文件是否存在，如果存在则重命名
        while (new File(uniqueFilePath).exists()) {
            uniqueFileName = fileName + "_" + counter + extension;
            uniqueFilePath = ret + uniqueFileName;
            counter++;
        }

        return uniqueFilePath;
    }

    private boolean downloadImageTo(String url, String targetPath) {
        try {
            // get() blocks until Glide delivers the file. Any exception, including interruption,
            // makes the method return false.
            File imagePath = Glide.with(this).downloadOnly().load(url)
                .submit().get();
            return FileUtil.copyFile(imagePath.getCanonicalPath(), targetPath);
        } catch (Exception ex) {
            AscfTrace.e(TAG, "saveImgToAlbum failed");
            return false;
        }
    }
}
