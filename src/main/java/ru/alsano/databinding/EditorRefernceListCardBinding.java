/*
 * Binds the editor_refernce_list_card layout to an empty-state text, a progress container with its
 * ProgressBar, a RecyclerView and a content FrameLayout. inflate creates the view tree and bind
 * resolves each child by id, producing the binding only when all five exist under the root.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

public final class EditorRefernceListCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Named exactly like its id R.id.EMPTY, as PROGRESS and RECYCLER below are named like theirs.
   */
  @NonNull
  public final TextView EMPTY;

  @NonNull
  public final RelativeLayout PROGRESS;

  @NonNull
  public final RecyclerView RECYCLER;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final ProgressBar progressCircular;

  private EditorRefernceListCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView EMPTY,
      @NonNull RelativeLayout PROGRESS, @NonNull RecyclerView RECYCLER,
      @NonNull FrameLayout contentLayout, @NonNull ProgressBar progressCircular) {
    this.rootView = rootView;
    this.EMPTY = EMPTY;
    this.PROGRESS = PROGRESS;
    this.RECYCLER = RECYCLER;
    this.contentLayout = contentLayout;
    this.progressCircular = progressCircular;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorRefernceListCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorRefernceListCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching lets the parent supply layout parameters; the
    // optional addView afterwards requires parent to be non-null.
    View root = inflater.inflate(R.layout.editor_refernce_list_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorRefernceListCardBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that a break leaves it pointing at the one view that
    // could not be found.
    missingId: {
      id = R.id.EMPTY;
      TextView EMPTY = ViewBindings.findChildViewById(rootView, id);
      if (EMPTY == null) {
        break missingId;
      }

      id = R.id.PROGRESS;
      RelativeLayout PROGRESS = ViewBindings.findChildViewById(rootView, id);
      if (PROGRESS == null) {
        break missingId;
      }

      id = R.id.RECYCLER;
      RecyclerView RECYCLER = ViewBindings.findChildViewById(rootView, id);
      if (RECYCLER == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // progressCircular is searched from the root, not from PROGRESS, so it is found wherever it
      // sits below the root.
      id = R.id.progressCircular;
      ProgressBar progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      return new EditorRefernceListCardBinding((RelativeLayout) rootView, EMPTY, PROGRESS, RECYCLER,
          contentLayout, progressCircular);
    }
    // If RECYCLER were missing, EMPTY and PROGRESS pass, id is left at R.id.RECYCLER, and the
    // message ends with a resource name ending in id/RECYCLER.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
