/*
 * Loads images into SimpleDraweeView widgets through the Fresco pipeline with one shared look.
 * loadImage first styles the view's hierarchy, then builds an ImageRequest sized from the view,
 * then wraps it in a controller that replaces the view's current one. The placeholder, failure and
 * retry drawables are loaded once as static fields and shared by every view.
 */
package com.tordafen.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tordafen.R;
import com.tordafen.app.X2App;

public class FrescoUtil {

    /**
     * Static fields load when the class is first used, from X2App's resources, so the application
     * object must exist by then.
     */
    static Resources res = X2App.getApp().getResources();

    static Drawable retryImage = ResourcesCompat.getDrawable(res,R.drawable.loading_retry,null);
    static Drawable failureImage = ResourcesCompat.getDrawable(res,R.drawable.loading_failed,null);
    static Drawable placeholderImage = ResourcesCompat.getDrawable(res,R.drawable.loading_run,null);

    /**
     * Placeholder, failure and actual images are set to center crop; the retry image has no scale
     * type. Fading is off (0 ms) and a default progress bar is shown. A null hierarchy is ignored.
     */
    public static void setHierarchay(GenericDraweeHierarchy hierarchay){

        if(hierarchay != null){
            hierarchay.setPlaceholderImage(placeholderImage,ScalingUtils.ScaleType.CENTER_CROP);
            hierarchay.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            hierarchay.setFailureImage(failureImage,ScalingUtils.ScaleType.CENTER_CROP);
            hierarchay.setRetryImage(retryImage);
            hierarchay.setFadeDuration(0);
            hierarchay.setProgressBarImage(new ProgressBarDrawable());
        }
    }


    public static ImageRequest getImageRequest(Uri uri,SimpleDraweeView simpleDraweeView){

        int maxWidth,maxHeight;
        // getMaxWidth and getMaxHeight exist on ImageView only from API 16, so older devices fall
        // back to the current laid-out size, which is 0 before layout.
        int sdk = Build.VERSION.SDK_INT;
        if(sdk < 16){
            maxWidth = simpleDraweeView.getWidth();
            maxHeight = simpleDraweeView.getHeight();
        } else {
            maxWidth = simpleDraweeView.getMaxWidth();
            maxHeight = simpleDraweeView.getMaxHeight();
        }
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);

        // Resizing applies only when both bounds are positive. For example, an unmeasured view on
        // API 15 gives 0 x 0, and the image is requested without ResizeOptions.
        if(maxWidth > 0 && maxHeight > 0){
            ResizeOptions resizeOptions = new ResizeOptions(maxWidth,maxHeight);
            imageRequestBuilder.setResizeOptions(resizeOptions);
        }

        // Progressive images can be shown at lower quality while they are still loading.
        imageRequestBuilder.setProgressiveRenderingEnabled(true);

        return imageRequestBuilder.build();
    }

    /**
     * Enables tap-to-retry after a failure and autoplay for animated images. The old controller,
     * which may be null, is passed so Fresco can reuse it.
     */
    public static DraweeController getController(ImageRequest imageRequest,@Nullable DraweeController oldDraweeController){

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(imageRequest);
        builder.setTapToRetryEnabled(true);
        builder.setAutoPlayAnimations(true);
        builder.setOldController(oldDraweeController);
        return builder.build();
    }

    public static void loadImage(SimpleDraweeView simpleDraweeView,Uri uri){

        setHierarchay(simpleDraweeView.getHierarchy());

        ImageRequest imageRequest = getImageRequest(uri,simpleDraweeView);

        DraweeController draweeController = getController(imageRequest,simpleDraweeView.getController());

        simpleDraweeView.setController(draweeController);
    }


}
