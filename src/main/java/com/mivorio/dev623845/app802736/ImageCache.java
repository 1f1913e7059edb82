/*
 * Loads asset photos asynchronously through Glide and keeps the results in one cache for the
 * process. getInstance builds the single instance on its first call. loadDrawable answers from the
 * map, or else starts a load whose result is stored and then passed to a DrawableTask.
 */
package com.mivorio.dev623845.app802736;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads photos from the assets through Glide and keeps each drawable it made, by asset path.
 */
public class ImageCache {
    private static ImageCache instance;

    private final Context context;
    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds on to the first
            // caller's activity.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the kept drawable for the asset path at once, or else null after starting a load
     * that hands the drawable to the task.
     */
    public BitmapDrawable loadDrawable(final String path, final DrawableTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // The path is appended to the asset URI prefix, so it is relative to the assets
            // folder. Two misses for one path before either finishes each start a load, and the
            // later result replaces the earlier one in the map.
            Glide.with(context).load(Uri.parse("file:///android_asset/" + path)).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
                    drawables.put(path, loaded);
                    task.onDrawableLoaded(loaded);
                }
            });
        }
        return drawable;
    }
}
