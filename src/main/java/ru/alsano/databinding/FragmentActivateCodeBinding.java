/*
 * Gives typed, non-null access to the views of the activation-code layout: the code editor, the
 * resend and sign-up controls, and the scrolling and refresh containers. inflate creates the view
 * tree and forwards its root to bind, which resolves each child by ID and builds the binding. If
 * any required view is absent, bind throws a NullPointerException naming it, so callers can use
 * every field without null checks.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ru.alsano.R;
import ru.alsano.component.editors.EditorText;

public final class FragmentActivateCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditorText activateCode;

  @NonNull
  public final TextView btnResendCode;

  @NonNull
  public final MaterialCardView btnSignup;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentActivateCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull EditorText activateCode, @NonNull TextView btnResendCode,
      @NonNull MaterialCardView btnSignup, @NonNull ScrollView scrollView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.activateCode = activateCode;
    this.btnResendCode = btnResendCode;
    this.btnSignup = btnSignup;
    this.scrollView = scrollView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivateCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivateCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached so that the returned view is its own root; when
    // attachToParent is true it is added to parent in a separate step.
    View root = inflater.inflate(R.layout.fragment_activate_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivateCodeBinding bind(@NonNull View rootView) {
    // Remembers the ID of the lookup in progress; the code after the labeled block reads it to
    // report which view was missing.
    int id;
    missingId: {
      id = R.id.activateCode;
      // The result's static type comes from the assignment, so a view with this ID that is not an
      // EditorText fails with ClassCastException rather than a null result.
      EditorText activateCode = ViewBindings.findChildViewById(rootView, id);
      if (activateCode == null) {
        break missingId;
      }

      id = R.id.btnResendCode;
      TextView btnResendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnResendCode == null) {
        break missingId;
      }

      id = R.id.btnSignup;
      MaterialCardView btnSignup = ViewBindings.findChildViewById(rootView, id);
      if (btnSignup == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout, matching the narrowed return type of getRoot.
      return new FragmentActivateCodeBinding((RelativeLayout) rootView, activateCode, btnResendCode,
          btnSignup, scrollView, swipeRefreshLayout);
    }
    // Only reached through a break, with id still holding the first ID in lookup order that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
