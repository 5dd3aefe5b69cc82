/*
 * Applies finished image results to their views on the main looper. A bitmap is set only when the
 * view still exists and its tag still equals the result's url. For example, a view tagged "b"
 * ignores a result for "a" and only logs it.
 */
package com.baidu.poly.image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.baidu.poly.util.Logger;

import java.lang.ref.WeakReference;

public class ImageTaskHandler extends Handler {
    public ImageTaskHandler() {
        super(Looper.getMainLooper());
    }

    @Override

    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // The message's what is not checked; every message is treated as carrying an
        // ImageTaskResult, as LoadBitmapTask sends.
        ImageTaskResult imageTaskResult = (ImageTaskResult) msg.obj;
        WeakReference<ImageView> imageViewWeakRef = imageTaskResult.imageViewWeakRef;
        if (imageViewWeakRef != null && imageViewWeakRef.get() != null) {
            ImageView imageView = imageViewWeakRef.get();
            if (((String) imageView.getTag()).equals(imageTaskResult.url)) {
                // The bitmap may be null when every load failed, which clears the view's image.
                imageView.setImageBitmap(imageTaskResult.bitmap);
            } else {
                Logger.info("不是最新数据");
            }
        }
    }
}
