/*
 * Builds one viewer page from its arguments and asks ImageCache for the photo. newInstance packs
 * the path, title, caption and caption state into the arguments and hands over the cache.
 * onCreateView reads them back, and setCaptionVisible updates both the arguments and any live
 * caption view.
 */
package com.mivorio.dev623845.app802736;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption. The caption state is kept in the
 * arguments, so a recreated page keeps it.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private ImageCache imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The cache is a plain field, not an argument, so it is lost when the platform recreates
        // the fragment.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page restored by the pager after recreation was not handed a cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        captionView.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        String path = args.getString(ARG_PATH);
        ImageView photoView = view.findViewById(R.id.photo);
        // The tag marks the view as waiting for this path, so the DrawableTask's later check can
        // match; it must be set before the load starts.
        photoView.setTag(path);
        BitmapDrawable drawable = imageCache.loadDrawable(path, new DrawableTask(photoView, path));
        if (drawable != null) {
            photoView.setImageDrawable(drawable);
            // A cached drawable comes back at once and no load is started, so the view is served
            // here and its tag is cleared.
            photoView.setTag(null);
        }
        getActivity().registerForContextMenu(photoView);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the view gone, setCaptionVisible only updates the arguments.
        captionView = null;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        // The argument is written first, even when no view exists, so the next onCreateView uses
        // the new state.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        // Returning when the caption already matches keeps a repeated call from replaying the
        // fade.
        if (captionView == null || visible == (captionView.getVisibility() == View.VISIBLE)) {
            return;
        }
        if (animate) {
            captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
