/*
 * Inflates the content_rate_rate layout and keeps typed references to its root LinearLayout and
 * three child views, so callers look each view up only once. Both inflate overloads end in bind,
 * which finds every child by ID and either builds the immutable holder or throws, naming the first
 * ID it could not find. The private constructor means instances come only from these static
 * methods.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

public final class ContentRateRateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btNegative;

  @NonNull
  public final Button btPositive;

  @NonNull
  public final TextView text;

  /**
   * Private so that every instance comes from bind, which has already checked that each argument
   * was found.
   */
  private ContentRateRateBinding(@NonNull LinearLayout rootView, @NonNull TextView btNegative,
      @NonNull Button btPositive, @NonNull TextView text) {
    this.rootView = rootView;
    this.btNegative = btNegative;
    this.btPositive = btPositive;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentRateRateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attachToRoot forced to false, so the parent can supply
   * layout params without receiving the view. The view is added here only when attachToParent is
   * true, and that case needs a non-null parent.
   */
  @NonNull
  public static ContentRateRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_rate_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRateRateBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // The three lookups run in this order. The order matters only for which ID is reported when
    // more than one view is absent.
    missingId: {
      id = R.id.bt_negative;
      TextView btNegative = ViewBindings.findChildViewById(rootView, id);
      if (btNegative == null) {
        break missingId;
      }

      id = R.id.bt_positive;
      Button btPositive = ViewBindings.findChildViewById(rootView, id);
      if (btPositive == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ContentRateRateBinding((LinearLayout) rootView, btNegative, btPositive, text);
    }
    // Reached only through a break, so id holds the first ID in lookup order that was not found.
    // For example, if only bt_positive is absent, the message ends with a name of the form
    // package:id/bt_positive.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
