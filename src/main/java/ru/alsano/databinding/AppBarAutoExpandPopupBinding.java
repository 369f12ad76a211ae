/*
 * Binds the app_bar_auto_expand_popup layout, whose root is an AppBarLayoutAutoExpand, to typed
 * fields for the root and four descendants: two frames, the toolbar and the collapsing toolbar
 * layout. inflate builds the tree and hands its root to bind. bind checks each required view in a
 * fixed order. It returns a holder of final references, or throws an exception naming the first id
 * it could not find. Callers reach the views only through these fields after a successful bind.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import ru.alsano.R;
import ru.alsano.component.patch.AppBarLayoutAutoExpand.AppBarLayoutAutoExpand;
import ru.alsano.component.patch.ToolbarPatch;

public final class AppBarAutoExpandPopupBinding implements ViewBinding {
  @NonNull
  private final AppBarLayoutAutoExpand rootView;

  /**
   * Holds the same object as rootView, because bind takes it from the root itself rather than from
   * a child lookup.
   */
  @NonNull
  public final AppBarLayoutAutoExpand appBar;

  @NonNull
  public final FrameLayout appBarBot;

  @NonNull
  public final FrameLayout appBarExpanded;

  @NonNull
  public final ToolbarPatch toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  private AppBarAutoExpandPopupBinding(@NonNull AppBarLayoutAutoExpand rootView,
      @NonNull AppBarLayoutAutoExpand appBar, @NonNull FrameLayout appBarBot,
      @NonNull FrameLayout appBarExpanded, @NonNull ToolbarPatch toolbar,
      @NonNull CollapsingToolbarLayout toolbarLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarBot = appBarBot;
    this.appBarExpanded = appBarExpanded;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public AppBarLayoutAutoExpand getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarAutoExpandPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarAutoExpandPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; whether the root is attached is decided by
    // the flag on the next line.
    View root = inflater.inflate(R.layout.app_bar_auto_expand_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarAutoExpandPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is the app bar, so it is cast rather than searched for; a root of any
      // other type throws ClassCastException before any lookup runs.
      AppBarLayoutAutoExpand appBar = (AppBarLayoutAutoExpand) rootView;
      // Lookups run in this order, so if app_bar_bot and toolbar are both absent the message names
      // app_bar_bot and the later ids are never checked.
      id = R.id.app_bar_bot;
      FrameLayout appBarBot = ViewBindings.findChildViewById(rootView, id);
      if (appBarBot == null) {
        break missingId;
      }

      id = R.id.app_bar_expanded;
      FrameLayout appBarExpanded = ViewBindings.findChildViewById(rootView, id);
      if (appBarExpanded == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarPatch toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // rootView and appBar are passed as the same object, so getRoot() and appBar return one
      // view.
      return new AppBarAutoExpandPopupBinding((AppBarLayoutAutoExpand) rootView, appBar, appBarBot,
          appBarExpanded, toolbar, toolbarLayout);
    }
    // Reached only through a break, with id set to the last lookup tried, which is the one that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
