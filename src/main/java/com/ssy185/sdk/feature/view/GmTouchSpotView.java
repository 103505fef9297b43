package com.ssy185.sdk.feature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Placeholder marker for a tap spot: a semi-opaque orange filled circle filling the view.
 */
public class GmTouchSpotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GmTouchSpotView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99FF9800);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
