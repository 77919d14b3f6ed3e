/*
 * Draws solid-color separators between RecyclerView items. getItemOffsets reserves a band of
 * mDividerHeight pixels beside each item. onDraw paints a rectangle in mPaint's color into that
 * band for every attached child, the last one included. The mOrientation chosen at construction
 * decides, for both methods, whether the band lies below the items or to their right, so the
 * reserved space and the drawing stay in step.
 */
package com.tordafen.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的纯色分割线。
 * orientation 为 LinearLayoutManager.HORIZONTAL 时在每项下方画横线，VERTICAL 时在每项右侧画竖线
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int mDividerHeight;
    private int mOrientation;

    /**
     * @param dividerHeight 分割线宽度（px）
     * @param dividerColor  分割线颜色值
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 1px 宽的分割线
     *
     * @param colorRes 分割线颜色的资源id
     */
    public RecycleViewDivider(Context context, int orientation, int colorRes) {
        // Resolves the color resource through ContextCompat and delegates with a width of 1 pixel.
        this(context, orientation, 1, ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only LinearLayoutManager.HORIZONTAL puts the band at the bottom; any other value puts it
        // on the right edge.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The rectangle starts below the child's bottom margin and spans the list's padded
            // width: with bottom 200, bottomMargin 8 and height 1, it covers y 208 to 209.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + mDividerHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawHorizontal on the other axis, starting after the child's right margin
            // and spanning the list's padded height.
            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + mDividerHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
