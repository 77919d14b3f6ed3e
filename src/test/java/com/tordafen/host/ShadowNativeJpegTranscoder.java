package com.tordafen.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.facebook.imagepipeline.nativecode.NativeJpegTranscoder;
import com.facebook.imagepipeline.nativecode.NativeJpegTranscoderSoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in, in the JVM host, for the native half of Fresco's NativeJpegTranscoder
 * (libnative-imagetranscoder.so, which a device loads and a JVM cannot): the JPEG is decoded with
 * BitmapFactory, scaled by scaleNumerator/8, turned, and compressed to JPEG at the given quality.
 * Its loader ({@link Loader}) loads no library.
 */
@Implements(value = NativeJpegTranscoder.class, isInAndroidSdk = false)
public class ShadowNativeJpegTranscoder {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void nativeTranscodeJpeg(InputStream in, OutputStream out, int rotationAngle, int scaleNumerator, int quality) {
        Matrix turn = new Matrix();
        turn.postRotate(rotationAngle);
        transcode(in, out, turn, scaleNumerator, quality);
    }

    @Implementation
    protected static void nativeTranscodeJpegWithExifOrientation(InputStream in, OutputStream out, int exifOrientation, int scaleNumerator, int quality) {
        Matrix turn = new Matrix();
        // EXIF orientations 2, 4, 5 and 7 are mirrored, then turned as 1, 3, 8 and 6 are
        if (exifOrientation == 2 || exifOrientation == 4 || exifOrientation == 5 || exifOrientation == 7) {
            turn.postScale(-1, 1);
        }
        turn.postRotate(exifOrientation == 3 || exifOrientation == 4 ? 180 : exifOrientation == 6 || exifOrientation == 7 ? 90
                : exifOrientation == 5 || exifOrientation == 8 ? 270 : 0);
        transcode(in, out, turn, scaleNumerator, quality);
    }

    private static void transcode(InputStream in, OutputStream out, Matrix turn, int scaleNumerator, int quality) {
        Bitmap picture = BitmapFactory.decodeStream(in);
        turn.preScale(scaleNumerator / 8f, scaleNumerator / 8f);
        Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), turn, true)
                .compress(Bitmap.CompressFormat.JPEG, quality, out);
    }

    @Implements(value = NativeJpegTranscoderSoLoader.class, isInAndroidSdk = false)
    public static class Loader {

        @Implementation
        protected static void ensure() {
        }
    }
}
