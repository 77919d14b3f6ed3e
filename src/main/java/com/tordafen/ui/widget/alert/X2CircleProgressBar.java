/*
 * Draws a ring inside the view's largest centred square: a faint, mostly transparent white circle,
 * with a solid white arc over it from 12 o'clock to 3 o'clock. Both are stroked 3 dp wide, and the
 * drawing never changes by itself.
 */
package com.tordafen.ui.widget.alert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring of the HUD's progress panel: a light full circle with a white quarter arc over it.
 */
public class X2CircleProgressBar extends View {

    private final Paint mRingPaint;
    private final Paint mArcPaint;
    private final RectF mOval = new RectF();

    public X2CircleProgressBar(Context context) {
        this(context, null);
    }

    public X2CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X2CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 3 dp to pixels; at density 2 the stroke is 6 px.
        float strokeWidth = 3f * getResources().getDisplayMetrics().density;
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(strokeWidth);
        mRingPaint.setColor(Color.argb(80, 255, 255, 255));
        // Copying the ring paint keeps the same style, width and anti-aliasing, so only the colour
        // differs.
        mArcPaint = new Paint(mRingPaint);
        mArcPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so the oval is inset by half the stroke to
        // keep the ring inside the square. For example, a 100x60 view with a 6 px stroke gives
        // size 60 and an oval from (23, 3) to (77, 57), whose outer edge spans 20 to 80 by 0 to
        // 60.
        float half = mRingPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        mOval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(mOval, mRingPaint);
        // An angle of -90 degrees is 12 o'clock, and a sweep of 90 runs clockwise to 3 o'clock;
        // false draws only the curve, with no lines to the centre.
        canvas.drawArc(mOval, -90f, 90f, false, mArcPaint);
    }
}
