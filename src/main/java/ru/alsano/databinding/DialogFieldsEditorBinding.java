/*
 * Inflates the dialog_fields_editor layout and keeps typed references to its root LinearLayout and
 * three children: a RelativeLayout header, a TextView label and a RecyclerView. Both inflate
 * overloads end in bind. bind resolves the children by ID in the order header, keyLabel,
 * recycler_view. It then builds the immutable holder, or it throws and names the first ID that was
 * missing.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

public final class DialogFieldsEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final TextView keyLabel;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private; bind is the only caller, and it passes views it has already found.
   */
  private DialogFieldsEditorBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout header, @NonNull TextView keyLabel,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.header = header;
    this.keyLabel = keyLabel;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFieldsEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params during inflation but is not attached to, because
   * attachToRoot is false. The view is added afterwards only if attachToParent is true, and a
   * non-null parent is then required.
   */
  @NonNull
  public static DialogFieldsEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_fields_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFieldsEditorBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The resource ID here is keyLabel in camel case, while the next one is recycler_view with
      // underscores. Each must match its layout ID exactly.
      id = R.id.keyLabel;
      TextView keyLabel = ViewBindings.findChildViewById(rootView, id);
      if (keyLabel == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout's root is a LinearLayout.
      return new DialogFieldsEditorBinding((LinearLayout) rootView, header, keyLabel, recyclerView);
    }
    // id holds the first failed lookup. For example, with header present and keyLabel missing, the
    // message names keyLabel and recycler_view is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
