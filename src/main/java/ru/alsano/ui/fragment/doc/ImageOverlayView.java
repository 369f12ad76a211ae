/*
 * Draws an overlay on top of a StfalconImageViewer image: a caption built from the image's JSON
 * record and a back button that closes the viewer. Every constructor calls init, so the caption
 * view exists before setData is used. The back button does nothing until setImageViewer has
 * supplied the viewer. The navigation bar is moved down by the top window inset so that it stays
 * below the status bar.
 */
package ru.alsano.ui.fragment.doc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.stfalcon.imageviewer.StfalconImageViewer;

import mdw.utils.drawable.DrawableUtils;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import ru.alsano.R;

public class ImageOverlayView extends RelativeLayout implements View.OnClickListener{

    /**
     * The record for the image that is currently shown, as last passed to setData.
     */
    private JSONObject data;
    private TextView textDescription;

    private StfalconImageViewer imageViewer;

    public ImageOverlayView(Context context) {
        super(context);
        init();
    }

    public ImageOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        // optString returns "" for a missing key, so the separator is added only when NNUM is
        // present. For example, NNUM "3" and SFILENAME "docs/photo.jpg" give "3.  photo.jpg".
        // Without NNUM the caption is just "photo.jpg". data must not be null.
        String descript = data.optString("NNUM");
        descript += (descript.isEmpty() ? "" : ".  ") + FilenameUtils.getName(data.optString("SFILENAME"));
        textDescription.setText(descript);
        this.data = data;
    }

    private void init(){
        View root = inflate(getContext(), R.layout.overlay_image_view, this);

        textDescription = root.findViewById(R.id.textDescription);
        AppCompatImageButton buttonBack = root.findViewById(R.id.buttonBack);
        // A 16-size white arrow icon is drawn in code and not taken from the layout.
        buttonBack.setImageDrawable(DrawableUtils.Iconic(getContext(), 16, "gmi-arrow-left", android.R.color.white));
        buttonBack.setOnClickListener(this);

        root.findViewById(R.id.navLayout).setOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Add the top system inset as margin to the nav bar.
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)
                        v.getLayoutParams();
                // The cast assumes navLayout sits inside a RelativeLayout. The null check skips
                // views that have no params yet, and the insets are passed on unchanged.
                if (p != null && insets != null) {
                    p.topMargin = insets.getSystemWindowInsetTop();
                }
                return insets;
            }
        });
    }

    public void setImageViewer(StfalconImageViewer imageViewer) {
        this.imageViewer = imageViewer;
    }

    @Override
    public void onClick(View v) {
        // The viewer may not have been set yet, in which case the click is ignored.
        if(imageViewer != null) {
            imageViewer.dismiss();
        }

    }
}
