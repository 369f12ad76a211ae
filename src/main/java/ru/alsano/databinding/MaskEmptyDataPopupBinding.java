/*
 * Binds a mask_empty_data_popup layout whose only exposed view is its ConstraintLayout root,
 * offered both as getRoot and as emptyData. inflate creates the tree, and bind only checks for
 * null and casts.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.alsano.R;

/**
 * Views of the mask_empty_data_popup layout, in the form the ViewBinding generator gives.
 */
public final class MaskEmptyDataPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout emptyData;

  private MaskEmptyDataPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout emptyData) {
    this.rootView = rootView;
    this.emptyData = emptyData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaskEmptyDataPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaskEmptyDataPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mask_empty_data_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaskEmptyDataPopupBinding bind(@NonNull View rootView) {
    // Nothing below dereferences rootView, and casting null succeeds, so this check is what stops
    // a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // emptyData aliases the root; the cast throws ClassCastException if the layout's root is not a
    // ConstraintLayout.
    ConstraintLayout emptyData = (ConstraintLayout) rootView;

    return new MaskEmptyDataPopupBinding((ConstraintLayout) rootView, emptyData);
  }
}
