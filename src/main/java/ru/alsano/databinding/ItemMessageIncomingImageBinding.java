/*
 * Wraps one inflated incoming image message row and holds its views in nine public final fields,
 * so callers never look them up again. Both inflate overloads inflate
 * R.layout.item_message_incoming_image and hand the new view to bind. bind checks each required id
 * and either builds the holder or throws naming the first id it could not find. The root view is
 * also the bubble field, so the layout's root must be a RelativeLayout.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.stfalcon.chatkit.utils.RoundedImageView;

import ru.alsano.R;

public final class ItemMessageIncomingImageBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as bubble, because bind passes the root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final TextView messageFrom;

  @NonNull
  public final RelativeLayout messageInfodoc;

  @NonNull
  public final ImageView messageInfodocImage;

  @NonNull
  public final TextView messageInfodocText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTime;

  @NonNull
  public final ProgressBar progressCircular;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ItemMessageIncomingImageBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bubble, @NonNull RoundedImageView image,
      @NonNull TextView messageFrom, @NonNull RelativeLayout messageInfodoc,
      @NonNull ImageView messageInfodocImage, @NonNull TextView messageInfodocText,
      @NonNull TextView messageText, @NonNull TextView messageTime,
      @NonNull ProgressBar progressCircular) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.image = image;
    this.messageFrom = messageFrom;
    this.messageInfodoc = messageInfodoc;
    this.messageInfodocImage = messageInfodocImage;
    this.messageInfodocText = messageInfodocText;
    this.messageText = messageText;
    this.messageTime = messageTime;
    this.progressCircular = progressCircular;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageIncomingImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are dropped until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageIncomingImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build layout params, and attaching is put off
    // to addView. The parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_message_incoming_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageIncomingImageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // id is set before each lookup, so after a break it still holds the id that failed. Lookups
    // run in field order and only the first missing view is reported. Example: image found,
    // messageFrom absent, so id equals R.id.messageFrom when control leaves the block.
    missingId: {
      // No lookup is needed because the root itself is the bubble. A root of any other type throws
      // ClassCastException here, before any id is checked.
      RelativeLayout bubble = (RelativeLayout) rootView;

      id = R.id.image;
      RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.messageFrom;
      TextView messageFrom = ViewBindings.findChildViewById(rootView, id);
      if (messageFrom == null) {
        break missingId;
      }

      id = R.id.messageInfodoc;
      RelativeLayout messageInfodoc = ViewBindings.findChildViewById(rootView, id);
      if (messageInfodoc == null) {
        break missingId;
      }

      id = R.id.messageInfodocImage;
      ImageView messageInfodocImage = ViewBindings.findChildViewById(rootView, id);
      if (messageInfodocImage == null) {
        break missingId;
      }

      id = R.id.messageInfodocText;
      TextView messageInfodocText = ViewBindings.findChildViewById(rootView, id);
      if (messageInfodocText == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.messageTime;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      id = R.id.progressCircular;
      ProgressBar progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      return new ItemMessageIncomingImageBinding((RelativeLayout) rootView, bubble, image,
          messageFrom, messageInfodoc, messageInfodocImage, messageInfodocText, messageText,
          messageTime, progressCircular);
    }
    // getResourceName turns the int id into its full package:id/entry name, so the message ends in
    // something like id/messageFrom rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
