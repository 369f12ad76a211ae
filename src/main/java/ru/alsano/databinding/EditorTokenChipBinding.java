/*
 * Binds the editor_token_chip layout: a LinearLayout root with a chip RecyclerView, a reference
 * ImageButton, label and error texts, a bottom section and a divider. inflate builds the tree and
 * bind resolves six children by id, then reuses the root itself for rootLayout, creating the
 * binding only if every lookup succeeded.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

public final class EditorTokenChipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageButton btnReference;

  @NonNull
  public final RecyclerView chips;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView labelError;

  @NonNull
  public final FrameLayout lineBottom;

  /**
   * Same object as rootView; unlike rootView it is a public field, while rootView is reached
   * through getRoot.
   */
  @NonNull
  public final LinearLayout rootLayout;

  private EditorTokenChipBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull ImageButton btnReference,
      @NonNull RecyclerView chips, @NonNull TextView label, @NonNull TextView labelError,
      @NonNull FrameLayout lineBottom, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.btnReference = btnReference;
    this.chips = chips;
    this.label = label;
    this.labelError = labelError;
    this.lineBottom = lineBottom;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorTokenChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorTokenChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout parameters for the
    // root; addView is then called only for attachToParent true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.editor_token_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorTokenChipBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out with id set to that view's id, so later lookups are
    // skipped.
    missingId: {
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btnReference;
      ImageButton btnReference = ViewBindings.findChildViewById(rootView, id);
      if (btnReference == null) {
        break missingId;
      }

      id = R.id.chips;
      RecyclerView chips = ViewBindings.findChildViewById(rootView, id);
      if (chips == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.labelError;
      TextView labelError = ViewBindings.findChildViewById(rootView, id);
      if (labelError == null) {
        break missingId;
      }

      id = R.id.lineBottom;
      FrameLayout lineBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineBottom == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, since findChildViewById searches only below the
      // view it is given and would not return the root; this cast throws ClassCastException if the
      // root is not a LinearLayout.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // Passes the same LinearLayout twice, as rootView and as rootLayout.
      return new EditorTokenChipBinding((LinearLayout) rootView, bottomLayout, btnReference, chips,
          label, labelError, lineBottom, rootLayout);
    }
    // A layout missing the chips view, for instance, passes two lookups and reports a resource
    // name ending in id/chips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
