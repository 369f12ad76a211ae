/*
 * Gives typed access to the views of the fragment_data_rows layout: a ChipGroup, a footer TextView
 * and its container, a TableFixHeaders grid, a FloatingActionButton, a MapRowsView, a map
 * FrameLayout, a RecyclerView and a SwipeRefreshLayout. inflate creates the tree and sends its
 * root to bind. bind resolves all nine children by ID in order, then either builds the instance or
 * throws naming the first absent ID.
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

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import ru.alsano.R;
import ru.alsano.component.map.MapRowsView;

public final class FragmentDataRowsBinding implements ViewBinding {
  /**
   * Root of the inflated tree. getRoot returns it, and bind requires it to be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ChipGroup chipGroupSqlCursor;

  @NonNull
  public final TextView footer;

  @NonNull
  public final LinearLayout footerLayout;

  /**
   * Bound from R.id.grid_view, so the field name and the ID spelling differ.
   */
  @NonNull
  public final TableFixHeaders gridView;

  @NonNull
  public final FloatingActionButton mapButtonShowAll;

  /**
   * Project view type; the lookup's assignment throws ClassCastException unless the view at
   * R.id.mapRowsView is a MapRowsView.
   */
  @NonNull
  public final MapRowsView mapRowsView;

  @NonNull
  public final FrameLayout mapView;

  /**
   * Bound from R.id.recycler_view.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentDataRowsBinding(@NonNull FrameLayout rootView,
      @NonNull ChipGroup chipGroupSqlCursor, @NonNull TextView footer,
      @NonNull LinearLayout footerLayout, @NonNull TableFixHeaders gridView,
      @NonNull FloatingActionButton mapButtonShowAll, @NonNull MapRowsView mapRowsView,
      @NonNull FrameLayout mapView, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.chipGroupSqlCursor = chipGroupSqlCursor;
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
  public static FragmentDataRowsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataRowsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done below so that the returned
    // View stays the layout root that bind needs.
    View root = inflater.inflate(R.layout.fragment_data_rows, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataRowsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      // Lookups run in declared order. If footer and recycler_view are both absent, the exception
      // names footer and the later checks are never reached.
      id = R.id.chipGroupSqlCursor;
      // Searches the root's descendants, not the root itself; null means no descendant carries
      // this ID.
      ChipGroup chipGroupSqlCursor = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupSqlCursor == null) {
        break missingId;
      }

      id = R.id.footer;
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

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

      // The root is cast only after all nine lookups succeed, so a wrong root type shows up as
      // ClassCastException rather than a missing-view error.
      return new FragmentDataRowsBinding((FrameLayout) rootView, chipGroupSqlCursor, footer,
          footerLayout, gridView, mapButtonShowAll, mapRowsView, mapView, recyclerView,
          swipeRefreshLayout);
    }
    // getResourceName turns the ID into a package:type/entry string, giving a message such as one
    // ending in id/footer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
