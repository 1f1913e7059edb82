/*
 * Delivers a drawable from ImageCache to the ImageView it was asked for, guarded by the view's
 * tag.
 */
package com.mivorio.dev623845.app802736;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded drawable on its ImageView, but only while the view still waits for that path: its
 * tag holds the path it waits for, and a view recycled for another path is left alone.
 */
public class DrawableTask {
    private final ImageView imageView;
    private final String path;

    public DrawableTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void onDrawableLoaded(BitmapDrawable drawable) {
        // A null tag never matches, so a view that has already been served is left as it is.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
