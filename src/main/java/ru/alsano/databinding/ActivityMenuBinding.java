/*
 * Gives typed access to the views of the activity_menu layout: two app bar includes, a floating
 * action button, a content container and a refresh mask. inflate creates the tree and passes its
 * root to bind. bind looks up each id in field order, wraps the included layouts in their own
 * bindings, and throws NullPointerException naming the first id not found, so construction happens
 * only once every lookup has succeeded.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.alsano.R;

/**
 * Views of the activity_menu layout, in the form the ViewBinding generator gives.
 */
public final class ActivityMenuBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind obtains it by casting the supplied root, which must be a
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarTitleMainBinding appBar;

  /**
   * Binding of an included layout, built by AppBarAutoExpandButtonBinding.bind from the view
   * carrying this id.
   */
  @NonNull
  public final AppBarAutoExpandButtonBinding appBarExpandButton;

  @NonNull
  public final FloatingActionButton appBarFab;

  /**
   * The plain container view, looked up directly without a wrapper.
   */
  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final MaskRefreshDataBinding refreshMask;

  private ActivityMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarTitleMainBinding appBar,
      @NonNull AppBarAutoExpandButtonBinding appBarExpandButton,
      @NonNull FloatingActionButton appBarFab, @NonNull RelativeLayout contentContainer,
      @NonNull MaskRefreshDataBinding refreshMask) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarExpandButton = appBarExpandButton;
    this.appBarFab = appBarFab;
    this.contentContainer = contentContainer;
    this.refreshMask = refreshMask;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root proper layout params, while false keeps attaching for the
    // addView call below. That call needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup one exit. Since id is stored just before each
    // search, on exit it names the missing view.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      AppBarTitleMainBinding binding_appBar = AppBarTitleMainBinding.bind(appBar);

      id = R.id.appBarExpandButton;
      View appBarExpandButton = ViewBindings.findChildViewById(rootView, id);
      if (appBarExpandButton == null) {
        break missingId;
      }
      AppBarAutoExpandButtonBinding binding_appBarExpandButton = AppBarAutoExpandButtonBinding.bind(appBarExpandButton);

      id = R.id.app_bar_fab;
      FloatingActionButton appBarFab = ViewBindings.findChildViewById(rootView, id);
      if (appBarFab == null) {
        break missingId;
      }

      id = R.id.content_container;
      RelativeLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.refreshMask;
      View refreshMask = ViewBindings.findChildViewById(rootView, id);
      if (refreshMask == null) {
        break missingId;
      }
      MaskRefreshDataBinding binding_refreshMask = MaskRefreshDataBinding.bind(refreshMask);

      return new ActivityMenuBinding((CoordinatorLayout) rootView, binding_appBar,
          binding_appBarExpandButton, appBarFab, contentContainer, binding_refreshMask);
    }
    // Example: if appBarExpandButton is absent, app_bar has already bound, id now holds
    // R.id.appBarExpandButton, and the thrown message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
