/*
 * Inflates the content_rate_request layout and keeps typed references to its root LinearLayout and
 * three child views: a negative TextView, a positive Button and a text TextView. Both inflate
 * overloads end in bind, which resolves each child by ID and either builds the immutable holder or
 * throws, naming the first ID it could not find. Its shape and lookup order match the rate
 * variant.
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

public final class ContentRateRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btNegative;

  @NonNull
  public final Button btPositive;

  @NonNull
  public final TextView text;

  /**
   * Private so that every instance passes through bind's presence checks first.
   */
  private ContentRateRequestBinding(@NonNull LinearLayout rootView, @NonNull TextView btNegative,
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
  public static ContentRateRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only to resolve layout params during inflation, because attachToRoot is
   * always false. Attaching happens afterwards, and only when attachToParent is true, which then
   * needs a non-null parent.
   */
  @NonNull
  public static ContentRateRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_rate_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRateRequestBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A break out of this block skips the constructor and goes to the error path with id still set
    // to the view that failed.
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

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ContentRateRequestBinding((LinearLayout) rootView, btNegative, btPositive, text);
    }
    // Example: if bt_negative is missing, the first lookup breaks at once, so it is reported even
    // if the other two views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
