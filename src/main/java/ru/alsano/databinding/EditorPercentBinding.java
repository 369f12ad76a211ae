/*
 * Binds editor_percent, exposing a MaterialAutoCompleteEditor, a ProgressBar and a SeekBar inside
 * a RelativeLayout root. bind finds them in the order edit, progress, seekBar and builds the
 * binding only when all three exist. inflate reaches bind after inflating and optionally attaching
 * the layout. A missing child stops bind with a NullPointerException whose message carries that
 * child's resource name.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;
import ru.alsano.component.text.MaterialAutoCompleteEditor;

public final class EditorPercentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialAutoCompleteEditor edit;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SeekBar seekBar;

  /**
   * Private; bind is the only caller, after confirming all three views.
   */
  private EditorPercentBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialAutoCompleteEditor edit, @NonNull ProgressBar progress,
      @NonNull SeekBar seekBar) {
    this.rootView = rootView;
    this.edit = edit;
    this.progress = progress;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorPercentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorPercentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate never attaches directly. Attachment is the separate addView step below, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.editor_percent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorPercentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // edit and progress use the platform ids android.R.id.edit and android.R.id.progress.
      // seekBar alone comes from ru.alsano.R.
      id = android.R.id.edit;
      MaterialAutoCompleteEditor edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = android.R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Reached only after edit and progress were found. If seekBar alone is absent, id equals
      // R.id.seekBar and the message names that app resource rather than a platform one.
      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      return new EditorPercentBinding((RelativeLayout) rootView, edit, progress, seekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
