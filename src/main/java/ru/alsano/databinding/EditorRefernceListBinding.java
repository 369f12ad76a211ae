/*
 * Binds the editor_refernce_list layout: a RelativeLayout root with top and bottom sections, two
 * labels, a refresh button, a divider view and a RecyclerView. inflate turns the layout into views
 * and passes the root to bind, which checks seven ids in a fixed order and constructs the binding
 * only when all are found.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

public final class EditorRefernceListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageButton btnRefresh;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView labelError;

  /**
   * Typed as plain View, so the layout may use any view class for this id without breaking the
   * binding.
   */
  @NonNull
  public final View lineBottom;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RelativeLayout topLayout;

  private EditorRefernceListBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull ImageButton btnRefresh, @NonNull TextView label,
      @NonNull TextView labelError, @NonNull View lineBottom, @NonNull RecyclerView list,
      @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.btnRefresh = btnRefresh;
    this.label = label;
    this.labelError = labelError;
    this.lineBottom = lineBottom;
    this.list = list;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorRefernceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorRefernceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to resolve the root's layout parameters here; attaching happens
    // separately and only when attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.editor_refernce_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorRefernceListBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the missing view's
    // id, skipping the constructor call.
    missingId: {
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      ImageButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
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
      View lineBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineBottom == null) {
        break missingId;
      }

      // The list is only located here; nothing in this class sets its layout manager or adapter.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.topLayout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // If rootView is not a RelativeLayout this cast throws ClassCastException rather than the
      // missing-view exception below.
      return new EditorRefernceListBinding((RelativeLayout) rootView, bottomLayout, btnRefresh,
          label, labelError, lineBottom, list, topLayout);
    }
    // For example, a layout lacking labelError passes the first three lookups, stops at the
    // fourth, and reports a resource name ending in id/labelError.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
