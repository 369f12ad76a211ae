/*
 * Binds the app_bar_doc_card layout to final typed fields: a LinearLayout root and five image
 * buttons for add, attach, delete, edit and refresh. inflate builds the tree and passes its root
 * to bind. bind looks up the buttons one after another and returns the holder only if every lookup
 * succeeds. The first missing id stops binding with an exception that carries that id's resource
 * name.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

public final class AppBarDocCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton actionAdd;

  @NonNull
  public final ImageButton actionAttach;

  @NonNull
  public final ImageButton actionDelete;

  @NonNull
  public final ImageButton actionEdit;

  @NonNull
  public final ImageButton actionRefresh;

  private AppBarDocCardBinding(@NonNull LinearLayout rootView, @NonNull ImageButton actionAdd,
      @NonNull ImageButton actionAttach, @NonNull ImageButton actionDelete,
      @NonNull ImageButton actionEdit, @NonNull ImageButton actionRefresh) {
    this.rootView = rootView;
    this.actionAdd = actionAdd;
    this.actionAttach = actionAttach;
    this.actionDelete = actionDelete;
    this.actionEdit = actionEdit;
    this.actionRefresh = actionRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarDocCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarDocCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false builds the root's layout params from parent without adding it; the
    // flag below controls attachment.
    View root = inflater.inflate(R.layout.app_bar_doc_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarDocCardBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id on the lookup that failed, which is then reported after the block.
    missingId: {
      id = R.id.actionAdd;
      ImageButton actionAdd = ViewBindings.findChildViewById(rootView, id);
      if (actionAdd == null) {
        break missingId;
      }

      // If actionAttach is missing, id is R.id.actionAttach when the block is left, and delete,
      // edit and refresh are not searched.
      id = R.id.actionAttach;
      ImageButton actionAttach = ViewBindings.findChildViewById(rootView, id);
      if (actionAttach == null) {
        break missingId;
      }

      id = R.id.actionDelete;
      ImageButton actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.actionEdit;
      ImageButton actionEdit = ViewBindings.findChildViewById(rootView, id);
      if (actionEdit == null) {
        break missingId;
      }

      id = R.id.actionRefresh;
      ImageButton actionRefresh = ViewBindings.findChildViewById(rootView, id);
      if (actionRefresh == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException even
      // when all five buttons exist.
      return new AppBarDocCardBinding((LinearLayout) rootView, actionAdd, actionAttach, actionDelete,
          actionEdit, actionRefresh);
    }
    // Converts the failing numeric id to its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
