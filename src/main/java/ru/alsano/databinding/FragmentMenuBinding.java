/*
 * Gives typed access to the views of the fragment_menu layout: an included empty-data mask, a
 * RecyclerView and a SwipeRefreshLayout under a FrameLayout root. inflate builds the tree and
 * hands its root to bind. bind wraps the mask include in MaskEmptyDataBinding and looks up the
 * other two views directly, throwing NullPointerException that names the first id not found.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

/**
 * Views of the fragment_menu layout, in the form the ViewBinding generator gives.
 */
public final class FragmentMenuBinding implements ViewBinding {
  /**
   * Obtained by casting the root passed to bind, so the root must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Binding of an included layout, built by MaskEmptyDataBinding.bind from the view with id
   * emptyData.
   */
  @NonNull
  public final MaskEmptyDataBinding emptyData;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentMenuBinding(@NonNull FrameLayout rootView,
      @NonNull MaskEmptyDataBinding emptyData, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyData = emptyData;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching is a separate addView, so parent must
    // be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    int id;
    // Before each search id is set, so leaving the block early reports the view not found. The
    // order is emptyData, recyclerView, swipeRefreshLayout.
    missingId: {
      id = R.id.emptyData;
      View emptyData = ViewBindings.findChildViewById(rootView, id);
      if (emptyData == null) {
        break missingId;
      }
      MaskEmptyDataBinding binding_emptyData = MaskEmptyDataBinding.bind(emptyData);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new FragmentMenuBinding((FrameLayout) rootView, binding_emptyData, recyclerView,
          swipeRefreshLayout);
    }
    // Example: a root that has emptyData and recyclerView but no swipeRefreshLayout ends with id
    // at R.id.swipeRefreshLayout, and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
