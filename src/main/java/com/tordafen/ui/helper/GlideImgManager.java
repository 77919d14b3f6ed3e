/*
 * Static helpers that load an image with Glide from a String, Uri, File, Integer resource or URL
 * into an ImageView. Every call shows the placeholder image while the load runs and the error
 * image if it fails. The helpers come in three sets: a plain load, a load with a
 * GlideCircleTransform applied, and a load with a GlideRoundTransform applied at a caller-given
 * radius. Each set repeats the same call chain for every source type. None of them keep any state.
 */
package com.tordafen.ui.helper;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;
import java.net.URL;

public class GlideImgManager {

    /**
     * The error image is passed before the placeholder: erroImg goes to error() and emptyImg goes
     * to placeholder().
     */
    public static void loadNormalImg(Context context, String url, int erroImg, int emptyImg, ImageView iv){
        Glide.with(context).load(url).placeholder(emptyImg).error(erroImg).into(iv);
    }

    public static void loadNormalImg(Context context, Uri uri, int erroImg, int emptyImg, ImageView iv){
        Glide.with(context).load(uri).placeholder(emptyImg).error(erroImg).into(iv);
    }

    public static void loadNormalImg(Context context, File file, int erroImg, int emptyImg, ImageView iv){
        Glide.with(context).load(file).placeholder(emptyImg).error(erroImg).into(iv);
    }

    public static void loadNormalImg(Context context, Integer res, int erroImg, int emptyImg, ImageView iv){
        // Takes a boxed Integer so the value goes to Glide's resource-id load rather than an int
        // overload.
        Glide.with(context).load(res).placeholder(emptyImg).error(erroImg).into(iv);
    }

    public static void loadNormalImg(Context context, URL url, int erroImg, int emptyImg, ImageView iv){
        Glide.with(context).load(url).placeholder(emptyImg).error(erroImg).into(iv);
    }



    public static void loadCircleImg(Context context, String url, int erroImg, int emptyImg, ImageView iv){
        Glide.with(context).load(url).placeholder(emptyImg).error(erroImg).transform(new GlideCircleTransform(context)).into(iv);
    }

    /**
     * Loads into a caller-supplied GlideDrawableImageViewTarget instead of a bare ImageView, which
     * lets the caller handle the finished drawable.
     */
    public static void loadCircleImg(Context context, String url, int erroImg, int emptyImg, GlideDrawableImageViewTarget endViewTarget){
        Glide.with(context).load(url).placeholder(emptyImg).error(erroImg).transform(new GlideCircleTransform(context)).into(endViewTarget);
    }

    public static void loadCircleImg(Context context, Uri uri, int erroImg, int emptyImg, ImageView iv){
        Glide.with(context).load(uri).placeholder(emptyImg).error(erroImg).transform(new GlideCircleTransform(context)).into(iv);
    }

    public static void loadCircleImg(Context context, File file, int erroImg, int emptyImg, ImageView iv){
        Glide.with(context).load(file).placeholder(emptyImg).error(erroImg).transform(new GlideCircleTransform(context)).into(iv);
    }

    public static void loadCircleImg(Context context, Integer res, int erroImg, int emptyImg, ImageView iv){
        Glide.with(context).load(res).placeholder(emptyImg).error(erroImg).transform(new GlideCircleTransform(context)).into(iv);
    }

    public static void loadCircleImg(Context context, URL url, int erroImg, int emptyImg, ImageView iv){
        Glide.with(context).load(url).placeholder(emptyImg).error(erroImg).transform(new GlideCircleTransform(context)).into(iv);
    }


    /**
     * RadiusDp is handed unchanged to GlideRoundTransform together with the context; in this set
     * error() is chained before placeholder(), which sets the same two images.
     */
    public static void loadRoundRectImg(Context context, String url, int erroImg, int emptyImg, ImageView iv, int RadiusDp){
        Glide.with(context).load(url).error(erroImg).placeholder(emptyImg).transform(new GlideRoundTransform(context,RadiusDp)).into(iv);
    }

    public static void loadRoundRectImg(Context context, File file, int erroImg, int emptyImg, ImageView iv, int RadiusDp){
        Glide.with(context).load(file).error(erroImg).placeholder(emptyImg).transform(new GlideRoundTransform(context,RadiusDp)).into(iv);
    }

    public static void loadRoundRectImg(Context context, Uri uri, int erroImg, int emptyImg, ImageView iv, int RadiusDp){
        Glide.with(context).load(uri).error(erroImg).placeholder(emptyImg).transform(new GlideRoundTransform(context,RadiusDp)).into(iv);
    }

    public static void loadRoundRectImg(Context context, Integer res, int erroImg, int emptyImg, ImageView iv, int RadiusDp){
        Glide.with(context).load(res).error(erroImg).placeholder(emptyImg).transform(new GlideRoundTransform(context,RadiusDp)).into(iv);
    }

    public static void loadRoundRectImg(Context context, URL url, int erroImg, int emptyImg, ImageView iv, int RadiusDp){
        Glide.with(context).load(url).error(erroImg).placeholder(emptyImg).transform(new GlideRoundTransform(context,RadiusDp)).into(iv);
    }

}
