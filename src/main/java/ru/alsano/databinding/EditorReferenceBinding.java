/*
 * Binds the editor_reference layout, a RelativeLayout holding a button and a
 * MaterialAutoCompleteEditor, to typed fields. Both children are looked up by platform ids from
 * android.R rather than the app's own R class, and bind fails with a NullPointerException naming
 * the first one absent.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;
import ru.alsano.component.text.MaterialAutoCompleteEditor;

public final class EditorReferenceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button checkbox;

  @NonNull
  public final MaterialAutoCompleteEditor edit;

  private EditorReferenceBinding(@NonNull RelativeLayout rootView, @NonNull Button checkbox,
      @NonNull MaterialAutoCompleteEditor edit) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.edit = edit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorReferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorReferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so that attaching is governed only by attachToParent; a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.editor_reference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorReferenceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // These ids come from the platform, so the layout must tag its children with
      // android:id/checkbox and android:id/edit.
      id = android.R.id.checkbox;
      Button checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = android.R.id.edit;
      MaterialAutoCompleteEditor edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a RelativeLayout.
      return new EditorReferenceBinding((RelativeLayout) rootView, checkbox, edit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
