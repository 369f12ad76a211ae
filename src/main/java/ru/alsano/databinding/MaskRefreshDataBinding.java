/*
 * Binds a mask_refresh_data layout: a FrameLayout root, also exposed as refreshMask, holding a
 * RelativeLayout, a ProgressBar and a TextView found by id. Both inflate overloads end in bind,
 * which resolves the three children in a fixed order and builds the binding only when all are
 * present. A missing child ends bind with a NullPointerException naming its resource.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

/**
 * Views of the mask_refresh_data layout, in the form the ViewBinding generator gives.
 */
public final class MaskRefreshDataBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout loadingProgress;

  @NonNull
  public final ProgressBar progressCircular;

  @NonNull
  public final TextView progressLabel;

  @NonNull
  public final FrameLayout refreshMask;

  private MaskRefreshDataBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout loadingProgress, @NonNull ProgressBar progressCircular,
      @NonNull TextView progressLabel, @NonNull FrameLayout refreshMask) {
    this.rootView = rootView;
    this.loadingProgress = loadingProgress;
    this.progressCircular = progressCircular;
    this.progressLabel = progressLabel;
    this.refreshMask = refreshMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaskRefreshDataBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes produce no layout params and the view is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaskRefreshDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation; addView below attaches it, and only
    // when asked.
    View root = inflater.inflate(R.layout.mask_refresh_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaskRefreshDataBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id set to the missing child; the block itself always ends
    // in the return.
    missingId: {
      id = R.id.loadingProgress;
      RelativeLayout loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.progressCircular;
      ProgressBar progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      id = R.id.progressLabel;
      TextView progressLabel = ViewBindings.findChildViewById(rootView, id);
      if (progressLabel == null) {
        break missingId;
      }

      // refreshMask is the root itself; the cast comes after the lookups, so a root of the wrong
      // class shows up as ClassCastException only once all children were found.
      FrameLayout refreshMask = (FrameLayout) rootView;

      return new MaskRefreshDataBinding((FrameLayout) rootView, loadingProgress, progressCircular,
          progressLabel, refreshMask);
    }
    // e.g. with progressLabel absent, the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
