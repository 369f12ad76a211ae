/*
 * Gives typed access to the views of the fragment_data_rows_popup layout. It has the same footer,
 * grid, map, list and refresh children as FragmentDataRowsBinding but no chipGroupSqlCursor.
 * inflate builds the tree and passes its root to bind. bind resolves the eight children by ID in
 * order and builds the instance, or throws naming the first absent one.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import ru.alsano.R;
import ru.alsano.component.map.MapRowsView;

public final class FragmentDataRowsPopupBinding implements ViewBinding {
  /**
   * Root view, reachable from outside only through getRoot().
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView footer;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TableFixHeaders gridView;

  @NonNull
  public final FloatingActionButton mapButtonShowAll;

  @NonNull
  public final MapRowsView mapRowsView;

  @NonNull
  public final FrameLayout mapView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentDataRowsPopupBinding(@NonNull FrameLayout rootView, @NonNull TextView footer,
      @NonNull LinearLayout footerLayout, @NonNull TableFixHeaders gridView,
      @NonNull FloatingActionButton mapButtonShowAll, @NonNull MapRowsView mapRowsView,
      @NonNull FrameLayout mapView, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.footer = footer;
    this.footerLayout = footerLayout;
    this.gridView = gridView;
    this.mapButtonShowAll = mapButtonShowAll;
    this.mapRowsView = mapRowsView;
    this.mapView = mapView;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataRowsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach getRoot() itself to place it in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataRowsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root passed to bind; the parent
    // only shapes layout params.
    View root = inflater.inflate(R.layout.fragment_data_rows_popup, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataRowsPopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      // footer is checked first, so a layout missing every child reports id/footer. Later IDs are
      // checked only when all earlier ones were found.
      id = R.id.footer;
      // Returns null when the root is not a ViewGroup or when no descendant has this ID.
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // The snake-case ID grid_view backs the gridView field.
      id = R.id.grid_view;
      TableFixHeaders gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.mapButtonShowAll;
      FloatingActionButton mapButtonShowAll = ViewBindings.findChildViewById(rootView, id);
      if (mapButtonShowAll == null) {
        break missingId;
      }

      id = R.id.mapRowsView;
      MapRowsView mapRowsView = ViewBindings.findChildViewById(rootView, id);
      if (mapRowsView == null) {
        break missingId;
      }

      id = R.id.mapView;
      FrameLayout mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a wrong root type throws
      // ClassCastException rather than the missing-view error.
      return new FragmentDataRowsPopupBinding((FrameLayout) rootView, footer, footerLayout, gridView,
          mapButtonShowAll, mapRowsView, mapView, recyclerView, swipeRefreshLayout);
    }
    // Converts the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
