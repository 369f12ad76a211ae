/*
 * Binds a layout whose only view is a Button root, exposed both by getRoot and as button1. The
 * inflate overloads inflate R.layout.item_one_to_many and call bind. bind has no child ids to
 * check, so it only rejects a null root and casts it.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.alsano.R;

public final class ItemOneToManyBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button button1;

  private ItemOneToManyBinding(@NonNull Button rootView, @NonNull Button button1) {
    this.rootView = rootView;
    this.button1 = button1;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOneToManyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOneToManyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true calls addView on parent, so parent must be non-null then.
    View root = inflater.inflate(R.layout.item_one_to_many, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOneToManyBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check is the only validation. It names the parameter
    // instead of a resource id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the button. Any root that is not a Button throws ClassCastException here.
    Button button1 = (Button) rootView;

    return new ItemOneToManyBinding((Button) rootView, button1);
  }
}
