/*
 * Binds a PicturesDialog's empty-state layout, swipe-refresh layout and list view to the matching
 * views inside a source view, and clears those three fields again on unbind.
 */
package ru.alsano.ui.fragment.picture;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.alsano.R;

public class PicturesDialog_ViewBinding implements Unbinder {
  private PicturesDialog target;

  public PicturesDialog_ViewBinding(PicturesDialog target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the source view or the view has the
    // wrong type.
    target.emptyData = Utils.findRequiredViewAsType(source, R.id.empty_data, "field 'emptyData'", ConstraintLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PicturesDialog target = this.target;
    // Unbind may run once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyData = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
