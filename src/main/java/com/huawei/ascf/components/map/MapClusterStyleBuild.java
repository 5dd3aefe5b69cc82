package com.huawei.ascf.components.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.huawei.ascf.common.utils.DensityUtil;

/**
 * Draws the icon of a marker cluster: a filled circle with a white ring and the member count in
 * its centre.
 */
public class MapClusterStyleBuild {
    private static final int SIZE_DP = 40;

    private static final int RING_DP = 2;

    private static final float TEXT_SP = 14f;

    private static final int FILL_COLOR = 0xFF0A59F7;

    private final Context context;

    public MapClusterStyleBuild(Context context) {
        this.context = context;
    }

    /**
     * Draws the icon for a cluster of count markers ("99+" above 99).
     *
     * @param count members of the cluster
     * @return the icon
     */
    public Bitmap createClusterBitmap(int count) {
        int size = DensityUtil.dpToPx(context, SIZE_DP);
        int ring = DensityUtil.dpToPx(context, RING_DP);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = size / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setColor(FILL_COLOR);
        canvas.drawCircle(radius, radius, radius - ring, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TEXT_SP * context.getResources().getDisplayMetrics().scaledDensity);
        String text = count > 99 ? "99+" : String.valueOf(count);
        float baseline = radius - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, radius, baseline, paint);
        return bitmap;
    }
}
