// Stand-in for StfalconImageViewer: a full-screen dialog paging through images (a ViewPager of ImageViews filled by the loader), with an overlay view.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stfalcon.imageviewer.listeners.OnDismissListener;
import com.stfalcon.imageviewer.listeners.OnImageChangeListener;
import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class StfalconImageViewer<T> {

    private final Dialog dialog;
    private final ViewPager pager;

    private StfalconImageViewer(final Builder<T> builder) {
        dialog = new Dialog(builder.context, builder.hiddenStatusBar
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                : android.R.style.Theme_Black_NoTitleBar);

        pager = new ViewPager(builder.context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new ImagesAdapter<>(builder, this));
        pager.setCurrentItem(builder.startPosition, false);
        if (builder.imageChangeListener != null) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    builder.imageChangeListener.onImageChange(position);
                }
            });
        }

        FrameLayout root = new FrameLayout(builder.context);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.overlayView != null)
            root.addView(builder.overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (builder.dismissListener != null)
                    builder.dismissListener.onDismiss();
            }
        });
    }

    /** Closes the viewer; the dismiss listener is told. */
    public void dismiss() {
        dialog.dismiss();
    }

    /** One page per image; a page's ImageView is filled by the loader when the page is made. */
    private static class ImagesAdapter<T> extends PagerAdapter {

        private final Builder<T> builder;
        private final StfalconImageViewer<T> viewer;

        ImagesAdapter(Builder<T> builder, StfalconImageViewer<T> viewer) {
            this.builder = builder;
            this.viewer = viewer;
        }

        @Override
        public int getCount() {
            return builder.images.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            builder.imageLoader.loadImage(imageView, builder.images.get(position));
            if (builder.swipeToDismiss || builder.zooming) {
                final GestureDetector detector = new GestureDetector(container.getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    // a double tap doubles the picture, another one brings it back
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (!builder.zooming)
                            return false;
                        float scale = imageView.getScaleX() > 1f ? 1f : 2f;
                        imageView.setScaleX(scale);
                        imageView.setScaleY(scale);
                        return true;
                    }

                    // a mostly vertical fling closes the viewer
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        if (!builder.swipeToDismiss || Math.abs(velocityY) <= Math.abs(velocityX))
                            return false;
                        viewer.dismiss();
                        return true;
                    }
                });
                imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return detector.onTouchEvent(event);
                    }
                });
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    public static class Builder<T> {

        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> imageLoader;
        private OnImageChangeListener imageChangeListener;
        private OnDismissListener dismissListener;
        private boolean hiddenStatusBar = true;
        private boolean swipeToDismiss = true;
        private boolean zooming = true;
        private int startPosition;
        private View overlayView;

        public Builder(Context context, List<T> images, ImageLoader<T> imageLoader) {
            this.context = context;
            this.images = images;
            this.imageLoader = imageLoader;
        }

        public Builder(Context context, T[] images, ImageLoader<T> imageLoader) {
            this(context, Arrays.asList(images), imageLoader);
        }

        public Builder<T> withImageChangeListener(OnImageChangeListener imageChangeListener) {
            this.imageChangeListener = imageChangeListener;
            return this;
        }

        public Builder<T> withDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder<T> withHiddenStatusBar(boolean hiddenStatusBar) {
            this.hiddenStatusBar = hiddenStatusBar;
            return this;
        }

        /** A vertical fling on the picture closes the viewer. */
        public Builder<T> allowSwipeToDismiss(boolean swipeToDismiss) {
            this.swipeToDismiss = swipeToDismiss;
            return this;
        }

        /** A double tap zooms the picture in and out. */
        public Builder<T> allowZooming(boolean zooming) {
            this.zooming = zooming;
            return this;
        }

        public Builder<T> withStartPosition(int startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        /** A view laid over the images, e.g. a caption and a close button. */
        public Builder<T> withOverlayView(View overlayView) {
            this.overlayView = overlayView;
            return this;
        }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.dialog.show();
            return viewer;
        }
    }
}
