package com.tordafen.ui.widget.versionDialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * The tick of the dialogs' success state. startTickAnim draws it stroke by stroke: first the
 * short left stroke down to the corner, then the long right stroke up.
 */
public class SuccessTickView extends View {

    private static final long TICK_DURATION = 750;
    private static final int TICK_COLOR = Color.rgb(165, 220, 134);

    private final Paint mPaint;
    /**
     * 0 shows nothing, 1 the whole tick. The first 40 percent draw the left stroke.
     */
    private float mProgress = 1f;

    public SuccessTickView(Context context) {
        this(context, null);
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuccessTickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(TICK_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(4f * getResources().getDisplayMetrics().density);
    }

    public void startTickAnim() {
        mProgress = 0f;
        invalidate();
        Animation tickAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                mProgress = interpolatedTime;
                invalidate();
            }
        };
        tickAnim.setDuration(TICK_DURATION);
        tickAnim.setStartOffset(100);
        startAnimation(tickAnim);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Start of the left stroke, the corner, and the end of the right stroke.
        float x1 = w * 0.22f, y1 = h * 0.52f;
        float x2 = w * 0.42f, y2 = h * 0.72f;
        float x3 = w * 0.80f, y3 = h * 0.30f;

        float leftPart = Math.min(mProgress / 0.4f, 1f);
        if (leftPart > 0) {
            canvas.drawLine(x1, y1, x1 + (x2 - x1) * leftPart, y1 + (y2 - y1) * leftPart, mPaint);
        }
        float rightPart = (mProgress - 0.4f) / 0.6f;
        if (rightPart > 0) {
            rightPart = Math.min(rightPart, 1f);
            canvas.drawLine(x2, y2, x2 + (x3 - x2) * rightPart, y2 + (y3 - y2) * rightPart, mPaint);
        }
    }
}
