/*
 * Holds typed references to the views of the fragment_reference2 layout: a LinearLayout root, a
 * RecyclerView, a WrapSwipeRefreshLayout and two included sections, each wrapped in its own
 * binding object. Both inflate overloads end in bind, which looks up each required view under the
 * root. It then either builds the immutable holder or throws, naming the first id it could not
 * find. Callers reach the views through the public final fields and the root through getRoot.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;
import ru.alsano.component.patch.SwipeRefreshLayout.WrapSwipeRefreshLayout;

public final class FragmentReference2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding for the included empty-data section, made by passing the view found under
   * emptyDataContaner to MaskEmptyDataPopupBinding.bind rather than storing the raw view.
   */
  @NonNull
  public final MaskEmptyDataPopupBinding emptyDataContaner;

  @NonNull
  public final MaskInfoDataBinding maskInfoData;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final WrapSwipeRefreshLayout swipeRefreshLayout;

  private FragmentReference2Binding(@NonNull LinearLayout rootView,
      @NonNull MaskEmptyDataPopupBinding emptyDataContaner,
      @NonNull MaskInfoDataBinding maskInfoData, @NonNull RecyclerView recyclerView,
      @NonNull WrapSwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyDataContaner = emptyDataContaner;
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
  public static FragmentReference2Binding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and no attaching, so the root gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReference2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, even when attachToParent is true. The parent is
    // handed over only so the root can take layout params from it, and the view is attached by
    // hand below. If attachToParent is true while parent is null, the addView call throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_reference2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReference2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.emptyDataContaner;
      // findChildViewById searches below the root, so the root's own id is never matched here. A
      // null result jumps past the rest of the block to the exception.
      View emptyDataContaner = ViewBindings.findChildViewById(rootView, id);
      if (emptyDataContaner == null) {
        break missingId;
      }
      MaskEmptyDataPopupBinding binding_emptyDataContaner = MaskEmptyDataPopupBinding.bind(emptyDataContaner);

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
      WrapSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. A root of any other type passes all
      // four lookups and then fails here with a ClassCastException.
      return new FragmentReference2Binding((LinearLayout) rootView, binding_emptyDataContaner,
          binding_maskInfoData, recyclerView, swipeRefreshLayout);
    }
    // Only the first missing view in lookup order is reported. For example, if both recycler_view
    // and swipeRefreshLayout are absent, the message names recycler_view, using its full resource
    // name instead of the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
