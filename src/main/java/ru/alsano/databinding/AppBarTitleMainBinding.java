/*
 * Binds the app_bar_title_main layout, whose root is an AppBarLayoutAutoExpand, to typed fields
 * for the root and seven descendants. The descendants are two frames, a logo image, a title
 * container, a title text, the toolbar and the collapsing toolbar layout. inflate builds the tree
 * and hands its root to bind. bind takes the root as the app bar and checks the other views one by
 * one in a fixed order. It returns a holder of final references only when all are present;
 * otherwise it throws an exception naming the first missing id.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import ru.alsano.R;
import ru.alsano.component.patch.AppBarLayoutAutoExpand.AppBarLayoutAutoExpand;
import ru.alsano.component.patch.ToolbarPatch;

public final class AppBarTitleMainBinding implements ViewBinding {
  @NonNull
  private final AppBarLayoutAutoExpand rootView;

  /**
   * The same object as rootView; bind takes it from the root rather than looking it up.
   */
  @NonNull
  public final AppBarLayoutAutoExpand appBar;

  @NonNull
  public final FrameLayout appBarBot;

  @NonNull
  public final FrameLayout appBarExpanded;

  @NonNull
  public final ImageView titleLogo;

  @NonNull
  public final LinearLayout titleMain;

  /**
   * Typed as TextView, so the view with this id must be that class or a subclass, or the implicit
   * cast in bind throws ClassCastException.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ToolbarPatch toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  private AppBarTitleMainBinding(@NonNull AppBarLayoutAutoExpand rootView,
      @NonNull AppBarLayoutAutoExpand appBar, @NonNull FrameLayout appBarBot,
      @NonNull FrameLayout appBarExpanded, @NonNull ImageView titleLogo,
      @NonNull LinearLayout titleMain, @NonNull TextView titleText, @NonNull ToolbarPatch toolbar,
      @NonNull CollapsingToolbarLayout toolbarLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarBot = appBarBot;
    this.appBarExpanded = appBarExpanded;
    this.titleLogo = titleLogo;
    this.titleMain = titleMain;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public AppBarLayoutAutoExpand getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarTitleMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarTitleMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attachment follows below when the flag is set,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.app_bar_title_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarTitleMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as the app bar, so it is cast, not searched for; any other root
      // type throws ClassCastException before the first lookup.
      AppBarLayoutAutoExpand appBar = (AppBarLayoutAutoExpand) rootView;

      // Lookups run in this order and stop at the first miss, so if title_logo and toolbar are
      // both absent only title_logo is reported.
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

      id = R.id.title_logo;
      ImageView titleLogo = ViewBindings.findChildViewById(rootView, id);
      if (titleLogo == null) {
        break missingId;
      }

      id = R.id.title_main;
      LinearLayout titleMain = ViewBindings.findChildViewById(rootView, id);
      if (titleMain == null) {
        break missingId;
      }

      // If every earlier view is found but title_text is missing, id holds R.id.title_text, and
      // toolbar and toolbar_layout are never looked up.
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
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

      // rootView and appBar are passed as the same object, so getRoot() and appBar refer to one
      // view.
      return new AppBarTitleMainBinding((AppBarLayoutAutoExpand) rootView, appBar, appBarBot,
          appBarExpanded, titleLogo, titleMain, titleText, toolbar, toolbarLayout);
    }
    // Reached only through a break, with id on the lookup that failed; getResourceName turns it
    // into a package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
