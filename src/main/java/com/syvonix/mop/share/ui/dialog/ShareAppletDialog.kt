/*
 * Shows a full-screen share sheet with a screenshot, a QR code for shareUrl, the app's title and
 * description, and a list of share targets. The user's choice goes to the callback, and cancelling
 * sends null. The QR code is built on an IO coroutine and then shown on the main thread. The save
 * button draws the screenshot area into a JPEG and adds it to the system gallery once storage
 * permission is granted. onCreate fills the target list before the views are bound, and dismiss
 * cancels the coroutine scope so pending QR work stops.
 */
package com.syvonix.mop.share.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.mop.share.R
import com.syvonix.mop.share.model.ShareAppletType
import com.syvonix.mop.share.ui.adapter.ShareAppletRvAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * The callback fires with the picked type, or with null from the cancel button. Back presses and
 * outside touches do nothing, so these are the only two ways to close the dialog.
 */
class ShareAppletDialog(
    private val activity: Activity,
    private val screenshot: Bitmap,
    private val appInfo: FinAppInfo,
    val shareUrl: String,
    private val callback: (ShareAppletType?) -> Unit
) : Dialog(activity, R.style.Dialog_Fullscreen), ShareAppletRvAdapter.Callback {

    /**
     * The adapter holds this same list instance, so it must be filled before the RecyclerView gets
     * its adapter.
     */
    private val shareTypeList = mutableListOf<ShareAppletType>()

    private val shareTypeRvAdapter = ShareAppletRvAdapter(shareTypeList, this)

    /**
     * A successful package lookup means the app is installed. Any exception, such as a missing
     * package, returns false.
     */
    private fun checkWeChatEnable(): Boolean {
        return try {
            val packageManager = context.packageManager
            packageManager.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * With WeChat installed the list becomes [WECHAT_FRIEND, WECHAT_MOMENT, LINK]. Without it, the
     * list is just [LINK].
     */
    private fun initData() {
        if (checkWeChatEnable()) {
            shareTypeList.add(ShareAppletType.WECHAT_FRIEND)
            shareTypeList.add(ShareAppletType.WECHAT_MOMENT)
        }
        shareTypeList.add(ShareAppletType.LINK)

    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_screenshot).apply {
            setImageBitmap(screenshot)
        }
        // 在后台生成二维码，再切回主线程显示
        scope.launch(Dispatchers.IO) {
            // The requested size is ten times the dimension resource, so a 100px dimension asks
            // for a 1000px code. If the result is null, iv_qrcode is left unchanged.
            val qrcodeBitmap = QRCodeFactory.composeAppletQRCodeHelper(
                shareUrl,
                context.resources.getDimensionPixelSize(R.dimen.fin_applet_share_qrcode_size) * 10
            )
            withContext(Dispatchers.Main) {
                qrcodeBitmap?.let {
                    findViewById<ImageView>(R.id.iv_qrcode).apply {
                        setImageBitmap(it)
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tvTitle).apply {
            text = appInfo.appTitle
        }
        findViewById<TextView>(R.id.tvDesc).apply {
            text = appInfo.appDescription
        }
        findViewById<RecyclerView>(R.id.rvShareType).apply {
            adapter = shareTypeRvAdapter
        }
        findViewById<View>(R.id.ivDownload).apply {
            setOnClickListener {
                saveToAlbum()
            }
        }
        findViewById<View>(R.id.tv_cancel).apply {
            setOnClickListener {
                callback.invoke(null)
                cancel()
            }
        }
    }

    /**
     * Property initializers run at construction, before onCreate, so the scope exists when
     * initView launches. The Job lets dismiss cancel every launched child in one call.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + Job())

    /**
     * 保存截屏将图片插入系统图库
     */
    private fun saveToAlbum() {
        try {
            activity.askForPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
                .onDenied { }
                .onGranted {
                    val dialogView = findViewById<View>(R.id.clScreenshot)
                    val saveToAlbumView = findViewById<View>(R.id.ivDownload)
                    // The download button is hidden so it is not drawn into the saved image. It is
                    // shown again after saving, whether the save succeeded or failed.
                    saveToAlbumView.visibility = View.GONE
                    // 创建对应大小的bitmap
                    val bitmap = Bitmap.createBitmap(
                        dialogView.measuredWidth, dialogView.measuredHeight,
                        Bitmap.Config.RGB_565
                    )
                    dialogView.draw(Canvas(bitmap))
                    // The file name uses a millisecond timestamp, for example
                    // IMG_1700000000000.jpg, so repeated saves get different names.
                    val file = File(
                        context.externalCacheDir,
                        "IMG_" + System.currentTimeMillis() + ".jpg"
                    )
                    // use closes the stream even if compress throws. isSuccess is the boolean
                    // returned by compress.
                    val isSuccess = FileOutputStream(file).use { out ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    }
                    if (isSuccess) {
                        // MediaStore copies the image from this path into the gallery. That is why
                        // the temporary file can be deleted right after.
                        MediaStore.Images.Media.insertImage(
                            context.contentResolver,
                            file.absolutePath,
                            file.name,
                            null
                        )
                        file.delete()
                        Toast.makeText(
                            context,
                            context.getString(R.string.finapplet_save_to_album_success),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            context,
                            context.getString(R.string.finapplet_save_to_album_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    saveToAlbumView.visibility = View.VISIBLE
                }.go()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(
                context,
                context.getString(R.string.finapplet_save_to_album_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    override fun dismiss() {
        // Dialog.cancel ends in dismiss, so both the cancel button and a type selection also stop
        // the QR coroutine here.
        scope.cancel()
        super.dismiss()
    }

    /**
     * 初始化dialog
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fin_applet_dialog_share)
        // These two calls make the cancel button or a list selection the only ways to close the
        // dialog, so the callback is always invoked.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        initData()
        initView()
    }

    /**
     * Called by the adapter when a row is tapped. It reports the type and then closes the dialog.
     */
    override fun onShareAppletTypeSelected(shareAppletType: ShareAppletType) {
        callback.invoke(shareAppletType)
        cancel()
    }

    /**
     * 修改dialog大小
     */
    override fun onStart() {
        super.onStart()
        if (window != null) {
            val s: Resources?
            window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )

            window!!.setGravity(Gravity.CENTER)

            s = context.resources
            // If resources are unavailable, the dialog falls back to portrait and skips the
            // immersive flags.
            val orientation = s?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
            // In landscape, the dialog hides the status and navigation bars so the full-screen
            // layout covers the whole display.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
                window!!.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE)
            }
            // On API 28 and above, this lets the window extend into a display cutout on the short
            // edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = window!!.attributes
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window!!.attributes = lp
            }
        }
    }

}
