/*
 * Binds editor_confirm_permission, a LinearLayout root holding a TextView and a CheckBox. bind
 * checks the two children in order, then exposes the root twice: as rootView through getRoot and
 * as the public isAgreements field. Both therefore always point at the same view. Any absent child
 * aborts with a NullPointerException naming it.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

public final class EditorConfirmPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView edit;

  @NonNull
  public final CheckBox isAgreement;

  /**
   * Same object as the root, set in bind by casting rootView. It is not looked up by id, so it can
   * never be reported missing.
   */
  @NonNull
  public final LinearLayout isAgreements;

  private EditorConfirmPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView edit, @NonNull CheckBox isAgreement,
      @NonNull LinearLayout isAgreements) {
    this.rootView = rootView;
    this.edit = edit;
    this.isAgreement = isAgreement;
    this.isAgreements = isAgreements;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorConfirmPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorConfirmPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_confirm_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorConfirmPermissionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // edit uses the platform id android.R.id.edit; isAgreement comes from ru.alsano.R.
      id = android.R.id.edit;
      TextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.isAgreement;
      CheckBox isAgreement = ViewBindings.findChildViewById(rootView, id);
      if (isAgreement == null) {
        break missingId;
      }

      // No lookup happens here, so id still holds R.id.isAgreement. A root that is not a
      // LinearLayout fails at this cast with ClassCastException.
      LinearLayout isAgreements = (LinearLayout) rootView;

      return new EditorConfirmPermissionBinding((LinearLayout) rootView, edit, isAgreement,
          isAgreements);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
