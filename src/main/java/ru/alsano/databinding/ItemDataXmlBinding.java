/*
 * Binds an item_data_xml layout whose root FrameLayout is the only view it exposes. inflate builds
 * the tree, and bind just checks for null and casts, with no child lookups.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.alsano.R;

/**
 * Views of the item_data_xml layout, in the form the ViewBinding generator gives.
 */
public final class ItemDataXmlBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ItemDataXmlBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDataXmlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDataXmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_data_xml, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDataXmlBinding bind(@NonNull View rootView) {
    // Nothing below dereferences rootView, and casting null succeeds, so without this check a null
    // root would produce a binding whose root is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a FrameLayout.
    return new ItemDataXmlBinding((FrameLayout) rootView);
  }
}
