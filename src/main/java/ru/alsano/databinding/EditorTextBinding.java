/*
 * Binds the editor_text layout, a RelativeLayout wrapping one MaterialAutoCompleteEditor, so
 * callers reach the editor without searching by id; bind needs that single child and otherwise
 * throws.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;
import ru.alsano.component.text.MaterialAutoCompleteEditor;

public final class EditorTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialAutoCompleteEditor edit;

  private EditorTextBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialAutoCompleteEditor edit) {
    this.rootView = rootView;
    this.edit = edit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters during inflation; attaching follows only when
    // attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.editor_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // android.R.id.edit is a platform id, so the editor must carry android:id/edit in the layout
      // rather than an app id.
      id = android.R.id.edit;
      MaterialAutoCompleteEditor edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      return new EditorTextBinding((RelativeLayout) rootView, edit);
    }
    // With one lookup, a failure always names the edit id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
