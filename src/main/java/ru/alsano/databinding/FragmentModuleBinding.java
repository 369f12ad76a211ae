/*
 * Binds one inflated fragment_module layout to typed fields: a FrameLayout root, an empty-state
 * panel wrapped in its own MaskEmptyDataBinding, a RecyclerView and a SwipeRefreshLayout. Both
 * inflate overloads end in bind, and bind is the only caller of the private constructor, so every
 * instance has found all three children. bind either returns a complete binding or throws a
 * NullPointerException naming the first id it could not find. The fields are final and do not
 * change after that.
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
 * Views of the fragment_module layout, in the form the ViewBinding generator gives.
 */
public final class FragmentModuleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaskEmptyDataBinding emptyLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentModuleBinding(@NonNull FrameLayout rootView,
      @NonNull MaskEmptyDataBinding emptyLayout, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModuleBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes have no container to build layout params
    // from, and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach as false and then adding the view here lets the parent still supply layout
    // params, while attachToParent alone decides attachment; true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModuleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the error path below; the block ends in a
    // return, so that path is reached only through a break.
    missingId: {
      id = R.id.emptyLayout;
      View emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }
      // The found child is the root of an included mask_empty_data layout; its own bind checks
      // that layout's children and may throw a missing-id exception for one of them instead.
      MaskEmptyDataBinding binding_emptyLayout = MaskEmptyDataBinding.bind(emptyLayout);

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

      return new FragmentModuleBinding((FrameLayout) rootView, binding_emptyLayout, recyclerView,
          swipeRefreshLayout);
    }
    // id still holds the lookup that broke out, e.g. with only recyclerView absent, the message
    // carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
