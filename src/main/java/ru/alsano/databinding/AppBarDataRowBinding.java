/*
 * Binds the app_bar_data_row layout to typed fields: a LinearLayout root that holds add and
 * refresh image buttons and a SearchLayout. inflate produces the view tree and passes its root to
 * bind. bind resolves the three children in order and builds the holder, or throws an exception
 * that names the first id that is absent.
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
import ru.alsano.component.search.SearchLayout;

public final class AppBarDataRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton actionAdd;

  @NonNull
  public final ImageButton actionRefresh;

  /**
   * Typed as SearchLayout, so the view with this id must be that class or a subclass, or the
   * implicit cast in bind throws ClassCastException.
   */
  @NonNull
  public final SearchLayout actionSearch;

  private AppBarDataRowBinding(@NonNull LinearLayout rootView, @NonNull ImageButton actionAdd,
      @NonNull ImageButton actionRefresh, @NonNull SearchLayout actionSearch) {
    this.rootView = rootView;
    this.actionAdd = actionAdd;
    this.actionRefresh = actionRefresh;
    this.actionSearch = actionSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarDataRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarDataRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only for layout params; attaching is done by hand when the flag is
    // set, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.app_bar_data_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarDataRowBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks here and keeps id on the view that was not found.
    missingId: {
      id = R.id.actionAdd;
      ImageButton actionAdd = ViewBindings.findChildViewById(rootView, id);
      if (actionAdd == null) {
        break missingId;
      }

      id = R.id.actionRefresh;
      ImageButton actionRefresh = ViewBindings.findChildViewById(rootView, id);
      if (actionRefresh == null) {
        break missingId;
      }

      // Checked last, so it is reached only when both buttons were found.
      id = R.id.actionSearch;
      SearchLayout actionSearch = ViewBindings.findChildViewById(rootView, id);
      if (actionSearch == null) {
        break missingId;
      }

      return new AppBarDataRowBinding((LinearLayout) rootView, actionAdd, actionRefresh,
          actionSearch);
    }
    // Runs only after a break; the resource name of the failed id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
