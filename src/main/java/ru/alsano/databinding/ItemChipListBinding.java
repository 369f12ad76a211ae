/*
 * Binds the item_chip_list layout: a RelativeLayout root containing a CircleImageView and a
 * TextView, with no close button. inflate builds the tree and bind looks up icon, then tvName,
 * below the root. If a child is absent, bind throws with its resource name; otherwise it returns a
 * holder whose fields reference both views.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.alsano.R;

public final class ItemChipListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView icon;

  @NonNull
  public final TextView tvName;

  private ItemChipListBinding(@NonNull RelativeLayout rootView, @NonNull CircleImageView icon,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.icon = icon;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChipListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChipListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. addView runs only for a true attachToParent, and a null
    // parent then causes a NullPointerException.
    View root = inflater.inflate(R.layout.item_chip_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChipListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.icon;
      // When both children are missing, this earlier lookup decides the message, so icon is the id
      // named.
      CircleImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws after both lookups succeed.
      return new ItemChipListBinding((RelativeLayout) rootView, icon, tvName);
    }
    // getResourceName gives the full resource name of the id still held from the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
