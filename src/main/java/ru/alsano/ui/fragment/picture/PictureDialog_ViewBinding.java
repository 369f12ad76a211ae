/*
 * Wires the views of the picture layout into a PictureDialog and later releases them. The
 * constructor looks up each view by id and type, failing at once if one is missing, and attaches a
 * click handler to the file-info row. unbind undoes both, so it may run only once, and afterwards
 * the dialog's view fields are null.
 */
package ru.alsano.ui.fragment.picture;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.rengwuxian.materialedittext.MaterialEditText;

import ru.alsano.R;

public class PictureDialog_ViewBinding implements Unbinder {
    private PictureDialog target;

    /**
     * Keeps the file-info row so unbind can remove the click listener set on it.
     */
    private View view2131362152;

    @UiThread
    public PictureDialog_ViewBinding(PictureDialog target, View source) {
        this.target = target;

        target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", PhotoView.class);
        target.emptyData = Utils.findRequiredViewAsType(source, R.id.empty_data, "field 'emptyData'", ConstraintLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.fileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'fileName'", TextView.class);
        target.fileSize = Utils.findRequiredViewAsType(source, R.id.fileSize, "field 'fileSize'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.fileInfo, "field 'fileInfo' and method 'onClick'");
        target.fileInfo = Utils.castView(view, R.id.fileInfo, "field 'fileInfo'", LinearLayout.class);
        view2131362152 = view;
        // Filters taps that arrive in quick succession; each accepted tap calls the dialog's
        // no-argument onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
        target.signature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signature'", MaterialEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PictureDialog target = this.target;
        // Clearing target first makes a second call fail here instead of touching views that were
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.picture = null;
        target.emptyData = null;
        target.swipeRefreshLayout = null;
        target.fileName = null;
        target.fileSize = null;
        target.fileInfo = null;
        target.signature = null;

        view2131362152.setOnClickListener(null);
        view2131362152 = null;
    }
}
