/*
 * Gives typed access to the single ViewPagerPatch in the fragment_data_card_paging layout. inflate
 * builds the tree and passes its root to bind, which finds the pager by ID or throws, then wraps
 * root and pager in one instance.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;
import ru.alsano.component.patch.ViewPagerPatch;

public final class FragmentDataCardPagingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound from R.id.data_pager; the underscore ID name maps to this camel-case field.
   */
  @NonNull
  public final ViewPagerPatch dataPager;

  private FragmentDataCardPagingBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPagerPatch dataPager) {
    this.rootView = rootView;
    this.dataPager = dataPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataCardPagingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataCardPagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root, not the parent, because attachToRoot is false here.
    View root = inflater.inflate(R.layout.fragment_data_card_paging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataCardPagingBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.data_pager;
      ViewPagerPatch dataPager = ViewBindings.findChildViewById(rootView, id);
      if (dataPager == null) {
        break missingId;
      }

      // The root must be a FrameLayout; otherwise this cast throws ClassCastException even though
      // the pager was found.
      return new FragmentDataCardPagingBinding((FrameLayout) rootView, dataPager);
    }
    // Reached only when the pager is absent, so the message ends in id/data_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
