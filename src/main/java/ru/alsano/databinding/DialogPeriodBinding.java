/*
 * Inflates the dialog_period layout and keeps typed references to its root LinearLayout and two
 * WheelView children, one for month and one for year. Both inflate overloads end in bind. bind
 * finds monthWheel, then yearWheel. It then builds the immutable holder, or it throws and names
 * the first ID that was not found.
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

public final class DialogPeriodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WheelView monthWheel;

  @NonNull
  public final WheelView yearWheel;

  /**
   * Private; instances come only from bind, after both wheels have been found.
   */
  private DialogPeriodBinding(@NonNull LinearLayout rootView, @NonNull WheelView monthWheel,
      @NonNull WheelView yearWheel) {
    this.rootView = rootView;
    this.monthWheel = monthWheel;
    this.yearWheel = yearWheel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPeriodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false, so the parent only supplies layout params to the inflated root. It is
   * attached afterwards when attachToParent is true, and that case requires a non-null parent.
   */
  @NonNull
  public static DialogPeriodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_period, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPeriodBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.monthWheel;
      // The view under this ID must be a WheelView or a subclass; any other class throws
      // ClassCastException at this assignment.
      WheelView monthWheel = ViewBindings.findChildViewById(rootView, id);
      if (monthWheel == null) {
        break missingId;
      }

      id = R.id.yearWheel;
      WheelView yearWheel = ViewBindings.findChildViewById(rootView, id);
      if (yearWheel == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogPeriodBinding((LinearLayout) rootView, monthWheel, yearWheel);
    }
    // monthWheel is checked first, so if both wheels are missing, only monthWheel is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
