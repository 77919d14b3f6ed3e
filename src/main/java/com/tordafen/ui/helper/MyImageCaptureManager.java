package com.tordafen.ui.helper;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.tordafen.config.SysConstant;

import java.io.File;
import java.io.IOException;

/**
 * Builds the camera and crop intents for the avatar and the screen-saver pictures. Every intent
 * writes to a new file in the folder given to the constructor; that file becomes the current
 * photo, and the photo it replaces (the crop source, or the previous capture) becomes the last
 * photo. Files are handed to the camera and crop apps as content Uris of the FileProvider
 * SysConstant.FILE_CONTENT_FILEPROVIDER, with read and write permission granted.
 */
public class MyImageCaptureManager {

    private static final String CROP_ACTION = "com.android.camera.action.CROP";

    private File mImageDir;
    private String mCurrentPhotoPath;
    private String mLastPhotoPath;

    public MyImageCaptureManager(File imageDir) {
        mImageDir = imageDir;
        if (!mImageDir.exists()) {
            mImageDir.mkdirs();
        }
    }

    /**
     * Camera intent whose picture goes to a new file, afterwards found under getCurrentPhotoPath.
     */
    public Intent getTakePictureIntent(Context context) throws IOException {
        File photoFile = createPhotoFile();
        mLastPhotoPath = mCurrentPhotoPath;
        mCurrentPhotoPath = photoFile.getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri outputUri = getUri(context, photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        grantUris(intent, outputUri);
        return intent;
    }

    /**
     * Crops inputFilePath to exactly width by height pixels into a new file, which becomes the
     * current photo; the input becomes the last photo.
     */
    public Intent getCropIntent(Context context, String inputFilePath, int width, int height) throws IOException {
        Intent intent = buildCropIntent(context, inputFilePath, width, height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        return intent;
    }

    /**
     * Crops inputFilePath to the goalWidth:goalHeight ratio of the pad's screen, keeping the
     * picture's own resolution. Current and last photo change as in getCropIntent.
     */
    public Intent getCropScreenSaverIntent(Context context, String inputFilePath, int goalWidth, int goalHeight) throws IOException {
        return buildCropIntent(context, inputFilePath, goalWidth, goalHeight);
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public String getLastPhotoPath() {
        return mLastPhotoPath;
    }

    /**
     * Deletes the current photo file, for a capture or crop that was cancelled.
     */
    public void deletePhotoFile() {
        if (mCurrentPhotoPath != null) {
            new File(mCurrentPhotoPath).delete();
            mCurrentPhotoPath = null;
        }
    }

    /**
     * Deletes the last photo file, for example the raw capture once its crop has been kept.
     */
    public void deleteLastPhoto() {
        if (mLastPhotoPath != null) {
            new File(mLastPhotoPath).delete();
            mLastPhotoPath = null;
        }
    }

    private Intent buildCropIntent(Context context, String inputFilePath, int aspectX, int aspectY) throws IOException {
        if (inputFilePath == null) {
            throw new IOException("no picture to crop");
        }
        File outFile = createPhotoFile();
        mLastPhotoPath = inputFilePath;
        mCurrentPhotoPath = outFile.getAbsolutePath();

        Uri inputUri = getUri(context, new File(inputFilePath));
        Uri outputUri = getUri(context, outFile);

        Intent intent = new Intent(CROP_ACTION);
        intent.setDataAndType(inputUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        grantUris(intent, outputUri);
        return intent;
    }

    /**
     * The clip data carries the output Uri, so the read/write grant reaches it as well as the
     * intent's data.
     */
    private void grantUris(Intent intent, Uri outputUri) {
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    private File createPhotoFile() throws IOException {
        if (!mImageDir.exists() && !mImageDir.mkdirs()) {
            throw new IOException("cannot create " + mImageDir.getAbsolutePath());
        }
        File file = new File(mImageDir, "Capture_" + System.currentTimeMillis() + ".jpg");
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file.getAbsolutePath());
        }
        return file;
    }

    private Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, SysConstant.FILE_CONTENT_FILEPROVIDER, file);
    }
}
