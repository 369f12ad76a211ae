/*
 * Wraps a picture list item in seven public final fields: name and size TextViews, the picture
 * ImageView, a front RelativeLayout, two plain rear views, and layoutRoot. layoutRoot is the
 * FrameLayout root itself. The inflate overloads inflate R.layout.item_pictures and hand the view
 * to bind. bind resolves the children in field order and throws naming the first missing id, so a
 * returned binding is complete.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

public final class ItemPicturesBinding implements ViewBinding {
  /**
   * The same object as layoutRoot; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final RelativeLayout frontRoot;

  @NonNull
  public final FrameLayout layoutRoot;

  @NonNull
  public final ImageView picture;

  /**
   * Plain View type, so any view class under this id is accepted.
   */
  @NonNull
  public final View rearRootLeft;

  @NonNull
  public final View rearRootRight;

  private ItemPicturesBinding(@NonNull FrameLayout rootView, @NonNull TextView fileName,
      @NonNull TextView fileSize, @NonNull RelativeLayout frontRoot, @NonNull FrameLayout layoutRoot,
      @NonNull ImageView picture, @NonNull View rearRootLeft, @NonNull View rearRootRight) {
    this.rootView = rootView;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.frontRoot = frontRoot;
    this.layoutRoot = layoutRoot;
    this.picture = picture;
    this.rearRootLeft = rearRootLeft;
    this.rearRootRight = rearRootRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPicturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPicturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params, and addView attaches when asked. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_pictures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPicturesBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // id tracks the lookup in progress, so a break leaves the failing id. Order is fileName,
    // fileSize, frontRoot, the root cast, picture, rearRootLeft, then rearRootRight. Example: if
    // fileSize is absent, id equals R.id.fileSize and the later views are not looked up.
    missingId: {
      id = R.id.fileName;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.fileSize;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.frontRoot;
      RelativeLayout frontRoot = ViewBindings.findChildViewById(rootView, id);
      if (frontRoot == null) {
        break missingId;
      }

      // The root itself is the layout root. A non-FrameLayout root throws ClassCastException here,
      // only after the first three lookups succeed.
      FrameLayout layoutRoot = (FrameLayout) rootView;

      id = R.id.picture;
      ImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.rearRootLeft;
      View rearRootLeft = ViewBindings.findChildViewById(rootView, id);
      if (rearRootLeft == null) {
        break missingId;
      }

      id = R.id.rearRootRight;
      View rearRootRight = ViewBindings.findChildViewById(rootView, id);
      if (rearRootRight == null) {
        break missingId;
      }

      return new ItemPicturesBinding((FrameLayout) rootView, fileName, fileSize, frontRoot,
          layoutRoot, picture, rearRootLeft, rearRootRight);
    }
    // Turns the numeric id into its package:id/entry name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
