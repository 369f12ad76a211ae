/*
 * Binds the fragment_action layout, a FrameLayout root holding a caption, a SwipeRefreshLayout, a
 * ScrollView and a LinearLayout body, to typed fields. inflate builds the tree and bind looks up
 * the four children in a fixed order, returning a binding only when all are present.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class FragmentActionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView caption;

  @NonNull
  public final LinearLayout rootBody;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentActionBinding(@NonNull FrameLayout rootView, @NonNull TextView caption,
      @NonNull LinearLayout rootBody, @NonNull ScrollView scrollView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.caption = caption;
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
  public static FragmentActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root the parent's layout parameters while leaving
    // attachment to the step below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block skips the constructor and leaves id at the first view that was not
    // found.
    missingId: {
      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.rootBody;
      LinearLayout rootBody = ViewBindings.findChildViewById(rootView, id);
      if (rootBody == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // Lookups search the whole tree under the root, so how these views nest inside one another
      // does not affect binding.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new FragmentActionBinding((FrameLayout) rootView, caption, rootBody, scrollView,
          swipeRefreshLayout);
    }
    // If swipeRefreshLayout were missing, the first three lookups pass and the message ends with a
    // resource name ending in id/swipeRefreshLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
