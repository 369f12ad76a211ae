/*
 * Binds a mask_empty_data layout whose ConstraintLayout root is exposed twice, as getRoot and as
 * emptyData, along with an ImageView and a TextView found by id. bind is reached from both inflate
 * overloads and from FragmentModuleBinding.bind, which passes the included panel's root. In either
 * case a missing child ends in a NullPointerException naming its id.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

/**
 * Views of the mask_empty_data layout, in the form the ViewBinding generator gives.
 */
public final class MaskEmptyDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout emptyData;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final TextView emptyText;

  private MaskEmptyDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout emptyData, @NonNull ImageView emptyImage,
      @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.emptyData = emptyData;
    this.emptyImage = emptyImage;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaskEmptyDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaskEmptyDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses the parent for layout params; attaching happens here only when asked,
    // and asking with a null parent fails at addView.
    View root = inflater.inflate(R.layout.mask_empty_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaskEmptyDataBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // emptyData is the root itself, cast instead of looked up; a root of another class fails
      // here with ClassCastException before any child lookup.
      ConstraintLayout emptyData = (ConstraintLayout) rootView;

      // Lookups go by resource id, so the underscore names here map to the camelCase fields.
      id = R.id.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // Root and emptyData are the same object, so changing one through either field changes the
      // one view.
      return new MaskEmptyDataBinding((ConstraintLayout) rootView, emptyData, emptyImage, emptyText);
    }
    // id names the lookup that broke out, e.g. with empty_text absent the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
