/*
 * An AppCompatImageView that reports each setImageBitmap call to an optional OnSetImage listener
 * and can return its current bitmap. setImageBitmap swallows any exception from the superclass and
 * still notifies the listener with the bitmap passed in. hasImage and getImageBitmap read back the
 * current drawable, so they see a bitmap only when that drawable is a BitmapDrawable.
 */
package ru.alsano.component.patch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewPatch extends AppCompatImageView {

    public ImageViewPatch(Context context) {
        super(context);
    }

    public ImageViewPatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewPatch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        boolean result = true;
        try {
            super.setImageBitmap(bm);
            result = bm == null;
        } catch (Exception e) {
        }

        if (onSetImage != null)
            onSetImage.onSetImage(bm, result);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    public void setOnSetImage(OnSetImage onSetImage) {
        this.onSetImage = onSetImage;
    }

    private OnSetImage onSetImage;

    public interface OnSetImage {
        void onSetImage(Bitmap bitmap, boolean success);
    }

    public boolean hasImage() {
        return getImageBitmap() != null;
    }

    /**
     * Returns null when no drawable is set and for any drawable that is not a BitmapDrawable, such
     * as a vector or color drawable.
     */
    public Bitmap getImageBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        else return null;
    }
}
