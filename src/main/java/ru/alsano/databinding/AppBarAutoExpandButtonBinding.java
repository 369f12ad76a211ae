/*
 * Binds the app_bar_auto_expand_button layout to typed fields. inflate builds the view tree and
 * passes its root to bind, which looks up the one expand icon child and wraps it with the root in
 * a holder of final references. The root must be an ExpandButton. A missing icon stops binding
 * with an exception that names the absent id.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.zagum.expandicon.ExpandIconView;

import ru.alsano.R;
import ru.alsano.component.patch.AppBarLayoutAutoExpand.ExpandButton;

public final class AppBarAutoExpandButtonBinding implements ViewBinding {
  @NonNull
  private final ExpandButton rootView;

  @NonNull
  public final ExpandIconView appBarExpandIcon;

  private AppBarAutoExpandButtonBinding(@NonNull ExpandButton rootView,
      @NonNull ExpandIconView appBarExpandIcon) {
    this.rootView = rootView;
    this.appBarExpandIcon = appBarExpandIcon;
  }

  @Override
  @NonNull
  public ExpandButton getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarAutoExpandButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarAutoExpandButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params, but attachment
    // stays false here and is done by hand below; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.app_bar_auto_expand_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarAutoExpandButtonBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup break out while id still holds the id that was not
    // found.
    missingId: {
      id = R.id.appBarExpandIcon;
      ExpandIconView appBarExpandIcon = ViewBindings.findChildViewById(rootView, id);
      if (appBarExpandIcon == null) {
        break missingId;
      }

      return new AppBarAutoExpandButtonBinding((ExpandButton) rootView, appBarExpandIcon);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
