/*
 * Makes animated dot-ring drawables, loads images into views through Glide with a running ring as
 * placeholder and an icon on error, and turns a picked photo into a reduced JPEG for upload.
 * savePhoto opens the Uri three times: once for the size, once to decode at a power-of-two sample,
 * and once for the EXIF rotation. It then writes into the cache subfolder that tempDir manages.
 * clearCache, and savePhoto with clearTemp set, both empty that folder, so files returned earlier
 * are gone after either call.
 */
package ru.alsano.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.ybq.android.spinkit.sprite.CircleSprite;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.sprite.SpriteContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mdw.utils.drawable.DrawableUtils;

import ru.alsano.core.App;

/**
 * Spinners, image loading through Glide, and photos made smaller for upload.
 */
public class GraphicUtils {
    private static final int CIRCLE_DOTS = 12;
    private static final int CIRCLE_DURATION = 1200;
    private static final int DEFAULT_CIRCLE_SIZE = 32;
    private static final int DEFAULT_ERROR_SIZE = 48;
    private static final String ERROR_ICON = "faw-exclamation-triangle";
    private static final String TEMP_DIR = "photo";
    private static final int PHOTO_MAX_SIZE = 1920;
    private static final int PHOTO_QUALITY = 85;

    /**
     * A ring of dots that swell one after another, {@code size} dp across when shown at its own
     * size.
     */
    public static Drawable createCicle(int color, float size) {
        Sprite[] dots = new Sprite[CIRCLE_DOTS];
        for (int i = 0; i < CIRCLE_DOTS; i++) {
            dots[i] = new CircleSprite();
            // CIRCLE_DURATION / CIRCLE_DOTS is integer division done first: 1200 / 12 = 100. Dot 0
            // starts at 0 ms and dot 11 at 1100 ms, so the dots spread over one 1200 ms cycle.
            dots[i].setAnimationDelay(CIRCLE_DURATION / CIRCLE_DOTS * i);
        }
        // Converts dp to pixels with the screen density and rounds, e.g. 32 dp at density 2.0
        // gives 64 px.
        final int sizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, App.getContext().getResources().getDisplayMetrics()));
        // The intrinsic size is overridden so a view or placeholder that sizes by intrinsic
        // dimensions shows the ring as a sizePx square.
        SpriteContainer circle = new SpriteContainer(dots) {
            @Override
            public int getIntrinsicWidth() {
                return sizePx;
            }

            @Override
            public int getIntrinsicHeight() {
                return sizePx;
            }
        };
        circle.setColor(color);
        return circle;
    }

    /**
     * source is what Glide loads: a GlideUrl (with the bearer header), bytes or a Uri.
     */
    public static void loadImage(Context context, Object source, ImageView view) {
        Glide.with(context)
                .load(source)
                .placeholder(startedCircle(Color.GRAY, DEFAULT_CIRCLE_SIZE))
                .error(DrawableUtils.Iconic(context, ERROR_ICON, DEFAULT_ERROR_SIZE, Color.GRAY))
                .into(view);
    }

    /**
     * The spinner and the error icon each have a size in dp and a colour.
     */
    public static void loadImage(Context context, Object source, ImageView view, int circleSize, int circleColor,
                                 int errorSize, int errorColor, boolean skipMemoryCache, DiskCacheStrategy diskCacheStrategy) {
        Glide.with(context)
                .load(source)
                .placeholder(startedCircle(circleColor, circleSize))
                .error(DrawableUtils.Iconic(context, ERROR_ICON, errorSize, errorColor))
                .skipMemoryCache(skipMemoryCache)
                .diskCacheStrategy(diskCacheStrategy)
                .into(view);
    }

    private static Drawable startedCircle(int color, int size) {
        // The cast holds because createCicle returns a SpriteContainer; start runs the dot
        // animations while Glide shows the placeholder.
        SpriteContainer circle = (SpriteContainer) createCicle(color, size);
        circle.start();
        return circle;
    }

    /**
     * The folder for converted photos, in the app cache. clear deletes the files already there.
     */
    public static File tempDir(boolean clear) {
        File dir = new File(App.getContext().getCacheDir(), TEMP_DIR);
        if (clear) {
            // listFiles gives null when the folder does not exist yet, as on the first call; only
            // entries directly inside it are deleted.
            File[] files = dir.listFiles();
            if (files != null)
                for (File file : files) file.delete();
        }
        // Created after clearing, so the folder exists on every return, including the first call.
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes the picture as a JPEG of at most PHOTO_MAX_SIZE pixels a side, turned upright by its
     * EXIF orientation, into the temp folder.
     */
    public static File savePhoto(MimeUtils.UriInfo uriInfo, boolean clearTemp) throws IOException {
        Context context = App.getContext();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header: outWidth and outHeight are filled in and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uriInfo.getUri())) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0)
            throw new IOException("Не удается прочитать изображение \"" + uriInfo.getDisplayName() + "\".");
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > PHOTO_MAX_SIZE) sample *= 2;
        // A fresh Options, so inJustDecodeBounds is false and this pass returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        // Reopened because the first stream was read and closed.
        try (InputStream in = context.getContentResolver().openInputStream(uriInfo.getUri())) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null)
            throw new IOException("Не удается прочитать изображение \"" + uriInfo.getDisplayName() + "\".");
        int degrees;
        try (InputStream in = context.getContentResolver().openInputStream(uriInfo.getUri())) {
            // getRotationDegrees gives 0, 90, 180 or 270 from the EXIF orientation.
            degrees = new ExifInterface(in).getRotationDegrees();
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The rotated copy replaces the reference; for 90 or 270 its width and height are
            // swapped.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // createTempFile adds a unique part between prefix and suffix, so names do not clash
        // inside the folder.
        File file = File.createTempFile("photo", ".jpg", tempDir(clearTemp));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, out);
        }
        bitmap.recycle();
        return file;
    }

    /**
     * Frees Glide's memory cache and the converted photos.
     */
    public static void clearCache() {
        // Glide requires clearMemory to run on the main thread.
        Glide.get(App.getContext()).clearMemory();
        tempDir(true);
    }
}
