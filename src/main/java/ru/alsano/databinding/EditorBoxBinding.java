/*
 * Binds the editor_box layout, whose RelativeLayout root contains a MaterialAutoCompleteEditorBox
 * looked up by the platform edit id. bind is the single place an instance is made. inflate feeds
 * it a freshly inflated root, and bind either wraps both views or throws naming the missing id.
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
import ru.alsano.component.text.MaterialAutoCompleteEditorBox;

public final class EditorBoxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialAutoCompleteEditorBox edit;

  private EditorBoxBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialAutoCompleteEditorBox edit) {
    this.rootView = rootView;
    this.edit = edit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is decided after inflation, so bind always receives the inflated root itself, not
    // the parent.
    View root = inflater.inflate(R.layout.editor_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorBoxBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // This is the platform id android.R.id.edit, not one from ru.alsano.R. The layout must declare
      // @android:id/edit.
      id = android.R.id.edit;
      // The result is assigned straight to MaterialAutoCompleteEditorBox. A view with this id but
      // of another type therefore fails with ClassCastException rather than being reported as
      // missing.
      MaterialAutoCompleteEditorBox edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      return new EditorBoxBinding((RelativeLayout) rootView, edit);
    }
    // Because the id is a platform one, the reported name comes from the android package rather
    // than the app's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
