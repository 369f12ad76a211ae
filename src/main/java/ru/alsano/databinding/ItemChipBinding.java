/*
 * Binds the item_chip layout: a RelativeLayout root with an ImageButton, a CircleImageView from an
 * outside library and a TextView. inflate produces the view tree and bind finds the three children
 * in the order ibClose, icon, tvName. A child missing at any step ends in an exception naming that
 * id, and success returns a holder with all three fields non-null.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.alsano.R;

public final class ItemChipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The ImageButton registered under ibClose. It is exposed so callers can attach their own
   * behaviour to it.
   */
  @NonNull
  public final ImageButton ibClose;

  /**
   * Round image view type from the de.hdodenhof library, found under the icon id.
   */
  @NonNull
  public final CircleImageView icon;

  @NonNull
  public final TextView tvName;

  private ItemChipBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton ibClose,
      @NonNull CircleImageView icon, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.icon = icon;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChipBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation. It is added manually only when attachToParent
    // is true, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.item_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChipBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.ibClose;
      // This is the first lookup, so ibClose is the id reported when it is missing together with
      // any later child.
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.icon;
      CircleImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with a ClassCastException after all lookups
      // pass.
      return new ItemChipBinding((RelativeLayout) rootView, ibClose, icon, tvName);
    }
    // Reports only the id being looked up when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
