/*
 * Binds one inflated item_ref layout: a LinearLayout root with body, name, id and idLabel
 * TextViews, a CheckBox named checked and a nested LinearLayout named idLayout. inflate creates
 * the tree and passes it to bind, which finds the six children by id one after another. bind
 * constructs the binding only when none is missing; otherwise it throws a NullPointerException
 * whose message names the first absent id in lookup order.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

/**
 * Views of the item_ref layout, in the form the ViewBinding generator gives.
 */
public final class ItemRefBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final CheckBox checked;

  @NonNull
  public final TextView id;

  @NonNull
  public final TextView idLabel;

  @NonNull
  public final LinearLayout idLayout;

  @NonNull
  public final TextView name;

  private ItemRefBinding(@NonNull LinearLayout rootView, @NonNull TextView body,
      @NonNull CheckBox checked, @NonNull TextView id, @NonNull TextView idLabel,
      @NonNull LinearLayout idLayout, @NonNull TextView name) {
    this.rootView = rootView;
    this.body = body;
    this.checked = checked;
    this.id = id;
    this.idLabel = idLabel;
    this.idLayout = idLayout;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRefBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to turn the root's layout_ attributes into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does, and only when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_ref, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRefBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the error path after the block; success ends in the return inside
    // it.
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.checked;
      CheckBox checked = ViewBindings.findChildViewById(rootView, id);
      if (checked == null) {
        break missingId;
      }

      // R.id.id is the resource id literally named id, assigned to the int that tracks the current
      // lookup.
      id = R.id.id;
      // The local is named idView because the int id is already in scope; the value is stored in
      // the field named id.
      TextView idView = ViewBindings.findChildViewById(rootView, id);
      if (idView == null) {
        break missingId;
      }

      id = R.id.idLabel;
      TextView idLabel = ViewBindings.findChildViewById(rootView, id);
      if (idLabel == null) {
        break missingId;
      }

      id = R.id.idLayout;
      LinearLayout idLayout = ViewBindings.findChildViewById(rootView, id);
      if (idLayout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new ItemRefBinding((LinearLayout) rootView, body, checked, idView, idLabel, idLayout,
          name);
    }
    // e.g. with checked absent, the message carries that id's resource name and no later lookup
    // runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
