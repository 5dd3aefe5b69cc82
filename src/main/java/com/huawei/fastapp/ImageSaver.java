/*
 * Handles each frame an ImageReader delivers for a camera component, in one of two ways chosen per
 * frame by the callback's scan mode. In scan mode the YUV frame is repacked into an NV21 array and
 * posted to the handler with the frame size. Otherwise the first plane's bytes are decoded as a
 * compressed picture, cropped to the component's aspect, mirrored for camera number 1, written as
 * JPEG under the app's external files directory, and the result is reported through the callback.
 * Every return in run that follows a successful acquire closes the Image.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Message;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.webapp.component.camera.CameraBaseTextureView;
import com.huawei.fastapp.webapp.component.camera.CameraTextureView;
import com.huawei.fastapp.webapp.component.camera.CameraView;
import com.huawei.quickapp.framework.QASDKInstance;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Locale;

public class ImageSaver implements Runnable {
  public static final String TAG = "ImageSaver";

  public static final String DIR_NAME = "Img";

  public final ImageReader imageReader;

  public QASDKInstance instance;

  public CameraTextureView cameraTextureView;

  public CameraCaptureCallback callback;

  public Handler handler;

  public ImageSaver(ImageReader imageReader, QASDKInstance instance, CameraTextureView textureView, CameraCaptureCallback callback, Handler handler) {
    this.imageReader = imageReader;
    this.instance = instance;
    this.cameraTextureView = textureView;
    this.callback = callback;
    this.handler = handler;
  }

  /**
   * Copies the crop region of a three-plane 4:2:0 image into one NV21 array: the full-size first
   * plane fills the first width*height bytes, and the two half-size chroma planes are interleaved
   * after it, the third plane at even offsets and the second at odd ones. For a 640x480 crop at 12
   * bits per pixel the array is 640*480*12/8 = 460800 bytes: 307200 luma bytes plus 320*240 chroma
   * pairs. Returns null if allocation or any buffer read fails.
   */
  public static byte[] toNv21(Image image) {
    //如果从裁剪区域创建buffer，image.getCropRect()方法可以获取
    Rect crop = image.getCropRect();
    //获取当前image的格式
    int format = image.getFormat();
    int width = crop.width();
    int height = crop.height();
    //通过当前image获取planes
    Image.Plane[] planes = image.getPlanes();
    try {
      //根据当前裁剪区域和格式 获取它的size
      int bufferSize = width * height * ImageFormat.getBitsPerPixel(format) / 8;
      byte[] data = new byte[bufferSize];

      //定义一些变量用来处理平面
      byte[] rowData = new byte[planes[0].getRowStride()];

      int channelOffset = 0;
      int outputStride = 1;
      for (int i = 0; i < planes.length; i++) {
        //将数据赋值给不通channelOffset
        switch (i) {
          case 0:
            channelOffset = 0;
            outputStride = 1;
            break;
          case 1:
            // Starting one byte after the third plane's offset puts each of this plane's samples
            // second in its pair.
            channelOffset = width * height + 1;
            outputStride = 2;
            break;
          case 2:
            channelOffset = width * height;
            outputStride = 2;
            break;
        }

        ByteBuffer buffer = planes[i].getBuffer();
        //每一个行的元素数量rowstride
        int rowStride = planes[i].getRowStride();
        //每个像素点的实际大小pixelStride
        int pixelStride = planes[i].getPixelStride();

        //在Y channel，前width * height个元素是Y数据；
        //   U，V数据交叉分布在width*height~length之间
        //   NV21 numbers are one UV pair, V firstly, U followedly.
        int shift = (i == 0) ? 0 : 1;
        // Chroma planes are subsampled by two in both directions, so a 640x480 crop reads 320x240
        // chroma samples, and the crop origin is halved as well.
        int w = width >> shift;
        int h = height >> shift;
        //从图片数据的角落获取
        buffer.position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));

        for (int row = 0; row < h; row++) {
          int length;
          // Tightly packed rows are bulk-copied. Otherwise only every pixelStride-th byte is kept:
          // with pixelStride 2 and w 320, a row read is (320-1)*2+1 = 639 bytes, ending on the
          // last needed sample.
          if (pixelStride == 1 && outputStride == 1) {
            //很多厂家不适用像素步长,这时一行有效数据可以一次性获取
            length = w;
            buffer.get(data, channelOffset, length);
            channelOffset += length;
          } else {
            //获取一些像素数据特殊布局的数据，或者获取一行的数据
            length = (w - 1) * pixelStride + 1;
            buffer.get(rowData, 0, length);
            for (int col = 0; col < w; col++) {
              data[channelOffset] = rowData[col * pixelStride];
              channelOffset += outputStride;
            }
          }
          // Skips the rest of the stride to reach the next row. This is left out after the last
          // row, where the buffer may end before a full stride and Buffer.position would reject a
          // position past its limit.
          if (row < h - 1) {
            buffer.position(buffer.position() + rowStride - length);
          }

        }

      }

      return data;
    } catch (OutOfMemoryError | Exception e) {
      new StringBuilder().append("Create nv21 failed. exception = ").append(e.toString());
    }

    return null;
  }

  /**
   * region crop(图片裁剪)
   *
   * @param data 图像的二进制数组
   * @param rect 裁剪的矩形区域
   * @return 裁剪后的图像
   */
  public final Bitmap decodeRegion2(byte[] data, Rect rect) {
    InputStream is = null;
    Bitmap region = null;
    Bitmap bmp = null;
    BitmapRegionDecoder regionDecoder = null;
    try {
      is = new ByteArrayInputStream(data);
      /*
       * BitmapRegionDecoder位图区域解码器， 可以对图像的指定区域进行截取，
       * 并生成新的BitmapBitmapRegionDecoder支持对jpeg图像和png图像进行截取
       */
      regionDecoder = BitmapRegionDecoder.newInstance(is, false);
      region = regionDecoder.decodeRegion(rect, new BitmapFactory.Options());
      // With no matrix and the region's full size, createBitmap may return the region itself. The
      // finally block therefore recycles the region only when a separate copy was made. bmp stays
      // null if any of these calls threw.
      bmp = Bitmap.createBitmap(region, 0, 0, rect.width(), rect.height(), null, true);
    } catch (IOException | IllegalArgumentException e) {
      new StringBuilder().append("have an exception:").append(e.toString());
    } finally {
      // 区域图不作为结果返回时回收
      if (region != null && bmp != region) {
        region.recycle();
      }
      if (regionDecoder != null) {
        regionDecoder.recycle();
      }
      if (is != null) {
        try {
          is.close();
        } catch (IOException ignore) {
          // ignore
        }
      }
    }
    return bmp;
  }

  /**
   * Resolves <external files dir>/fastappEngine/<package name>/Img and creates it if missing.
   * Returns null when no external directory exists, when mkdirs fails, or when the instance is not
   * a FastSDKInstance, which is the only case also reported through the callback.
   */
  public final File getSaveDir(Context context) {
    File fileSystemDirFd = context.getExternalFilesDir(null);
    String fileSystemPath = fileSystemDirFd != null ? fileSystemDirFd.getPath() : null;
    if (fileSystemPath == null) {
      return null;
    }
    File saveDir = null;
    if (instance instanceof FastSDKInstance) {
      FastSDKInstance fastSDKInstance = (FastSDKInstance) instance;
      saveDir = new File(fileSystemPath, "fastappEngine" + File.separator
          + fastSDKInstance.getPackageInfo().getPackageName()
          + File.separator + DIR_NAME);
    }
    if (saveDir == null) {
      callback.notifyPictureResult(false, "invalid file path");
      return null;
    }
    // 文件目录不存在，则新建一个
    if (!saveDir.exists()) {
      if (!saveDir.mkdirs()) {
        return null;
      }
    }
    return saveDir;
  }

  /**
   * The success result sent to the callback. Other instance types yield an empty string.
   */
  public final String getFileUri(String filePath) {
    if (instance instanceof FastSDKInstance) {
      FastSDKInstance fastSDKInstance = (FastSDKInstance) instance;
      return FileUtils2.toInternalUri(fastSDKInstance.getNativeBridge(), filePath);
    }
    return "";
  }

  public final String createFileName() {
    String timeStamp = DateUtils2.getCurrentDate(
        "'Img'_yyyyMMdd_HHmmss", Locale.getDefault());
    return timeStamp;
  }

  /**
   * Finds the centered part of the picture that matches the component's size relative to the
   * preview's ratio size. Example: a 1080x1440 component against a 1080x1920 ratio gives ratios
   * 1.0 and 0.75, so a 3000x4000 picture yields Rect(0, 500, 3000, 3500). Missing data or a failed
   * decode gives an empty rect.
   */
  public final Rect computeCropRect(byte[] data) {
    if (data == null || data.length == 0) {
      return new Rect(0, 0, 0, 0);
    }
    float widthRatio =
        1.0f * callback.getCameraComponentWidthCallBack() / cameraTextureView.ratioWidth;
    float heightRatio =
        1.0f * callback.getCameraComponentHeightCallBack() / cameraTextureView.ratioHeight;
    Bitmap originBitmap = null;
    try {
      originBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    } catch (OutOfMemoryError e) {
      originBitmap = null;
    }
    if (originBitmap == null) {
      return new Rect(0, 0, 0, 0);
    }
    int newHeight = (int) (originBitmap.getHeight() * heightRatio);
    int newWidth = (int) (originBitmap.getWidth() * widthRatio);

    int x = 0;
    if (originBitmap.getWidth() - newWidth > 0) {
      x = (originBitmap.getWidth() - newWidth) / 2;
    }

    int y = 0;
    if (originBitmap.getHeight() - newHeight > 0) {
      y = (originBitmap.getHeight() - newHeight) / 2;
    }
    return new Rect(x, y, x + newWidth, y + newHeight);
  }

  @Override
  public void run() {
    final Image image = imageReader.acquireNextImage();
    if (image == null) {
      return;
    }

    if (instance == null) {
      image.close();
      return;
    }

    // Scan mode uses the view from CameraView's static getter, not the constructor's view, and
    // drops the frame when that view is absent or its state is 0.
    if (callback.getScanMode()) {
      CameraBaseTextureView cameraTextureView = CameraView.getCameraTextureView();
      if (cameraTextureView == null || cameraTextureView.state == 0) {
        image.close();
        return;
      }

      try {
        // The lock is held across conversion and posting. arg1 and arg2 carry the full image size,
        // not the crop size, and obj is null if conversion failed.
        cameraTextureView.cameraOpenCloseLock.acquire();
        byte[] nv21 = toNv21(image);
        Message msg = handler.obtainMessage();
        msg.arg1 = image.getWidth();
        msg.arg2 = image.getHeight();
        msg.obj = nv21;
        msg.sendToTarget();
        cameraTextureView.cameraOpenCloseLock.release();
      } catch (OutOfMemoryError | Exception e) {
        // 处理失败时丢弃该帧
      }
      image.close();
      return;
    }

    // These bytes go straight to BitmapFactory and BitmapRegionDecoder, so the reader must deliver
    // a compressed format such as JPEG.
    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
    byte[] bytes = new byte[buffer.remaining()];
    buffer.get(bytes);
    File saveDir = getSaveDir(instance.getContext());
    if (saveDir == null) {
      image.close();
      return;
    }
    String filePath = saveDir.getPath() + "/" + createFileName() + ".jpg";
    new StringBuilder().append("True file path is :").append(filePath);
    File file = new File(filePath);
    FileOutputStream fileOutputStream = null;
    Bitmap saveBmp = null;
    try {
      fileOutputStream = new FileOutputStream(file);
      // 根据窗口比例进行截图
      saveBmp = decodeRegion2(bytes, computeCropRect(bytes));
      CameraBaseTextureView currentView = CameraView.getCameraTextureView();
      new StringBuilder().append("Current camera id = ")
          .append(currentView == null ? "unknown" : String.valueOf(currentView.cameraNum));
      // A scale of -1 on x flips the picture horizontally. createBitmap may return the same
      // object, so the old bitmap is recycled only when it differs.
      if (currentView != null && currentView.cameraNum == 1) { //摄像头编号为1时需要镜像
        Matrix m = new Matrix();
        m.postScale(-1, 1); //镜像水平翻转
        if (saveBmp != null) {
          Bitmap mirrored = Bitmap.createBitmap(saveBmp, 0, 0, saveBmp.getWidth(), saveBmp.getHeight(), m, true);
          if (mirrored != saveBmp) {
            saveBmp.recycle();
          }
          saveBmp = mirrored;
        }
      }

      if (saveBmp != null) {
        saveBmp.compress(Bitmap.CompressFormat.JPEG, callback.getCameraQuality(), fileOutputStream);
        callback.notifyPictureResult(true, getFileUri(filePath));
      } else {
        callback.notifyPictureResult(false, "decode picture failed");
      }
    } catch (IOException ioe) {
      callback.notifyPictureResult(false, "invalid file path" + ioe.toString());
    } finally {
      image.close();
      if (saveBmp != null) {
        saveBmp.recycle();
      }
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException ignore) {
          // ignore
        }
      }
    }
    // Reached only by the saving path, including after a reported failure. Scan-mode frames and
    // early returns never set it.
    this.cameraTextureView.sessionReady = true;
  }
}
