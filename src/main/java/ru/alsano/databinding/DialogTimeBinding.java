/*
 * Holds typed references to the two WheelView children of the dialog_time layout, under a
 * LinearLayout root. Only bind creates an instance. The inflate overloads reach bind after
 * inflating, and bind either builds the object or throws, naming the first id it could not find.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mdw.wheel.view.WheelView;

import ru.alsano.R;

public final class DialogTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WheelView hourWheel;

  @NonNull
  public final WheelView minuteWheel;

  private DialogTimeBinding(@NonNull LinearLayout rootView, @NonNull WheelView hourWheel,
      @NonNull WheelView minuteWheel) {
    this.rootView = rootView;
    this.hourWheel = hourWheel;
    this.minuteWheel = minuteWheel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a parent and is attached nowhere.
   */
  @NonNull
  public static DialogTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply. Attachment is the separate step below,
    // so attachToParent may be true only with a non-null parent.
    View root = inflater.inflate(R.layout.dialog_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break skips the return and falls through to the throw, with id still holding the failing
    // id. For example, if hourWheel is found and minuteWheel is not, the message names
    // R.id.minuteWheel.
    missingId: {
      id = R.id.hourWheel;
      WheelView hourWheel = ViewBindings.findChildViewById(rootView, id);
      if (hourWheel == null) {
        break missingId;
      }

      id = R.id.minuteWheel;
      WheelView minuteWheel = ViewBindings.findChildViewById(rootView, id);
      if (minuteWheel == null) {
        break missingId;
      }

      return new DialogTimeBinding((LinearLayout) rootView, hourWheel, minuteWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
