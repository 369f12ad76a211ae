// Stand-in for the app's FlipView fork: a ViewFlipper with a front and a rear image.
package eu.davidea.mdwflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;

public class FlipView extends ViewFlipper {
    private final ImageView frontImage;
    private final ImageView rearImage;

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontImage = new AppCompatImageView(context);
        rearImage = new AppCompatImageView(context);
        addView(frontImage);
        addView(rearImage);
    }

    public ImageView getFrontImageView() {
        return frontImage;
    }

    public ImageView getRearImageView() {
        return rearImage;
    }

    /**
     * Shows the rear image when showRear is true, otherwise the front one.
     */
    public void flip(boolean showRear) {
        setDisplayedChild(showRear ? 1 : 0);
    }
}
