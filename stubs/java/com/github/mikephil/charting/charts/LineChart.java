// Stand-in for com.github.mikephil.charting's LineChart (the library is not served in a version
// that fits the calls): a plain renderer of its LineData. It draws the value grid and labels of the
// left (and, when enabled, right) axis, the x labels (whole values, through the axis formatters)
// at the bottom or top, each data set as a straight or smoothed line with its points and values
// and its fill (colour or drawable), the legend (form and label of each set) and the description.
// A tap picks the nearest entry and draws the marker there; pinching zooms along the axes whose
// scaling is enabled and dragging pans the zoomed chart; animateXY draws the lines in from the left
// and up from the bottom.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LineChart extends View {

    private static final int Y_LABEL_COUNT = 6;
    private static final int MAX_VALUES_DRAWN = 100;
    private static final int HIGHLIGHT_COLOR = Color.rgb(255, 187, 115);

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private LineData data;
    private MarkerView marker;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private float zoomX = 1f;
    private float zoomY = 1f;
    /** How far the zoomed plot is moved, in px of the zoomed plot. */
    private float panX;
    private float panY;
    private int highlightSet = -1;
    private int highlightEntry = -1;

    // Axis ranges of the current data.
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        labelPaint.setTextSize(dp(10));
        labelPaint.setColor(Color.BLACK);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.rgb(200, 200, 200));
        gridPaint.setStrokeWidth(dp(1) / 2f);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1));
        fillPaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextSize(dp(9));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                highlightNearest(e.getX());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoomX > 1f || zoomY > 1f) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    panX = clamp(panX + distanceX, 0, content.width() * (zoomX - 1f));
                    panY = clamp(panY - distanceY, 0, content.height() * (zoomY - 1f));
                    invalidate();
                }
                return true;
            }
        });
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setScaleXEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        this.scaleYEnabled = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public LineData getLineData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlightSet = highlightEntry = -1;
        computeRanges();
        invalidate();
    }

    /** Drops the data: the chart is empty until setData. */
    public void clearValues() {
        data = null;
        highlightSet = highlightEntry = -1;
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator ax = ValueAnimator.ofFloat(0f, 1f);
        ax.setDuration(durationMillisX);
        ax.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator ay = ValueAnimator.ofFloat(0f, 1f);
        ay.setDuration(durationMillisY);
        ay.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseX = 0f;
        phaseY = 0f;
        ax.start();
        ay.start();
    }

    private boolean hasEntries() {
        return data != null && data.getEntryCount() > 0;
    }

    /** The data's ranges, the value range with a tenth of it as room below and above. */
    private void computeRanges() {
        if (!hasEntries()) {
            return;
        }
        xMin = data.getXMin();
        xMax = data.getXMax();
        if (xMin == xMax) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        float min = data.getYMin();
        float max = data.getYMax();
        float range = max - min;
        if (range == 0) {
            range = Math.abs(max) > 0 ? Math.abs(max) : 1f;
        }
        yMin = min - range * 0.1f;
        yMax = max + range * 0.1f;
    }

    private float toPx(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width() * zoomX - panX;
    }

    private float toPy(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height() * zoomY + panY;
    }

    private float fromPx(float px) {
        return xMin + (px - content.left + panX) / (content.width() * zoomX) * (xMax - xMin);
    }

    private float fromPy(float py) {
        return yMin + (content.bottom + panY - py) / (content.height() * zoomY) * (yMax - yMin);
    }

    private void zoom(ScaleGestureDetector detector) {
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        if (scaleXEnabled && detector.getPreviousSpanX() > 0) {
            float valueX = fromPx(focusX);
            // Pinch zoom stops at 20 times the unzoomed size in this stub, while the library's
            // viewport by default allows any scale of at least 1.
            zoomX = clamp(zoomX * detector.getCurrentSpanX() / detector.getPreviousSpanX(), 1f, 20f);
            panX = clamp(content.left + (valueX - xMin) / (xMax - xMin) * content.width() * zoomX - focusX,
                    0, content.width() * (zoomX - 1f));
        }
        if (scaleYEnabled && detector.getPreviousSpanY() > 0) {
            float valueY = fromPy(focusY);
            zoomY = clamp(zoomY * detector.getCurrentSpanY() / detector.getPreviousSpanY(), 1f, 20f);
            panY = clamp(focusY - content.bottom + (valueY - yMin) / (yMax - yMin) * content.height() * zoomY,
                    0, content.height() * (zoomY - 1f));
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This stub ignores touches whenever there are no entries, even if data is set. The
        // library's chart returns false only when its data is null.
        if (!hasEntries()) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void highlightNearest(float touchX) {
        int bestSet = -1;
        int bestEntry = -1;
        float bestDistance = Float.MAX_VALUE;
        List<LineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            List<Entry> entries = sets.get(s).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                // Only the horizontal distance to the tap counts here. Across all sets, the first
                // entry found at the smallest distance wins. The library's highlighter also
                // compares the touch's y position with the candidates' values.
                float d = Math.abs(toPx(entries.get(i).getX()) - touchX);
                if (d < bestDistance) {
                    bestDistance = d;
                    bestSet = s;
                    bestEntry = i;
                }
            }
        }
        if (bestSet == highlightSet && bestEntry == highlightEntry) {
            // A second tap on the same entry takes the highlight away.
            highlightSet = highlightEntry = -1;
        } else {
            highlightSet = bestSet;
            highlightEntry = bestEntry;
        }
        invalidate();
    }

    /** Round steps (1, 2 or 5 times a power of ten) for about count labels over the range. */
    private static float niceStep(float range, int count) {
        double raw = range / Math.max(1, count - 1);
        if (raw <= 0) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double step = norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10;
        return (float) (step * magnitude);
    }

    private static String plainLabel(float value, float step) {
        if (Math.abs(value) < step * 1e-3f) {
            value = 0f;
        }
        int digits = step < 1 ? (int) Math.ceil(-Math.log10(step)) : 0;
        return String.format(Locale.getDefault(), "%." + digits + "f", value);
    }

    private String axisLabel(AxisBase axis, float value, float step) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        return plainLabel(value, step);
    }

    private void applyGridStyle(AxisBase axis) {
        float[] dash = axis.getGridDash();
        gridPaint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float pad = dp(8);
        if (!hasEntries()) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, labelPaint);
            labelPaint.setColor(Color.BLACK);
            return;
        }
        computeRanges();

        // The labels of the whole value range size the axis margins.
        float yStep = niceStep(yMax - yMin, Y_LABEL_COUNT);
        float labelWidth = 0;
        for (float v = (float) Math.ceil(yMin / yStep) * yStep; v <= yMax + yStep * 1e-3f; v += yStep) {
            labelWidth = Math.max(labelWidth, labelPaint.measureText(axisLabel(axisLeft, v, yStep)));
        }

        boolean legendShown = !data.getDataSets().isEmpty();
        float legendHeight = legendShown ? textHeight + pad : 0;
        boolean xOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float xLabelsHeight = xAxis.isEnabled() ? textHeight + dp(4) : 0;
        float left = axisLeft.isEnabled() ? labelWidth + dp(6) + pad : pad;
        float right = axisRight.isEnabled() ? labelWidth + dp(6) + pad : pad;
        content.set(left, pad + (xOnTop ? xLabelsHeight : 0), getWidth() - right,
                getHeight() - legendHeight - pad - (xOnTop ? 0 : xLabelsHeight));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        float visibleYMin = fromPy(content.bottom);
        float visibleYMax = fromPy(content.top);
        yStep = niceStep(visibleYMax - visibleYMin, Y_LABEL_COUNT);

        // Horizontal grid and value labels.
        YAxis gridAxis = axisLeft.isEnabled() ? axisLeft : axisRight;
        applyGridStyle(gridAxis);
        for (float v = (float) Math.ceil(visibleYMin / yStep) * yStep; v <= visibleYMax + yStep * 1e-3f; v += yStep) {
            float py = toPy(v);
            canvas.drawLine(content.left, py, content.right, py, gridPaint);
            float baseline = py - (fm.ascent + fm.descent) / 2f;
            if (axisLeft.isEnabled()) {
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLabel(axisLeft, v, yStep), content.left - dp(6), baseline, labelPaint);
            }
            if (axisRight.isEnabled()) {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(axisLabel(axisRight, v, yStep), content.right + dp(6), baseline, labelPaint);
            }
        }
        if (gridAxis.isDrawZeroLineEnabled() && visibleYMin <= 0 && visibleYMax >= 0) {
            Paint zero = new Paint(Paint.ANTI_ALIAS_FLAG);
            zero.setColor(Color.GRAY);
            zero.setStrokeWidth(dp(1));
            canvas.drawLine(content.left, toPy(0), content.right, toPy(0), zero);
        }

        // Vertical grid and x labels on whole values, spaced so they do not overlap.
        if (xAxis.isEnabled()) {
            float visibleXMin = fromPx(content.left);
            float visibleXMax = fromPx(content.right);
            float widest = labelPaint.measureText("0000000");
            int fit = Math.max(2, (int) (content.width() / widest));
            float xStep = Math.max(1f, niceStep(visibleXMax - visibleXMin, fit));
            applyGridStyle(xAxis);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            float baseline = xOnTop ? content.top - dp(4) - fm.descent : content.bottom + dp(4) - fm.ascent;
            for (float v = (float) Math.ceil(visibleXMin / xStep) * xStep; v <= visibleXMax + xStep * 1e-3f; v += xStep) {
                float px = toPx(v);
                canvas.drawLine(px, content.top, px, content.bottom, gridPaint);
                canvas.drawText(axisLabel(xAxis, v, xStep), px, baseline, labelPaint);
            }
        }
        gridPaint.setPathEffect(null);
        canvas.drawRect(content.left, content.top, content.right, content.bottom, gridPaint);

        int saved = canvas.save();
        canvas.clipRect(content);
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        canvas.restoreToCount(saved);
        drawHighlight(canvas);
        if (legendShown) {
            drawLegend(canvas, getHeight() - pad - fm.descent, textHeight);
        }
        String text = description.getText();
        if (text != null && !text.isEmpty()) {
            Paint descPaint = new Paint(labelPaint);
            descPaint.setTextSize(dp(8));
            descPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, getWidth() - pad, getHeight() - pad, descPaint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        if (phaseX <= 0f) {
            return;
        }
        int shown = Math.min(entries.size(), Math.max(1, (int) Math.ceil(entries.size() * phaseX)));
        float[] xs = new float[shown];
        float[] ys = new float[shown];
        for (int i = 0; i < shown; i++) {
            Entry e = entries.get(i);
            xs[i] = toPx(e.getX());
            ys[i] = toPy(e.getY() * phaseY);
        }
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < shown; i++) {
            // In this stub, any mode other than HORIZONTAL_BEZIER is drawn as straight segments.
            // The library also draws stepped and cubic-bezier lines.
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = xs[i - 1] + (xs[i] - xs[i - 1]) / 2f;
                path.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            // The fill always closes along the bottom edge of the plot here. The library's default
            // fill formatter closes it at zero when the data crosses zero, or at the axis minimum
            // or maximum otherwise.
            fill.lineTo(xs[shown - 1], content.bottom);
            fill.lineTo(xs[0], content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int saved = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(saved);
            } else {
                fillPaint.setColor(set.getFillColor());
                fillPaint.setAlpha(85);
                canvas.drawPath(fill, fillPaint);
            }
        }
        linePaint.setColor(set.getColor());
        canvas.drawPath(path, linePaint);
        fillPaint.setColor(set.getColor());
        for (int i = 0; i < shown; i++) {
            canvas.drawCircle(xs[i], ys[i], dp(3), fillPaint);
        }
        // The limit of 100 counts all entries and ignores zoom in this stub. The library draws
        // values while the entry count is below that limit times the current x scale, so zooming
        // in brings them back.
        if (data.getEntryCount() < MAX_VALUES_DRAWN) {
            valuePaint.setColor(set.getValueTextColor());
            for (int i = 0; i < shown; i++) {
                canvas.drawText(String.format(Locale.getDefault(), "%.1f", entries.get(i).getY()),
                        xs[i], ys[i] - dp(6), valuePaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlightSet < 0 || highlightSet >= data.getDataSets().size()) {
            return;
        }
        List<Entry> entries = data.getDataSets().get(highlightSet).getEntries();
        if (highlightEntry < 0 || highlightEntry >= entries.size()) {
            return;
        }
        Entry e = entries.get(highlightEntry);
        float px = toPx(e.getX());
        float py = toPy(e.getY() * phaseY);
        if (!content.contains(px, py)) {
            return;
        }
        Paint hl = new Paint(Paint.ANTI_ALIAS_FLAG);
        hl.setColor(HIGHLIGHT_COLOR);
        hl.setStrokeWidth(dp(1));
        canvas.drawLine(px, content.top, px, content.bottom, hl);
        canvas.drawLine(content.left, py, content.right, py, hl);
        if (marker != null) {
            marker.refreshContent(e, new Highlight(e.getX(), e.getY(), highlightSet));
            marker.draw(canvas, px, py);
        }
    }

    private void drawLegend(Canvas canvas, float baseline, float textHeight) {
        float x = content.left;
        labelPaint.setTextAlign(Paint.Align.LEFT);
        Paint formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (LineDataSet set : data.getDataSets()) {
            float formSize = dp(Float.isNaN(set.getFormSize()) ? 8f : set.getFormSize());
            float centerY = baseline - textHeight / 3f;
            formPaint.setColor(set.getColor());
            if (legend.getForm() == Legend.LegendForm.LINE) {
                formPaint.setStrokeWidth(dp(Float.isNaN(set.getFormLineWidth()) ? 3f : set.getFormLineWidth()));
                canvas.drawLine(x, centerY, x + formSize, centerY, formPaint);
            } else {
                canvas.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, formPaint);
            }
            x += formSize + dp(4);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, baseline, labelPaint);
            x += labelPaint.measureText(label) + dp(12);
        }
    }
}
