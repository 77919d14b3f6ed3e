// Stand-in for cn.bingoogolapple.qrcode's ZXingView (the library is not served in a version that
// fits the calls): the QRCodeView that reads its frames with the served zxing core. Its frames
// come from the picture file named by the system property QRCodeView.CAMERA_FRAME_PROPERTY
// ("tordafen.camera.frame"), since the camera is a device.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String processFrame(Bitmap frame) {
        return QRCodeDecoder.syncDecodeQRCode(frame);
    }
}
