/*
 * Binds the input_box layout: a RelativeLayout root holding a Material TextInputLayout and an
 * AppCompatAutoCompleteTextView. inflate builds the tree, optionally attaches it, and passes it to
 * bind. bind resolves textEdit first, then textInputLayout, and throws with the id of whichever is
 * missing first. A returned binding always has both fields set.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import ru.alsano.R;

public final class InputBoxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Auto-complete text field found under textEdit. The lookup covers all descendants of the root,
   * so it may sit inside textInputLayout.
   */
  @NonNull
  public final AppCompatAutoCompleteTextView textEdit;

  @NonNull
  public final TextInputLayout textInputLayout;

  private InputBoxBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatAutoCompleteTextView textEdit, @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.textEdit = textEdit;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no layout params come from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputBoxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here. A true attachToParent with a null parent fails
    // at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.input_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputBoxBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.textEdit;
      // Checked before textInputLayout, so when both are absent the exception names textEdit.
      AppCompatAutoCompleteTextView textEdit = ViewBindings.findChildViewById(rootView, id);
      if (textEdit == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws ClassCastException if the layout's top view is
      // another type.
      return new InputBoxBinding((RelativeLayout) rootView, textEdit, textInputLayout);
    }
    // Turns the saved integer id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
