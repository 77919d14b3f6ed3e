// Stand-in for com.jeremyfeinstein.slidingmenu.lib's SlidingMenu (the library is not served in a
// version that fits the calls): a side menu behind the activity's content. attachToActivity
// (SLIDING_CONTENT) moves the activity's content view into this view and puts this view in its
// place; setMenu inflates the menu behind it, on the left. Opening slides the content right by the
// menu's width (setBehindWidth, or the width less setBehindOffsetRes), with the shadow drawable at
// the content's edge and the menu faded by the fade degree while it is partly covered. With
// TOUCHMODE_MARGIN a drag from the left edge opens it; with TOUCHMODE_NONE only toggle() does. An
// open menu closes on a drag back or a tap on the content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SlidingMenu extends ViewGroup {

    public static final int LEFT = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 2;

    /** Width of the left edge from which TOUCHMODE_MARGIN starts a drag. */
    private static final int MARGIN_DP = 48;

    public interface OnOpenedListener {
        void onOpened();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private final Scroller scroller;
    private final Paint fadePaint = new Paint();
    private final int touchSlop;
    private final int minFlingVelocity;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private int behindOffset;
    private int behindWidth = -1;
    private float fadeDegree;
    private OnOpenedListener onOpenedListener;

    /** How far the content is moved right, from 0 (closed) to the menu width (open). */
    private int offset;
    private boolean menuShowing;
    private float downX;
    private float downY;
    private float lastX;
    private boolean tracking;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind);
        addView(above);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        fadePaint.setColor(Color.BLACK);
    }

    /** The menu is laid out on the left: LEFT is the only mode the callers use. */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /** The menu leaves this much of the content showing when open (unless setBehindWidth). */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        behindWidth = -1;
        requestLayout();
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        requestLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        this.onOpenedListener = listener;
    }

    public void setMenu(int layoutRes) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
    }

    /** Moves the activity's content view into this view and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu is already attached");
        }
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        if (content != null) {
            contentParent.removeView(content);
            above.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        smoothScrollTo(getMenuWidth());
    }

    public void showContent() {
        smoothScrollTo(0);
    }

    private int getMenuWidth() {
        int width = getWidth();
        if (behindWidth >= 0) {
            return width > 0 ? Math.min(behindWidth, width) : behindWidth;
        }
        return Math.max(0, width - behindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int menuWidth = behindWidth >= 0 ? Math.min(behindWidth, width) : Math.max(0, width - behindOffset);
        behind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        behind.layout(0, 0, behind.getMeasuredWidth(), behind.getMeasuredHeight());
        above.layout(0, 0, above.getMeasuredWidth(), above.getMeasuredHeight());
        if (menuShowing && scroller.isFinished()) {
            setOffset(getMenuWidth());
        } else {
            setOffset(Math.min(offset, getMenuWidth()));
        }
    }

    private void setOffset(int value) {
        offset = value;
        above.setTranslationX(value);
        behind.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    private void smoothScrollTo(int target) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        boolean opening = target > 0;
        if (getWidth() == 0) {
            // Not laid out yet: the state is applied at layout.
            menuShowing = opening;
            if (opening && onOpenedListener != null) {
                onOpenedListener.onOpened();
            }
            return;
        }
        scroller.startScroll(offset, 0, target - offset, 0, 250);
        menuShowing = opening;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setOffset(scroller.getCurrX());
            if (scroller.isFinished() && menuShowing && onOpenedListener != null) {
                onOpenedListener.onOpened();
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        int menuWidth = getMenuWidth();
        if (child == behind && offset > 0 && menuWidth > 0) {
            // The part of the menu still under the content is darkened.
            float covered = 1f - (float) offset / menuWidth;
            int alpha = (int) (255 * fadeDegree * covered);
            if (alpha > 0) {
                fadePaint.setAlpha(alpha);
                canvas.drawRect(0, 0, offset, getHeight(), fadePaint);
            }
        } else if (child == above && offset > 0 && shadowDrawable != null && shadowWidth > 0) {
            shadowDrawable.setBounds(offset - shadowWidth, 0, offset, getHeight());
            shadowDrawable.draw(canvas);
        }
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                tracking = menuShowing ? ev.getX() >= offset
                        : touchModeAbove == TOUCHMODE_MARGIN && ev.getX() <= dp(MARGIN_DP);
                // Touches on the content of an open menu belong to the menu.
                return menuShowing && ev.getX() >= offset;
            case MotionEvent.ACTION_MOVE:
                if (tracking && startsDrag(ev)) {
                    dragging = true;
                    lastX = ev.getX();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev)) {
                    dragging = true;
                    lastX = ev.getX();
                }
                if (dragging) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    int next = (int) (offset + ev.getX() - lastX);
                    setOffset(Math.max(0, Math.min(getMenuWidth(), next)));
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    boolean open;
                    if (Math.abs(vx) > minFlingVelocity) {
                        open = vx > 0;
                    } else {
                        open = offset > getMenuWidth() / 2;
                    }
                    smoothScrollTo(open ? getMenuWidth() : 0);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && menuShowing) {
                    showContent();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                tracking = false;
                return true;
            default:
                return true;
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
