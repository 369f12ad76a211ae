/*
 * Binds the fragment_reference layout: a LinearLayout root holding a TableFixHeaders grid, a
 * RecyclerView, a SwipeRefreshLayout and two included sections exposed through their own bindings.
 * inflate creates the view tree and hands it to bind. bind resolves the five children in a fixed
 * order and stops at the first one that is absent. A successful bind yields one holder whose
 * fields keep pointing at the same view instances for its whole life.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import ru.alsano.R;

public final class FragmentReferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Included empty-data section, typed as MaskEmptyDataBinding. This differs from the popup
   * variant that the reference2 layout uses under the same id.
   */
  @NonNull
  public final MaskEmptyDataBinding emptyDataContaner;

  /**
   * Table view from an outside library, looked up by the grid_view id and stored as
   * TableFixHeaders without any wrapping binding.
   */
  @NonNull
  public final TableFixHeaders gridView;

  @NonNull
  public final MaskInfoDataBinding maskInfoData;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentReferenceBinding(@NonNull LinearLayout rootView,
      @NonNull MaskEmptyDataBinding emptyDataContaner, @NonNull TableFixHeaders gridView,
      @NonNull MaskInfoDataBinding maskInfoData, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyDataContaner = emptyDataContaner;
    this.gridView = gridView;
    this.maskInfoData = maskInfoData;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReferenceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so no container layout params are applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only shapes the root's layout params; the view is never attached
    // during inflation itself. Attaching happens in the next step, and that step needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_reference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReferenceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Breaking out of this labeled block is the single failure path. Falling through to the return
    // is the only success path.
    missingId: {
      id = R.id.emptyDataContaner;
      View emptyDataContaner = ViewBindings.findChildViewById(rootView, id);
      if (emptyDataContaner == null) {
        break missingId;
      }
      // The raw included view is wrapped at once. If a later lookup fails, this nested binding is
      // simply discarded along with the others.
      MaskEmptyDataBinding binding_emptyDataContaner = MaskEmptyDataBinding.bind(emptyDataContaner);

      id = R.id.grid_view;
      // The result is assigned straight to TableFixHeaders through the generic return type. A view
      // of a different class under grid_view would fail with a cast error here, not with the
      // missing-view exception.
      TableFixHeaders gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.mask_info_data;
      View maskInfoData = ViewBindings.findChildViewById(rootView, id);
      if (maskInfoData == null) {
        break missingId;
      }
      MaskInfoDataBinding binding_maskInfoData = MaskInfoDataBinding.bind(maskInfoData);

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

      // Casting the root to LinearLayout is the last check. It fails only after every child has
      // been found.
      return new FragmentReferenceBinding((LinearLayout) rootView, binding_emptyDataContaner,
          gridView, binding_maskInfoData, recyclerView, swipeRefreshLayout);
    }
    // The message carries the package-qualified resource name of whichever id was being looked up
    // when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
