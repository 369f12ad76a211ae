/*
 * Links ActionPopupActivity's @BindView fields to views in its layout and clears them again.
 * ButterKnife.bind creates this object: the constructor finds each view by id and type and stores
 * it on the activity. The activity keeps the object as its Unbinder, and in onDestroy unbind sets
 * every field back to null.
 */
package ru.alsano.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import ru.alsano.R;
import ru.alsano.component.patch.AppBarLayoutAutoExpand.AppBarLayoutAutoExpand;
import ru.alsano.component.patch.ToolbarPatch;

public class ActionPopupActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value means the bindings are already cleared.
     */
    private ActionPopupActivity target;

    @UiThread
    public ActionPopupActivity_ViewBinding(ActionPopupActivity target) {
        // The one-argument form searches the whole window, starting at its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActionPopupActivity_ViewBinding(ActionPopupActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type throws instead of
        // leaving the field null.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarPatch.class);
        target.appBarBot = Utils.findRequiredViewAsType(source, R.id.app_bar_bot, "field 'appBarBot'", FrameLayout.class);
        target.appBarExpanded = Utils.findRequiredViewAsType(source, R.id.app_bar_expanded, "field 'appBarExpanded'", FrameLayout.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayoutAutoExpand.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", RelativeLayout.class);
        target.refreshMask = Utils.findRequiredViewAsType(source, R.id.refreshMask, "field 'refreshMask'", FrameLayout.class);
        target.progressLabel = Utils.findRequiredViewAsType(source, R.id.progressLabel, "field 'progressLabel'", TextView.class);
        target.progressCircular = Utils.findRequiredViewAsType(source, R.id.progressCircular, "field 'progressCircular'", ProgressBar.class);
        target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'loadingProgress'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActionPopupActivity target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the old views be garbage-collected even if the activity object
        // outlives them.
        target.toolbar = null;
        target.appBarBot = null;
        target.appBarExpanded = null;
        target.toolbarLayout = null;
        target.appBar = null;
        target.contentContainer = null;
        target.refreshMask = null;
        target.progressLabel = null;
        target.progressCircular = null;
        target.loadingProgress = null;
    }
}
