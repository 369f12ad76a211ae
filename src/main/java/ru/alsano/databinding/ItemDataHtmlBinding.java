/*
 * Binds one inflated item_data_html layout: a FrameLayout root holding a LinearLayout named
 * background, two TextView columns and two ImageViews. inflate builds the view tree, and bind
 * resolves the five children by id in a fixed order before calling the private constructor. A
 * binding therefore exists only when all five children were found. The first child that cannot be
 * found ends bind with a NullPointerException naming its resource.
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

import ru.alsano.R;

/**
 * Views of the item_data_html layout, in the form the ViewBinding generator gives.
 */
public final class ItemDataHtmlBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout background;

  @NonNull
  public final TextView htmlColumn1;

  @NonNull
  public final TextView htmlColumn2;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconDoc;

  private ItemDataHtmlBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout background,
      @NonNull TextView htmlColumn1, @NonNull TextView htmlColumn2, @NonNull ImageView icon,
      @NonNull ImageView iconDoc) {
    this.rootView = rootView;
    this.background = background;
    this.htmlColumn1 = htmlColumn1;
    this.htmlColumn2 = htmlColumn2;
    this.icon = icon;
    this.iconDoc = iconDoc;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDataHtmlBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes yield no layout params and the view is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDataHtmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below instead of by the inflater, so attachToParent decides it;
    // setting it with a null parent fails there.
    View root = inflater.inflate(R.layout.item_data_html, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDataHtmlBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the error path can still read which lookup failed.
    int id;
    missingId: {
      id = R.id.background;
      // The type comes from the assignment, so a view with this id but of another class throws
      // ClassCastException here instead of breaking out.
      LinearLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.htmlColumn1;
      TextView htmlColumn1 = ViewBindings.findChildViewById(rootView, id);
      if (htmlColumn1 == null) {
        break missingId;
      }

      id = R.id.htmlColumn2;
      TextView htmlColumn2 = ViewBindings.findChildViewById(rootView, id);
      if (htmlColumn2 == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconDoc;
      ImageView iconDoc = ViewBindings.findChildViewById(rootView, id);
      if (iconDoc == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new ItemDataHtmlBinding((FrameLayout) rootView, background, htmlColumn1, htmlColumn2,
          icon, iconDoc);
    }
    // Reached only by a break, e.g. with icon absent the message names the icon resource and
    // iconDoc is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
