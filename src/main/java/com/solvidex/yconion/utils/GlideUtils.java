/*
 * Static helpers that build Glide RequestOptions and load an image from a URL string or resource
 * id into an ImageView. The variants differ in scaling (centerCrop, fitCenter or rounded corners),
 * in whether the launcher icon serves as placeholder, error image or thumbnail, and in whether
 * results are kept in the disk cache. Most wrap the request in a try block that discards any
 * exception, so a failed call returns silently.
 */
package com.solvidex.yconion.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.solvidex.yconion.R;

/**
 * 图片加载组件类
 */
public class GlideUtils {
    /**
     * A null context returns before Glide is touched; DiskCacheStrategy.ALL keeps both the
     * downloaded data and the transformed result on disk.
     */
    public static void loadImage(Context context, String url, ImageView target) {
        if (context == null) {
            return;
        }
        try {

            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context).load(url).apply(options).into(target);
        } catch (Exception e) {
        }

    }
    public static void loadImageAni(Context context, String url, final ImageView target) {

        try {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop();

            // The launcher icon, with the same crop and cache options, is requested as a thumbnail
            // and shown while the full image loads; unlike its neighbours this variant has no null
            // check on context.
            Glide.with(context).load(url)
                    .thumbnail(Glide.with(context).load(R.drawable.ic_launcher).apply(options))
                    .apply(options).into(target);
        } catch (Exception e) {
        }
    }
    public static void loadImageAutor(Context context, String url, ImageView target) {
        if (context == null) {
            return;
        }
        try {

            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context).load(url).apply(options).into(target);
        } catch (Exception e) {
        }

    }
    /**
     * Despite its name, url here is a drawable resource id, which Glide resolves from the app's
     * resources.
     */
    public static void loadImageAutor(Context context, int url, ImageView target) {
        if (context == null) {
            return;
        }
        try {

            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context).load(url).apply(options).into(target);
        } catch (Exception e) {
        }

    }
    /**
     * DiskCacheStrategy.NONE keeps nothing on disk, so each load that misses the memory cache
     * fetches the image again.
     */
    public static void loadImageBig(Context context, String url, ImageView target) {
        if (context == null) {
            return;
        }
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            Glide.with(context).load(url).apply(options).into(target);
        } catch (Exception e) {
        }

    }
    public static void loadImageshareimage(Context context, String url, ImageView target) {
        if (context == null) {
            return;
        }
        try {
            // fitCenter scales the whole image to fit inside the view without cropping, unlike the
            // centerCrop used by the other helpers.
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            Glide.with(context).load(url).apply(options).into(target);
        } catch (Exception e) {
        }

    }
    public static void loadGif(Context mContext, ImageView target) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(android.R.drawable.stat_notify_error)//异常时候显示的图片
                .priority(Priority.HIGH)//优先级
                .diskCacheStrategy(DiskCacheStrategy.NONE);//缓存模式

        // No url is taken here: the launcher drawable is always loaded. Both listener callbacks
        // return false, which lets Glide continue its normal handling, displaying the resource or
        // the stat_notify_error image.
        Glide.with(mContext).load(R.drawable.ic_launcher).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).apply(options).into(target);
    }

    public static void loadRoundImage(Context context, String url, ImageView target) {


        // CenterCrop runs before RoundedCorners(10), so the corners are rounded on the cropped
        // bitmap that fills the view; there is no try block, so exceptions from Glide reach the
        // caller.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(10)));

        Glide.with(context).load(url).apply(options).into(target);
    }

}
