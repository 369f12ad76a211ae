/*
 * Binds the app_bar_search layout, a RelativeLayout root with a divider view and a SearchView, to
 * typed fields. inflate builds the tree and passes its root to bind. bind resolves the divider and
 * then the search view. It returns the holder, or throws an exception that names the first id it
 * could not find.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

public final class AppBarSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Held as a plain View, so any view class carrying this id binds without a cast failure.
   */
  @NonNull
  public final View div;

  /**
   * Typed as the androidx SearchView, so the view with this id must be that class or a subclass,
   * or the implicit cast in bind throws ClassCastException.
   */
  @NonNull
  public final SearchView searchView;

  private AppBarSearchBinding(@NonNull RelativeLayout rootView, @NonNull View div,
      @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.div = div;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only for layout params; adding it to parent is left to the flag
    // below.
    View root = inflater.inflate(R.layout.app_bar_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.div;
      View div = ViewBindings.findChildViewById(rootView, id);
      if (div == null) {
        break missingId;
      }

      // Reached only when div was found, so a missing search view is reported as searchView.
      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new AppBarSearchBinding((RelativeLayout) rootView, div, searchView);
    }
    // Reached only by a break; id still holds whichever lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
