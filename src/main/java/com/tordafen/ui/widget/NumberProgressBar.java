package com.tordafen.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written at the head of the reached part:
 * reached bar, "NN%" text, then the unreached bar. Progress runs from 0 to max.
 */
public class NumberProgressBar extends View {

    private static final int REACHED_COLOR = Color.rgb(66, 145, 241);
    private static final int UNREACHED_COLOR = Color.rgb(204, 204, 204);

    private int mMax = 100;
    private int mProgress = 0;

    private final float mReachedBarHeight;
    private final float mUnreachedBarHeight;
    private final float mTextOffset;

    private final Paint mReachedPaint;
    private final Paint mUnreachedPaint;
    private final Paint mTextPaint;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        mReachedBarHeight = 2.5f * density;
        mUnreachedBarHeight = 1f * density;
        mTextOffset = 3f * density;

        mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mReachedPaint.setColor(REACHED_COLOR);
        mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnreachedPaint.setColor(UNREACHED_COLOR);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(REACHED_COLOR);
        mTextPaint.setTextSize(10f * scaledDensity);
    }

    public void setMax(int max) {
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        if (progress >= 0 && progress <= mMax) {
            mProgress = progress;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());
        int wanted = Math.max(textHeight, (int) Math.max(mReachedBarHeight, mUnreachedBarHeight))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = (mProgress * 100 / mMax) + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;

        float barWidth = right - left - textWidth - 2 * mTextOffset;
        float reachedEnd = left + barWidth * mProgress / mMax;
        if (mProgress > 0) {
            canvas.drawRect(left, centerY - mReachedBarHeight / 2, reachedEnd, centerY + mReachedBarHeight / 2, mReachedPaint);
        }

        float textStart = (mProgress > 0 ? reachedEnd + mTextOffset : left);
        float textBaseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, textStart, textBaseline, mTextPaint);

        float unreachedStart = textStart + textWidth + mTextOffset;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mUnreachedBarHeight / 2, right, centerY + mUnreachedBarHeight / 2, mUnreachedPaint);
        }
    }
}
