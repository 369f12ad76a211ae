/*
 * Binds editor_picture, a RelativeLayout root holding two LinearLayouts, a Button, an
 * ImageViewPatch, two FrameLayouts and an included section wrapped by its own
 * EditorWithButtonBinding. bind looks the children up one by one in a fixed order. For the
 * included section it first finds the view by R.id.edit_with_button, then hands it to
 * EditorWithButtonBinding.bind, so the nested binding runs midway through the sequence. The outer
 * binding is created only after all seven lookups pass, and the first missing id is named in a
 * NullPointerException.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;
import ru.alsano.component.patch.ImageViewPatch;

public final class EditorPictureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final Button btnOpenDoc;

  /**
   * A nested binding, not a view; its root is the view found by R.id.edit_with_button.
   */
  @NonNull
  public final EditorWithButtonBinding editWithButton;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final FrameLayout lineBottom;

  @NonNull
  public final ImageViewPatch picture;

  @NonNull
  public final FrameLayout pictureFrame;

  private EditorPictureBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull Button btnOpenDoc,
      @NonNull EditorWithButtonBinding editWithButton, @NonNull LinearLayout emptyLayout,
      @NonNull FrameLayout lineBottom, @NonNull ImageViewPatch picture,
      @NonNull FrameLayout pictureFrame) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.btnOpenDoc = btnOpenDoc;
    this.editWithButton = editWithButton;
    this.emptyLayout = emptyLayout;
    this.lineBottom = lineBottom;
    this.picture = picture;
    this.pictureFrame = pictureFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorPictureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btnOpenDoc;
      Button btnOpenDoc = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenDoc == null) {
        break missingId;
      }

      id = R.id.edit_with_button;
      // Typed as a plain View because only its presence is checked here; the nested binding gives
      // typed access to its contents.
      View editWithButton = ViewBindings.findChildViewById(rootView, id);
      if (editWithButton == null) {
        break missingId;
      }
      // Any exception from the nested bind is not caught here. It ends this method before the
      // emptyLayout lookup, and the missing-id message below is not built for it.
      EditorWithButtonBinding binding_editWithButton = EditorWithButtonBinding.bind(editWithButton);

      id = R.id.emptyLayout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.lineBottom;
      FrameLayout lineBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineBottom == null) {
        break missingId;
      }

      id = R.id.picture;
      ImageViewPatch picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.pictureFrame;
      FrameLayout pictureFrame = ViewBindings.findChildViewById(rootView, id);
      if (pictureFrame == null) {
        break missingId;
      }

      return new EditorPictureBinding((RelativeLayout) rootView, bottomLayout, btnOpenDoc,
          binding_editWithButton, emptyLayout, lineBottom, picture, pictureFrame);
    }
    // For example, with bottomLayout, btnOpenDoc and the included section present but emptyLayout
    // absent, id is R.id.emptyLayout when control arrives here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
