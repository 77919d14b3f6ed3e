// Stand-in for com.bigkoo.pickerview's WheelView (the library is not served in a version that fits
// the calls): a vertical wheel of the adapter's items. Dragging or flinging scrolls it, it settles
// on the item nearest the centre and tells the OnItemSelectedListener that index. Cyclic wheels
// wrap around; Integer items show as two digits.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.util.Locale;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;
    private static final float LINE_SPACING = 2.0f;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private String label;
    private boolean centerLabel = true;
    private boolean cyclic = true;

    /** Scroll position in px: item i is at the centre when scrollPos == i * itemHeight. */
    private int scrollPos;
    private int selectedItem;
    private boolean snapping;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(0xffa8a8a8);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xff2a2a2a);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xffd5d5d5);
        dividerPaint.setStrokeWidth(1f);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Size in px of the items' text. */
    public void setTextSize(float size) {
        outerPaint.setTextSize(size);
        centerPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /** Moves the wheel to the item at once; the listener is not told. */
    public void setCurrentItem(int index) {
        int count = getCount();
        if (count == 0) {
            selectedItem = 0;
        } else {
            selectedItem = Math.max(0, Math.min(count - 1, index));
        }
        scroller.forceFinished(true);
        snapping = false;
        scrollPos = selectedItem * getItemHeight();
        invalidate();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        return Math.max(1, (int) Math.ceil((fm.descent - fm.ascent) * LINE_SPACING));
    }

    private String getText(int index) {
        Object item = adapter.getItem(index);
        if (item instanceof Integer) {
            return String.format(Locale.getDefault(), "%02d", (Integer) item);
        }
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxText = 0;
        for (int i = 0; i < getCount(); i++) {
            maxText = Math.max(maxText, (int) Math.ceil(centerPaint.measureText(getText(i))));
        }
        int labelWidth = label == null ? 0 : (int) Math.ceil(centerPaint.measureText(label));
        int wantWidth = maxText + 2 * labelWidth + getPaddingLeft() + getPaddingRight() + getItemHeight();
        int wantHeight = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);
        if (count == 0) {
            return;
        }
        int base = Math.floorDiv(scrollPos, itemHeight);
        int rest = scrollPos - base * itemHeight;
        int half = VISIBLE_ITEMS / 2 + 1;
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        for (int i = -half; i <= half; i++) {
            int index = base + i;
            if (cyclic) {
                index = Math.floorMod(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - rest;
            boolean atCenter = Math.abs(y - centerY) < itemHeight / 2f;
            Paint paint = atCenter ? centerPaint : outerPaint;
            String text = getText(index);
            if (!centerLabel && label != null) {
                text = text + label;
            }
            canvas.drawText(text, centerX, y + baselineShift, paint);
            if (atCenter && centerLabel && label != null) {
                float textWidth = centerPaint.measureText(text);
                Paint.Align align = centerPaint.getTextAlign();
                centerPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, centerX + textWidth / 2f + 4, centerY + baselineShift, centerPaint);
                centerPaint.setTextAlign(align);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0 || !isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                snapping = false;
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(scrollPos + (int) (lastY - event.getY()));
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int vy = (int) velocityTracker.getYVelocity();
                    if (Math.abs(vy) > minFlingVelocity) {
                        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                        int max = cyclic ? Integer.MAX_VALUE / 2 : (getCount() - 1) * getItemHeight();
                        scroller.fling(0, scrollPos, 0, -vy, 0, 0, min, max);
                        snapping = false;
                        postInvalidateOnAnimation();
                    } else {
                        snap();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap above or below the centre brings that item to the centre.
                    int steps = Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
                    int target = Math.round((float) scrollPos / getItemHeight()) + steps;
                    if (!cyclic) {
                        target = Math.max(0, Math.min(getCount() - 1, target));
                    }
                    scroller.startScroll(0, scrollPos, 0, target * getItemHeight() - scrollPos, 250);
                    snapping = true;
                    postInvalidateOnAnimation();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int pos) {
        if (!cyclic) {
            pos = Math.max(0, Math.min((getCount() - 1) * getItemHeight(), pos));
        }
        scrollPos = pos;
    }

    private void snap() {
        int itemHeight = getItemHeight();
        int target = Math.round((float) scrollPos / itemHeight) * itemHeight;
        if (target == scrollPos) {
            settle();
            return;
        }
        scroller.startScroll(0, scrollPos, 0, target - scrollPos, 200);
        snapping = true;
        postInvalidateOnAnimation();
    }

    private void settle() {
        snapping = false;
        int count = getCount();
        int index = Math.round((float) scrollPos / getItemHeight());
        index = cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(count - 1, index));
        // Keeps the position small on cyclic wheels.
        scrollPos = index * getItemHeight();
        boolean changed = index != selectedItem;
        selectedItem = index;
        invalidate();
        if (changed && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrY());
            postInvalidateOnAnimation();
            if (scroller.isFinished()) {
                finishScroll();
            }
        }
    }

    private void finishScroll() {
        if (snapping) {
            settle();
        } else {
            snap();
        }
    }
}
