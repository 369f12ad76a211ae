/*
 * Binds editor_logical_buttons, whose root is itself a MaterialButtonToggleGroup containing a
 * false button and a true button. bind looks up btnFalse then btnTrue, and exposes the root twice:
 * through getRoot and as the toggleButton field. Inflation goes through the inflate overloads into
 * bind, which throws a NullPointerException naming the first missing button.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import ru.alsano.R;

public final class EditorLogicalButtonsBinding implements ViewBinding {
  @NonNull
  private final MaterialButtonToggleGroup rootView;

  @NonNull
  public final MaterialButton btnFalse;

  @NonNull
  public final MaterialButton btnTrue;

  /**
   * Refers to the same group as rootView; it is taken from the root by a cast, not by id.
   */
  @NonNull
  public final MaterialButtonToggleGroup toggleButton;

  private EditorLogicalButtonsBinding(@NonNull MaterialButtonToggleGroup rootView,
      @NonNull MaterialButton btnFalse, @NonNull MaterialButton btnTrue,
      @NonNull MaterialButtonToggleGroup toggleButton) {
    this.rootView = rootView;
    this.btnFalse = btnFalse;
    this.btnTrue = btnTrue;
    this.toggleButton = toggleButton;
  }

  @Override
  @NonNull
  public MaterialButtonToggleGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorLogicalButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorLogicalButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout must have the toggle group as its top element, because bind casts the root to
    // that type.
    View root = inflater.inflate(R.layout.editor_logical_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorLogicalButtonsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnFalse;
      MaterialButton btnFalse = ViewBindings.findChildViewById(rootView, id);
      if (btnFalse == null) {
        break missingId;
      }

      id = R.id.btnTrue;
      MaterialButton btnTrue = ViewBindings.findChildViewById(rootView, id);
      if (btnTrue == null) {
        break missingId;
      }

      // The root is reused as toggleButton without any search. A layout whose group sits below
      // some other root element fails at this cast with ClassCastException.
      MaterialButtonToggleGroup toggleButton = (MaterialButtonToggleGroup) rootView;

      return new EditorLogicalButtonsBinding((MaterialButtonToggleGroup) rootView, btnFalse, btnTrue,
          toggleButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
