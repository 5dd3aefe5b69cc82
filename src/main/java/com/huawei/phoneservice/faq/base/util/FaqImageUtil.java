/*
 * Binds images to an ImageView through the xUtils image loader, and shrinks bitmaps into small
 * JPEG byte arrays. Every options builder made here attaches one shared params builder, which sets
 * an SSL socket factory on each image request, so the two-argument bindImage uses it as well.
 * compressImage first downsamples bitmaps whose full-quality JPEG exceeds 32 KB, then lowers the
 * JPEG quality until the bytes fit in 32 KB or the quality steps run out.
 */
package com.huawei.phoneservice.faq.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLSocketFactory;

import org.xutilsfaqedition.http.RequestParams;
import org.xutilsfaqedition.image.ImageOptions;
import org.xutilsfaqedition.x;

public class FaqImageUtil {
    private static final String TAG = "FaqImageUtil";

    /**
     * One stateless instance, shared by every ImageOptions built through
     * createImageOptionsBuilder.
     */
    private static final ImageParamsBuilder PARAMS_BUILDER = new ImageParamsBuilder();

    /**
     * Built once when the class loads and reused by every two-argument bindImage call.
     */
    private static ImageOptions sCommonImageOptions = createImageOptionsBuilder().build();

    /**
     * 加载本地或者网络图片
     *
     * @param image   要绑定的ImageView
     * @param url     本地文件路径或网络路径
     * @param options 图片选项
     */
    public static void bindImage(ImageView image, String url, ImageOptions options) {
        x.image().bind(image, url, options);
    }

    /**
     * 使用通用图片选项加载本地或者网络图片
     *
     * @param image 要绑定的ImageView
     * @param url   本地文件路径或网络路径
     */
    public static void bindImage(ImageView image, String url) {
        bindImage(image, url, sCommonImageOptions);
    }

    
    public static byte[] compressImage(Bitmap image) {
        // Scaling runs first so the quality loop works on a smaller bitmap. The scaled result is
        // the input bitmap itself when its full-quality JPEG is already 32 KB or less.
        Bitmap bitmap = compressScale(image);
        return compressImageQuailty(bitmap);
    }

    
    public static byte[] compressImageQuailty(Bitmap image) {
        // The value drops by 20 before each re-encode, so the qualities tried are 50 and then 30.
        // Once it reaches 10 the loop stops and keeps the last encoding.
        int quailty = 70; // 初始值

        int length = 0;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Example: a bitmap that encodes to 80 KB at 100, 45 KB at 50 and 20 KB at 30 comes back
        // as the 20 KB encoding. If it is still over 32 KB at 30, that encoding is returned
        // anyway.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // 如果bitmap还是大于指定的大小，继续压缩
        boolean ifForever = true;//是否继续循环
        while (ifForever) {
            if (baos.toByteArray().length / 1024 > 32) {
                quailty -= 20;
                if (quailty <= 10) {
                    length = baos.toByteArray().length;
                    ifForever = false;
                }
                if (ifForever) {
                    baos.reset();
                    image.compress(Bitmap.CompressFormat.JPEG, quailty, baos);
                    continue;
                }
            } else {
                length = baos.toByteArray().length;
                ifForever = false;
            }
            // This check only ends the loop once ifForever is false, because the continue above
            // skips it whenever a new encoding was made.
            if ((!ifForever) || (length / 1024 <= 32)) {
                break;
            }

        }

        return baos.toByteArray();

    }

   
    public static Bitmap compressScale(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 第二个参数表示压缩质量
        // Sizes are compared in whole kilobytes using integer division, so anything up to 33,791
        // bytes counts as 32 KB and is returned unchanged.
        boolean isLowQuality = baos.toByteArray().length / 1024 > 32;
        if (isLowQuality) {
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 以80的质量压缩，把压缩后的数据存放到baos中
            // 下面是图片的缩放大小
            BitmapFactory.Options isOp = new BitmapFactory.Options();
            isOp.inJustDecodeBounds = true;// 为true时只是获取图片size
            // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
            BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, isOp);
            isOp.inJustDecodeBounds = false;
            // 判断图片的宽高，以及scale（缩放比例）
            int w = isOp.outWidth;
            int h = isOp.outHeight;
            FaqLogger.i(TAG, w + "---------------" + h);

            int scal = 1;
            // The sample size is the longer side divided by 200, truncated: 1000 by 600 gives 5,
            // and 350 by 300 gives 1. Square images match neither branch and stay at 1.
            if ((w > h) && (w > 200)) {
                scal = (int) (isOp.outWidth / 200f);
            } else if ((w < h) && (h > 200)) {
                scal = (int) (isOp.outHeight / 200f);
            }
            if (scal <= 0) {
                scal = 1;
            }
            isOp.inSampleSize = scal;

            ByteArrayInputStream is = new ByteArrayInputStream(baos.toByteArray());
            // The result is a new bitmap decoded from the quality-80 JPEG, so it carries that
            // compression loss. It is null if BitmapFactory cannot decode the bytes.
            return BitmapFactory.decodeStream(is, null, isOp);
        }
        return image;
    }

    public static ImageOptions.Builder createImageOptionsBuilder() {
        return new ImageOptions.Builder()
                .setParamsBuilder(PARAMS_BUILDER)
                .setFadeIn(true)
                .setUseMemCache(true);
    }

    private static class ImageParamsBuilder implements ImageOptions.ParamsBuilder {

        /**
         * 获取安全通讯能力
         */
        private SSLSocketFactory getSSLSocketFactory() {
            // Returns the secure factory, or null after logging which exception type stopped its
            // creation.
            String logString = "getSSLSocketFactory e";
            SecureSSLSocketFactory sf = null;
            try {
                sf = SecureSSLSocketFactory.getInstance(x.app());
                FaqLogger.d(TAG, "create ImageParamsBuilder with SecureSSLSocketFactory");
                return sf;
            } catch (IOException e) {
                logString = "getSSLSocketFactory IOException";
            } catch (NoSuchAlgorithmException e) {
                logString = "getSSLSocketFactory NoSuchAlgorithmException";
            } catch (CertificateException e) {
                logString = "getSSLSocketFactory CertificateException";
            } catch (KeyStoreException e) {
                logString = "getSSLSocketFactory KeyStoreException";
            } catch (IllegalAccessException e) {
                logString = "getSSLSocketFactory IllegalAccessException";
            } catch (KeyManagementException e) {
                logString = "getSSLSocketFactory KeyManagementException";
            } catch (Exception e) {
                logString = "getSSLSocketFactory e";
            }
            FaqLogger.e(TAG, logString);
            return sf;
        }

        @Override
        public RequestParams buildParams(RequestParams params, ImageOptions options) {
            // A factory is requested again for every image request, and a null result is passed to
            // the params as is.
            params.setSslSocketFactory(getSSLSocketFactory());
            return params;
        }
    }
}
