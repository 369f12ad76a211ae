/*
 * Holds the views of a notification list item in ten public final fields. These are the text
 * fields, an icon and an unread marker, a front MaterialCardView and two plain rear views, and
 * layoutRoot, which is the FrameLayout root itself. Both inflate overloads inflate
 * R.layout.item_notifications and pass the new view to bind. bind resolves the children in
 * alphabetical field order and throws for the first id that is absent, so a returned binding has
 * no null fields.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ru.alsano.R;

public final class ItemNotificationsBinding implements ViewBinding {
  /**
   * The same object as layoutRoot, because bind passes the root for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final TextView date;

  @NonNull
  public final MaterialCardView frontRoot;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout layoutRoot;

  /**
   * Typed as plain View, so any view class with this id satisfies the binding.
   */
  @NonNull
  public final View rearRootLeft;

  @NonNull
  public final View rearRootRight;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView unreadStatus;

  /**
   * Private, so each instance comes from bind with all eleven arguments already checked non-null.
   */
  private ItemNotificationsBinding(@NonNull FrameLayout rootView, @NonNull TextView body,
      @NonNull TextView btnAction, @NonNull TextView date, @NonNull MaterialCardView frontRoot,
      @NonNull ImageView image, @NonNull FrameLayout layoutRoot, @NonNull View rearRootLeft,
      @NonNull View rearRootRight, @NonNull TextView title, @NonNull ImageView unreadStatus) {
    this.rootView = rootView;
    this.body = body;
    this.btnAction = btnAction;
    this.date = date;
    this.frontRoot = frontRoot;
    this.image = image;
    this.layoutRoot = layoutRoot;
    this.rearRootLeft = rearRootLeft;
    this.rearRootRight = rearRootRight;
    this.title = title;
    this.unreadStatus = unreadStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params, and addView attaches it only when asked. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // Each id is assigned before its lookup so a break reports it. Order is body, btnAction, date,
    // frontRoot, image, then the root cast, then rearRootLeft, rearRootRight, title and
    // unreadStatus. Example: if date is absent, id holds R.id.date and frontRoot onward are never
    // looked up.
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.btnAction;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.frontRoot;
      MaterialCardView frontRoot = ViewBindings.findChildViewById(rootView, id);
      if (frontRoot == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // No lookup is needed because the root itself is the layout root. A root that is not a
      // FrameLayout throws ClassCastException here, after the first five children were found.
      FrameLayout layoutRoot = (FrameLayout) rootView;

      id = R.id.rearRootLeft;
      // Accepts any View, so the only failure is the id being absent.
      View rearRootLeft = ViewBindings.findChildViewById(rootView, id);
      if (rearRootLeft == null) {
        break missingId;
      }

      id = R.id.rearRootRight;
      View rearRootRight = ViewBindings.findChildViewById(rootView, id);
      if (rearRootRight == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.unreadStatus;
      ImageView unreadStatus = ViewBindings.findChildViewById(rootView, id);
      if (unreadStatus == null) {
        break missingId;
      }

      return new ItemNotificationsBinding((FrameLayout) rootView, body, btnAction, date, frontRoot,
          image, layoutRoot, rearRootLeft, rearRootRight, title, unreadStatus);
    }
    // Converts the failing id to its package:id/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
