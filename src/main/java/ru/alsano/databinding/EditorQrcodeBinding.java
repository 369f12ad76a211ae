/*
 * Binds the editor_qrcode layout's views into typed fields, either after inflating that layout or
 * on a view tree already built. Both inflate overloads end in bind, which resolves each required
 * child by id in a fixed order, binds the included edit_with_button view through
 * EditorWithButtonBinding, and constructs the binding only if every lookup succeeded.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;
import ru.alsano.component.patch.ImageViewPatch;

public final class EditorQrcodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  /**
   * Holds the binding of the included view rather than the view itself, so its checkbox and edit
   * are reached through this field.
   */
  @NonNull
  public final EditorWithButtonBinding editWithButton;

  @NonNull
  public final TextView emptyInfo;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final FrameLayout lineBottom;

  @NonNull
  public final ImageViewPatch picture;

  @NonNull
  public final FrameLayout pictureFrame;

  private EditorQrcodeBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout bottomLayout,
      @NonNull EditorWithButtonBinding editWithButton, @NonNull TextView emptyInfo,
      @NonNull LinearLayout emptyLayout, @NonNull FrameLayout lineBottom,
      @NonNull ImageViewPatch picture, @NonNull FrameLayout pictureFrame) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.editWithButton = editWithButton;
    this.emptyInfo = emptyInfo;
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
  public static EditorQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens below and only for
    // attachToParent true, when a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.editor_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorQrcodeBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id last tried, so breaking out leaves it on the first missing view for
    // the message after the block.
    missingId: {
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.edit_with_button;
      View editWithButton = ViewBindings.findChildViewById(rootView, id);
      if (editWithButton == null) {
        break missingId;
      }
      // This nested bind can throw for a checkbox or edit missing inside the included view, before
      // the ids below are checked.
      EditorWithButtonBinding binding_editWithButton = EditorWithButtonBinding.bind(editWithButton);

      id = R.id.emptyInfo;
      TextView emptyInfo = ViewBindings.findChildViewById(rootView, id);
      if (emptyInfo == null) {
        break missingId;
      }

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

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new EditorQrcodeBinding((RelativeLayout) rootView, bottomLayout,
          binding_editWithButton, emptyInfo, emptyLayout, lineBottom, picture, pictureFrame);
    }
    // Reached only through a break; getResourceName gives a name of the form package:id/entry,
    // such as one ending in id/emptyInfo when emptyInfo was the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
