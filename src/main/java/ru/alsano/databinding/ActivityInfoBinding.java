/*
 * Gives typed access to the root, an OK button and an info text view of the activity_info layout.
 * inflate creates the tree and bind resolves both views by id, throwing NullPointerException that
 * names the first absent id.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

/**
 * Views of the activity_info layout, in the form the ViewBinding generator gives.
 */
public final class ActivityInfoBinding implements ViewBinding {
  /**
   * Obtained by casting the root given to bind, so that root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView info;

  private ActivityInfoBinding(@NonNull LinearLayout rootView, @NonNull Button btnOk,
      @NonNull TextView info) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.info = info;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params but attached only by the explicit addView, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInfoBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so the failure path can name the view that was missing, in
    // the order btnOk then info.
    missingId: {
      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      return new ActivityInfoBinding((LinearLayout) rootView, btnOk, info);
    }
    // Example: a root containing btnOk but no info view leaves id at R.id.info, and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
