// Stand-in for com.skydoves.colorpickerview's ColorPickerView of its 1.x API (the library is served
// only in 2.x, whose API the code does not call): shows the palette drawable, fitted and centred in
// the view, with a ring selector. Touching or dragging on the palette moves the selector there and
// tells the ColorListener the palette's colour under that point (onColorFocus); lifting the finger
// tells it onColorSelected. Touches off the palette (transparent pixels) and touches while disabled
// are ignored.
package com.skydoves.colorpickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable palette;
    private Bitmap paletteBitmap;
    private ColorListener colorListener;
    private Point selectedPoint;
    private int color = Color.WHITE;
    private boolean centerPending;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    public void setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }

    public void setPaletteDrawable(Drawable drawable) {
        this.palette = drawable;
        renderPalette();
        invalidate();
    }

    /** Red, green and blue of the selected colour. */
    public int[] getColorRGB() {
        return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
    }

    public Point getSelectedPoint() {
        return selectedPoint == null ? null : new Point(selectedPoint);
    }

    /** Moves the selector to the middle of the view (done at layout when not yet laid out). */
    public void selectCenter() {
        if (getWidth() == 0 || getHeight() == 0) {
            centerPending = true;
            return;
        }
        setSelectorPoint(getWidth() / 2, getHeight() / 2);
    }

    /** Moves the selector to the point and takes the palette's colour there. */
    public void setSelectorPoint(int x, int y) {
        selectedPoint = new Point(x, y);
        int picked = colorAt(x, y);
        if (Color.alpha(picked) != 0) {
            color = picked;
            if (colorListener != null) {
                colorListener.onColorFocus(color);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderPalette();
        if (centerPending || selectedPoint == null) {
            centerPending = false;
            selectCenter();
        }
    }

    /** Draws the palette, fitted and centred, into a bitmap of the view's size to read colours. */
    private void renderPalette() {
        int w = getWidth();
        int h = getHeight();
        if (palette == null || w == 0 || h == 0) {
            paletteBitmap = null;
            return;
        }
        paletteBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paletteBitmap);
        int iw = palette.getIntrinsicWidth();
        int ih = palette.getIntrinsicHeight();
        if (iw <= 0 || ih <= 0) {
            palette.setBounds(0, 0, w, h);
        } else {
            float scale = Math.min((float) w / iw, (float) h / ih);
            int dw = Math.round(iw * scale);
            int dh = Math.round(ih * scale);
            int left = (w - dw) / 2;
            int top = (h - dh) / 2;
            palette.setBounds(left, top, left + dw, top + dh);
        }
        palette.draw(canvas);
    }

    private int colorAt(int x, int y) {
        if (paletteBitmap == null || x < 0 || y < 0 || x >= paletteBitmap.getWidth() || y >= paletteBitmap.getHeight()) {
            return Color.TRANSPARENT;
        }
        return paletteBitmap.getPixel(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paletteBitmap != null) {
            canvas.drawBitmap(paletteBitmap, 0, 0, null);
        }
        if (selectedPoint != null) {
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            selectorPaint.setColor(Color.WHITE);
            canvas.drawCircle(selectedPoint.x, selectedPoint.y, radius, selectorPaint);
            selectorPaint.setColor(Color.DKGRAY);
            canvas.drawCircle(selectedPoint.x, selectedPoint.y, radius + selectorPaint.getStrokeWidth(), selectorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (Color.alpha(colorAt(x, y)) != 0) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    setSelectorPoint(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (Color.alpha(colorAt(x, y)) != 0) {
                    setSelectorPoint(x, y);
                }
                if (colorListener != null) {
                    colorListener.onColorSelected();
                }
                return true;
            default:
                return true;
        }
    }
}
