/*
 * Binds the app_bar_menu layout, a LinearLayout root holding a single refresh image button, to
 * typed fields. inflate creates the view tree and hands its root to bind. bind resolves the button
 * or throws an exception that names the missing id.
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

public final class AppBarMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton actionRefresh;

  private AppBarMenuBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton actionRefresh) {
    this.rootView = rootView;
    this.actionRefresh = actionRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params only; the flag below decides whether it is added,
    // and true needs a non-null parent.
    View root = inflater.inflate(R.layout.app_bar_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMenuBinding bind(@NonNull View rootView) {
    int id;
    // The only lookup, so breaking out means actionRefresh is absent.
    missingId: {
      id = R.id.actionRefresh;
      ImageButton actionRefresh = ViewBindings.findChildViewById(rootView, id);
      if (actionRefresh == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which throws ClassCastException for any other root type.
      return new AppBarMenuBinding((LinearLayout) rootView, actionRefresh);
    }
    // getResourceName gives the package:type/name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
