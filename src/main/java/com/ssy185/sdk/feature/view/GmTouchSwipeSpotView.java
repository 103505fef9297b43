package com.ssy185.sdk.feature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Placeholder marker for a swipe spot: a semi-opaque blue filled rounded rectangle filling the
 * view, so it is told apart from the orange circle of GmTouchSpotView.
 */
public class GmTouchSwipeSpotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public GmTouchSwipeSpotView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x992196F3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        float corner = Math.min(getWidth(), getHeight()) / 4f;
        canvas.drawRoundRect(bounds, corner, corner, paint);
    }
}
