// Stand-in for cn.bingoogolapple.qrcode's QRCodeView (the library is not served in a version that
// fits the calls): the scanning view. The camera is a device, so here its frames come from a
// picture file whose path is the Java system property "tordafen.camera.frame" (read again on every
// frame, so the picture may change while the screen runs). startCamera opens that source (unset:
// the delegate hears onScanQRCodeOpenCameraError) and shows the frame; while spotting, a frame is
// taken every FRAME_INTERVAL_MS and handed to processFrame; the first code read is passed to the
// delegate and spotting stops until it is started again.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

public abstract class QRCodeView extends FrameLayout {

    /** The Java system property naming the picture file that plays the camera. */
    public static final String CAMERA_FRAME_PROPERTY = "tordafen.camera.frame";
    private static final long FRAME_INTERVAL_MS = 500;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Delegate delegate;
    private String framePath;
    private Bitmap frame;
    private boolean cameraOpen;
    private boolean spotting;
    private boolean showRect;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (!cameraOpen || !spotting) {
                return;
            }
            takeFrame();
            String result = processFrame(frame);
            if (!TextUtils.isEmpty(result)) {
                spotting = false;
                if (delegate != null) {
                    delegate.onScanQRCodeSuccess(result);
                }
            } else {
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStrokeWidth(4f);
    }

    /** Reads the code in one frame; null or empty when it holds none. */
    protected abstract String processFrame(Bitmap frame);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (cameraOpen) {
            return;
        }
        framePath = System.getProperty(CAMERA_FRAME_PROPERTY);
        if (TextUtils.isEmpty(framePath)) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        cameraOpen = true;
        takeFrame();
    }

    public void stopCamera() {
        stopSpot();
        cameraOpen = false;
        frame = null;
        invalidate();
    }

    public void startSpot() {
        if (!cameraOpen) {
            return;
        }
        spotting = true;
        handler.removeCallbacks(frameTask);
        handler.postDelayed(frameTask, FRAME_INTERVAL_MS);
    }

    public void startSpotAndShowRect() {
        showRect = true;
        invalidate();
        startSpot();
    }

    public void stopSpot() {
        spotting = false;
        handler.removeCallbacks(frameTask);
    }

    /** The frames come from a picture file: there is no light to switch. */
    public void openFlashlight() {
    }

    /** The frames come from a picture file: there is no light to switch. */
    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    private void takeFrame() {
        frame = QRCodeDecoder.getDecodeAbleBitmap(framePath);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (frame != null) {
            // The frame fills the view like a camera preview, cut to the view's proportions.
            float scale = Math.max((float) w / frame.getWidth(), (float) h / frame.getHeight());
            float fw = frame.getWidth() * scale;
            float fh = frame.getHeight() * scale;
            RectF dst = new RectF((w - fw) / 2f, (h - fh) / 2f, (w + fw) / 2f, (h + fh) / 2f);
            canvas.drawBitmap(frame, null, dst, framePaint);
        } else {
            canvas.drawColor(Color.BLACK);
        }
        if (showRect) {
            int side = Math.min(w, h) * 2 / 3;
            int left = (w - side) / 2;
            int top = (h - side) / 2;
            canvas.drawRect(new Rect(left, top, left + side, top + side), boxPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(frameTask);
        super.onDetachedFromWindow();
    }
}
