/*
 * Gives typed access to the views of the fragment_doc_card layout. These are a card container, the
 * rootTop, rootBody, rootClient, rootClientFull and rootBottom areas, a ScrollView, a
 * SwipeRefreshLayout, and a TabLayout with its container. inflate creates the tree and hands its
 * root to bind. bind checks ten children by ID in a fixed order and throws on the first absent
 * one; otherwise it stores them with the root in final fields.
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

public final class FragmentDocCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout cardLayout;

  @NonNull
  public final RelativeLayout rootBody;

  @NonNull
  public final LinearLayout rootBottom;

  @NonNull
  public final LinearLayout rootClient;

  @NonNull
  public final FrameLayout rootClientFull;

  /**
   * Same object as rootView; bind casts the root instead of searching its children for it.
   */
  @NonNull
  public final FrameLayout rootFragment;

  @NonNull
  public final LinearLayout rootTop;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final FrameLayout tabsLayout;

  private FragmentDocCardBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout cardLayout,
      @NonNull RelativeLayout rootBody, @NonNull LinearLayout rootBottom,
      @NonNull LinearLayout rootClient, @NonNull FrameLayout rootClientFull,
      @NonNull FrameLayout rootFragment, @NonNull LinearLayout rootTop,
      @NonNull ScrollView scrollView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TabLayout tabs, @NonNull FrameLayout tabsLayout) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.rootBody = rootBody;
    this.rootBottom = rootBottom;
    this.rootClient = rootClient;
    this.rootClientFull = rootClientFull;
    this.rootFragment = rootFragment;
    this.rootTop = rootTop;
    this.scrollView = scrollView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tabs = tabs;
    this.tabsLayout = tabsLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the inflated root is unattached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach false makes LayoutInflater return the layout root rather than the parent,
    // which bind needs to cast and search.
    View root = inflater.inflate(R.layout.fragment_doc_card, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      // Checks follow declared order from cardLayout to tabsLayout. If tabs and cardLayout are
      // both absent, cardLayout is named and nothing after it is searched.
      id = R.id.cardLayout;
      // The lookup skips the root itself and returns the first matching descendant, or null.
      FrameLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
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

      // Cast here, after five lookups; a root that is not a FrameLayout throws ClassCastException
      // instead of the missing-view exception.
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

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Last check; passing it means every field can be filled.
      id = R.id.tabsLayout;
      FrameLayout tabsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabsLayout == null) {
        break missingId;
      }

      return new FragmentDocCardBinding((FrameLayout) rootView, cardLayout, rootBody, rootBottom,
          rootClient, rootClientFull, rootFragment, rootTop, scrollView, swipeRefreshLayout, tabs,
          tabsLayout);
    }
    // Builds the message from the resource name, for example one ending in id/tabsLayout when that
    // container is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
