/*
 * Wraps Glide so images load into ImageView instances with a shared look: a started spinner sprite
 * as the placeholder, a tinted error icon for both error and fallback, and disk-cache,
 * memory-cache and size settings set per instance. The public constructors delegate to a
 * package-private one that builds the drawables, then set the RequestManager from a Context or a
 * Fragment. This means requestManager is ready before any instance method runs. Instance load
 * overloads clear the view's earlier request before starting a new one. Static methods load
 * PictureDrawable results into a view or into a callback without needing an instance.
 */
package ru.alsano.utils.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.github.ybq.android.spinkit.sprite.SpriteContainer;

import ru.alsano.R;
import ru.alsano.utils.GraphicUtils;
import ru.alsano.utils.MimeUtils;

public class ImageLoader {
    /**
     * Assigned in the public constructors after delegation; with a Fragment, requests follow that
     * fragment's lifecycle.
     */
    private RequestManager requestManager;
    /**
     * Animated placeholder shared by every request of this loader; stays null if building it
     * throws.
     */
    private SpriteContainer spriteContainer = null;
    /**
     * Used for both error and fallback, tinted with the loader colour; null if the resource cannot
     * be loaded.
     */
    private Drawable errorDrawable = null;
    /**
     * Square edge in pixels passed to override; 0 or less leaves sizing to Glide.
     */
    private int size;
    private DiskCacheStrategy diskCacheStrategy;
    private boolean skipMemoryCache;
    private String tag;

    /**
     * Receives the decoded picture from the static byte-array loaders.
     */
    public interface OnDrawableReady {
        void onDrawableReady(PictureDrawable drawable);
    }

    /**
     * Passes size 0, so this loader never overrides image size.
     */
    public ImageLoader(Context context, String tag, DiskCacheStrategy diskCacheStrategy, boolean skipMemoryCache, int color, int circleStrokeWidth) {
        this(0, diskCacheStrategy, skipMemoryCache, color, circleStrokeWidth, tag, context);
        requestManager = Glide.with(context);
    }

    public ImageLoader(Context context, String tag, int size, DiskCacheStrategy diskCacheStrategy, boolean skipMemoryCache, int color, int circleStrokeWidth) {
        this(size, diskCacheStrategy, skipMemoryCache, color, circleStrokeWidth, tag, context);
        requestManager = Glide.with(context);
    }

    public ImageLoader(Fragment fragment, String tag, int size, DiskCacheStrategy diskCacheStrategy, boolean skipMemoryCache, int color, int circleStrokeWidth) {
        // The fragment's context is used only to look up and tint resources.
        this(size, diskCacheStrategy, skipMemoryCache, color, circleStrokeWidth, tag, fragment.getContext());
        requestManager = Glide.with(fragment);
    }

    /**
     * Any exception while building a drawable is swallowed and leaves that drawable null, so these
     * steps never make construction fail.
     */
    ImageLoader(int size, DiskCacheStrategy diskCacheStrategy, boolean skipMemoryCache, int color, int circleStrokeWidth, String tag, Context context) {
        this.size = size;
        this.diskCacheStrategy = diskCacheStrategy;
        this.skipMemoryCache = skipMemoryCache;
        this.tag = tag;
        try {
            // Started once here so the spinner is already animating whenever a request shows it.
            spriteContainer = (SpriteContainer) GraphicUtils.createCicle(color, (float) circleStrokeWidth);
            spriteContainer.start();
        } catch (Exception e) {
        }
        try {
            errorDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.vec_error, null);
            if (errorDrawable != null) {
                DrawableCompat.setTint(errorDrawable, color);
            }
        } catch (Exception e) {
        }
    }

    public void load(ImageView view, MimeUtils.UriInfo ur) {
        // Cancels what the view was loading, so a late result from an old request cannot overwrite
        // the new image.
        clear(view);
        // The URI string is the signature, so cache entries are keyed by that exact string; with
        // size 200 the override requests 200x200.
        RequestBuilder<Drawable> rb = requestManager.load(ur.getUri())
                .signature(new ObjectKey(ur.getUri().toString()))
                .placeholder(spriteContainer)
                .error(errorDrawable)
                .fallback(errorDrawable)
                .diskCacheStrategy(diskCacheStrategy).skipMemoryCache(skipMemoryCache);
        if (size > 0) {
            rb.override(size);
        }
        rb.into(view);
    }

    public void load(ImageView view, GlideUrl url) {
        clear(view);
        RequestBuilder<Drawable> rb = requestManager.load(url)
                .signature(new ObjectKey(url.toStringUrl()))
                .placeholder(spriteContainer)
                .error(errorDrawable)
                .fallback(errorDrawable)
                .diskCacheStrategy(diskCacheStrategy).skipMemoryCache(skipMemoryCache);
        if (size > 0) {
            rb.override(size);
        }
        rb.into(view);
    }

    /**
     * Raw bytes skip both disk and memory cache, so each call decodes the data again.
     */
    public void load(ImageView view, byte[] data) {
        clear(view);
        requestManager.load(data)
                .placeholder(spriteContainer)
                .error(errorDrawable)
                .fallback(errorDrawable)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .into(view);
    }

    public static Drawable load(Context context, byte[] data, OnDrawableReady onDrawableReady) {
        return ImageLoader.load(context, data, Target.SIZE_ORIGINAL, onDrawableReady);
    }

    /**
     * Decodes the bytes as a PictureDrawable and passes it to onDrawableReady when ready. The
     * return value is null on every path, and null or empty data starts no request at all.
     */
    public static Drawable load(Context context, byte[] data, int size, OnDrawableReady onDrawableReady) {
        if (data == null || data.length == 0) return null;
        try {
            Glide.with(context).as(PictureDrawable.class).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(size).load(data).into(new CustomTarget<PictureDrawable>() {
                @Override
                public void onResourceReady(@NonNull PictureDrawable resource, @Nullable Transition<? super PictureDrawable> transition) {
                    if (onDrawableReady != null) {
                        onDrawableReady.onDrawableReady(resource);
                    }
                }

                // Only the callback receives the picture and nothing else keeps it, so there is
                // nothing to release here.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * DATA caches the downloaded source bytes rather than the decoded picture.
     */
    public static void loadSvg(Context context, GlideUrl url, ImageView view) {
        GlideApp.with(context).as(PictureDrawable.class)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .load(url)
                .into(view);
    }

    /**
     * AUTOMATIC lets Glide decide what to cache for this byte-array model.
     */
    public static void loadSvg(Context context, byte[] data, ImageView view) {
        GlideApp.with(context).as(PictureDrawable.class)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .load(data)
                .into(view);
    }

    public void clear(ImageView view) {
        requestManager.clear(view);
    }

}
