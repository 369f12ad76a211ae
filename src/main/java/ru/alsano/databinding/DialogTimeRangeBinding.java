/*
 * Gives typed access to six WheelView children of dialog_time_range: two hour, two minute and two
 * splitter wheels, suffixed 1 and 2, under a LinearLayout root. The inflate overloads inflate the
 * layout, optionally add it to a parent, then hand the root to bind, which looks up all six by id
 * in a fixed order. The object is built only once every lookup succeeds. Otherwise a
 * NullPointerException names the first id that was absent.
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

public final class DialogTimeRangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WheelView hourWheel1;

  @NonNull
  public final WheelView hourWheel2;

  @NonNull
  public final WheelView minuteWheel1;

  @NonNull
  public final WheelView minuteWheel2;

  @NonNull
  public final WheelView splitterWheel1;

  @NonNull
  public final WheelView splitterWheel2;

  /**
   * Private, so every instance passes through bind and therefore holds six non-null wheels.
   */
  private DialogTimeRangeBinding(@NonNull LinearLayout rootView, @NonNull WheelView hourWheel1,
      @NonNull WheelView hourWheel2, @NonNull WheelView minuteWheel1,
      @NonNull WheelView minuteWheel2, @NonNull WheelView splitterWheel1,
      @NonNull WheelView splitterWheel2) {
    this.rootView = rootView;
    this.hourWheel1 = hourWheel1;
    this.hourWheel2 = hourWheel2;
    this.minuteWheel1 = minuteWheel1;
    this.minuteWheel2 = minuteWheel2;
    this.splitterWheel1 = splitterWheel1;
    this.splitterWheel2 = splitterWheel2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimeRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimeRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps inflate from attaching the root, which leaves the attachToParent
    // branch to decide.
    View root = inflater.inflate(R.layout.dialog_time_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimeRangeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run hourWheel1, hourWheel2, minuteWheel1, minuteWheel2, splitterWheel1,
    // splitterWheel2. When several are absent, only the earliest in this order is reported,
    // because each break leaves id at the failing value.
    missingId: {
      id = R.id.hourWheel1;
      WheelView hourWheel1 = ViewBindings.findChildViewById(rootView, id);
      if (hourWheel1 == null) {
        break missingId;
      }

      id = R.id.hourWheel2;
      WheelView hourWheel2 = ViewBindings.findChildViewById(rootView, id);
      if (hourWheel2 == null) {
        break missingId;
      }

      id = R.id.minuteWheel1;
      WheelView minuteWheel1 = ViewBindings.findChildViewById(rootView, id);
      if (minuteWheel1 == null) {
        break missingId;
      }

      id = R.id.minuteWheel2;
      WheelView minuteWheel2 = ViewBindings.findChildViewById(rootView, id);
      if (minuteWheel2 == null) {
        break missingId;
      }

      id = R.id.splitterWheel1;
      WheelView splitterWheel1 = ViewBindings.findChildViewById(rootView, id);
      if (splitterWheel1 == null) {
        break missingId;
      }

      id = R.id.splitterWheel2;
      WheelView splitterWheel2 = ViewBindings.findChildViewById(rootView, id);
      if (splitterWheel2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout, even
      // after all six lookups succeeded.
      return new DialogTimeRangeBinding((LinearLayout) rootView, hourWheel1, hourWheel2,
          minuteWheel1, minuteWheel2, splitterWheel1, splitterWheel2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
