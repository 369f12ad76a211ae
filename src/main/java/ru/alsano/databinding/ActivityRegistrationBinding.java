/*
 * Gives typed access to the root, content container and toolbar of the activity_registration
 * layout. Unlike the other screens there are no included app bar layouts to wrap. bind looks up
 * the two views by id and throws NullPointerException naming the first one that is missing.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

/**
 * Views of the activity_registration layout, in the form the ViewBinding generator gives.
 */
public final class ActivityRegistrationBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout, so the root must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout contentContainer;

  /**
   * An androidx appcompat Toolbar found by id, without a wrapper binding.
   */
  @NonNull
  public final Toolbar toolbar;

  private ActivityRegistrationBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout contentContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. The separate addView call requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view being sought, content_container first and then toolbar, so a break leaves
    // the missing one named.
    missingId: {
      id = R.id.content_container;
      RelativeLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityRegistrationBinding((LinearLayout) rootView, contentContainer, toolbar);
    }
    // Example: if only toolbar is missing, id is R.id.toolbar here and the exception message names
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
