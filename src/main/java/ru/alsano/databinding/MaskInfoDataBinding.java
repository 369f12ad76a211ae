/*
 * Binds a mask_info_data layout that consists of one TextView, exposed both as the root and as
 * infoData. inflate builds the view, and bind checks it for null and casts it.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.alsano.R;

/**
 * Views of the mask_info_data layout, in the form the ViewBinding generator gives.
 */
public final class MaskInfoDataBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView infoData;

  private MaskInfoDataBinding(@NonNull TextView rootView, @NonNull TextView infoData) {
    this.rootView = rootView;
    this.infoData = infoData;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MaskInfoDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaskInfoDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens at addView only when attachToParent is true, which then requires a
    // parent.
    View root = inflater.inflate(R.layout.mask_info_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaskInfoDataBinding bind(@NonNull View rootView) {
    // Nothing else here dereferences rootView, and a null cast would succeed, so null is rejected
    // explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // infoData and the root are the same view, so text set through either shows in that one
    // TextView; a root of another class throws ClassCastException.
    TextView infoData = (TextView) rootView;

    return new MaskInfoDataBinding((TextView) rootView, infoData);
  }
}
