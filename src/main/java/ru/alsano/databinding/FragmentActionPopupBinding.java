/*
 * Gives typed, non-null access to the views of the action popup layout. inflate builds the layout
 * and hands its root to bind, and bind can also be called on a root that is already inflated; bind
 * is the only caller of the private constructor. bind looks up each required child by ID and
 * throws a NullPointerException naming the first one it cannot find, so an instance exists only
 * when every field has been found.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

public final class FragmentActionPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextView caption;

  @NonNull
  public final Button ok;

  @NonNull
  public final LinearLayout rootBody;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentActionPopupBinding(@NonNull FrameLayout rootView, @NonNull Button cancel,
      @NonNull TextView caption, @NonNull Button ok, @NonNull LinearLayout rootBody,
      @NonNull ScrollView scrollView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.caption = caption;
    this.ok = ok;
    this.rootBody = rootBody;
    this.scrollView = scrollView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the layout root rather than parent; the optional
    // attach is done afterwards with addView, so bind always receives the layout root.
    View root = inflater.inflate(R.layout.fragment_action_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionPopupBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after a break out of the labeled block the
    // error message names exactly the view that was missing.
    int id;
    missingId: {
      id = R.id.cancel;
      // Lookups run in a fixed order and stop at the first miss: if both caption and ok were
      // absent, only caption would be reported.
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.ok;
      Button ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.rootBody;
      LinearLayout rootBody = ViewBindings.findChildViewById(rootView, id);
      if (rootBody == null) {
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

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException here rather than the missing-ID error.
      return new FragmentActionPopupBinding((FrameLayout) rootView, cancel, caption, ok, rootBody,
          scrollView, swipeRefreshLayout);
    }
    // getResourceName turns the numeric ID back into its "package:id/entry" form, giving a message
    // such as "Missing required view with ID: <package>:id/ok".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
