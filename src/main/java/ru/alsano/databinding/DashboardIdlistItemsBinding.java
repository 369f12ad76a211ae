/*
 * Inflates the dashboard_idlist_items layout and keeps typed references to its root LinearLayout
 * and the single RecyclerView inside it. Both inflate overloads end in bind, which looks up the
 * recycler by ID and either wraps both views or throws.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

public final class DashboardIdlistItemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Only bind calls this, after confirming the recycler exists.
   */
  private DashboardIdlistItemsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardIdlistItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is passed as false so the parent only shapes layout params. The view is added
   * explicitly when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static DashboardIdlistItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_idlist_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardIdlistItemsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.recycler;
      // The assignment fails with ClassCastException if the view with this ID is not a
      // RecyclerView.
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws.
      return new DashboardIdlistItemsBinding((LinearLayout) rootView, recycler);
    }
    // Only one lookup can fail, so whenever this line runs the message names the recycler ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
