/*
 * An activity that lets the user crop an image file and returns the crop as a new PNG file.
 * onCreate reads the source path and package name from the starting intent, decodes the source
 * into a bitmap and hands it to the crop view, then wires the two buttons. Cancel returns
 * RESULT_CANCELED. OK writes the crop view's subset bitmap to a timestamp-named PNG in the package
 * directory and returns its absolute path under "dstpath" with RESULT_OK.
 */
package com.huawei.fastapp.api.module.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.huawei.fastapp.resources.ResourceIds;
import com.huawei.fastapp.utils.FileUtils;
import com.huawei.fastapp.utils.IoUtils;
import com.huawei.qrcode.logging.QrLogger;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CutActivity extends Activity {

    /** Picture processed     **/
    private Bitmap bitmap;
    /** Cropping Components   **/
    private CropCanvas cropCanvas = null;
    /** Cancel button         **/
    private Button cancelButton;
    /** OK button             **/
    private Button ensureButton;

    /**
     * Initialize the cropping control
     * 初始化裁剪控件
     */
    private void setupCanvas() {
        // Must run after setContentView, which inflates the crop view, and after the bitmap field
        // is decoded, since the view is given that bitmap.
        cropCanvas = findViewById(ResourceIds.id.myCanvas);
        cropCanvas.setBitmap(bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.layout.cut_image);
        final Intent intent = getIntent();
        if (null != intent) {
            String src = intent.getStringExtra("srcpath");
            String packagename = intent.getStringExtra("packagename");
            // Missing or empty extras close the activity before any result is set, so the caller
            // sees Android's default RESULT_CANCELED.
            if (src == null || packagename == null || src.isEmpty() || packagename.isEmpty()) {
                finish();
            } else {
                // Looked up once here and captured by the OK listener below, so every saved crop
                // goes to this directory.
                final File fileCacheDir = FileUtils.getPackageDir(getApplicationContext(), packagename, true);

                bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(src);
                } catch (Exception | Error ex) {
                    finish();
                    return;
                }

                // Crop the task bar
                // 裁剪处理条
                setupCanvas();

                // The cancel button is set
                // 取消按钮设置
                cancelButton = findViewById(ResourceIds.id.cutCancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                });

                // The OK button is set
                // 确定按钮设置
                ensureButton = findViewById(ResourceIds.id.cutEnsure);
                ensureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        /**
                         * Generate file names
                         * 生成文件名
                         */
                        StringBuilder dstPath = new StringBuilder();
                        dstPath.append("image_");
                        // A millisecond value of 123456 gives the name "image_123456.png".
                        dstPath.append(System.currentTimeMillis());
                        dstPath.append(".");
                        dstPath.append("png");
                        File file = new File(fileCacheDir, dstPath.toString());
                        try {
                            // createNewFile returns false when a file with that name already
                            // exists, for example after two clicks in the same millisecond; the
                            // activity then ends with the default cancelled result.
                            if (!file.createNewFile()) {
                                finish();
                                return;
                            }
                        } catch (Exception e) {
                            finish();
                            return;
                        }
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            final Bitmap oBitmap = cropCanvas.getSubsetBitmap();
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            oBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } catch (IOException e) {
                            WXLogUtils.i("cut", "can't open file.");
                            finish();
                            return;
                        } finally {
                            // Runs on the error path as well, so the stream is closed before
                            // finish.
                            IoUtils.closeQuietly(fos);
                        }

                        // The path is sent back only after the stream is closed, so the caller
                        // reads a complete file.
                        Intent intent = new Intent();
                        intent.putExtra("dstpath", file.getAbsolutePath());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        } else {
            // No intent means only a log entry; the activity stays open with the layout set.
            QrLogger.log("CaptureActivity clientData is null.", false);
        }
    }
}
