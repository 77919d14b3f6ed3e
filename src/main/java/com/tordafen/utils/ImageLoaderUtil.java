/*
 * Initializes Fresco with the given context, which must happen before any Fresco image view is
 * used.
 */
package com.tordafen.utils;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 图片加载（Fresco）的初始化
 */
public class ImageLoaderUtil {

    public static void initImageLoaderConfig(Context context) {
        Fresco.initialize(context);
    }
}
