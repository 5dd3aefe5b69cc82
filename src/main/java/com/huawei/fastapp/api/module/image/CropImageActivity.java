/*
 * Loads an image from the content URI in the launching intent into a crop view and lets the user
 * rotate it, cancel, or confirm. On confirm the cropped bitmap is written as a JPEG into a cache
 * directory chosen by packageName, and the file URI string goes back to the caller as the result.
 * packageName is set in onCreate and read by saveBitmapToFile, so saving depends on onCreate
 * having read the intent.
 */
package com.huawei.fastapp.api.module.image;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.IoUtils5;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.module.image.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * activity for cropping image
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "CropImageActivity";
    /**
     * Quality argument for Bitmap.compress, on its 0 to 100 scale.
     */
    public int jpegQuality = 90;
    public CropImageView cropImageView;
    public ImageView backButton;
    public ImageView confirmButton;
    public TextView rotateButton;

    /**
     * Read from the launching intent and used to pick the cache directory for saved crops; stays
     * null when onCreate returns early.
     */
    public String packageName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 when the named style is absent, so the theme is set only when it
        // resolves; it is set before setContentView so the layout inflates with it.
        int mTheme = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (mTheme != 0) {
            this.setTheme(mTheme);
        }
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
        int activityCropLayoutId = R.layout.activity_crop;
        setContentView(activityCropLayoutId);

        // Runs after setContentView, once the window's decor view exists.
        applyTransparentBars(this);

        cropImageView = findViewById(R.id.cropImageView);

        backButton = findViewById(R.id.nav_back);
        confirmButton = findViewById(R.id.nav_ensure);
        rotateButton = findViewById(R.id.rotation);

        // All four views share one listener; onClick dispatches by view id, and no branch there
        // matches the crop view itself.
        rotateButton.setOnClickListener(this);
        cropImageView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        Intent intent = getIntent();
        // Listeners are already attached, so the screen still works with no image loaded.
        if (intent == null || ActivityUtils.hasTestExtra(intent)) {
            return;
        }
        try {
            Uri imageUri = intent.getParcelableExtra("uri");
            packageName = intent.getStringExtra("packageName");
            // Decodes the whole image; a null or unreadable URI throws into the catch below.
            Bitmap srcBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            cropImageView.setImageBitmap(srcBitmap);
        } catch (Exception e) {
            // image could not be loaded; the view stays empty
        }
    }

    /**
     * click button respond method
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.nav_back) {
            finish();
        } else if (view.getId() == R.id.nav_ensure) {
            if (null != cropImageView) {
                Bitmap bitmap = cropImageView.getCroppedImage();
                Uri uri = saveBitmapToFile(bitmap);
                // On a failed save the activity stays open and sets no result.
                if (uri == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("uri", uri.toString());
                // -1 equals Activity.RESULT_OK; the caller reads the file URI string from the
                // "uri" extra.
                this.setResult(-1, intent);
                finish();
            }
        } else if (view.getId() == R.id.rotation) {
            if (cropImageView != null) {
                cropImageView.rotateImage();
            }
        }
    }

    /**
     * save Bitmap to File and return its uri
     *
     * @param bitmap bitmap which will be saved
     * @return uri of the saved file, or null on failure
     */
    public final Uri saveBitmapToFile(Bitmap bitmap) {
        File cacheImagePath = FastappDirUtils.getCacheEngineDir(this, packageName, true);
        long nowTime = System.currentTimeMillis();
        // Names follow image_<millis>.jpg; the existing-file check covers two saves within the
        // same millisecond.
        File file = new File(cacheImagePath, "image_" + nowTime + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
            }
            out.flush();
            // Closing here flushes the data before the URI is returned; closeQuietly in finally
            // covers the exception path.
            out.close();
            Uri selectedImageFile = Uri.fromFile(file.getAbsoluteFile());
            return selectedImageFile;
        } catch (Exception e) {
            // saving failed; fall through and return null
        } finally {
            // The bitmap is recycled on success and failure alike, so it cannot be drawn or saved
            // again afterwards.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            IoUtils5.closeQuietly(out);
        }
        return null;
    }

    /**
     * Apply transparent status and navigation bars
     *
     * @param activity current activity
     */
    public final void applyTransparentBars(Activity activity) {
        Window window = activity.getWindow();
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw behind the status bar with steady
        // insets; OR-ing keeps visibility bits already set.
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int status = window.getDecorView().getSystemUiVisibility() | flag;
        window.getDecorView().setSystemUiVisibility(status);
        // Without this flag the window ignores the bar colors set on the next two lines.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
