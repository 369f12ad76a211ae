/*
 * Holds the views of an inflated incoming text message row: the root, which doubles as bubble,
 * plus the sender, text and time TextViews. The inflate overloads inflate
 * R.layout.item_message_incoming_text and pass the result to bind. bind finds the three children
 * by id in a fixed order and throws on the first one that is absent, so a returned binding always
 * has every field set.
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

import ru.alsano.R;

public final class ItemMessageIncomingTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final TextView messageFrom;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTime;

  private ItemMessageIncomingTextBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bubble, @NonNull TextView messageFrom, @NonNull TextView messageText,
      @NonNull TextView messageTime) {
    // The root is stored twice, once here for getRoot and once as bubble.
    this.rootView = rootView;
    this.bubble = bubble;
    this.messageFrom = messageFrom;
    this.messageText = messageText;
    this.messageTime = messageTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageIncomingTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageIncomingTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so the inflater can still use parent for layout params. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message_incoming_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageIncomingTextBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // Each id is assigned before its lookup, so a break leaves the id of the missing view.
    // Example: messageFrom and messageText found but messageTime absent, so the exception names
    // messageTime.
    missingId: {
      // The root doubles as bubble, so the layout root must be a RelativeLayout or this cast
      // throws first.
      RelativeLayout bubble = (RelativeLayout) rootView;

      id = R.id.messageFrom;
      TextView messageFrom = ViewBindings.findChildViewById(rootView, id);
      if (messageFrom == null) {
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

      return new ItemMessageIncomingTextBinding((RelativeLayout) rootView, bubble, messageFrom,
          messageText, messageTime);
    }
    // Converts the int id to its readable package:id/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
