/*
 * Binds the editor_with_button layout, a RelativeLayout holding a button and a
 * MaterialAutoCompleteEditor found by platform ids. Besides its own inflate, it is bound by
 * EditorQrcodeBinding onto the view included in that layout, so bind must work on a root it did
 * not inflate.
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

public final class EditorWithButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button checkbox;

  @NonNull
  public final MaterialAutoCompleteEditor edit;

  private EditorWithButtonBinding(@NonNull RelativeLayout rootView, @NonNull Button checkbox,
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
  public static EditorWithButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorWithButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching; addView then attaches it only when attachToParent is
    // true, and a null parent there throws NullPointerException.
    View root = inflater.inflate(R.layout.editor_with_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorWithButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Platform ids, not app ids: the layout must use android:id/checkbox and android:id/edit.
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

      return new EditorWithButtonBinding((RelativeLayout) rootView, checkbox, edit);
    }
    // id still holds the id that failed, checkbox or edit, so the message names that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
