/*
 * Gives typed access to the views of the fragment_data_card layout: a TabLayout, the rootTop,
 * rootBody, rootClient, rootClientFull and rootBottom containers, a ScrollView and a
 * SwipeRefreshLayout. inflate creates the tree and forwards its root to bind. bind resolves every
 * child by ID and builds the instance, or throws naming the first absent ID. All fields are final
 * and nothing is looked up again after bind, so they keep pointing at the views found at that
 * moment.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import ru.alsano.R;

public final class FragmentDataCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TabLayout pages;

  @NonNull
  public final RelativeLayout rootBody;

  @NonNull
  public final LinearLayout rootBottom;

  @NonNull
  public final LinearLayout rootClient;

  @NonNull
  public final FrameLayout rootClientFull;

  /**
   * Not searched for: bind casts the root view itself, so this is the same object getRoot()
   * returns.
   */
  @NonNull
  public final FrameLayout rootFragment;

  @NonNull
  public final LinearLayout rootTop;

  @NonNull
  public final ScrollView scrollView;

  /**
   * The androidx SwipeRefreshLayout class. Assigning from the generic lookup throws
   * ClassCastException if the view at this ID has another type.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentDataCardBinding(@NonNull FrameLayout rootView, @NonNull TabLayout pages,
      @NonNull RelativeLayout rootBody, @NonNull LinearLayout rootBottom,
      @NonNull LinearLayout rootClient, @NonNull FrameLayout rootClientFull,
      @NonNull FrameLayout rootFragment, @NonNull LinearLayout rootTop,
      @NonNull ScrollView scrollView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.pages = pages;
    this.rootBody = rootBody;
    this.rootBottom = rootBottom;
    this.rootClient = rootClient;
    this.rootClientFull = rootClientFull;
    this.rootFragment = rootFragment;
    this.rootTop = rootTop;
    this.scrollView = scrollView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root, which bind needs.
    // Attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.fragment_data_card, parent, false);
    if (attachToParent) {
      // With attachToParent true, the parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      // Checks run in the order pages, rootBody, rootBottom, rootClient, rootClientFull, rootTop,
      // scrollView, swipeRefreshLayout. If rootBody and scrollView are both absent, the error
      // names rootBody.
      id = R.id.pages;
      TabLayout pages = ViewBindings.findChildViewById(rootView, id);
      if (pages == null) {
        break missingId;
      }

      id = R.id.rootBody;
      RelativeLayout rootBody = ViewBindings.findChildViewById(rootView, id);
      if (rootBody == null) {
        break missingId;
      }

      id = R.id.rootBottom;
      LinearLayout rootBottom = ViewBindings.findChildViewById(rootView, id);
      if (rootBottom == null) {
        break missingId;
      }

      id = R.id.rootClient;
      LinearLayout rootClient = ViewBindings.findChildViewById(rootView, id);
      if (rootClient == null) {
        break missingId;
      }

      id = R.id.rootClientFull;
      FrameLayout rootClientFull = ViewBindings.findChildViewById(rootView, id);
      if (rootClientFull == null) {
        break missingId;
      }

      // Taken by cast at this point, so a root that is not a FrameLayout throws ClassCastException
      // only after the five lookups above have passed.
      FrameLayout rootFragment = (FrameLayout) rootView;

      id = R.id.rootTop;
      LinearLayout rootTop = ViewBindings.findChildViewById(rootView, id);
      if (rootTop == null) {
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

      return new FragmentDataCardBinding((FrameLayout) rootView, pages, rootBody, rootBottom,
          rootClient, rootClientFull, rootFragment, rootTop, scrollView, swipeRefreshLayout);
    }
    // Turns the numeric ID into its resource name for the message, for example one ending in
    // id/rootTop.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
