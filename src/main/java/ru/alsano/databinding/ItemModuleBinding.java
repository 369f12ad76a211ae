/*
 * Wraps a module list item whose root CardView also serves as menuItem, holding a FlipView image
 * and a title TextView. Both inflate overloads inflate R.layout.item_module and call bind. bind
 * looks up image and then title, and throws on the first one absent.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.davidea.mdwflipview.FlipView;

import ru.alsano.R;

public final class ItemModuleBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final FlipView image;

  @NonNull
  public final CardView menuItem;

  @NonNull
  public final TextView title;

  /**
   * menuItem and rootView receive the same CardView from bind.
   */
  private ItemModuleBinding(@NonNull CardView rootView, @NonNull FlipView image,
      @NonNull CardView menuItem, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.menuItem = menuItem;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires parent to be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.item_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModuleBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // Setting id first means a missing image leaves R.id.image in id, and that is what the
      // exception names.
      id = R.id.image;
      FlipView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The cast happens between the two lookups. A non-CardView root therefore passes the image
      // check and then throws ClassCastException before title is looked up.
      CardView menuItem = (CardView) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemModuleBinding((CardView) rootView, image, menuItem, title);
    }
    // Gives the package:id/entry name of whichever id was current at the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
