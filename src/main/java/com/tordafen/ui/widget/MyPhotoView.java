package com.tordafen.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;

/**
 * Zoomable image (PhotoView) that loads its picture from a network or file Uri with Glide.
 */
public class MyPhotoView extends PhotoView {

    public MyPhotoView(Context context) {
        super(context);
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads without Glide's cross-fade, so PhotoView's zoom works on the final drawable.
     */
    public void setImageUri(Uri uri) {
        Glide.with(getContext()).load(uri).dontAnimate().into(this);
    }
}
