/*
 * Fills DataActivity's twelve @BindView fields from a view hierarchy and clears them again. The
 * constructors look up each id and assign the typed view, and unbind nulls every field and refuses
 * to run twice. ButterKnife.bind(this) in initView creates it, and DataPopupActivity reuses it
 * too, so both layouts must contain every id.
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

import com.github.zagum.expandicon.ExpandIconView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.alsano.R;
import ru.alsano.component.patch.AppBarLayoutAutoExpand.AppBarLayoutAutoExpand;
import ru.alsano.component.patch.ToolbarPatch;

public class DataActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  private DataActivity target;

  @UiThread
  public DataActivity_ViewBinding(DataActivity target) {
    // Uses the window's decor view as root, so setContentView must already have run, which is why
    // initView calls it before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataActivity_ViewBinding(DataActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type. The quoted field
    // description is only used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarPatch.class);
    target.appBarBot = Utils.findRequiredViewAsType(source, R.id.app_bar_bot, "field 'appBarBot'", FrameLayout.class);
    target.appBarExpanded = Utils.findRequiredViewAsType(source, R.id.app_bar_expanded, "field 'appBarExpanded'", FrameLayout.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayoutAutoExpand.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", RelativeLayout.class);
    target.appBarFab = Utils.findRequiredViewAsType(source, R.id.app_bar_fab, "field 'appBarFab'", FloatingActionButton.class);
    target.appBarExpandIcon = Utils.findRequiredViewAsType(source, R.id.appBarExpandIcon, "field 'appBarExpandIcon'", ExpandIconView.class);
    target.refreshMask = Utils.findRequiredViewAsType(source, R.id.refreshMask, "field 'refreshMask'", FrameLayout.class);
    target.progressLabel = Utils.findRequiredViewAsType(source, R.id.progressLabel, "field 'progressLabel'", TextView.class);
    target.progressCircular = Utils.findRequiredViewAsType(source, R.id.progressCircular, "field 'progressCircular'", ProgressBar.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'loadingProgress'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataActivity target = this.target;
    // A second call fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views; they stay null until a new
    // bind.
    target.toolbar = null;
    target.appBarBot = null;
    target.appBarExpanded = null;
    target.toolbarLayout = null;
    target.appBar = null;
    target.contentContainer = null;
    target.appBarFab = null;
    target.appBarExpandIcon = null;
    target.refreshMask = null;
    target.progressLabel = null;
    target.progressCircular = null;
    target.loadingProgress = null;
  }
}
