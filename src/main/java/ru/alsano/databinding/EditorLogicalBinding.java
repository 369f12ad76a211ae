/*
 * Binds editor_logical, pairing an IndeterminateCheckBox with a MaterialAutoCompleteEditor inside
 * a RelativeLayout root. Both children are found by platform ids, checkbox first and edit second,
 * and bind builds the binding only when both are present. The inflate overloads inflate the
 * layout, optionally attach it, and delegate to bind.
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

import com.buildware.widget.indeterm.IndeterminateCheckBox;

import ru.alsano.R;
import ru.alsano.component.text.MaterialAutoCompleteEditor;

public final class EditorLogicalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IndeterminateCheckBox checkbox;

  @NonNull
  public final MaterialAutoCompleteEditor edit;

  private EditorLogicalBinding(@NonNull RelativeLayout rootView,
      @NonNull IndeterminateCheckBox checkbox, @NonNull MaterialAutoCompleteEditor edit) {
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
  public static EditorLogicalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorLogicalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_logical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorLogicalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The checkbox is looked up first, so when both views are absent the error names the
      // checkbox id.
      id = android.R.id.checkbox;
      IndeterminateCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = android.R.id.edit;
      MaterialAutoCompleteEditor edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      return new EditorLogicalBinding((RelativeLayout) rootView, checkbox, edit);
    }
    // For either failure the name resolves under the android package, since both ids here are
    // platform ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
